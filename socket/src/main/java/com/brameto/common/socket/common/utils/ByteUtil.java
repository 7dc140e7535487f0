/*
 * Formats bytes as space-separated hex, parses that form back, and prepends a big-endian length
 * header of a chosen width, which NetServerClient uses when framing outgoing messages.
 */
package com.brameto.common.socket.common.utils;

public class ByteUtil {

    public static String byteToHexString(byte[] bArray) {

        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;

        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            // Each byte becomes two uppercase hex digits plus a space, so {0x0A, 0xFF} gives "0A
            // FF " with a trailing space.
            sb.append(sTemp.toUpperCase()).append(" ");
        }

        return sb.toString();
    }

    public static String byteArrayToString(byte[] array) {
        StringBuilder s = new StringBuilder();

        for (byte b : array) {
            s.append(String.format("%02X", b)).append(" ");
        }

        return s.toString().trim();
    }

    public static byte[] stringToByteArray(String str) {

        // Tokens must be separated by single spaces: a double space creates an empty token, charAt
        // throws, and the method returns null. Only the first two characters of each token are
        // read.
        str = str.trim();

        String[] array = str.split(" ");
        byte[] b = new byte[array.length];

        int i = 0;

        try {
            for (String pair : array) {
                // each space-separated pair of hex digits (i.e "09") becomes one byte (0x09)
                byte high = (byte) (Character.digit(pair.charAt(0), 16) & 0xff);
                byte low = (byte) (Character.digit(pair.charAt(1), 16) & 0xff);
                b[i] = (byte) ((high << 4) | low);
                i++;
            }
        } catch (Exception e) {
            b = null;
        }

        return b;
    }

    public static byte[] addLength(byte[] sendBuffer, int lengthDigit) {

        int sendBufferLen = sendBuffer.length;
        // This array is allocated before the switch, so a negative width throws
        // NegativeArraySizeException.
        byte[] lenBuffer = new byte[lengthDigit];

        switch (lengthDigit) {
            case 0:
                return sendBuffer;
            case 1:
                // Only the low 8 bits are kept: a 300-byte message gets header 2C.
                lenBuffer[0] = (byte) sendBufferLen;
                break;
            case 2:
                FrameUtil.setShortBigEndian(0, sendBufferLen, lenBuffer);
                break;
            case 4:
                FrameUtil.setIntBigEndian(0, sendBufferLen, lenBuffer);
                break;
            case 8:
                FrameUtil.setLongBigEndian(0, sendBufferLen, lenBuffer);
                break;
            case 3:
            case 5:
            case 6:
            case 7:
                for (int i = 0; i < lengthDigit; i++) {
                    // The loop fills the most significant byte first; for width 3 and length 300
                    // the shifts 16, 8 and 0 give 00 01 2C.
                    int digit = 8 * (lengthDigit - i - 1);
                    lenBuffer[i] = (byte) ((long) sendBufferLen >>> digit);
                }
                break;
            default:
                return null;
        }

        byte[] content = new byte[sendBufferLen + lengthDigit];
        System.arraycopy(lenBuffer, 0, content, 0, lengthDigit);
        System.arraycopy(sendBuffer, 0, content, lengthDigit, sendBufferLen);

        return content;
    }

    private ByteUtil() {
    }
}
