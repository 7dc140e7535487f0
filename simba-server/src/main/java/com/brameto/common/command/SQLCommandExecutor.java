/*
 * A singleton that runs commands against a database pool. Each call wraps the pool set by
 * setDbPool in a fresh DbOperator and passes it to the command. A false result is logged at DEBUG
 * level. An exception is logged at ERROR level and also reported as false.
 */
package com.brameto.common.command;

import com.brameto.common.database.DbOperator;
import com.brameto.common.database.DbPoolInterface;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import org.apache.log4j.Logger;

public class SQLCommandExecutor implements ICommandExecutor {

	private static class CmdExecutorHolder {
		private static SQLCommandExecutor INSTANCE = new SQLCommandExecutor();
	}

	private static final Logger logger = Logger.getLogger(SQLCommandExecutor.class);

	public static SQLCommandExecutor getInstance() {
		return CmdExecutorHolder.INSTANCE;
	}

	/**
	 * Set through setDbPool before executeCmd is used; init does not assign it.
	 */
	private DbPoolInterface pool;

	private SQLCommandExecutor() {

	}

	@Override
	public Boolean executeCmd(ICommand command) {
		Boolean ret = false;
		DbOperator dbOperator = new DbOperator(pool);
		if (command == null) {
			return ret;
		}
		try {
			ret = command.run(dbOperator);
			if (ret == false) {
				String name = command.getName();
				LoggerExecutor.getInstance()
						.execute(new LogTask(new Log4jLogger(logger), "Command Executed Failed : " + name, LogTask.DEBUG));
			}
		} catch (Exception ex) {
			LoggerExecutor.getInstance()
					.execute(new LogTask(new Log4jLogger(logger), "SQLCommandExecutor executeCmd Error: " + ex, LogTask.ERROR));
			ret = false;
		} finally {
			// Runs after a true or false result and after an exception, so the operator is
			// released each time run was reached.
			dbOperator.close();
		}
		return ret;
	}

	public DbPoolInterface getDbPool() {
		return pool;
	}

	public void init() {

	}

	public void setDbPool(DbPoolInterface aPool) {
		this.pool = aPool;
	}
}
