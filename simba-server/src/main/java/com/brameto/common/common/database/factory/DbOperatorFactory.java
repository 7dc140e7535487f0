package com.brameto.common.common.database.factory;

import com.brameto.common.database.DbOperator;
import com.brameto.common.database.DbPoolInterface;

/**
 * Makes one DbOperator (one pooled connection) per database call; the caller closes it.
 */
public class DbOperatorFactory {
	private final DbPoolInterface dbPool;

	public DbOperatorFactory(DbPoolInterface dbPool) {
		this.dbPool = dbPool;
	}

	/**
	 * Every call builds a new DbOperator over the same pool. Each one must be closed.
	 */
	public DbOperator createDbOperator() {
		return new DbOperator(dbPool);
	}
}
