/*
 * Holds process-wide static settings whose defaults are replaced from etc/simba-server-config.xml,
 * plus a server id kept in etc/uuid. Calls must come in order: initServerId creates serverInfo,
 * initGlobalConfiguration fills it and may change LOG_PATH, and initRootLogger must then run again
 * to use the new path. A missing or malformed configuration file, or a log directory that cannot
 * be written or created, ends the process with System.exit.
 */
package com.brameto.common;

import com.brameto.GlobalParam;
import com.brameto.common.business.SorterParameter;
import com.brameto.common.log.LogHelper;
import com.brameto.common.utils.XmlTools;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

import org.jdom2.Document;
import org.jdom2.Element;

public abstract class CommonServerParam {
	public static final String SERVER_VERSION = "1.0";
	
	/**
	 * Mutable defaults that initGlobalSectionConfiguration overwrites; code that reads them before
	 * that call sees these values.
	 */
	public static String VERBOSE_LOG = "verbose.log";
	public static String ACCESS_LOG = "access.log";
	public static String ERROR_LOG = "error.log";
	public static String NEED_DEBUG = "false";
	public static String LOG_PATH = "logs";
	
	public static final String TRUE_STRING = "true";
	public static final String FALSE_STRING = "false";
	public static final String DEFAULT_ENCODING = "UTF-8";
	
	public static int EVENT_THREAD_POOL_SIZE = 5;
	public static int IO_THREAD_POOL_SIZE = 5;
	public static int DECODER_THREAD_POOL_SIZE = 10;
	public static int CAR_NUMBER = 500;
	
	public static String CONFIG_XML_FILE = "etc" + GlobalParam.PATH_SEP + "simba-server-config.xml";
	public static boolean IS_WINDOWS_SERVER = false;
	
	private static DefaultServerInfo serverInfo;
	
	private static String UUID_FILE_NAME = "etc" + GlobalParam.PATH_SEP + "uuid";
	/**
	 * A UUID string is 32 hex digits plus 4 hyphens, giving 36 characters.
	 */
	private static int UUID_LENGTH = 36;
	
	public static DefaultServerInfo getServerInfo() {
		return serverInfo;
	}

	public static void initGlobalConfiguration() {
		try {
			String os = System.getProperty("os.name");
			// An os.name shorter than three characters makes substring throw, and the catch below
			// treats that as fatal.
			if (os.substring(0, 3).equalsIgnoreCase("win")) {
				CommonServerParam.IS_WINDOWS_SERVER = true;
			} else {
				CommonServerParam.IS_WINDOWS_SERVER = false;
			}

			final Document rootMessage = XmlTools.getXmlDocFromFile(new File(CONFIG_XML_FILE));
			final Element rootElement = rootMessage.getRootElement();
			// A missing child element raises NullPointerException and a non-numeric port raises
			// NumberFormatException; both end in the exit below.
			initConnectionSectionConfiguration(rootElement);
			initGlobalSectionConfiguration(rootElement);
		} catch (final Exception ex) {
			System.out.println("Init global common configuration " + CONFIG_XML_FILE + " error: " + ex);
			System.out.println("Server Started failed");
			// On Unix the exit status keeps only the low 8 bits, so 5000 is seen as 136.
			System.exit(5000);
		}
	}

	/**
	 * LOG_PATH is relative to the working directory; mkdir creates only the last level, so a
	 * missing parent directory is fatal.
	 */
	public static void initRootLogger() {
		final File fp = new File(LOG_PATH);
		if (fp.exists()) {
			final boolean canWrite = fp.canWrite();
			if (!canWrite) {
				System.out.println("Fatal Error: Log path: " + LOG_PATH + " can't write");
				System.exit(5000);
			}
		} else {
			if (!fp.mkdir()) {
				System.out.println("Fatal Error: Data path: " + LOG_PATH + " can't create");
				System.exit(5000);
			}
		}
		
		
		final String accessLogPath = LOG_PATH + GlobalParam.PATH_SEP + ACCESS_LOG;
		final String errorLogPath = LOG_PATH + GlobalParam.PATH_SEP + ERROR_LOG;
		final String verboseLogPath = LOG_PATH + GlobalParam.PATH_SEP + VERBOSE_LOG;
		
		try {
			// A failure here is only printed; the process keeps running with whatever logging was
			// configured before.
			LogHelper.configureRootLog(GlobalParam.LOG_MODE, verboseLogPath, accessLogPath, errorLogPath);
		} catch (final Exception e) {
			System.out.println("Error: log files under " + LOG_PATH + " can't be opened: " + e);
		}
	}
	
	public static void initServerId() {
		String serverId = "";
		final File file = new File(UUID_FILE_NAME);
		try {
			if (file.exists()) {
				serverId = readServerId();
			}
			// A missing file leaves serverId as "", whose length 0 is not 36, so control jumps to
			// the catch and a new id is generated; a read error ends up there too.
			if (serverId.length() != UUID_LENGTH) {
				throw new Exception();
			}
		} catch (final Exception ex) {
			serverId = UUID.randomUUID().toString();
			// Write errors are swallowed, so an unwritable etc/uuid gives a new id on every start.
			writeServerId(serverId);
		}
		serverInfo = new DefaultServerInfo(serverId);
	}

	/**
	 * Turns every separator into the platform one and drops one trailing separator, e.g. "logs/a/"
	 * becomes "logs\a" on Windows and "logs/a" elsewhere; an empty path makes substring(-1) throw.
	 */
	public static String replaceSlash(final String path) {
		String result = path;
		if (GlobalParam.PATH_SEP.equals("\\")) {
			result = result.replaceAll("/", "\\\\");
		} else {
			result = result.replaceAll("\\\\", "/");
		}

		if (result.substring(result.length() - 1).equals(GlobalParam.PATH_SEP)) {
			result = result.substring(0, result.length() - 1);
		}

		return result;
	}

	public static void writeServerId(final String serverId) {
		// writeUTF writes a two-byte length then the bytes, and "rw" does not truncate, so longer
		// old content after the id is left but never read.
		try (final RandomAccessFile raf = new RandomAccessFile(UUID_FILE_NAME, "rw")) {
			raf.writeUTF(serverId);
		} catch (final Exception e) {

		}
	}

	/**
	 * The delimiter-server address and port are stored in serverInfo, but CommonManager builds no
	 * server from them.
	 */
	private static void initConnectionSectionConfiguration(final Element rootElement) {
		final Element connElement = rootElement.getChild("Connection");
		// frame sorter server
		final String frameServerAddress = connElement.getChild("frame-sorter-server").getAttribute("ip").getValue();
		serverInfo.setDefaultServerAddress(frameServerAddress);
		serverInfo.setDefaultServerPort(Integer.parseInt(connElement.getChild("frame-sorter-server").getAttribute("port").getValue()));
		// json server
		final String jsonServerAddress = connElement.getChild("json-content-server").getAttribute("ip").getValue();
		serverInfo.setJsonServerAddress(jsonServerAddress);
		serverInfo.setJsonServerPort(Integer.parseInt(connElement.getChild("json-content-server").getAttribute("port").getValue()));
		// delimitered server
		final String delimiterServerAddress = connElement.getChild("delimiter-server").getAttribute("ip").getValue();
		serverInfo.setDelimiterServerAddress(delimiterServerAddress);
		serverInfo.setDelimiterServerPort(Integer.parseInt(connElement.getChild("delimiter-server").getAttribute("port").getValue()));
		// http service server
		final String httpServerAddress = connElement.getChild("http-json-server").getAttribute("ip").getValue();
		serverInfo.setHttpServerAddress(httpServerAddress);
		serverInfo.setHttpServerPort(Integer.parseInt(connElement.getChild("http-json-server").getAttribute("port").getValue()));
	}

	/**
	 * Any new-thread-each-request text other than "true", in any case, gives false.
	 */
	private static void initGlobalSectionConfiguration(final Element rootElement) throws Exception {
		final Element globalElement = rootElement.getChild("Global");
		// for thread
		EVENT_THREAD_POOL_SIZE = Integer.parseInt(globalElement.getChild("event-threads").getText());
		IO_THREAD_POOL_SIZE = Integer.parseInt(globalElement.getChild("io-workers").getText());
		DECODER_THREAD_POOL_SIZE = Integer.parseInt(globalElement.getChild("decoder-workers").getText());
		CAR_NUMBER = Integer.parseInt(globalElement.getChild("car-number").getText());
		LOG_PATH = globalElement.getChild("log-path").getText();
		NEED_DEBUG = globalElement.getChild("need-debug").getText();
		
		String newThreadEachReq = globalElement.getChild("new-thread-each-request").getText();
		if (newThreadEachReq.equalsIgnoreCase(TRUE_STRING)) {
			SorterParameter.getInstance().setNewThreadEachRequest(true);
		} else {
			SorterParameter.getInstance().setNewThreadEachRequest(false);
		}
	}

	private static String readServerId() throws Exception {
		try (final RandomAccessFile raf = new RandomAccessFile(UUID_FILE_NAME, "r")) {
			// A truncated or badly encoded file throws here, which initServerId handles by
			// generating a new id.
			return raf.readUTF();
		}
	}
}
