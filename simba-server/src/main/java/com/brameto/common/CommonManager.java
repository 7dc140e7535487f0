/*
 * Builds and starts the server process through init(), which runs a fixed sequence: settings and
 * logging, database, the decoder and service managers that subclasses supply, three network
 * servers (frame, JSON, HTTP), the restore task, the subclass hook, then each manager's post-init
 * step. The three abstract manager getters are called in init, server build and post-init, so
 * state set up in one phase reaches a later one only if the getter returns the same object each
 * time. Each server build catches and logs its own exception, so one failed server does not stop
 * the others from starting.
 */
package com.brameto.common;

import com.brameto.GlobalParam;
import com.brameto.common.business.SorterParameter;
import com.brameto.common.business.task.SortDataRestoreTask;
import com.brameto.common.common.database.DbManager;
import com.brameto.common.common.frameserver.FrameChannelHandler;
import com.brameto.common.common.frameserver.FrameChannelManager;
import com.brameto.common.common.frameserver.FrameServer;
import com.brameto.common.common.httpserver.HttpChannelHandler;
import com.brameto.common.common.httpserver.HttpChannelManager;
import com.brameto.common.common.httpserver.HttpServer;
import com.brameto.common.jsonserver.JsonChannelHandler;
import com.brameto.common.jsonserver.JsonChannelManager;
import com.brameto.common.jsonserver.JsonServer;
import com.brameto.common.log.LogHelper;
import com.brameto.common.log.LogManager;
import com.brameto.common.processor.FrameProcessor;
import com.brameto.common.processor.HttpProcessor;
import com.brameto.common.processor.JsonProcessor;
import com.brameto.common.processor.MessageProcessor;
import com.brameto.common.utils.XmlTools;
import com.brameto.common.dataclient.DataClientManager;
import com.brameto.common.framedecoder.CommonFrameDecoderManager;
import com.brameto.common.httpservice.CommonHttpServiceManager;
import com.brameto.common.jsonservice.CommonJsonServiceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;

public abstract class CommonManager {
	
	public static final String MYSQL_CONFIG_FILE = "simba-mysql-config.xml";
	private static final String DATA_CLIENT_CONFIG_FILE = "simba-data-config.xml";
	private static final String LOG_HEADERS_CONFIG_FILE = "simba-log-header.xml";

	private static final Logger logger = Logger.getLogger(CommonManager.class);

	/**
	 * Shared with callers through getDateformat; SimpleDateFormat keeps internal parse state, so
	 * callers on several threads need to synchronize on it.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private FrameServer frameServer;
	private HttpServer httpServer;
	private JsonServer jsonServer;
	/**
	 * Only stored and returned through the accessors; nothing else in this class reads or changes
	 * it.
	 */
	private int serialNumber;
	/**
	 * Created with the manager and started once, in startSingleThreadTasks, after all three
	 * servers have been built.
	 */
	private final SortDataRestoreTask sortDataRestoreTask = new SortDataRestoreTask();
	
	public CommonManager() {}
	
	/**
	 * Extension point, called after the servers and the restore task are running and before
	 * postInitProcess.
	 */
	public abstract void initBaseServers();
	public abstract CommonFrameDecoderManager getFrameDecoderManager();
	public abstract CommonHttpServiceManager getHttpServiceManager();
	public abstract CommonJsonServiceManager getJsonServiceManager();
	
	public SimpleDateFormat getDateformat() {
		return dateFormat;
	}
	
	public int getSerialNumber() {
		return serialNumber;
	}
	
	public SortDataRestoreTask getSortDataRestoreTask() {
		return sortDataRestoreTask;
	}
	
	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	/**
	 * The order matters: initParam creates serverInfo and loads the ports the build methods read,
	 * and initServerInstance sets up the managers and frame headers before the processors that use
	 * them are built.
	 */
	public void init() {
		// Init Server Parameters
		initParam();
		// Init Database
		initDatabase();
		// Init Server Instance
		initServerInstance();
		// start servers
		buildAllServers();
		// Init And Start Single Thread
		startSingleThreadTasks();
		// Extension
		initBaseServers();
		// Post Init Process
		postInitProcess();
	}
	
	private void initParam() {
		// Set before any socket is opened, since the networking layer reads this property when it
		// first initializes.
		System.setProperty("java.net.preferIPv4Stack", "true");
		// This first call uses the default LOG_PATH, so logging already works while the
		// configuration file is being read.
		CommonServerParam.initRootLogger();
		// Must precede initGlobalConfiguration, because it creates serverInfo, whose setters the
		// connection section calls.
		CommonServerParam.initServerId();
		CommonServerParam.initGlobalConfiguration();
		
		// log path may have changed with the global configuration
		CommonServerParam.initRootLogger();
	}
	
	private void buildFrameServer() {
		System.out.println("[Server Init] Starting the tcp common of frame message ...");
		try {
			final FrameProcessor frameMessageProcessor = new FrameProcessor(getFrameDecoderManager(), FrameChannelManager.getInstance());
			// The header list was filled by initSendHeaders during initServerInstance, which runs
			// before this.
			frameMessageProcessor.setLogHeaders(FrameChannelManager.getInstance().getHeaders());
			final FrameChannelHandler handler = new FrameChannelHandler(frameMessageProcessor);
			
			// Address and port come from the frame-sorter-server element; both pool sizes come
			// from the Global section.
			frameServer = new FrameServer(CommonServerParam.getServerInfo().getDefaultServerAddress(), CommonServerParam.getServerInfo()
					.getDefaultServerPort(), CommonServerParam.IO_THREAD_POOL_SIZE, CommonServerParam.EVENT_THREAD_POOL_SIZE, handler);
			frameServer.start();
			
			final String printInfo = "[Server Init] Starting the frame sorter common on: " + frameServer.getInetSocketAddress().toString();
			LogManager.LogInfo(logger, printInfo);
			System.out.println(printInfo);
		} catch (final Exception e) {
			// Only the exception text is logged; init() carries on, and frameServer may stay null
			// if the constructor failed.
			LogHelper.error(e.toString());
		}
	}
	
	private void buildHttpServer() {
		System.out.println("[Server Init] Starting the http common for http-json-data ...");
		try {
			final MessageProcessor httpMessageProcessor = new HttpProcessor(getHttpServiceManager(), HttpChannelManager.getInstance());
			final HttpChannelHandler handler = new HttpChannelHandler(httpMessageProcessor);
			
			httpServer = new HttpServer(CommonServerParam.getServerInfo().getHttpServerAddress(), CommonServerParam.getServerInfo()
					.getHttpServerPort(), CommonServerParam.IO_THREAD_POOL_SIZE, CommonServerParam.EVENT_THREAD_POOL_SIZE, handler);
			httpServer.start();
			
			final String printInfo = "[Server Init] Starting the http common on: " + httpServer.getInetSocketAddress().toString();
			LogManager.LogInfo(logger, printInfo);
			System.out.println(printInfo);
		} catch (final Exception e) {
			LogHelper.error(e.toString());
		}
	}
	
	private void buildJsonServer() {
		System.out.println("[Server Init] Starting the json common for services ...");
		try {
			final MessageProcessor jsonMessageProcessor = new JsonProcessor(getJsonServiceManager(), JsonChannelManager.getInstance());
			final JsonChannelHandler handler = new JsonChannelHandler(jsonMessageProcessor);
			
			jsonServer = new JsonServer(CommonServerParam.getServerInfo().getJsonServerAddress(), CommonServerParam.getServerInfo()
					.getJsonServerPort(), CommonServerParam.IO_THREAD_POOL_SIZE, CommonServerParam.EVENT_THREAD_POOL_SIZE, handler);
			jsonServer.start();
			
			final String printInfo = "[Server Init] Starting the json common on: " + jsonServer.getInetSocketAddress().toString();
			LogManager.LogInfo(logger, printInfo);
			System.out.println(printInfo);
		} catch (final Exception e) {
			LogHelper.error(e.toString());
		}
	}
	
	/**
	 * Reads etc/simba-log-header.xml and passes the value attribute of each child of Headers to
	 * FrameChannelManager; a child without that attribute passes null, and a missing file or
	 * Headers element is caught and logged, leaving the header list unchanged.
	 */
	private void initSendHeaders() {
		try {
			final Document rootDoc = XmlTools.getXmlDocFromFile(new File("etc" + GlobalParam.PATH_SEP + LOG_HEADERS_CONFIG_FILE));
			Element root = rootDoc.getRootElement();
			Element headersElement = root.getChild("Headers");
			List<Element> headers = headersElement.getChildren();
			
			for (Element element : headers) {
			  String value = element.getAttributeValue("value");
			  FrameChannelManager.getInstance().addHeader(value);
			}
		} catch (Exception ex) {
			LogManager.LogError(logger, "Send headers init error : " + ex.getMessage());
		}
	}
	
	private void initDatabaseMySQL() {
		DbManager.GetInstance().Init();
	}
	
	private void initDatabase() {
		initDatabaseMySQL();
	}
	
	private void startSingleThreadTasks() {
		getSortDataRestoreTask().start();
	}
	
	// Decoder -> Service -> Sorter. 
	private void initServerInstance() {
		initFrameDecodeManager(); 
		initJsonServiceManager();
		initHttpServiceManager();
		initSorterParameters();
		initDataClientManager();
		// Headers must be loaded here, before buildAllServers, because buildFrameServer copies
		// them into its processor.
		initSendHeaders();
	}

	private void buildAllServers() {
		// Each build catches its own failure, so a bind error on the frame port still lets the
		// JSON and HTTP servers start.
		buildFrameServer(); 
		buildJsonServer(); 
		buildHttpServer();
	}

	private void initDataClientManager() {
		// Reads the same configuration file that initGlobalConfiguration parsed earlier.
		DataClientManager.getInstance().init(CommonServerParam.CONFIG_XML_FILE);
	}
	
	private void initSorterParameters() {
		SorterParameter.getInstance().initSortParams();
	}
	
	/**
	 * Runs last, once every server is listening and initBaseServers has finished.
	 */
	private void postInitProcess() {
		getFrameDecoderManager().postInitProcess();
		getHttpServiceManager().postInitProcess();
		getJsonServiceManager().postInitProcess();
	}
	
	private void initFrameDecodeManager() {
		getFrameDecoderManager().init();
	}
	
	private void initHttpServiceManager() {
		getHttpServiceManager().init();
	}
	
	private void initJsonServiceManager() {
		getJsonServiceManager().init();
	}
}
