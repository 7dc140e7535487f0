package com.brameto.common.common.database.bean;

/**
 * 关联查询中的一张表: table name (or a sub-query), its alias, its columns and extra select
 * expressions taken as written.
 */
public class TableInfo {
	private String tableName;
	private String alias;
	private String[] fields;
	private String[] otherFields;

	/**
	 * fields and otherFields may be null. alias is used both in the from clause and as the column
	 * prefix.
	 */
	public TableInfo(String tableName, String alias, String[] fields, String[] otherFields) {
		this.tableName = tableName;
		this.alias = alias;
		this.fields = fields;
		this.otherFields = otherFields;
	}

	public String getTableName() {
		return tableName;
	}

	public String getAlias() {
		return alias;
	}

	public String[] getFields() {
		return fields;
	}

	public String[] getOtherFields() {
		return otherFields;
	}
}
