package com.brameto.server.monitor.constants;

/**
 * It contains constants used in the monitor package.
 * 
 */
public class MonitorConstants {
	/**
	 * Protocol section
	 */
	public static byte[] REPLY_HEADER = { 0x03, 0x01 };
	public static final byte REPLAY_FULL_SLOT_NOTIFY = 0x02;
	/**
	 * These three reply headers share the leading bytes 0x02, 0x01 and differ only in the third
	 * byte, which sits at index PROTOCOL_COMMAND_POSITION (2).
	 */
	public static final byte[] REPLY_HEADER_LOCK = { 0x02, 0x01, 0x0A };
	public static final byte[] REPLY_HEADER_CAR_MODE = { 0x02, 0x01, 0x1A };
	public static final byte[] REPLY_HEADER_CAR_SETTING = { 0x02, 0x01, 0x5B };
	/**
	 * Slot number field width in bytes. Both the 87 physical slots and the trash slot id 9996 fit
	 * in two bytes, even when read as signed (max 32767).
	 */
	public static final int PROTOCOL_SLOT_BUFFER_SIZE = 2;
	/**
	 * Zero-based index, so the command is the third byte of a frame, right after a two-byte header
	 * such as REPLY_HEADER.
	 */
	public static final int PROTOCOL_COMMAND_POSITION = 2;
	/**
	 * Fixed barcode field width in characters.
	 */
	public static final int PROTOCOL_BARCODE_LENGTH = 13;
	/**
	 * Holds only spaces, so any padding taken from it is blank.
	 */
	public static final String PROTOCOL_BARCODE_APPEND = "                 ";
	/**
	 * One byte holds 256 distinct serial number values.
	 */
	public static final int PROTOCOL_SERIAL_NUMBER_BUFFER_SIZE = 1;
	/**
	 * Speed field is two bytes wide, the same width as the slot field.
	 */
	public static final int PROTOCOL_SPEED_BUFFER_SIZE = 2;
	/**
	 * Number of cells displayed.
	 */
	public static final int PHYSICAL_SLOT_NUMBER = 87;
	/**
	 * Characters are used to complete the models represented
	 */
	public static final String NONE_DEFINE = "NONE";
	/**
	 * Characters are used to complete the models represented
	 */
	public static final String NULL_DEFINE = "null";

	/**
	 * Manufacturer uplink number of assembly blocks
	 */
	public static final int PROTOCOL_CAR_ID_SIZE = 2;

	/**
	 * The majority of the mixing and scrapped cell number used to represent the
	 * number
	 */
	public static final int PROTOCOL_TRASH_SLOT_ID = 9996;

	/**
	 * Cells used to lock this lock identifier
	 */
	public static final int PROTOCOL_SLOT_IS_LOCKED = 1;

	/**
	 * Cells used to lock the unlocked identifier
	 */
	public static final int PROTOCOL_SLOT_IS_UNLOCKED = 0;

	/**
	 * Car flicker states
	 */
	public static final int CAR_STATUS_COLOR_NULL = 1;
	/**
	 * Car flicker states
	 */
	public static final int CAR_STATUS_COLOR_NO_READ = 2;
	/**
	 * Car flicker states
	 */
	public static final int CAR_STATUS_COLOR_ERROR = 3;
	/**
	 * Car flicker states
	 */
	public static final int CAR_STATUS_COLOR_NO_MESSAGE = 4;
	/**
	 * Car flicker states
	 */
	public static final int CAR_STATUS_COLOR_SLOT_LOCK = 5;
	/**
	 * Car flicker states
	 */
	public static final int CAR_STATUS_COLOR_NORMAL = 6;
	/**
	 * Car flicker states
	 */
	public static final int CAR_STATUS_COLOR_UP = 7;

	/**
	 * Cell flicker states
	 */
	public static final int SLOT_STATUS_COLOR_NORMAL = 0;
	/**
	 * Cell flicker states
	 */
	public static final int SLOT_STATUS_COLOR_FULL = 1;
	/**
	 * Cell flicker states
	 */
	public static final int SLOT_STATUS_COLOR_LOCK = 2;
	/**
	 * Cell flicker states
	 */
	public static final int SLOT_STATUS_COLOR_DROPPED = 3;

	/**
	 * System status: begin
	 */
	public static final int SYSTEM_STATUS_INFO_START = 1;
	/**
	 * System status: shutdown
	 */
	public static final int SYSTEM_STATUS_INFO_SHUTDOWN = 2;
	/**
	 * Pause when a sort of start and stop
	 */
	public static final int SYSTEM_STATUS_INFO_STOP = 3;
	/**
	 * System status: waiting
	 */
	public static final int SYSTEM_STATUS_INFO_WAIT = 4;
	/**
	 * System status: run
	 */
	public static final int SYSTEM_STATUS_INFO_RUN = 5;
	/**
	 * System status: launch
	 */
	public static final int SYSTEM_STATUS_INFO_LAUNCH = 6;

	/**
	 * Machine status: wait
	 */
	public static final int MACHINE_STATUS_WAIT = 0;

	/**
	 * Machine status: run
	 */
	public static final int MACHINE_STATUS_RUN = 1;

	/**
	 * Machine status: error
	 */
	public static final int MACHINE_STATUS_ERROR = 2;

	/**
	 * Supply status: init
	 */
	public static final int SUPPLY_STATUS_INIT = 0;

	/**
	 * Supply status: wait
	 */
	public static final int SUPPLY_STATUS_WAIT = 1;

	/**
	 * Supply status: run
	 */
	public static final int SUPPLY_STATUS_RUN = 2;

	/**
	 * Supply status: stop
	 */
	public static final int SUPPLY_STATUS_STOP = 3;

	/**
	 * Supply status: other
	 */
	public static final int SUPPLY_STATUS_OTHER = 4;
	/**
	 * Stop status: normal
	 */
	public static final int STOP_STATUS_NORMAL = 0;
	/**
	 * Stop status: stop
	 */
	public static final int STOP_STATUS_STOP = 1;

	/**
	 * Identification info
	 */
	public static final String SYSTEM_TIME = "SystemTime";


}
