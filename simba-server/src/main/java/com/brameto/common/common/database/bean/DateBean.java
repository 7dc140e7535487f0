/*
 * Holds a begin and end date string as a pair; both are set once in the constructor and only read
 * back through the getters.
 */
package com.brameto.common.common.database.bean;

/**
 * 日期区间 (yyyy-MM-dd HH:mm:ss)，用于 type 2 的 ParamBean；为空的一端不作为条件。
 */
public class DateBean {
	private String beginDate;
	private String endDate;

	public DateBean(String beginDate, String endDate) {
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
