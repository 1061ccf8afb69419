/*
 * Sends blocking HttpURLConnection requests and reads the whole body. post sends the map as a
 * form-encoded body, while get appends it to the URL as a query. Both go through request, which
 * applies the timeout and turns every failure into a logged null. Because the calls block, callers
 * must run them off the main thread.
 */
package com.ixnonex.tvpay.helperclass;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP requests. Each returns the body of a 200 answer, or null for any other answer or
 * error.
 */
public class Requester {
    private static final String TAG = "Requester";
    /**
     * The timeout is in milliseconds and is used for both the connect timeout and the read
     * timeout.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    public static String post(String url, Map<String, String> params) {
        return post(url, params, DEFAULT_TIMEOUT);
    }

    public static String post(String url, Map<String, String> params, int timeoutMs) {
        return request("POST", url, params, timeoutMs);
    }

    public static String get(String url, Map<String, String> params) {
        // params must not be null here, because encode iterates it directly.
        String query = encode(params);
        return request("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, DEFAULT_TIMEOUT);
    }

    private static String request(String method, String url, Map<String, String> params, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            // A body is written only when params is non-null, so a POST with a null map is sent
            // with no body.
            if (params != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(encode(params).getBytes("UTF-8"));
                out.close();
            }
            // Only exactly 200 counts; other 2xx codes, redirects left unfollowed, and errors all
            // return null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Every exception, whether from an invalid URL, a timeout or I/O, is logged with the
            // method and URL and turned into null.
            Log.e(TAG, method + " " + url + " failed", e);
            return null;
        } finally {
            // The connection is disconnected on every path, including the early null return for a
            // non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // An "&" goes before every pair except the first, so {a=1, b=x y} becomes
                // "a=1&b=x+y". The pair order follows the map's iteration order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value goes as "null", the text that the SDK's signatures join for it.
                String value = String.valueOf(entry.getValue());
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this wrapper only satisfies
            // the checked exception.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
