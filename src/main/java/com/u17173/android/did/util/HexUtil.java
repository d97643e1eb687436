/*
 * Converts between bytes and hex text.
 */
package com.u17173.android.did.util;

/** Hex text to bytes and back, two lower-case digits a byte. */
public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static byte[] stringToByteArray(String hex) {
        // An odd-length input drops its last digit; a non-hex pair makes parseInt throw
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String byteToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Shifting a negative byte keeps its sign bits, hence the 0xf mask: -1 gives indexes
            // 15 and 15, "ff".
            sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
        }
        return sb.toString();
    }
}
