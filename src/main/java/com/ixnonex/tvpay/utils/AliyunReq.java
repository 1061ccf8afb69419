/*
 * Builds, signs and sends a consume request to a coin gateway as an HTTP GET. simulateReqAliyun
 * collects the order fields into a map and adds a "sign" entry. The sign is the lowercase MD5 hex
 * of the key-sorted key/value concatenation plus the secret, encoded as GBK. Every value is then
 * URL-encoded into the query string, and the response body is read back as GBK text. Any failure
 * during the connection is printed and turns into a null result.
 */
package com.ixnonex.tvpay.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Simulates a signed request to the Aliyun coin gateway.
 *
 */
public class AliyunReq {

    /**
     * Returns the gateway's response body with line breaks removed, or null if opening, connecting
     * or reading throws.
     */
    public static String simulateReqAliyun(String userId, String appKey, String baodianSecret, int amount,
                                           String title, String sdkVersion, String notifyUrl) {
        Map<String, String> params = buildParams(userId, appKey, sdkVersion, amount, title, notifyUrl);
        // The signature is computed before "sign" is put into the map, so the sign entry is not
        // part of the string it signs.
        params.put("sign", sign(params, baodianSecret));

        System.out.println("aliyun params\n" + params);

        final String req = buildRequest(params);
        System.out.println("===============================");
        System.out.println(req);

        String s = null;
        try {
                final HttpURLConnection conn = (HttpURLConnection) new URL(req).openConnection();
                conn.connect();

                final InputStream in = conn.getInputStream();
                s = streamToString(in);
            System.out.println("============result===================");
            System.out.println(s);
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * Lines are appended with no separator, so a multi-line body comes back as a single line. The
     * reader is closed only after the loop ends normally.
     */
    static String streamToString(InputStream in) throws IOException {
        final StringBuilder sb = new StringBuilder();
        final BufferedReader br = new BufferedReader(new InputStreamReader(in, "GBK"));
        for (;;) {
            String lineString = br.readLine();
            if(lineString == null) {
                break;
            }
            sb.append(lineString);
        }
        br.close();
        return sb.toString();
    }

    /**
     * Example: params {b=2, a=1} with secret S give the string "a1b2S". Its GBK bytes are hashed
     * and returned as 32 lowercase hex characters.
     */
    static String sign(Map<String, String> params, String secret) {
        final byte[] bytes;
        try {
            bytes = concat(params, secret).getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return md5(bytes);
    }

    /**
     * user_str_id is left out entirely when usrId is null. app_order_id and ts each read the clock
     * separately, so they can differ by a millisecond.
     */
    private static Map<String, String> buildParams(String usrId, String appKey, String sdkVer, int amount,
                                                   String title, String notifyUrl) {
        final HashMap<String, String> p = new HashMap<String, String>();
        if (usrId != null) {
            p.put("user_str_id", usrId);
        }
        p.put("app_str_id", appKey);
        p.put("sdk_ver", sdkVer);
        p.put("app_order_id", String.valueOf(System.currentTimeMillis()));
        p.put("amount", String.valueOf((amount)));
        p.put("title", title);
        p.put("notify_url", notifyUrl);
        p.put("ts", String.valueOf(new Date().getTime()));
        return p;
    }

    /**
     * Entries follow HashMap iteration order, not sorted order, and the gateway's sign check does
     * not depend on it. Only values are URL-encoded; keys are appended as they are.
     */
    static String buildRequest(Map<String, String> params) {
        final StringBuffer sb = new StringBuffer("http://gateway.6uu.com/coin/applyConsume.action?");
        try {
            for (Map.Entry<String, String> p : params.entrySet()) {
                final String key = p.getKey();
                final String value = URLEncoder.encode(p.getValue(), "GBK");
                sb.append(key).append("=").append(value).append('&');
            }
            // Drops the trailing '&' left by the loop. buildParams always supplies several keys,
            // so the map is never empty here.
            sb.deleteCharAt(sb.length() - 1);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * Copying into a TreeMap sorts keys in natural String order, so the signed string is the same
     * whatever order the input map iterates in. No separator is placed between keys, values or the
     * secret.
     */
    static String concat (Map<String, String> params, String key) {
        final StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> p : new TreeMap<String, String>(params).entrySet()) {
            s.append(p.getKey()).append(p.getValue());
        }
        s.append(key);
        return s.toString();
    }

    static String md5(byte[] bytes) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(bytes);
        byte[] bs = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so -1 becomes 255 and prints as
            // "ff" rather than a sign-extended value. Values below 16 get a leading zero, so 10
            // becomes "0a" and every byte yields exactly two characters.
            int v = bs[i] & 0xFF;
            if (v < 16) {
                sb.append(0);
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();

    }
}
