package com.brameto.server.monitor.decoders;

/*
 * *All command declarations of frames which will be processed.
 */
public class DecoderCommands {
	/**
	 * <br>
	 * 0x01: Machine status uplink
	 */
	public static final byte COMMAND_0X01_MACHINE_STATUS_NOTIFY = 0x01;
	/**
	 * <br>
	 * 0x02: synchronization statistics
	 */
	public static final byte COMMAND_0X02_SYCHRONIZATION_STATISTICS = 0x02;
	/**
	 * <br>
	 * 0x03: Packages on
	 */
	public static final byte COMMAND_0X03_PACKEAGE_ON = 0x03;
	/**
	 * <br>
	 * 0x04:mail scan info
	 */
	public static final byte COMMAND_0X04_MAIL_SCAN_INFO = 0x04;

	/**
	 * <br>
	 * 0x05: supply platform status
	 */
	public static final byte COMMAND_0X05_SUPPLY_PLATFORM_STATUS = 0x05;

	/**
	 * <br>
	 * 0x06: request sort info
	 */
	public static final byte COMMAND_0X06_REQUEST_SORT_INFO = 0x06;
	/**
	 * <br>
	 * 0x07:The lattice position of the current mail scanning
	 */
	public static final byte COMMAND_0X07_MAIL_GET_SLOT_RESPONSE = 0x07;

	/**
	 * <br>
	 * 0x08:sort out
	 */
	public static final byte COMMAND_0X08_PACKAGE_OFF = 0x08;

	/**
	 * <br>
	 * 0x09: cell exception uplink
	 */
	public static final byte COMMAND_0X09_SLOT_EXCEPTION_NOTIFY = 0x09;

	/**
	 * <br>
	 * 0x0A: cell empty uplink
	 */
	public static final byte COMMAND_0X0A_SLOT_EMPTY_NOTIFY = 0x0A;

	/**
	 * <br>
	 * 0x0A: cell full uplink
	 */
	public static final byte COMMAND_0X0A_SLOT_FULL_NOTIFY = 0x0A;
	/**
	 * <br>
	 * 0x0B: Outer side of the sorting machine parameters - request
	 */
	public static final byte COMMAND_0X0B_SORTER_PARAMS_REQUEST = 0x0B;
	/**
	 * <br>
	 * 0x0B: Outer side of the sorting machine parameters - return
	 */
	public static final byte COMMAND_0X0B_SORTER_PARAMS_RESPONSE = 0x0B;
	/**
	 * <br>
	 * 0x0C: solution changes in uplink
	 */
	public static final byte COMMAND_0X0C_SCHEME_CHANGE_NOTIFY = 0x0C;
	/**
	 * <br>
	 * 0x0D: message forwarding
	 */
	public static final byte COMMAND_0X0D_TRANSMIT_MESSAGE = 0x0D;
	/**
	 * <br>
	 * 0X14:car position
	 */
	public static final byte COMMAND_0X14_CAR_POSITION = 0X14;
	/**
	 * <br>
	 * 0X15:car status
	 */
	public static final byte COMMAND_0X15_CAR_STATUS = 0X15;

	/**
	 * <br>
	 * 0X16:system status
	 */
	public static final byte COMMAND_0X16_SYSTEM_STATUS_CONTROL = 0X16;

	/**
	 * <br>
	 * 0X17:machine status
	 */
	public static final byte COMMAND_0X17_MACHINE_STATUS = 0X17;

	/**
	 * <br>
	 * 0X18:slot status
	 */
	public static final byte COMMAND_0X18_SLOT_STATUS = 0X18;

	/**
	 * <br>
	 * 0X19:Update Speed
	 */
	public static final byte COMMAND_0X19_UPDATE_SPEED = 0X19;

	/**
	 * <br>
	 * 0X20:sync_slot
	 */
	public static final byte COMMAND_0X20_SYNC_SLOT = 0X20;

	/**
	 * <br>
	 * 0X21:sync_car
	 */
	public static final byte COMMAND_0X21_SYNC_CAR = 0X21;

	/**
	 * <br>
	 * 0X28:supply status
	 */
	public static final byte COMMAND_0X28_SUPPLY_STATUS = 0X28;

	/**
	 * <br>
	 * 0X29:stop status
	 */
	public static final byte COMMAND_0X29_STOP_STATUS = 0X29;

	/**
	 * <br>
	 * 0X30:exceptionStop
	 */
	public static final byte COMMAND_0X30_EXCEPTION_STOP_STATUS = 0X30;

}
