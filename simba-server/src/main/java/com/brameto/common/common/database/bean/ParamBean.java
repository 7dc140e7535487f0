package com.brameto.common.common.database.bean;

/**
 * 查询/写入参数: one column value with its kind (0 单值，1 字符串数组，2 日期区间，3 字符串列表)
 * and an optional table alias prefix (master/deputy) for joined queries.
 */
public class ParamBean {
	private Object value;
	/**
	 * Defaults to 0, a single value. The value's class must match the type: String[] for 1,
	 * List<String> for 3.
	 */
	private int type = 0;
	private String prefix;

	public ParamBean(Object value) {
		this.value = value;
	}

	public ParamBean(Object value, int type) {
		this.value = value;
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * Any prefix other than master or deputy is written as master.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
