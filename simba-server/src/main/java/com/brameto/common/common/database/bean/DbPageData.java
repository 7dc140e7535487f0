package com.brameto.common.common.database.bean;

import java.util.Map;

/**
 * 分页数据: the total record count, the page size and number, and the rows of the current page.
 */
public class DbPageData {
	/** 总记录数 */
	private int count;
	/** 分页大小，0 为不分页 */
	private int pageSize;
	/** 总页数 */
	private int pageCount;
	private int currentPage;
	/**
	 * Stays null when count is 0 or less, or when the query fails.
	 */
	private Map[] pageData;

	public DbPageData(int count, int pageSize) {
		this.count = count;
		this.pageSize = pageSize;
		// This is ceiling division. Count 21 with pageSize 10 gives 3 pages, and count 0 gives 0
		// pages. A pageSize of 0 or less gives one page.
		this.pageCount = pageSize > 0 ? (count + pageSize - 1) / pageSize : 1;
	}

	public int getCount() {
		return count;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public Map[] getPageData() {
		return pageData;
	}

	public void setPageData(Map[] pageData) {
		this.pageData = pageData;
	}

	/** 当前页的行数 */
	public int getRowCount() {
		return pageData == null ? 0 : pageData.length;
	}
}
