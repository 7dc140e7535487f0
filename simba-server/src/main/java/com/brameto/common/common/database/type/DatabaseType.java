package com.brameto.common.common.database.type;

/**
 * 数据库类型 of a configured database (DbManager reads Mysql and Oracle entries).
 */
public enum DatabaseType {
	/**
	 * Constant names are case sensitive as written, and renaming one changes both name() and
	 * valueOf.
	 */
	Mysql, Oracle
}
