/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 hex characters:
 * lowercase from the first method, uppercase from the second, which builds on it.
 */
package com.ixnonex.tvpay.utils;

import java.security.MessageDigest;

public class MD5Tool {

    /**
     * MD5 of the UTF-8 bytes as lowercase hex.
     */
    public static String getMD5Encoding(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so -1 prints as "ff"; %02x pads 0x0a
                // to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing algorithm or charset is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    /**
     * MD5 as uppercase hex.
     */
    public static String encryptForMD5(String s) {
        return getMD5Encoding(s).toUpperCase();
    }
}
