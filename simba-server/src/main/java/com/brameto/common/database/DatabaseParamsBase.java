/*
 * Holds the connection settings one pool is built from, plus shared pool tuning constants. A
 * subclass fills the protected fields in init from a configuration path. DbPool then reads them
 * through the getters to build proxool properties and to address the pool by alias. All string
 * fields start as empty strings, so getters return null only if a setter stores null.
 */
package com.brameto.common.database;

public abstract class DatabaseParamsBase {
	public static final String FATAL_SQL_EXCEPTION = "Fatal error";
	public static final long HOUSE_KEPPING_SLEEP_TIME = 5000;
	public static final long MAX_ACTIVE_TIMEA = 60000;
	public static final int MAX_CONNECTION_COUNT = 500;
	/**
	 * 5 * 60 * 60 * 1000 is computed in int arithmetic as 18,000,000, which fits in an int, so it
	 * widens to long without overflow; larger factors could overflow before widening.
	 */
	public static final long MAX_CONNECTION_LIVE_TIME = 5 * 60 * 60 * 1000;
	public static final int MIN_CONNECTION_COUNT = 10;
	public static final long OVERLOAD_WITHOUT_REFUSAL_LIFE_TIME = 50000;
	public static final int PROTOTYPE_COUNT = 10;
	public static final int RECENTLY_STARTED_THREHOLD = 40000;
	public static final int SIMULTANEOUS_BUILD_THROTTLE = 30;
	public static final boolean TRACE = false;
	public static final boolean VERBOSE = false;

	/**
	 * The pool is registered and looked up under this name; DbPool forms the URL "proxool." +
	 * alias, so init must set it before any connection is taken.
	 */
	protected String alias = "";
	protected String aliasPrefix = "simba-database-";
	protected String databaseAddress = "";
	protected String databaseHost = "";
	protected String databaseName = "";
	protected String databasePassword = "";
	protected int databasePort = 3306;
	protected String databaseSid = "";
	protected String databaseUser = "";
	/**
	 * Run by the pool's house keeper and by DbPool.init(true), which reads an int column labelled
	 * heartBeat from its first row.
	 */
	protected String houseKeepingTestSql = "";
	protected String jdbcDriver = "";
	protected String jdbcURL = "";

	public abstract void init(String configFilePath);

	public String getAlias() {
		return this.alias;
	}

	public String getAliasPrefix() {
		return this.aliasPrefix;
	}

	public String getDatabaseAddress() {
		return this.databaseAddress;
	}

	public String getDatabaseHost() {
		return this.databaseHost;
	}

	public String getDatabaseName() {
		return this.databaseName;
	}

	public String getDatabasePassword() {
		return this.databasePassword;
	}

	public int getDatabasePort() {
		return databasePort;
	}

	public String getDatabaseSid() {
		return this.databaseSid;
	}

	public String getDatabaseUser() {
		return this.databaseUser;
	}

	/**
	 * Returns the shared constant, not a field, so this value cannot differ between instances.
	 */
	public long getHouseKeepingSleepTime() {
		return DatabaseParamsBase.HOUSE_KEPPING_SLEEP_TIME;
	}

	public String getHouseKeepingTestSql() {
		return this.houseKeepingTestSql;
	}

	public String getJdbcDriver() {
		return this.jdbcDriver;
	}

	public String getJdbcURL() {
		return this.jdbcURL;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setAliasPrefix(String aliasPrefix) {
		this.aliasPrefix = aliasPrefix;
	}

	public void setDatabaseAddress(String databaseAddress) {
		this.databaseAddress = databaseAddress;
	}

	public void setDatabaseHost(String databaseHost) {
		this.databaseHost = databaseHost;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}

	public void setDatabasePort(int databasePort) {
		this.databasePort = databasePort;
	}

	public void setDatabaseSid(String databaseSid) {
		this.databaseSid = databaseSid;
	}

	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}

	public void setHouseKeepingTestSql(String houseKeepingTestSql) {
		this.houseKeepingTestSql = houseKeepingTestSql;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	public void setJdbcURL(String jdbcURL) {
		this.jdbcURL = jdbcURL;
	}

}
