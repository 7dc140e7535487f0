/*
 * Stateless static string helpers for checking, padding, formatting, generating and hex-encoding
 * text. The only shared data is a constant table of upper-case hex digits.
 */
package com.brameto.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 字符串工具类
 * 
 */
public class StringUtil {

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * 字符串为null或者只有空白
     *
     * @param value
     * @return
     */
    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     *
     * @return
     */
    public static String getDateNow() {
        // A new SimpleDateFormat is created on each call because instances of that class are not
        // thread-safe; the output uses the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 左边补0到指定长度，例如 formatZero("1", 3) 为 "001"
     *
     * @param value
     * @param length
     * @return
     */
    public static String formatZero(String value, int length) {
        StringBuilder sb = new StringBuilder();
        // A value already at or beyond the length is returned unchanged, never cut, e.g.
        // formatZero("1234", 3) gives "1234"; a null value throws.
        for (int i = value.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(value).toString();
    }

    /**
     * 生成一个新的随机注册码，由服务器保存
     *
     * @return
     */
    public static String getLicenseCode() {
        // With the four hyphens removed, a UUID's text is 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /**
     * 字节数组转为大写16进制字符串，例如 0x0A,0x1B 为 "0A1B"
     *
     * @param bytes
     * @return
     */
    public static String byteToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift sign-extends negative bytes, so the mask is needed: (byte)0xAB is -85, -85
            // >> 4 is -6, and -6 & 0x0F is 10, giving 'A'; the low nibble gives 'B', so the result
            // is "AB".
            sb.append(HEX_CHARS[(b >> 4) & 0x0F]).append(HEX_CHARS[b & 0x0F]);
        }
        return sb.toString();
    }
}
