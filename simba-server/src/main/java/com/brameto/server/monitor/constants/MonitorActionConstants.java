/*
 * Holds the string action codes for the two monitor screens. Codes B101 to B110 belong to the
 * monitor form (sort port config, error, start, stop, emergency stop, slot and car sync or reset,
 * speed), and codes B201 to B207 belong to the sort control form.
 */
package com.brameto.server.monitor.constants;

public class MonitorActionConstants {
	/**
	 * monitor form 
	 */
	public static String ACTION_MONITOR_SORT_PORT_CONF = "B101";
	public static String ACTION_MONITOR_ERROR = "B102";
	public static String ACTION_MONITOR_START = "B103";
	public static String ACTION_MONITOR_STOP = "B104";
	public static String ACTION_MONITOR_EMERGENCY_STOP = "B105";
	public static String ACTION_MONITOR_SLOT_SYNC = "B106";
	public static String ACTION_MONITOR_SLOT_RESET = "B107";
	public static String ACTION_MONITOR_CAR_SYNC = "B108";
	public static String ACTION_MONITOR_CAR_RESET = "B109";
	/**
	 * Last monitor-form code; the sort control form's codes start again from B201, so each group
	 * keeps its own number range.
	 */
	public static String ACTION_MONITOR_SORT_SPEED = "B110";
	
	/**
	 * sort control form
	 */
	public static String ACTION_SORT_CONTROL_MODE = "B201";
	public static String ACTION_SORT_CONTROL_GET_NOREAD_SLOT = "B202";
	public static String ACTION_SORT_CONTROL_SET_NOREAD_SLOT = "B203";
	public static String ACTION_SORT_CONTROL_GET_OUTTIME_SLOT = "B204";
	public static String ACTION_SORT_CONTROL_SET_OUTTIME_SLOT = "B205";
	public static String ACTION_SORT_CONTROL_LOCK_SLOT = "B206";
	public static String ACTION_SORT_CONTROL_UNLOCK_SLOT = "B207";
}
