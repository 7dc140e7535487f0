/*
 * Fills the pool settings from the Oracle element of an XML file. The user, password, test SQL and
 * driver are read first. The JDBC URL is then built according to the mode attribute. Any error,
 * such as a missing element or a non-numeric port, is logged through LoggerExecutor rather than
 * thrown. Settings read before the error stay set.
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
 * Extract Oracle parameters from the Oracle element of the XML configure file (mode thin or oci).
 */
public class OraclePoolParams extends DatabaseParamsBase {
	private static final Logger logger = Logger.getLogger(OraclePoolParams.class);

	@Override
	public void init(String configFilePath) {
		try {
			Document rootDoc = XmlTools.getXmlDocFromPath(configFilePath);
			Element rootElement = rootDoc.getRootElement().getChild("Oracle");

			this.setAliasPrefix(rootElement.getChild("alias-prefix").getText());
			this.setDatabaseUser(rootElement.getChild("database-user").getText());
			this.setDatabasePassword(rootElement.getChild("database-password").getText());
			this.setHouseKeepingTestSql(rootElement.getChild("database-house-keeping").getText());
			// A random UUID after the prefix gives every init call its own pool alias.
			this.setAlias(getAliasPrefix() + UUID.randomUUID().toString());
			this.setJdbcDriver("oracle.jdbc.driver.OracleDriver");

			// The mode match ignores case, for example "THIN". Any other mode leaves the JDBC URL
			// unset.
			String mode = rootElement.getAttribute("mode").getValue();
			if (mode.equalsIgnoreCase("thin")) {
				Element thin = rootElement.getChild("thin");
				this.setDatabaseHost(thin.getChild("database-host").getText());
				this.setDatabasePort(Integer.parseInt(thin.getChild("database-port").getText()));
				this.setDatabaseSid(thin.getChild("database-sid").getText());
				// Example: host H, port 1521 and SID S give jdbc:oracle:thin:@H:1521:S.
				this.setJdbcURL("jdbc:oracle:thin:@" + getDatabaseHost() + ":" + getDatabasePort() + ":" + getDatabaseSid());
			} else if (mode.equalsIgnoreCase("oci")) {
				// In oci mode, host, port and SID are not set; services-name goes straight into
				// the URL.
				this.setJdbcURL("jdbc:oracle:oci8:@" + rootElement.getChild("oci").getChild("services-name").getText());
			}
		} catch (Exception ex) {
			LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "Init Oracle Parameters Error -- Exception : " + ex, LogTask.ERROR));
		}
	}
}
