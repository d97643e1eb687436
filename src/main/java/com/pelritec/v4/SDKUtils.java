/*
 * Gathers a process-wide debug switch with small helpers: an empty-string check, class lookup by
 * name, and an MD5 signature.
 */
package com.pelritec.v4;

import java.security.MessageDigest;

public class SDKUtils {
    /**
     * Static and unsynchronised, read by SDKLogger; false until setDebug(true).
     */
    private static boolean debug;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    /** The class with this name, or null when the build holds none. */
    public static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String sign(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte such as -1 into 255, printed "ff"; %02x pads 10 to
                // "0a", so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
