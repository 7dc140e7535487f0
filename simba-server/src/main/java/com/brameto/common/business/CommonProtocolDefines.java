/*
 * Holds the constants for the sorter wire protocol: one-byte command codes, field sizes in bytes,
 * reply header and ender bytes, slot lock flags, marker strings and JSON keys. Several names share
 * one code value (0x04 has three, and 0x0A, 0x0B and 0x0E have two each). The code byte alone
 * therefore cannot tell these messages apart; the direction or context of the message has to.
 * Codes above 0x7F are cast to byte, so in Java they hold negative values, for example 0xFF is -1.
 * No state or methods; everything is a static final field.
 */
package com.brameto.common.business;

public class CommonProtocolDefines {
	// 小车状态通知
	public static final byte COMMAND_0X01_MACHINE_STATUS_NOTIFY = 0x01;
	// 同步统计(人机交互)
	public static final byte COMMAND_0X02_SYCHRONIZATION_STATISTICS = 0x02;
	// 指定handle上包1
	public static final byte COMMAND_0X03_PACKET_ON = 0x03;
	// 输入条码响应
	public static final byte COMMAND_0X04_INPUT_BARCODE_RESPONSE = 0x04;
	// 扫描结果反馈
	public static final byte COMMAND_0X04_SCANNED_BARCODE = 0x04;
	/**
	 * Same value as the two 0x04 constants above, so a Java switch cannot use more than one of
	 * them as case labels.
	 */
	public static final byte COMMAND_0X04_SCANNED_BARCODE_REQUEST = 0x04;
	// 分配格口通知小车
	public static final byte COMMAND_0X05_PACKET_ON_CONFIRM = 0x05;
	// 上包小车向格口服务器请求分拣信息
	public static final byte COMMAND_0X06_REQUEST_SORT_INFO = 0x06;
	// 格口服务器把包裹对应的格口信息返回给小车
	public static final byte COMMAND_0X07_REQUEST_SORT_INFO_RESPONSE = 0x07;
	// 落格口完成续通指令
	public static final byte COMMAND_0X08_PACKET_OFF_DOWN = 0x08;
	// 包裹抛小车失败通知
	public static final byte COMMAND_0X09_PACKET_EXCEPTION_NOTIFY = 0x09;
	// 小车上空格口分拣任务待定指令
	public static final byte COMMAND_0X0A_SLOT_EMPTY_NOTIFY = 0x0A;
	// 格口满通知
	public static final byte COMMAND_0X0A_SLOT_FULL_NOTIFY = 0x0A;
	// 摆轮分拣计划响应
	public static final byte COMMAND_0X0B_SORT_PLAN_RESPONSE = 0x0B;
	// 摆轮分拣计划请求
	public static final byte COMMAND_0X0B_SORT_PLAN_REQUEST = 0x0B;
	// 方案变化通知
	public static final byte COMMAND_0X0C_SCHEME_CHANGE_NOTIFY = 0x0C;
	// 重置平台通知
	public static final byte COMMAND_0X0D_RESET_PLAT_NOTIFY = 0x0D;
	/**
	 * Shares 0x0E with COMMAND_0X0E_PLAT_STATUS_NOTIFY below, while the similarly named
	 * COMMAND_0X0D_RESET_PLAT_NOTIFY above is 0x0D.
	 */
	public static final byte COMMAND_0X0E_RESET_PLAT_NOTIFY = 0x0E;
	// 平台老化
	public static final byte COMMAND_0X0E_PLAT_STATUS_NOTIFY = 0x0E;
	// 小车处装载列表满，装载包裹通知
	public static final byte COMMAND_0X0F_SLOT_PACK_REQUEST = 0x0F;
	// 小车发送当前时间后反馈的时间
	public static final byte COMMAND_0X11_ECHO_TIME_RESPONSE = 0x11;
	// 查询废包格口信息响应 JSON包含可用废包格和是否全满信息
	public static final byte COMMAND_0X12_QUERY_TRASH_SLOT_RESPONSE = 0x12;
	// 套袋计数通知
	public static final byte COMMAND_0X16_SLOT_DELIVER_COUNT = 0x16;
	// 设置运行模式
	public static final byte COMMAND_0X23_SET_PLAT_MODE_RESPONSE = 0x23;
	// 获取模式信息
	public static final byte COMMAND_0X24_GET_PLAT_MODE_RESPONSE = 0x24;
	// 打印解锁通知
	public static final byte COMMAND_0X25_PRINT_UNLOCK_NOTIFY = 0x25;
	// 分拣结果通知
	public static final byte COMMAND_0X26_SORT_STATUS_NOTIFY = 0x26;
	// 数据库失败通知
	public static final byte COMMAND_0XE5_DB_FAILED_NOTIFY = (byte) 0xE5;
	// 摆轮及平台分拣结果COM通讯通知
	public static final byte COMMAND_0XE6_SORT_INFO_COM_NOTIFY = (byte) 0xE6;
	// 调试信息：一套口分拣及格口状态信息
	public static final byte COMMAND_0XF0_TSH_SLOTS_NOTIFY = (byte) 0xF0;
	// 速度处理结果通知
	public static final byte COMMAND_0XF6_SERVER_HANDLE_SPEED_NOTIFY = (byte) 0xF6;
	// 服务端无数据响应信息
	public static final byte COMMAND_0XF7_SERVER_NO_DATA_NOTIFY = (byte) 0xF7;
	// Switch请求退出
	public static final byte COMMAND_0XF8_SWITCH_QUIT_REQUEST = (byte) 0xF8;
	// 平台模式信息通知
	public static final byte COMMAND_0XF9_DATA_MATRIX_MODE = (byte) 0xF9;
	// 服务端状态响应信息
	public static final byte COMMAND_0XFA_SERVER_STATUS_NOTIFY = (byte) 0xFA;
	// 未读取二维码比例高通知
	public static final byte COMMAND_0XFB_NO_READ_RATIO_NOTIFY = (byte) 0xFB;
	// IOBOARD—DATA发送速度
	public static final byte COMMAND_0XFC_DATA_SPEED_NOTIFY = (byte) 0xFC;
	// Switch对panel的状态通知
	public static final byte COMMAND_0XFD_SWITCH_STATUS_NOTIFY = (byte) 0xFD;
	// 网络状态
	public static final byte COMMAND_0XFE_NET_STATUS_NOTIFY = (byte) 0xFE;
	// 打印机状态
	public static final byte COMMAND_0XFF_PRINTER_STATUS_NOTIFY = (byte) 0xFF;

	/**
	 * Four bytes of 0xFF, each of which reads as -1 as a signed Java byte.
	 */
	public static final byte[] ERROR_MESSAGE = new byte[] { (byte) 0xFF,
			(byte) 0xFF, (byte) 0xFF, (byte) 0xFF };

	// 协议部分序列号的字节数
	public static final int PROTOCOL_SERIAL_NUMBER_SIZE = 4;

	// 协议部分小车号的字节数
	public static final int PROTOCOL_CAR_ID_SIZE = 2;

	// 时间戳的字节数
	public static final int TIME_STAMP_LENGTH_LONG = 8;

	// 协议定义中命令字所处的位置,从头部开始
	public static final int PROTOCOL_COMMAND_POSITION = 2;

	// 协议回复的头部
	public static final byte REPLY_HEADER[] = new byte[] { 2, 1 };

	// 协议ENDER
	public static final byte REPLY_ENDER[] = new byte[] { 0x0D, 0x0A };

	// slot编号在协议中占的字节数
	public static final int PROTOCOL_SLOT_BUFFER_SIZE = 2;

	// 重量在协议中占的字节数
	public static final int PROTOCOL_WEIGHT_BUFFER_SIZE = 2;

	// 序列化编号在协议中占的字节数
	public static final int PROTOCOL_SERIAL_NUMBER_BUFFER_SIZE = 1;

	// 体积在协议中占的字节数
	public static final int PROTOCOL_VOLUME_BUFFER_SIZE = 4;

	// 对于一些返回值简单的响应，直接一个字节搞定
	public static final byte[] REPLAY_FULL_SLOT_NOTIFY = new byte[] { 2 };

	// 表示格口已经锁上
	public static final int PROTOCOL_SLOT_IS_LOCKED = 1;

	// 表示格口已经解锁
	public static final int PROTOCOL_SLOT_IS_UNLOCKED = 0;

	// 无定义或是无
	public static final String NONE_DEFINE = "NONE";
	/**
	 * This is the four-character text "null", not a Java null reference, so it must be compared
	 * with equals.
	 */
	public static final String NULL_DEFINE = "null";

	// 未定义的Slot id, 表示未找到分拣计划
	public static final int SLOT_ID_SORT_PLAN_NO_FIND = 9990;

	// Json
	public static final String JSON_SERVICE_NAME = "ServiceName";
	/**
	 * JSON key under which the system time is carried, next to JSON_SERVICE_NAME.
	 */
	public static final String SYSTEM_TIME = "SystemTime";

	// 分拣结果信息/缺失方案的返回信息
	public static final String JSON_SORT_RESULT_NORMAL = "Sort Normal";
	/**
	 * These result values are plain readable text, not codes, so they are matched by string
	 * equality.
	 */
	public static final String JSON_SORT_RESULT_NO_FIND_SORT_PLAN = "No Sort Plan";

}
