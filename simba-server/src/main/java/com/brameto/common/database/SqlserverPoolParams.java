/*
 * Fills the pool settings from the Sqlserver element of an XML file. It reads host, port, database
 * name, credentials and test SQL, then builds a unique alias and the JDBC URL. Any error is logged
 * asynchronously, not thrown, and leaves the later settings unset.
 */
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
 * Extract SQL Server parameters from the Sqlserver element of the XML configure file (same
 * child names as the Mysql element).
 */
public class SqlserverPoolParams extends DatabaseParamsBase {
	private static final Logger logger = Logger.getLogger(SqlserverPoolParams.class);

	@Override
	public void init(String configFilePath) {
		try {
			Document rootDoc = XmlTools.getXmlDocFromPath(configFilePath);
			Element rootElement = rootDoc.getRootElement().getChild("Sqlserver");

			this.setAliasPrefix(rootElement.getChild("alias-prefix").getText());
			this.setDatabaseHost(rootElement.getChild("database-host").getText());
			// A non-numeric port throws NumberFormatException here, and the catch below skips all
			// the following settings.
			this.setDatabasePort(Integer.parseInt(rootElement.getChild("database-port").getText()));
			this.setDatabaseName(rootElement.getChild("database-name").getText());
			this.setDatabaseUser(rootElement.getChild("database-user").getText());
			this.setDatabasePassword(rootElement.getChild("database-password").getText());
			this.setHouseKeepingTestSql(rootElement.getChild("database-house-keeping").getText());
			// The random UUID makes each init produce a distinct pool alias.
			this.setAlias(getAliasPrefix() + UUID.randomUUID().toString());
			this.setJdbcDriver("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			this.setJdbcURL("jdbc:sqlserver://" + getDatabaseHost() + ":" + getDatabasePort() + ";databaseName=" + getDatabaseName());
		} catch (Exception ex) {
			// The caller is not told that init failed; only the log shows it.
			LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "Init Sqlserver Parameters Error -- Exception : " + ex, LogTask.ERROR));
		}
	}
}
