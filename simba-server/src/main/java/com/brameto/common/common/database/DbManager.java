/*
 * Loads database connection entries from one XML file into DatabaseParams objects keyed by
 * database-key, and hands out their IDatabaseHelper. Init reads the Mysql elements and then the
 * Oracle elements, and the first entry stored becomes the default helper. GetDbHelper returns null
 * until that happens. SetDefaultDbHelper switches the default helper, GetHelper looks one up by
 * key, and ShutDown closes every stored entry. A single shared instance is created by GetInstance.
 */
package com.brameto.common.common.database;

import com.brameto.GlobalParam;
import com.brameto.common.common.database.factory.DatabaseParams;
import com.brameto.common.common.database.helper.IDatabaseHelper;
import com.brameto.common.common.database.type.DatabaseType;
import com.brameto.common.log.LogManager;
import com.brameto.common.utils.XmlTools;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;

public class DbManager {
	private static final Logger logger = Logger.getLogger(DbManager.class);

	public static final String PARAMETER_OCCUPY_PREFIX = "?";
	public static final String KEY_VAGUE_MORE = "*";
	public static final String KEY_VAGUE_ONE = "_";

	/**
	 * Returns null until Init or SetDefaultDbHelper has found at least one entry.
	 */
	public IDatabaseHelper GetDbHelper() {
		return this.currentDbHelper;
	}

	/**
	 * Created on the first call; later calls return that same object.
	 */
	public static DbManager GetInstance() {
		if (instance == null) {
			instance = new DbManager();
		}

		return instance;
	}

	private DbManager() {
		// A relative path, which java.io.File resolves against the process working directory.
		this.configFileName = "etc" + GlobalParam.PATH_SEP + "simba-mysql-config.xml";
	}

	// if you have multi database you can use this function
	public void Init() {
		try {
			// MySQL is read first, so a MySQL entry becomes the default when both kinds exist. An
			// Oracle entry with the same key replaces the MySQL one but keeps its place in the
			// LinkedHashMap.
			ReadMysqlConfiguration(this.configFileName);
			ReadOracleConfiguration(this.configFileName);

			// the first configured database becomes the default one
			for (DatabaseParams database : this.databases.values()) {
				this.currentDbHelper = database.getHelper();

				break;
			}

		} catch (final Exception ex) {
			LogManager.LogError(logger, "DbManager.Init Error -- Exception : " + ex);
		}
	}

	/**
	 * Returns null for an unknown key rather than falling back to the default helper.
	 */
	public IDatabaseHelper GetHelper(String key) {
		if (this.databases.containsKey(key)) {
			return this.databases.get(key).getHelper();
		}

		return null;
	}

	public void SetDefaultDbHelper(String key) {
		if (this.databases.containsKey(key)) {
			this.currentDbHelper = this.databases.get(key).getHelper();
		} else {
			// Unknown key falls back to the first configured entry; with no entries the current
			// helper is left unchanged.
			for (DatabaseParams database : this.databases.values()) {
				this.currentDbHelper = database.getHelper();

				break;
			}
		}
	}

	/**
	 * Each Mysql element needs every child read below. A missing child makes getChild return null,
	 * and the exception jumps to the catch, which skips that entry and all later ones while
	 * keeping the entries already stored.
	 */
	public void ReadMysqlConfiguration(String configFilePath) {
		try {
			Document rootDoc = XmlTools.getXmlDocFromFile(new File(configFilePath));
			Element root = rootDoc.getRootElement();

			List<Element> rootElements = root.getChildren("Mysql");

			for (Element rootElement : rootElements) {
				final String key = rootElement.getChild("database-key").getText();
				DatabaseParams params = new DatabaseParams(key, DatabaseType.Mysql);

				params.setAliasPrefix(rootElement.getChild("alias-prefix").getText());

				params.setDatabaseAddress(rootElement.getChild("database-address").getText());

				params.setDatabaseHost(rootElement.getChild("database-host").getText());

				params.setDatabaseName(rootElement.getChild("database-name").getText());

				params.setDatabasePassword(rootElement.getChild("database-password").getText());

				params.setHouseKeepingTestSql(rootElement.getChild("database-house-keeping").getText());
				
				// A port that is not numeric throws NumberFormatException, which ends the loop in
				// the same way.
				params.setDatabasePort(Integer.parseInt(rootElement.getChild("database-port").getText()));

				params.setDatabaseUser(rootElement.getChild("database-user").getText());

				// make Alias use Unique
				params.setAlias(params.getAliasPrefix() + UUID.randomUUID().toString());

				params.setJdbcDriver("com.mysql.jdbc.Driver");

				final String jdbcURL = "jdbc:mysql://" + params.getDatabaseHost() + ":" + params.getDatabasePort() + "/" + params.getDatabaseName()
						+ "?autoReconnect=true&useUnicode=true&characterEncoding=utf-8&connectTimeout=5000&socketTimeout=5000&useOldAliasMetadataBehavior=true";
				params.setJdbcURL(jdbcURL);

				// Init runs before put, so an entry whose Init throws is never stored.
				params.Init();

				this.databases.put(key, params);
			}

		} catch (final Exception ex) {
			LogManager.LogError(logger, "Init MySQL Parameters Error -- Exception : " + ex);
		}
	}

	public void ReadOracleConfiguration(String configFilePath) {
		try {
			Document rootDoc = XmlTools.getXmlDocFromFile(new File(configFilePath));
			Element root = rootDoc.getRootElement();

			List<Element> rootElements = root.getChildren("Oracle");

			for (Element rootElement : rootElements) {
				final String key = rootElement.getChild("database-key").getText();
				DatabaseParams params = new DatabaseParams(key, DatabaseType.Oracle);

				// The mode attribute is required; if it is absent, getAttribute returns null and
				// the catch skips the rest.
				String mode = rootElement.getAttribute("mode").getValue();
				// A mode other than thin or oci leaves this initial value in place and sets no
				// host, port or SID.
				String jdbcURL = "";

				params.setAliasPrefix(rootElement.getChild("alias-prefix").getText());

				params.setDatabaseUser(rootElement.getChild("database-user").getText());

				params.setDatabasePassword(rootElement.getChild("database-password").getText());

				params.setHouseKeepingTestSql(rootElement.getChild("database-house-keeping").getText());

				// make Alias use Unique
				params.setAlias(params.getAliasPrefix() + UUID.randomUUID().toString());

				if (mode.equalsIgnoreCase("thin")) {
					Element thinMessage = rootElement.getChild("thin");

					final String databaseHost = thinMessage.getChild("database-host").getText();
					params.setDatabaseHost(databaseHost);

					final String databasePort = thinMessage.getChild("database-port").getText();

					params.setDatabasePort(Integer.parseInt(databasePort));

					final String databaseSid = thinMessage.getChild("database-sid").getText();
					params.setDatabaseSid(databaseSid);

					// For example, host h, port 1521 and SID ORCL give
					// jdbc:oracle:thin:@h:1521:ORCL.
					jdbcURL = "jdbc:oracle:thin:@" + databaseHost + ":" + databasePort + ":" + databaseSid;

				} else if (mode.equalsIgnoreCase("oci")) {
					Element ociElement = rootElement.getChild("oci");

					final String serviceName = ociElement.getChild("services-name").getText();

					// The oci branch sets only the URL; host, port and SID stay unset in params.
					jdbcURL = "jdbc:oracle:oci8:@" + serviceName;
				}

				params.setJdbcURL(jdbcURL);

				params.setJdbcDriver("oracle.jdbc.driver.OracleDriver");

				params.Init();

				this.databases.put(key, params);
			}

		} catch (final Exception ex) {
			LogManager.LogError(logger, "Init Oracle Parameters Error -- Exception : " + ex);
		}
	}

	/**
	 * Shuts the entries down in insertion order but does not clear the map or the current helper.
	 */
	public void ShutDown() {
		for (Iterator<DatabaseParams> iterator = this.databases.values().iterator(); iterator.hasNext();) {
			final DatabaseParams object = iterator.next();

			object.ShutDown();
		}
	}

	private final String configFileName;

	private IDatabaseHelper currentDbHelper;

	// Kept in file order, so the first configured database is the default one.
	private Map<String, DatabaseParams> databases = new LinkedHashMap<String, DatabaseParams>();

	private static DbManager instance;
}
