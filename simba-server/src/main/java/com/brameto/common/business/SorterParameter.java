/*
 * Single shared holder for sorter settings. Only newThreadEachRequest is stored, and
 * initSortParams does nothing.
 */
package com.brameto.common.business;

import org.apache.log4j.Logger;

public class SorterParameter {
	/**
	 * The JVM creates INSTANCE once, when the holder class is first initialised, which happens on
	 * the first getInstance call.
	 */
	private static class SorterParameterHolder {
		private static SorterParameter INSTANCE = new SorterParameter();
	}

	protected final static Logger logger = Logger
			.getLogger(SorterParameter.class);
	
	public static SorterParameter getInstance() {
		return SorterParameterHolder.INSTANCE;
	}

	/**
	 * This is a Boolean wrapper that stays null until the setter runs, so a caller that unboxes
	 * the getter's result before then gets a NullPointerException.
	 */
	private Boolean newThreadEachRequest;

	public void initSortParams() {
		// for Sorter
	}

	public Boolean isNewThreadEachRequest() {
		return newThreadEachRequest;
	}

	public void setNewThreadEachRequest(Boolean newThreadEachRequest) {
		this.newThreadEachRequest = newThreadEachRequest;
	}

}
