/*
 * Builds one join condition between two TableInfo aliases as a fixed string when the relation is
 * created.
 */
package com.brameto.common.common.database.bean;

/**
 * 两张表的关联条件: " alias1.column1=alias2.column2"，前面的空格供拼接 "... and" 使用.
 */
public class TableRelation {
	private String relation;

	public TableRelation(TableInfo master, String masterField, TableInfo deputy, String deputyField) {
		// Example: master alias a, field id, deputy alias b, field aid gives " a.id=b.aid".
		this.relation = " " + master.getAlias() + "." + masterField + "=" + deputy.getAlias() + "." + deputyField;
	}

	public String getRelation() {
		return relation;
	}
}
