package com.brameto.common.database;

import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;
import com.brameto.common.utils.XmlTools;

import java.util.UUID;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Extract MySQL parameters from XML configure file and store these params.
 * 
 */
public class MysqlPoolParams extends DatabaseParamsBase {
	private static final Logger logger = Logger.getLogger(MysqlPoolParams.class);

	public MysqlPoolParams() {
	}

	/**
	 * Get the database params from configuration file.
	 * 
	 * @param configFilePath
	 *            the configuration file path
	 */
	@Override
	public void init(String configFilePath) {
		// Any missing element or bad port aborts the rest and is only logged, leaving the
		// remaining fields at their defaults.
		try {
			Document rootDoc = XmlTools.getXmlDocFromPath(configFilePath);
			Element root = rootDoc.getRootElement();
			Element rootElement = root.getChild("Mysql");

			// database alias-prefix
			String aliasPrefix = rootElement.getChild("alias-prefix").getText();
			this.setAliasPrefix(aliasPrefix);

			// get host which database located
			String databaseAddress = rootElement.getChild("database-address").getText();
			this.setDatabaseAddress(databaseAddress);

			// get database host
			String databaseHost = rootElement.getChild("database-host").getText();
			this.setDatabaseHost(databaseHost);

			// get database name
			String databaseName = rootElement.getChild("database-name").getText();
			this.setDatabaseName(databaseName);

			// get database password
			String databasePassword = rootElement.getChild("database-password").getText();
			this.setDatabasePassword(databasePassword);

			// a sql to check database is live
			String databaseHouseKeepingSql = rootElement.getChild("database-house-keeping").getText();
			this.setHouseKeepingTestSql(databaseHouseKeepingSql);

			// get database port
			int databasePort = Integer.parseInt(rootElement.getChild("database-port").getText());
			this.setDatabasePort(databasePort);

			// get database user
			String databaseUser = rootElement.getChild("database-user").getText();
			this.setDatabaseUser(databaseUser);

			// auto generate alias
			String alias = getAliasPrefix() + UUID.randomUUID().toString();
			this.setAlias(alias);

			// set mysql driver
			this.setJdbcDriver("com.mysql.cj.jdbc.Driver");

			// set mysql url
			this.setJdbcURL("jdbc:mysql://" + this.getDatabaseHost() + ":" + this.getDatabasePort() + "/" + this.getDatabaseName()
					+ "?autoReconnect=true&useUnicode=true&characterEncoding=utf-8" + "&connectTimeout=5000&socketTimeout=5000");
		} catch (Exception ex) {
			LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "Init MySQL Parameters Error -- Exception : " + ex, LogTask.ERROR));
		}
	}
}
