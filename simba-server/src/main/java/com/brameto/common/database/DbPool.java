/*
 * Builds a proxool connection pool from one set of database settings and hands out its
 * connections. init loads the settings, registers the pool under the settings' alias and checks
 * that a connection can be had; with test set, it also runs the house keeping query.
 * getConnection, isAvailableConnection and shutdown all depend on that alias, so init must succeed
 * first. Callers close each borrowed connection, for example through closeConnection.
 */
package com.brameto.common.database;

import com.brameto.GlobalParam;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;

/**
 * Utility class to create database connection pool.
 * This database pool use proxool library.
 */
public class DbPool implements DbPoolInterface {
	private static final Logger logger = Logger.getLogger(DbPool.class);
	/**
	 * Null when the settings were passed in ready-made; otherwise a path under the etc directory.
	 */
	private final String configFileName;
	private final String dbName;
	private final DatabaseParamsBase dbParams;

	/**
	 * 
	 * @param configFile
	 *            The config file which will store the db connection params.
	 */
	public DbPool(String configFile, String dbPoolName) {
		// The name is matched ignoring case. oracle and sqlserver pick their own settings classes,
		// and any other name, including a misspelled one, falls back to MysqlPoolParams. A null
		// name throws NullPointerException here.
		if (dbPoolName.equalsIgnoreCase("oracle")) {
			dbParams = new OraclePoolParams();
		} else if (dbPoolName.equalsIgnoreCase("sqlserver")) {
			dbParams = new SqlserverPoolParams();
		} else {
			dbParams = new MysqlPoolParams();
		}
		this.dbName = dbPoolName;
		// A file name such as db.xml becomes etc, then GlobalParam.PATH_SEP, then db.xml.
		this.configFileName = "etc" + GlobalParam.PATH_SEP + configFile;
	}

	/**
	 * Pool on settings already filled by the caller; their init is called with a null path.
	 */
	public DbPool(DatabaseParamsBase params, String dbPoolName) {
		this.dbParams = params;
		this.dbName = dbPoolName;
		this.configFileName = null;
	}

	/**
	 * Close connection - java.sql.Connection and PreparedStatement
	 * 
	 * @param connection
	 * @param statement
	 */
	@Override
	public void closeConnection(Connection connection, PreparedStatement statement) {
		try {
			if (connection != null) {
				connection.close();
			}
			if (statement != null) {
				statement.close();
			}

		} catch (Exception ex) {
			LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), dbParams.getJdbcURL() + " connection error : " + ex, LogTask.ERROR));
		}
	}

	/**
	 * Get DB connection
	 * 
	 * @return Database connection
	 * @throws SQLException
	 */
	@Override
	public Connection getConnection() throws SQLException {

		// The proxool. prefix plus the alias routes DriverManager to the pool registered by
		// initPoolProperties, so this works only after init has registered that alias.
		Connection conn = DriverManager.getConnection("proxool." + dbParams.getAlias());

		return conn;
	}

	/**
	 * Get prepared statement
	 * 
	 * @param conn
	 *            DB connection
	 * @param sql
	 *            SQL statement
	 * @return PreparedStatement
	 */
	@Override
	public PreparedStatement getPreparedStatement(Connection conn, String sql) {
		// Returns null if preparing fails; the exception is logged.
		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(sql);

			// make sure that the prepared statement has no previous parameter
			// set
			pstmt.clearParameters();
		} catch (SQLException e) {
			LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "prepare statement error : " + e, LogTask.ERROR));
		}

		return pstmt;
	}

	/**
	 * Initialize the pool.
	 * 
	 * @param test
	 *            whether you want to test the connection.
	 */
	@Override
	public boolean init(boolean test) {
		boolean result = false;

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		try {
			// Settings are loaded before the properties are built, since the alias, URL and
			// credentials come from them. With MysqlPoolParams, each init draws a new random
			// alias, so calling init again registers a further pool.
			initDbPoolParams();
			initPoolProperties();

			// This connection only proves that borrowing does not throw. The result comes from
			// isAvailableConnection, which borrows a second one, and both are closed before the
			// test below.
			connection = this.getConnection();
			result = isAvailableConnection();
		} catch (Exception ex) {
			LoggerExecutor.getInstance()
					.execute(new LogTask(new Log4jLogger(logger), dbParams.getJdbcURL() + " connection error : " + ex, LogTask.ERROR));
			result = false;
		} finally {
			closeConnection(connection, preparedStatement);
		}

		// The test runs only if the pool came up, and it uses a fresh connection.
		if (result && test) {
			try {
				connection = this.getConnection();
				String sql = dbParams.getHouseKeepingTestSql();

				preparedStatement = connection.prepareStatement(sql);
				ResultSet rs = preparedStatement.executeQuery();
				if (null != rs && rs.next()) {
					// The test SQL must return a column labelled heartBeat that can be read as an
					// int, or this throws and init reports false. An empty result still counts as
					// success.
					String heartBeatTimes = String.valueOf(rs.getInt("heartBeat"));

					LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "Heart beat times from database - " + this.dbName + " : " + heartBeatTimes, LogTask.DEBUG));
				}
				result = true;
			} catch (Exception ex) {
				LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "You database setting error , please check your table:" + ex, LogTask.ERROR));
				result = false;
			} finally {
				closeConnection(connection, preparedStatement);
			}

		}

		return result;
	}

	/**
	 * Check if database connection is alive.
	 */
	@Override
	public boolean isAvailableConnection() {
		boolean result = false;

		Connection connection = null;

		try {
			connection = this.getConnection();
			// Each call borrows a connection and closes it in finally, so it checks that the pool
			// can serve one right now.
			result = ((connection != null) && (!connection.isClosed()));
		} catch (Exception ex) {
			result = false;
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception ex) {
					System.out.println("Init Database Pool Error : " + ex.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 * Shutdown the database pool.
	 */
	@Override
	public void shutdown() {
		try {
			LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "Shutdown dbpool " + this.dbParams.getAlias() + " now", LogTask.DEBUG));
			// Removes the pool registered under the current alias; failures are logged at debug
			// level and not rethrown.
			ProxoolFacade.removeConnectionPool(this.dbParams.getAlias());
		} catch (Exception ex) {
			LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "Shutdown dbpool " + this.dbParams.getAlias() + " error: " + ex, LogTask.DEBUG));
		}
	}

	/**
	 * Init property for DB
	 */
	private void initDbPoolParams() {
		this.dbParams.init(this.configFileName);
	}

	private void initPoolProperties() throws ProxoolException, ClassNotFoundException {
		Properties properties = new Properties();

		// The jdbc-0 prefix groups these keys into one pool definition. Keys under proxool.
		// configure the pool, and the plain user and password keys go to the underlying driver.
		properties.put("jdbc-0.proxool.alias", this.dbParams.getAlias());
		properties.put("jdbc-0.proxool.driver-class", this.dbParams.getJdbcDriver());
		properties.put("jdbc-0.proxool.driver-url", this.dbParams.getJdbcURL());

		// Credentials are added only when non-empty, so a blank user or password leaves the driver
		// to connect without them.
		if (this.dbParams.getDatabaseUser().length() > 0) {
			properties.put("jdbc-0.user", this.dbParams.getDatabaseUser());
		}

		if (this.dbParams.getDatabasePassword().length() > 0) {
			properties.put("jdbc-0.password", this.dbParams.getDatabasePassword());
		}

		properties.put("jdbc-0.proxool.house-keeping-sleep-time", String.valueOf(this.dbParams.getHouseKeepingSleepTime()));
		properties.put("jdbc-0.proxool.house-keeping-test-sql", this.dbParams.getHouseKeepingTestSql());
		// Pool size, lifetimes and throttles come from the shared constants, so every pool gets 10
		// to 500 connections whatever its configuration file says.
		properties.put("jdbc-0.proxool.maximum-connection-count", String.valueOf(DatabaseParamsBase.MAX_CONNECTION_COUNT));
		properties.put("jdbc-0.proxool.minimum-connection-count", String.valueOf(DatabaseParamsBase.MIN_CONNECTION_COUNT));
		properties.put("jdbc-0.proxool.maximum-connection-lifetime", String.valueOf(DatabaseParamsBase.MAX_CONNECTION_LIVE_TIME));
		properties.put("jdbc-0.proxool.simultaneous-build-throttle", String.valueOf(DatabaseParamsBase.SIMULTANEOUS_BUILD_THROTTLE));
		properties.put("jdbc-0.proxool.recently-started-threshold", String.valueOf(DatabaseParamsBase.RECENTLY_STARTED_THREHOLD));
		properties.put("jdbc-0.proxool.overload-without-refusal-lifetime", String.valueOf(DatabaseParamsBase.OVERLOAD_WITHOUT_REFUSAL_LIFE_TIME));
		properties.put("jdbc-0.proxool.maximum-active-time", String.valueOf(DatabaseParamsBase.MAX_ACTIVE_TIMEA));
		properties.put("jdbc-0.proxool.verbose", String.valueOf(DatabaseParamsBase.VERBOSE));
		properties.put("jdbc-0.proxool.trace", String.valueOf(DatabaseParamsBase.TRACE));
		properties.put("jdbc-0.proxool.fatal-sql-exception", DatabaseParamsBase.FATAL_SQL_EXCEPTION);
		properties.put("jdbc-0.proxool.prototype-count", String.valueOf(DatabaseParamsBase.PROTOTYPE_COUNT));

		PropertyConfigurator.configure(properties);
		// Loading the proxool driver class registers it with DriverManager, which getConnection
		// relies on to resolve proxool. URLs.
		Class.forName("org.logicalcobwebs.proxool.ProxoolDriver"); // driver
	}
}
