/*
 * Collects the tables and join relations for a multi-table query. Each addDatabase call appends a
 * TableInfo and returns it, so the caller can pass it to addRelation to join on its alias. Both
 * lists keep insertion order and are handed out as live lists, not copies.
 */
package com.brameto.common.common.database.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多表关联查询: the tables with their aliases and the relations joining them.
 */
public class TableBean {
	private List<TableInfo> tables = new ArrayList<TableInfo>();
	private List<TableRelation> relation = new ArrayList<TableRelation>();

	/**
	 * Same as the four-argument overload with no extra select expressions, so otherFields stays
	 * null.
	 */
	public TableInfo addDatabase(String tableName, String alias, String[] fields) {
		return addDatabase(tableName, alias, fields, null);
	}

	public TableInfo addDatabase(String tableName, String alias, String[] fields, String[] otherFields) {
		TableInfo info = new TableInfo(tableName, alias, fields, otherFields);
		// The same TableInfo is returned so that later addRelation calls can refer to it.
		tables.add(info);
		return info;
	}

	/** 字段名，查询时前面加表别名 */
	public String getField(String field) {
		return field;
	}

	public void addRelation(TableInfo master, String masterField, TableInfo deputy, String deputyField) {
		relation.add(new TableRelation(master, masterField, deputy, deputyField));
	}

	public List<TableInfo> getTables() {
		return tables;
	}

	public List<TableRelation> getRelation() {
		return relation;
	}
}
