/*
 * Declares the operations DbOperator offers over one borrowed connection and its current prepared
 * statement. These are preparing SQL, binding parameters by index, executing single or batched
 * statements, transaction control, and table or column existence checks.
 */
package com.brameto.common.database;

import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public interface DbOperatorInterface {
	void addBatch() throws Exception;

	void addBatch(String sql) throws Exception;

	void clearParameters() throws Exception;

	void close();

	void closeJDBCResultSet(ResultSet resultSet);

	boolean columnExists(String tableName, String columnName) throws Exception;

	void commit() throws SQLException;

	int[] executeBatch() throws Exception;

	ResultSet executeQuery() throws Exception;

	int executeUpdate() throws Exception;

	DatabaseMetaData getDatabaseMetaData() throws Exception;

	boolean isAvaiableConnection();

	/**
	 * Must be called before any set, add or execute method, since those act on the statement it
	 * prepares.
	 */
	void prepareStatement(String sql) throws Exception;

	void rollback() throws SQLException;

	void setAutoCommit(boolean autoCommit) throws SQLException;

	/**
	 * Parameter indexes follow JDBC and start at 1 for the first placeholder.
	 */
	void setBoolean(int parameterIndex, boolean x) throws Exception;

	void setDate(int parameterIndex, Date x) throws Exception;

	void setDouble(int parameterIndex, double x) throws Exception;

	void setFetchSize(int rows) throws Exception;

	void setFloat(int parameterIndex, float x) throws Exception;

	void setInt(int parameterIndex, int x) throws Exception;

	void setLong(int parameterIndex, long x) throws Exception;

	void setNull(int parameterIndex, int sqlType) throws Exception;

	void setObject(int parameterIndex, Object x) throws Exception;

	void setString(int parameterIndex, String x) throws Exception;

	void setTimestamp(int parameterIndex, Timestamp x) throws Exception;

	boolean tableExists(String tableName) throws Exception;

}
