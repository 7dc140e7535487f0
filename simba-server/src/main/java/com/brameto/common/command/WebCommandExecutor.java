/*
 * A singleton that holds one pooled HTTP client for commands that call web services. The client
 * must be built by init, which CommandParams.init calls, before doHttpServiceByGet or
 * doHttpServiceByPost is used. executeCmd runs each command with a null parameter, logs a false
 * result at DEBUG level, and turns any exception into an ERROR log and a false result.
 */
package com.brameto.common.command;

import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.log4j.Logger;

public class WebCommandExecutor implements ICommandExecutor {
	private static class CmdExecutorHolder {
		private static WebCommandExecutor INSTANCE = new WebCommandExecutor();
	}

	private static final Logger logger = Logger.getLogger(WebCommandExecutor.class);
	public static WebCommandExecutor getInstance() {
		return CmdExecutorHolder.INSTANCE;
	}
	/**
	 * Shared by the single client, and reused if init runs again.
	 */
	private final PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
	private CloseableHttpClient httpClient;
	/**
	 * Both timeouts are in milliseconds, so connecting and each socket read wait at most five
	 * seconds.
	 */
	private static final int REQUEST_CONNECT_TIMEOUT = 5000;
	private static final int REQUEST_READ_SOCKET_TIME = 5000;
	private RequestConfig requestConfig;
	private WebCommandExecutor() {

	}

	/**
	 * The caller owns the returned response and must close it so its pooled connection is
	 * released.
	 */
	public CloseableHttpResponse doHttpServiceByGet(HttpGet getRequest) throws ClientProtocolException, IOException {
		CloseableHttpResponse response = httpClient.execute(getRequest);
		return response;
	}

	public CloseableHttpResponse doHttpServiceByPost(HttpPost postRequest) throws ClientProtocolException, IOException {
		CloseableHttpResponse response = httpClient.execute(postRequest);
		return response;
	}
	@Override
	public Boolean executeCmd(ICommand command) {
		Boolean ret = false;
		if (command == null) {
			return ret;
		}
		try {
			// Unlike the SQL executor, commands receive no parameter here.
			ret = command.run(null);
			if (ret == false) {
				String name = command.getName();
				LoggerExecutor.getInstance()
						.execute(new LogTask(new Log4jLogger(logger), "Command Executed Failed : " + name, LogTask.DEBUG));
			}
		} catch (Exception e) {
			LoggerExecutor.getInstance()
					.execute(new LogTask(new Log4jLogger(logger), "request sort info from web interface error: " + e.getMessage(), LogTask.ERROR));
			ret = false;
		}
		return ret;
	}

	public void init() {
		initHttpClient();
	}

	private void initHttpClient() {
		// A total of 600 with 200 per route means at most three routes can hold their full
		// per-route share at once.
		connectionManager.setMaxTotal(600);
		connectionManager.setDefaultMaxPerRoute(200);
		requestConfig = RequestConfig.custom()
				.setConnectTimeout(REQUEST_CONNECT_TIMEOUT)
				.setSocketTimeout(REQUEST_READ_SOCKET_TIME)
				.build();
		httpClient = HttpClients.custom()
				.setConnectionManager(connectionManager)
				.setDefaultRequestConfig(requestConfig)
				.build();
	}
}
