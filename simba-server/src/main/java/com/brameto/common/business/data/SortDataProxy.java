/*
 * Contract for objects whose sort data can be restored through a callback, each with a name to
 * identify it.
 */
package com.brameto.common.business.data;

public interface SortDataProxy {

	/***
	 * 向业务RESET数据提供方提供RESET回调方法
	 * 
	 */
	public void restoreSortData();

	public String getSortDataProxyName();
}
