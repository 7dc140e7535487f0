package com.brameto.common.utils;

import org.apache.log4j.Logger;

/**
 * Byte-order helpers. Callers must pass a start offset that leaves enough bytes in the array, or
 * an ArrayIndexOutOfBoundsException follows.
 */
public class FrameUtils {

	private static class FrameUtilsHolder {
		private static final FrameUtils INSTANCE = new FrameUtils();
	}

	protected static final Logger logger = Logger.getLogger(FrameUtils.class);

	private static final int TIME_STAMP_LENGTH_LONG = 8;

	/**获取单例
	 * @return 返回FrameUtils单例对象
	 */
	public static FrameUtils getInstance() {
		return FrameUtilsHolder.INSTANCE;
	}

	private FrameUtils() {
	}

	/**
	 * <p> create TimeStamp by systemTime to Buffer</p>
	 *
	 * @return
	 */
	public byte[] createSystemTimeToBuffer() {
		// Eight bytes hold the full millisecond long, most significant byte first.
		byte[] timeBuffer = new byte[TIME_STAMP_LENGTH_LONG];
		long now = System.currentTimeMillis();
		setLongBigEndian(0, now, timeBuffer);
		return timeBuffer;
	}

	/**
	 * 功能：把二进制数据的四个连续的字节，转成一个整数 <br>
	 * 适用：大数编码，数据的低字节在buffer的最后面
	 * 参数：buffer = new byte[] { 0x00, 0x00, 0x00, 0x38 } <br>
	 * 返回：结果 = 56
	 * 
	 * @param start
	 * @param buffer
	 * @return
	 */
	public int getIntBigEndian(int start, byte[] buffer) {
		// Masking each byte with 0xFF stops sign extension; without it, a byte of 0x80 or above
		// would set every higher bit.
		return (buffer[start] & 0xFF) << 24 | (buffer[start + 1] & 0xFF) << 16 | (buffer[start + 2] & 0xFF) << 8 | buffer[start + 3] & 0xFF;
	}

	/**
	 * 功能：把二进制数据的八个连续的字节，转成一个长整数
	 * 适用：大数编码，数据的低字节在buffer的最后面
	 *
	 * @param start
	 * @param buffer
	 * @return
	 */
	public long getLongBigEndian(int start, byte[] buffer) {
		// The 0xFFL mask widens to long before shifting; an int shift of 56 would wrap to a shift
		// of 24.
		return (buffer[start] & 0xFFL) << 56 | (buffer[start + 1] & 0xFFL) << 48 | (buffer[start + 2] & 0xFFL) << 40
				| (buffer[start + 3] & 0xFFL) << 32 | (buffer[start + 4] & 0xFFL) << 24 | (buffer[start + 5] & 0xFFL) << 16
				| (buffer[start + 6] & 0xFFL) << 8 | buffer[start + 7] & 0xFFL;
	}

	/**
	 * 功能：把二进制数据的四个连续的字节，转成一个无符号整数 <br>
	 * 适用：大数编码，数据的低字节在buffer的最后面 <br>
	 * 参数：buffer = new byte[] { 0xff, 0xff, 0xff, 0xff } <br>
	 * 返回：结果 = 0xffff_ffff
	 * <p/>
	 * PS: 读无符号整数到long中来即可表达
	 * 
	 * @param start
	 * @param buffer
	 * @return
	 */
	public long getUnsignedIntBigEndian(int start, byte[] buffer) {
		// Widening to long keeps the top bit as a value bit: ff ff ff ff reads as 4294967295, not
		// -1.
		return getIntBigEndian(start, buffer) & 0xffffffffL;
	}

	/**
	 * 功能：读取buffer从offset开始的两个连续的byte，并转成short，高字节在高位（Big Endian）<br>
	 * 适用：大数编码
	 * <p/>
	 * 比如值是0x0739，buffer读到的是0x07和0x39
	 * 
	 * @param bb
	 * @param offset
	 * @return
	 */
	public int getUnsignedShortBigEndian(int offset, byte[] bb) {
		return getShortBigEndian(offset, bb) & 0xFFFF;
	}

	/**
	 * 功能：读取buffer从offset开始的两个连续的byte，并转成short，高字节在低位（Little Endian）<br>
	 * 适用：小数编码
	 * <p/>
	 * 比如值是0x0739，buffer读到的是0x39和0x07
	 * 
	 * @param bb
	 * @param offset
	 * @return
	 */
	public int getUnsignedShortLittleEndian(int offset, byte[] bb) {
		return getShortLittleEndian(offset, bb) & 0xffff;
	}

	/**
	 * 功能：把整数 value 的4个字节放到buffer以offset开始的连续4个字节空间，高字节在低位（Big Endian）<br>
	 * 适用：大数编码
	 * <p/>
	 * 参数 int value = 56; buffer = new byte[] { 0x00, 0x00, 0x00, 0x00 }; 返回 buffer =
	 * new byte[] { 0x00, 0x00, 0x00, 0x38 };
	 * 
	 * @param pos
	 * @param value
	 * @param buffer
	 */

	public void setIntBigEndian(int pos, int value, byte[] buffer) {
		// Unsigned shifts and byte casts keep only the low eight bits of each part, so negative
		// values are written in two's complement.
		buffer[pos] = (byte) (value >>> 24);
		buffer[pos + 1] = (byte) (value >>> 16);
		buffer[pos + 2] = (byte) (value >>> 8);
		buffer[pos + 3] = (byte) value;
	}

	/**
	 * 功能：把长整数 value 的8个字节放到buffer以offset开始的连续8个字节空间，高字节在低位（Big Endian）<br>
	 * 适用：大数编码
	 * <p/>
	 * 参数 long value = 56; buffer = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 }; 返回 buffer =
	 * new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x38 };
	 *
	 * @param pos
	 * @param value
	 * @param buffer
	 */
	public void setLongBigEndian(int pos, long value, byte[] buffer) {
		buffer[pos] = (byte) (value >>> 56);
		buffer[pos + 1] = (byte) (value >>> 48);
		buffer[pos + 2] = (byte) (value >>> 40);
		buffer[pos + 3] = (byte) (value >>> 32);
		buffer[pos + 4] = (byte) (value >>> 24);
		buffer[pos + 5] = (byte) (value >>> 16);
		buffer[pos + 6] = (byte) (value >>> 8);
		buffer[pos + 7] = (byte) value;
	}

	/**
	 * 功能：将整数 value 的两个字节放到 bb 指定位置开始的两个连续的空间，高字节放在高位（Big Endian）<br>
	 * 适用：大数编码
	 * <p/>
	 * <code>
	 * value = 0x0739 ==》bytebuffer[offset] = 0x07, byteBuffer[offset+1] = 0x39 
	 * value = 0x5611 ==》bytebuffer[offset] = 0x56, byteBuffer[offset+1] = 0x11
	 * </code>
	 * 
	 * @param offset
	 * @param value
	 * @param bb
	 */
	public void setShortBigEndian(int offset, int value, byte[] bb) {
		bb[offset] = (byte) (value >>> 8);
		bb[offset + 1] = (byte) value;
	}

	/**
	 * 功能：将整数 value 的两个字节放到 bb 指定位置开始的两个连续的空间，低字节放在高位（Little Endian）<br>
	 * 适用：小数编码
	 * <p/>
	 * <code>
	 * value = 0x0739 ==》bytebuffer[offset] = 0x39, byteBuffer[offset+1] = 0x07 
	 * value = 0x5611 ==》bytebuffer[offset] = 0x11, byteBuffer[offset+1] = 0x56
	 * </code>
	 * 
	 * @param offset
	 * @param value
	 * @param bb
	 */
	public void setShortLittleEndian(int offset, int value, byte[] bb) {
		bb[offset] = (byte) value;
		bb[offset + 1] = (byte) (value >>> 8);
	}

	private short getShortBigEndian(int offset, byte[] buffer) {
		// The high byte is left unmasked on purpose, since the short cast discards sign bits above
		// bit 15 anyway.
		return (short) ((buffer[offset] << 8) | buffer[offset + 1] & 0xFF);
	}

	private short getShortLittleEndian(int offset, byte[] buffer) {
		// The short cast drops the sign bits carried in by the shifted second byte; callers mask
		// with 0xFFFF to get an unsigned value.
		return (short) ((buffer[offset] & 0xFF) | buffer[offset + 1] << 8);
	}
}
