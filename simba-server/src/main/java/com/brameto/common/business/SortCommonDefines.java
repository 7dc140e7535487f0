/*
 * Static helper that returns the current wall-clock time as a java.sql.Timestamp with millisecond
 * precision.
 */
package com.brameto.common.business;

import java.sql.Timestamp;

public class SortCommonDefines {

	// 当前系统时间戳
	public static Timestamp createCurrentTimeStamp() {
		return new Timestamp(System.currentTimeMillis());
	}
}
