/*
 * Routes JSON requests to services by a path held in each request. onReceived decodes the bytes as
 * UTF-8 JSON into a map and reads the field named by bindRouteKey. The first path segment picks a
 * JsonService from the container, and the second picks one of its IJsonRequest-annotated methods;
 * without a match, handleRequest is used. Each failure, from a failed data check to an exception,
 * writes a message under "msg" and passes the map to the error service. init adds the built-in
 * error and echo services before subclass services.
 */
package com.brameto.common.socket.framework.base.manager.handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brameto.common.socket.common.utils.SpringBeanUtils;
import com.brameto.common.socket.framework.annotation.NetJsonService;
import com.brameto.common.socket.framework.base.manager.container.IJsonServiceContainer;
import com.brameto.common.socket.framework.base.manager.container.impl.DefaultJsonServiceContainer;
import com.brameto.common.socket.framework.base.service.EchoJsonService;
import com.brameto.common.socket.framework.base.service.ErrorJsonService;
import com.brameto.common.socket.framework.base.service.IJsonRequest;
import com.brameto.common.socket.framework.base.service.JsonService;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <P>类描述：JSON服务管理器</P>
 *
 */
public abstract class BaseJsonServiceManager extends BaseServiceManager {

    private static final Logger log = LoggerFactory.getLogger(BaseJsonServiceManager.class);

    protected final IJsonServiceContainer container;

    /**
     * Public so that services can reuse it; serializeNulls makes toJson write fields whose value
     * is null instead of leaving them out.
     */
    public final Gson gson;

    protected boolean printReceivedLog;

    public BaseJsonServiceManager() {
        container = new DefaultJsonServiceContainer();
        gson = new GsonBuilder().serializeNulls().create();
    }

    /**
     * 初始化服务与线程池
     *
     * @param corePoolSize 线程池初始化大小
     * @param maxPoolSize  线程池最大线程数量
     */
    public void init(final int corePoolSize, final int maxPoolSize) {
        initJsonServiceContainer();
        initTask(corePoolSize, maxPoolSize);
        postInitProcess();
    }

    /**
     * 初始化后处理
     */
    private void postInitProcess() {
        log.debug(getName() + " initialize successfully");
    }

    /**
     * 解析
     *
     * @param request 请求内容
     */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> parseServiceJsonData(byte[] request) {
        // Stays null if decoding throws; the error is logged, and onReceived turns the null into
        // an invalid-content error.
        Map<String, Object> requestContent = null;
        try {
            String jsonString = new String(request, StandardCharsets.UTF_8);
            // With Object as the value type, Gson turns JSON numbers into Double, so a route value
            // of 5 becomes "5.0" after toString.
            requestContent = gson.fromJson(jsonString, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception ex) {
            log.error("[" + getName() + "] parse json data exception -- " + ex.getMessage());
        }
        return requestContent;
    }

    /**
     * 接收请求处理操作
     *
     * @param channel 接收对象
     * @param content 内容
     */
    @Override
    public void onReceived(Object sender, final Channel channel, String status, Object content) {
        // The cast runs before the task is built, so content that is not a byte[] throws
        // ClassCastException on the calling thread and never reaches the error service.
        byte[] request = (byte[]) content;
        Runnable serviceTask = () -> {
            // Declared outside the try so that the catch can add its message to whatever was
            // parsed so far.
            Map<String, Object> requestContent = null;
            String msgKey = "msg";
            String routeKey = bindRouteKey();
            try {
                if (printReceivedLog) {
                    printReceivedInfo(channel, request);
                }
                if (!examineReceivedInfo(channel, request)) {
                    log.error("Channel-[" + channel.getRemoteAddress() + "] Examine data failure");
                    requestContent = new HashMap<>();
                    requestContent.put(msgKey, "数据校验失败");
                    // The error service is added by initJsonServiceContainer before any subclass
                    // service, so this lookup finds it unless it has been removed.
                    JsonService accessor = container.getJsonService(ErrorJsonService.NAME);
                    accessor.handleRequest(channel, requestContent, routeKey);
                    return;
                }
                requestContent = parseServiceJsonData(request);
                if (requestContent == null) {
                    requestContent = new HashMap<>();
                    requestContent.put(msgKey, "请求内容无效");
                    JsonService accessor = container.getJsonService(ErrorJsonService.NAME);
                    accessor.handleRequest(channel, requestContent, routeKey);
                    return;
                }
                Object serviceNameObj = requestContent.get(routeKey);
                if (serviceNameObj == null) {
                    // The parsed request is kept and only its msg entry is set, so the error
                    // service also sees the original fields.
                    requestContent.put(msgKey, "请求路由为空");
                    JsonService accessor = container.getJsonService(ErrorJsonService.NAME);
                    accessor.handleRequest(channel, requestContent, routeKey);
                    return;
                }
                String serviceName = serviceNameObj.toString();
                // Slashes are trimmed only when the path starts with one: "/user/login/" becomes
                // "user/login" and splits into user and login. "user/login/" is not trimmed, but
                // split drops the trailing empty piece and gives the same result.
                if (serviceName.startsWith("/")) {
                    serviceName = serviceName.replaceAll("^(/+)|(/+)$", "");
                }
                String[] urls = serviceName.split("/");
                // Only the first segment selects the service; any segments after the second are
                // ignored.
                JsonService accessor = container.getJsonService(urls[0]);
                if (accessor == null) {
                    requestContent.put(msgKey, "未找到请求路由处理器");
                    accessor = container.getJsonService(ErrorJsonService.NAME);
                    accessor.handleRequest(channel, requestContent, routeKey);
                    return;
                }
                if (!printReceivedLog && accessor.isLog()) {
                    printReceivedInfo(channel, request);
                }
                Class<?> clz = accessor.getClass();
                // getDeclaredMethods returns only methods declared on the concrete class, not
                // inherited ones; a class with none goes straight to handleRequest.
                Method[] methods = clz.getDeclaredMethods();
                if (methods.length < 1) {
                    accessor.handleRequest(channel, requestContent, routeKey);
                    return;
                }
                // Invokes the first annotated method, in the JVM's unspecified array order, whose
                // url equals the second segment, passing channel, requestContent and routeKey. A
                // different parameter list or an inaccessible method makes invoke throw, which
                // lands in the catch. A path with one segment never matches.
                for (Method method : methods) {
                    if (method.isAnnotationPresent(IJsonRequest.class)) {
                        IJsonRequest re = method.getAnnotation(IJsonRequest.class);
                        String url = re.url();
                        if (urls.length > 1) {
                            if (urls[1].equals(url)) {
                                method.invoke(accessor, channel, requestContent, routeKey);
                                return;
                            }
                        }
                    }
                }
                accessor.handleRequest(channel, requestContent, routeKey);
            } catch (Exception ex) {
                // requestContent is still null if the exception happened before or during parsing.
                if (requestContent == null) {
                    requestContent = new HashMap<>();
                }
                requestContent.put(msgKey, "请求异常：" + ex.getMessage());
                JsonService accessor = container.getJsonService(ErrorJsonService.NAME);
                accessor.handleRequest(channel, requestContent, routeKey);
                log.error("[" + getName() + "] when json server handlerRequest exception  [" + channel.getRemoteAddress() + "] -- " + ex.getMessage());
            }
        };
        this.execute(serviceTask);
    }

    /**
     *
     * 手动添加服务
     * @param service 服务接口
     */
    public void addService(JsonService service) {
        // Keys by getName; a name already present, including either built-in service's name, makes
        // the container end the process.
        this.container.addJsonService(service.getName(), service);
    }

    /**
     * 自动加载服务接口
     */
    protected void autoLoadServices() {
        // Adds each NetJsonService-annotated bean that implements JsonService and whose
        // managerNames is empty or contains this manager's getName. init does not call this
        // itself.
        Map<String, Object> beans = SpringBeanUtils.getBeansWithAnnotation(NetJsonService.class);
        if (beans.size() < 1) {
            return;
        }
        beans.forEach((key, value) -> {
            if (value instanceof JsonService) {
                NetJsonService netJsonService = SpringBeanUtils.findAnnotationOnBean(key, NetJsonService.class);
                String[] managers = netJsonService.managerNames();
                if (managers.length == 0 || Arrays.asList(managers).contains(getName())) {
                    JsonService service = (JsonService) value;
                    this.addService(service);
                }
            }
        });
    }

    /**
     * 初始化Json服务容器
     */
    private void initJsonServiceContainer() {
        // The error and echo services go in before initServices, so error routing works and a
        // subclass name that collides with them stops startup.
        this.addService(new ErrorJsonService());
        this.addService(new EchoJsonService());
        initServices();
    }

    /**
     * 初始化服务
     */
    protected abstract void initServices();

    /**
     * 绑定路由键
     *
     * @return 路由键
     */
    protected abstract String bindRouteKey();

    /**
     * 打印接收数据信息
     *
     * @param channel 连接信息
     * @param content 接收数据
     */
    protected abstract void printReceivedInfo(Channel channel, byte[] content);

    /**
     * 检查接收数据
     *
     * @param channel 连接
     * @param content 接收数据
     * @return true or false
     */
    protected abstract boolean examineReceivedInfo(Channel channel, byte[] content);

    public void setPrintReceivedLog(final boolean printReceivedLog) {
        this.printReceivedLog = printReceivedLog;
    }
}
