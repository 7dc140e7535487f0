/*
 * Reads and writes 16-, 32- and 64-bit integers at a given offset in a byte array, mostly
 * big-endian with short little-endian variants, and builds an 8-byte timestamp frame. Callers must
 * leave room for the full width after index, or the access throws ArrayIndexOutOfBoundsException.
 */
package com.brameto.common.socket.common.utils;

/**
 * 帧工具类
 */
public class FrameUtil {

    public static final int TIME_STAMP_LENGTH_LONG = 8;

    /**
     * 返回8位本地时间long型的二进制流
     */
    public static byte[] createSystemTimeToBuffer() {

        // The value is milliseconds since the epoch, written big-endian into the eight bytes.
        byte[] timeBuffer = new byte[TIME_STAMP_LENGTH_LONG];
        long now = System.currentTimeMillis();

        FrameUtil.setLongBigEndian(0, now, timeBuffer);

        return timeBuffer;
    }

    public static long getLongBigEndian(int index, byte[] array) {
        // Each byte is masked with 0xff after widening, so a negative byte does not sign-extend
        // into the higher bits.
        return ((((long) array[index] & 0xff) << 56)
                | (((long) array[index + 1] & 0xff) << 48)
                | (((long) array[index + 2] & 0xff) << 40)
                | (((long) array[index + 3] & 0xff) << 32)
                | (((long) array[index + 4] & 0xff) << 24)
                | (((long) array[index + 5] & 0xff) << 16)
                | (((long) array[index + 6] & 0xff) << 8)
                | (((long) array[index + 7] & 0xff)));
    }

    private static int getIntBigEndian(int index, byte[] array) {
        return (((array[index] & 0xff) << 24)
                | ((array[index + 1] & 0xff) << 16)
                | ((array[index + 2] & 0xff) << 8)
                | (array[index + 3] & 0xff));
    }

    public static long getUnsignedIntBigEndian(int index, byte[] array) {
        // Masking turns the signed result into its unsigned value: bytes FF FF FF FF give -1 as an
        // int and 4294967295 here.
        return (getIntBigEndian(index, array) & 0xFFFFFFFFL);
    }

    private static short getShortBigEndian(int index, byte[] array) {
        // The first byte needs no mask because the cast to short drops the sign-extended upper
        // bits.
        return (short) ((array[index] << 8)
                | (array[index + 1] & 0xff));
    }

    public static int getUnsignedShortBigEndian(int index, byte[] array) {
        return (getShortBigEndian(index, array) & 0xFFFF);
    }

    private static short getShortLittleEndian(int index, byte[] array) {
        // The low byte comes first: {0x34, 0x12} gives 0x1234.
        return (short) ((array[index] & 0xff)
                | (array[index + 1] << 8));
    }

    public static int getUnsignedShortLittleEndian(int index, byte[] array) {
        return (getShortLittleEndian(index, array) & 0xFFFF);
    }

    public static void setIntBigEndian(int index, int value, byte[] array) {
        array[index] = (byte) (value >>> 24);
        array[index + 1] = (byte) (value >>> 16);
        array[index + 2] = (byte) (value >>> 8);
        array[index + 3] = (byte) value;
    }

    public static void setLongBigEndian(int index, long value, byte[] array) {
        array[index] = (byte) (value >>> 56);
        array[index + 1] = (byte) (value >>> 48);
        array[index + 2] = (byte) (value >>> 40);
        array[index + 3] = (byte) (value >>> 32);
        array[index + 4] = (byte) (value >>> 24);
        array[index + 5] = (byte) (value >>> 16);
        array[index + 6] = (byte) (value >>> 8);
        array[index + 7] = (byte) value;
    }

    public static void setShortBigEndian(int index, int value, byte[] array) {
        // Only the low 16 bits of value are written: 70000 (0x11170) becomes 11 70.
        array[index] = (byte) (value >>> 8);
        array[index + 1] = (byte) value;
    }

    public static void setShortLittleEndian(int index, int value, byte[] array) {
        array[index] = (byte) value;
        array[index + 1] = (byte) (value >>> 8);
    }

    private FrameUtil() {

    }
}
