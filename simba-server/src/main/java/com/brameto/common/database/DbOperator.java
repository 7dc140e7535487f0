/*
 * Wraps one connection borrowed from a DbPoolInterface, and one current prepared statement, behind
 * the JDBC-like calls of DbOperatorInterface. A caller constructs it and calls prepareStatement,
 * binds parameters with the set methods, and runs executeQuery, executeUpdate or executeBatch.
 * Finally it calls close, which closes the statement and then the connection. Each
 * prepareStatement call replaces the statement, so binding and execution act on the most recent
 * SQL. tableExists and columnExists read the connection's metadata and try several letter cases of
 * each name.
 */
package com.brameto.common.database;

import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Low level class for database access on top of a pooled connection and a
 * prepared statement; new operator classes can extend this class.
 * 
 */
public class DbOperator implements DbOperatorInterface {
	private static final Logger logger = Logger.getLogger(DbOperator.class);
	protected Connection conn = null;
	protected PreparedStatement pstmt = null;

	/**
	 * A failure to borrow is logged and not rethrown, leaving conn null. commit, rollback,
	 * setAutoCommit and close then do nothing, while calls that dereference conn or pstmt throw,
	 * so callers can check isAvaiableConnection first.
	 */
	public DbOperator(DbPoolInterface dbPool) {
		try {
			conn = dbPool.getConnection();
		} catch (Exception ex) {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "DBOperator -- close connection from db pool error: " + ex, LogTask.ERROR));
				}
			}

			conn = null;
			LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "ADBOperator -- get connection from db pool error: " + ex, LogTask.ERROR));
		}
	}

	@Override
	public void addBatch() throws Exception {
		pstmt.addBatch();
	}

	@Override
	public void addBatch(String sql) throws Exception {
		pstmt.addBatch(sql);
	}

	@Override
	public void clearParameters() throws Exception {
		if (null != pstmt) {
			pstmt.clearParameters();
		}
	}

	@Override
	public void close() {
		// pstmt is cleared only after a successful close, and a failure here is logged without
		// stopping the connection from being closed below.
		if (null != pstmt) {
			try {
				this.pstmt.close();
				pstmt = null;
			} catch (Exception ex) {
				LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "AbstractDBOperator -- close prepared statement error: " + ex, LogTask.ERROR));
			}
		}

		if (null != conn) {
			try {
				conn.close();
			} catch (Exception ex) {
				LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "AbstractDBOperator -- close connection error: " + ex, LogTask.ERROR));
			}
		}
	}

	@Override
	public void closeJDBCResultSet(ResultSet resultSet) {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (Exception ex) {
			LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "AbstractDBOperator -- close jdbc result set error: " + ex, LogTask.ERROR));
		}
	}

	@Override
	public boolean columnExists(String tableName, String columnName) throws Exception {
		DatabaseMetaData dbMetaData = this.getDatabaseMetaData();
		// Tries nine name pairs, each of the original, upper and lower case table name with each
		// of the original, upper and lower case column name, and stops at the first match. For
		// table orders and column Id, the first probe is (orders, Id) and the fifth is (ORDERS,
		// ID). Locale.US keeps the case change independent of the default locale.
		return (columnExistsCaseSensitive(dbMetaData, tableName, columnName) || columnExistsCaseSensitive(dbMetaData, tableName, columnName.toUpperCase(Locale.US))
				|| columnExistsCaseSensitive(dbMetaData, tableName, columnName.toLowerCase(Locale.US))
				|| columnExistsCaseSensitive(dbMetaData, tableName.toUpperCase(Locale.US), columnName)
				|| columnExistsCaseSensitive(dbMetaData, tableName.toUpperCase(Locale.US), columnName.toUpperCase(Locale.US))
				|| columnExistsCaseSensitive(dbMetaData, tableName.toUpperCase(Locale.US), columnName.toLowerCase(Locale.US))
				|| columnExistsCaseSensitive(dbMetaData, tableName.toLowerCase(Locale.US), columnName)
				|| columnExistsCaseSensitive(dbMetaData, tableName.toLowerCase(Locale.US), columnName.toUpperCase(Locale.US)) || columnExistsCaseSensitive(dbMetaData, tableName.toLowerCase(Locale.US), columnName.toLowerCase(Locale.US)));
	}

	@Override
	public void commit() throws SQLException {
		if (null != this.conn) {
			this.conn.commit();
		}
	}

	@Override
	public int[] executeBatch() throws Exception {
		return this.pstmt.executeBatch();
	}

	@Override
	public ResultSet executeQuery() throws Exception {
		return pstmt.executeQuery();
	}

	@Override
	public int executeUpdate() throws Exception {
		return pstmt.executeUpdate();
	}

	@Override
	public DatabaseMetaData getDatabaseMetaData() throws Exception {
		return this.conn.getMetaData();
	}

	/**
	 * The pooled connection this operator holds; null if none could be had.
	 */
	public Connection getConnection() {
		return this.conn;
	}

	@Override
	public boolean isAvaiableConnection() {
		boolean result = false;

		try {
			// Reports false when no connection was borrowed, when it is closed, or when isClosed
			// itself throws.
			result = ((conn != null) && (!conn.isClosed()));
		} catch (Exception ex) {
			result = false;
		}

		return result;
	}

	@Override
	public void prepareStatement(String sql) throws Exception {
		// The previous statement is closed before a new one replaces it.
		if (null != this.pstmt) {
			this.pstmt.close();
		}
		// Throws when the constructor could not borrow a connection, since conn is then null.
		this.pstmt = this.conn.prepareStatement(sql);
	}

	@Override
	public void rollback() throws SQLException {
		if (null != this.conn) {
			this.conn.rollback();
		}
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		if (null != this.conn) {
			this.conn.setAutoCommit(autoCommit);
		}
	}

	@Override
	public void setBoolean(int index, boolean value) throws Exception {
		pstmt.setBoolean(index, value);
	}

	@Override
	public void setDate(int index, Date value) throws Exception {
		// The date is bound as its toString text, in yyyy-mm-dd form, not as a SQL DATE. A null
		// value throws here, so SQL NULL needs setNull.
		pstmt.setString(index, value.toString());
	}

	@Override
	public void setDouble(int index, double value) throws Exception {
		pstmt.setDouble(index, value);
	}

	@Override
	public void setFetchSize(int rows) throws Exception {
		pstmt.setFetchSize(rows);
	}

	@Override
	public void setFloat(int index, float value) throws Exception {
		pstmt.setFloat(index, value);
	}

	@Override
	public void setInt(int index, int value) throws Exception {
		pstmt.setInt(index, value);
	}

	@Override
	public void setLong(int index, long value) throws Exception {
		pstmt.setLong(index, value);
	}

	@Override
	public void setNull(int index, int sqlType) throws Exception {
		pstmt.setNull(index, sqlType);
	}

	@Override
	public void setObject(int index, Object value) throws Exception {
		pstmt.setObject(index, value);
	}

	@Override
	public void setString(int index, String value) throws Exception {
		pstmt.setString(index, value);
	}

	@Override
	public void setTimestamp(int index, Timestamp value) throws Exception {
		pstmt.setTimestamp(index, value);
	}

	@Override
	public boolean tableExists(String tableName) throws Exception {
		DatabaseMetaData dbMetaData = this.getDatabaseMetaData();
		// Three metadata lookups: the name as given, then upper case, then lower case, stopping at
		// the first hit.
		return (tableExistsCaseSensitive(dbMetaData, tableName) || tableExistsCaseSensitive(dbMetaData, tableName.toUpperCase(Locale.US)) || tableExistsCaseSensitive(dbMetaData, tableName.toLowerCase(Locale.US)));
	}

	private boolean columnExistsCaseSensitive(DatabaseMetaData dbMetaData, String tableName, String columnName) throws Exception {
		// Null catalog and schema leave the lookup unrestricted by them. The table and column
		// arguments are JDBC name patterns, so an underscore or percent sign in a name acts as a
		// wildcard.
		ResultSet rsTables = dbMetaData.getColumns(null, null, tableName, columnName);
		try {
			// found column
			return rsTables.next();
		} finally {
			// The finally block closes the metadata result set whether next returns or throws.
			closeJDBCResultSet(rsTables);
		}
	}

	/**
	 * Check if a table exists. If the table exist, return true.
	 * 
	 * @param tableName
	 *            the table that need to check
	 * @return If the table exist, return true.
	 * @throws Exception
	 */
	private boolean tableExistsCaseSensitive(DatabaseMetaData dbMetaData, String tableName) throws Exception {
		ResultSet rsTables = dbMetaData.getTables(null, null, tableName, null);
		try {
			// found table
			return rsTables.next();
		} finally {
			closeJDBCResultSet(rsTables);
		}
	}

}
