/*
 * Static helper for HMAC-SHA1 signing. Any failure, including a null argument, is wrapped and
 * rethrown as an unchecked RuntimeException.
 */
package com.ixnonex.tvpay.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSHA1Encryption {

    /**
     * HMAC-SHA1 of data under key, as lowercase hex.
     */
    public static String HmacSHA1Encrypt(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            byte[] raw = mac.doFinal(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : raw) {
                // Each byte is masked to 0–255 and printed as two hex digits, so -1 becomes "ff"
                // and 10 becomes "0a". The 20-byte digest therefore always gives 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
