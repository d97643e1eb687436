/*
 * Wraps AES with a fixed 16-byte key to turn device identifiers into hex strings. Identifiers are
 * converted to bytes, right-aligned in one zero-filled 16-byte block, encrypted with ECB and no
 * padding, and hex-encoded through HexUtil; decryptDid reverses the block step. Every failure is
 * reported as null.
 */
package com.u17173.android.did.util;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * AES 加密算法 key，长度 16 字节
     */
    public static final String key = "placeholder_key0";

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] clear, String mode) {
        try {
            // Both encrypt and decrypt rebuild the key from the constant's UTF-8 bytes on each
            // call; any exception, such as input that is not a multiple of 16 bytes under
            // NoPadding, is printed and turned into null.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(mode); // 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(clear);
            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] encrypted, String mode) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(mode); // 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对 DID 进行解密
     */
    public static String decryptDid(String encrypted) {
        // With NoPadding the hex must decode to a whole number of 16-byte blocks, or the result is
        // null.
        byte[] decrypted = decrypt(HexUtil.stringToByteArray(encrypted), "AES/ECB/NoPadding");
        return decrypted == null ? null : HexUtil.byteToHexString(decrypted);
    }

    /**
     * 对 Android ID 进行加密
     */
    public static String encryptAndroidId(String id) {
        return encryptDid(HexUtil.stringToByteArray(id));
    }

    /**
     * 对 IMEI 进行加密
     */
    public static String encryptImei(String id) {
        try{
            // The decimal IMEI is parsed into a long and stored as its 8 big-endian bytes; a
            // non-numeric value yields null.
            return encryptDid(longToBytes(Long.parseLong(id)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对 DID 字节数组进行加密
     */
    public static String encryptDid(byte[] id) {
        if (id == null) {
            return null;
        }
        int length = id.length;
        // Inputs longer than 16 bytes keep only their first 16 bytes.
        if (length > 16) {
            length = 16;
        }

        byte[] tmp = new byte[16];
        // Shorter inputs are right-aligned behind leading zeros: an 8-byte IMEI long fills bytes 8
        // to 15 and bytes 0 to 7 stay zero.
        System.arraycopy(id, 0, tmp, 16 - length, length);
        byte[] encrypted = encrypt(tmp, "AES/ECB/NoPadding");
        return encrypted == null ? null : HexUtil.byteToHexString(encrypted);
    }

    public static byte[] longToBytes(long l) {
        ByteBuffer bb = ByteBuffer.allocate(8);
        // ByteBuffer is big-endian by default, so 1L becomes seven zero bytes followed by 0x01.
        bb.putLong(0, l);
        return bb.array();
    }

    public static long bytesToLong(byte[] bs) {
        ByteBuffer bb = ByteBuffer.allocate(8);
        // Only an array of exactly 8 bytes works: more overflows the buffer on put, and fewer
        // leave too few bytes after flip for getLong, and both cases throw.
        bb.put(bs, 0, bs.length);
        bb.flip();
        return bb.getLong();
    }

}
