package com.brameto.common.common.database.factory;

import com.brameto.common.common.database.helper.IDatabaseHelper;
import com.brameto.common.common.database.helper.MysqlDatabaseHelper;
import com.brameto.common.common.database.type.DatabaseType;
import com.brameto.common.database.DatabaseParamsBase;
import com.brameto.common.database.DbPool;
import com.brameto.common.log.LogManager;

import org.apache.log4j.Logger;

/**
 * One configured database: the settings DbManager read for its key, the proxool pool opened on
 * them and the helper the DAOs use.
 */
public class DatabaseParams extends DatabaseParamsBase {
	private static final Logger logger = Logger.getLogger(DatabaseParams.class);

	private final String key;
	private final DatabaseType type;
	private DbPool dbPool;
	private IDatabaseHelper helper;

	public DatabaseParams(String key, DatabaseType type) {
		this.key = key;
		this.type = type;
	}

	/**
	 * The settings are set one by one by DbManager, so there is nothing to read here.
	 */
	@Override
	public void init(String configFilePath) {
	}

	/**
	 * Opens the pool on these settings and makes the helper; only MySQL has a helper.
	 */
	public void Init() {
		// Settings must all be set before this call, because the pool is opened on them now.
		this.dbPool = new DbPool(this, this.type.name());
		if (!this.dbPool.init(true)) {
			// A failed start is only logged, and the helper is still built on this pool.
			LogManager.LogError(logger, "Init database " + this.key + " error, url : " + getJdbcURL());
		}

		if (this.type == DatabaseType.Mysql) {
			// The helper keeps the configured database name for IsTableExit.
			this.helper = new MysqlDatabaseHelper(new DbOperatorFactory(this.dbPool), getDatabaseName());
		}
	}

	public IDatabaseHelper getHelper() {
		return this.helper;
	}

	public void ShutDown() {
		// dbPool is null before Init, so ShutDown before Init does nothing.
		if (this.dbPool != null) {
			this.dbPool.shutdown();
		}
	}
}
