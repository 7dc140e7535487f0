package com.brameto.common.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * DatabasePool interface.
 * 
 */
public interface DbPoolInterface {
	/**
	 * Close connection - java.sql.Connection and PreparedStatement
	 * 
	 * @param connection
	 * @param statement
	 */
	void closeConnection(Connection connection, PreparedStatement statement);

	/**
	 * Get DB connection
	 * @return		Database connection
	 * @throws SQLException
	 */
	Connection getConnection() throws SQLException;

	/**
	 * Get prepared statement
	 * @param conn		DB connection
	 * @param sql		SQL statement
	 * @return			PreparedStatement
	 */
	PreparedStatement getPreparedStatement(Connection conn, String sql);

	/**
	 * Initialize the pool.
	 * @param test 
	 * 				whether you want to test the connection.
	 */
	boolean init(boolean test);

	/**
	 * Check if database connection is alive.
	 */
	boolean isAvailableConnection();

	/**
	 * Shutdown the database pool.
	 */
	void shutdown();

}
