/*
 * Dispatches each Netty HTTP request to a registered HttpService on a pool of four threads.
 * handleRequest queues a task that checks the body, picks the service by the first path segment
 * and builds a parameter map from JSON or from key=value pairs. It then calls the service method
 * whose IHttpRequest Method and Url match the request method and second path segment, or the
 * service's own handleRequest if none matches. Every failure is passed as a message to the service
 * registered as "ErrorRequestAccessor". init must run before any request, because the executor is
 * null until then.
 */
package com.brameto.common.common.httpserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brameto.common.RequestHandler;
import com.brameto.common.httpserver.httpservice.DefaultHttpServiceContainer;
import com.brameto.common.httpserver.httpservice.HttpService;
import com.brameto.common.httpserver.httpservice.HttpServiceContainer;
import com.brameto.common.common.httpserver.httpservice.IHttpRequest;
import com.brameto.common.log.LogManager;
import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.Charsets;
import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;

/**
 * 
 * 基本的Http响应请求处理类
 */
public abstract class HttpBaseManager implements RequestHandler {
	protected static final Logger logger = Logger
			.getLogger(HttpBaseManager.class);
	/**
	 * Pool size for the request executor; its queue is an unbounded LinkedBlockingQueue, so
	 * requests beyond four running ones wait rather than being rejected.
	 */
	private static int ASYNC_HTTP_EXECUTOR_POOL_SIZE = 4;
	private static final String ASYNC_OPERATION_EXECUTOR_NAME = "Http-Service-Task";
	private final HttpServiceContainer container = new DefaultHttpServiceContainer();

	private Executor asyncWebServiceExecutor;
	private BlockingQueue<Runnable> asyncWebServiceOperationQueue;

	@Override
	public void handleRequest(final Channel channel, Object requestObj) {
		// Any message that is not an HttpRequest throws ClassCastException here on the calling
		// thread, before a task is queued.
		final HttpRequest request = (HttpRequest) requestObj;
		// 异步处理请求
		this.runAsyncHttpTask(new Runnable() {
			@Override
			public void run() {
				try {
					ChannelBuffer contentBuffer = request.getContent();
					HttpService accessor = null;
					String contentStr = "No Content";
					String methodName = request.getMethod().getName();
					// A POST or other non-GET request with an empty body is answered with an error
					// and never routed.
					if (!methodName.equalsIgnoreCase("GET")
							&& !contentBuffer.readable()) {// 非GET请求的内容不能为空
						accessor = container
								.getHttpService("ErrorRequestAccessor");
						accessor.handleRequest(channel, "请求内容无效", request);
						return;
					}
					if (!methodName.equalsIgnoreCase("GET")) {
						contentStr = contentBuffer.toString(Charsets.UTF_8);
						// JSON content is parsed as sent; form and query values are URL-decoded
						// one by one after splitting below.
						LogManager.LogDebug(logger,
								"The Request Content is : " + contentStr);
					}

					String[] urls = null;
					// 二级路由，查询出该请求对应的处理类
					try {
						String name = request.getUri();
						if (methodName.equals("GET")) {
							// For "/user/get?id=5" the path becomes "/user/get" and the content
							// "id=5"; "/user/get?" splits to one element, so the content is empty.
							String[] uriName = name.split("\\?");
							if (uriName.length > 1) {
								name = uriName[0];
								contentStr = uriName[1];
							} else if (uriName.length == 1) {
								name = uriName[0];
								contentStr = "";
							} else {
								name = "ErrorRequestAccessor";
							}
						}
						if (name.startsWith("/")) {
							// Leading and trailing slashes are removed, so "/user/get/" becomes
							// "user/get" and urls is ["user", "get"]: "user" selects the service
							// and "get" selects the annotated method.
							name = name.replaceAll("^(/+)|(/+)$", "");
						}
						urls = name.split("/");
						accessor = container.getHttpService(urls[0]);
						if (accessor == null) {
							accessor = container
									.getHttpService("ErrorRequestAccessor");
							accessor.handleRequest(channel, "未找到请求路由", request);
							return;
						}

					} catch (Exception ex) {
						accessor = container
								.getHttpService("ErrorRequestAccessor");
						accessor.handleRequest(channel,
								"请求异常：" + ex.getMessage(), request);
						return;
					}

					Map<String, Object> params;
					try {
						// Content that is not a JSON object makes Gson throw or return null; in
						// both cases params ends up null and the form parsing below gets a chance.
						Gson gson = new GsonBuilder().serializeNulls().create();
						params = gson.fromJson(contentStr,
								new TypeToken<Map<String, Object>>() {
								}.getType());
					} catch (Exception e) {
						params = null;
					}
					// Content that is neither JSON nor contains "=" leaves params null, and the
					// service receives null.
					if (params == null && contentStr.contains("=")) {
						// 即非Json格式，则试试看是否为等号
						params = new HashMap<String, Object>();
						String[] contents = contentStr.split("&");

						for (int i = 0; i < contents.length; i++) {
							// "a=1=2" stores "1", and "a" alone stores null; a repeated key keeps
							// the last value. Names and values are decoded after the split, so an
							// encoded "&" or "=" stays in its value.
							String[] param = contents[i].split("=");
							params.put(URLDecoder.decode(param[0], "UTF-8"),
									param.length >= 2 ? URLDecoder.decode(param[1], "UTF-8") : null);
						}
					}
					// getDeclaredMethods sees only methods declared on the service class itself,
					// not inherited ones, in no guaranteed order.
					final Class clz = accessor.getClass();
					final Method[] methods = clz.getDeclaredMethods();
					if (methods == null || methods.length < 1) {
						accessor.handleRequest(channel, params, request);
						return;
					}
					for (Method method : methods) {
						if (method.isAnnotationPresent(IHttpRequest.class)) {
							IHttpRequest re = method
									.getAnnotation(IHttpRequest.class);
							String url = re.Url();
							String requestMethod = re.Method();
							// The match is case-sensitive on both the method name and urls[1]; a
							// path with a single segment never matches and falls through to
							// handleRequest.
							if (methodName.equals(requestMethod)
									&& urls.length > 1 && urls[1].equals(url)) {
								// The annotated method must accept (Channel, Map, HttpRequest);
								// any other signature throws here and ends in the error reply
								// below.
								method.invoke(accessor, channel, params,
										request);
								return;
							}
						}
					}
					// 如果未找到，则说明反射方法未对应，则默认访问未反射的接口
					accessor.handleRequest(channel, params, request);

				} catch (Exception e) {
					LogManager
							.LogError(logger, "Handle Http Request Content is : " + e.getMessage());
					HttpService accessor = container
							.getHttpService("ErrorRequestAccessor");
					accessor.handleRequest(channel,
							"请求异常：" + e.getMessage(), request);
				}
			}
		});
	}

	/**
	 * The container has to be filled before the executor starts taking tasks, so services exist
	 * when the first request runs.
	 */
	public void init() {
		// 1. 先初始化Http服务容器，便于后续数据的访问
		initHttpServiceContainer();
		// 2. 初始化异步操作Http访问的线程池
		initAsyncHttpTaskExcutor();
	}

	/**
	 * The service name is the key matched against the first path segment.
	 */
	public void addHttpService(String serviceName, HttpService webService) {
		container.addHttpService(serviceName, webService);
	}

	/*******************
	 * 方法：初始化Http服务模块
	 ******************** 
	 */
	public abstract void initHttpServiceContainer();

	/*******************
	 * 方法：服务启动后的运行逻辑处理
	 ******************** 
	 */
	public void postInitProcess() {
		LogManager.LogDebug(logger,
				"CommonHttpServiceManager initialize successfully");
	}

	/**
	 * 方法：初始化异步处理Http请求的线程池 1. 初始化异步处理的任务队列 2.初始化异步处理的线程池
	 */
	private void initAsyncHttpTaskExcutor() {
		asyncWebServiceOperationQueue = new LinkedBlockingQueue<Runnable>();
		asyncWebServiceExecutor = CommonExecutorFactory.newFixedThreadPool(
				ASYNC_HTTP_EXECUTOR_POOL_SIZE, new CounterThreadFactory(
						ASYNC_OPERATION_EXECUTOR_NAME),
				asyncWebServiceOperationQueue);
	}

	/**
	 * 方法：提交异步处理业务 <br/>
	 * 
	 * 参数： Runnable 异步的操作线程 <br/>
	 */
	private void runAsyncHttpTask(Runnable task) {
		// A null executor (init not yet called) or a rejected task is only logged, so that request
		// gets no reply.
		try {
			if (task != null) {
				asyncWebServiceExecutor.execute(task);
			}
		} catch (Exception e) {
			LogManager
					.LogError(logger, "run async task to access http request failed : "
					+ e.getMessage());
		}
	}
}
