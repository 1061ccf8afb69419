/*
 * Hashing and signing helpers. md5 returns a digest either as bytes or as lower-case hex.
 * signature sorts the key/value pairs by key, joins them as key=url-encoded-value& (keeping the
 * trailing &), and returns the hex HMAC-SHA256 of that string under the given key; verify
 * recomputes the signature and compares it. SignatureUtil gathers pairs through chained append
 * calls, skipping null values, then signs or verifies them with its stored key.
 */
package com.ixnonex.tvpay.activity;

import android.annotation.SuppressLint;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Encrypt {

	/**
	 * Each byte becomes two lower-case hex digits, treated as unsigned, so {0x0f, (byte)0xa0}
	 * gives "0fa0" and a 16-byte digest gives 32 characters.
	 */
	public static String formatBytes(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j != bytes.length; ++j) {
			sb.append(String.format("%02x", bytes[j]));
		}

		return sb.toString();
	}

    /**
     * Returns null if MD5 cannot be computed.
     */
    public static byte[] md5(byte[] plain) {
        byte[] md5 = null;
        try {
            MessageDigest digest;
            digest = MessageDigest.getInstance("MD5");
            digest.update(plain);
            md5 = digest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }

    /**
     * Any exception, including one from formatting a null digest, is caught and gives null.
     */
    public static String md5(String plain) {
        String md5 = null;
        try {
            byte[] md5buf = md5(plain.getBytes("utf-8"));
            md5 = formatBytes(md5buf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }

	protected static class EntryComparator implements Comparator<Map.Entry<String, Object>> {

		@Override
		public int compare(Map.Entry<String, Object> lhs, Map.Entry<String, Object> rhs) {
			// Uses String.compareTo, which orders by UTF-16 code unit, so "B" sorts before "a".
			return lhs.getKey().compareTo(rhs.getKey());
		}
	}

	public static String signature(List<Map.Entry<String, Object>> tuples, String theKey) {
		String signature = null;
		// Sorts the caller's list in place; the sort is stable, so equal keys keep their order.
		Collections.sort(tuples, new EntryComparator());
		StringBuilder buff = new StringBuilder();
		for (Map.Entry<String, Object> tuple : tuples) {
			try {
				// String.valueOf turns a null value into "null". For example, pairs b=2 and a="x
				// y" give "a=x+y&b=2&".
				buff.append(tuple.getKey()).append("=").append(URLEncoder.encode(String.valueOf(tuple.getValue()), "utf-8")).append("&");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// If any step fails, the exception is caught and signature stays null.
			SecretKeySpec theSpec = new SecretKeySpec(theKey.getBytes("utf-8"), "HmacSHA256");
			Mac m;
				m = Mac.getInstance("HmacSHA256");
				m.init(theSpec);
			byte[] data = buff.toString().getBytes("utf-8");
			byte[] rawHmac = m.doFinal(data);
			signature = formatBytes(rawHmac);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return signature;
	}

	public static boolean verify(List<Map.Entry<String, Object>> tuples, String theKey, String signature) {
		String realSignature = signature(tuples, theKey);
		return realSignature.equals(signature);
	}

	public static SignatureUtil getSignUtils(String theKey) {
		SignatureUtil util = new SignatureUtil(theKey);
		return util;
	}
	
	public static class SignatureUtil {

        public String theKey;
		public List<Map.Entry<String, Object>> tuples = new LinkedList<Map.Entry<String, Object>>();

		public SignatureUtil(String theKey) {
			this.theKey = theKey;
		}

		@SuppressLint("NewApi")
        public SignatureUtil append(String key, Object val) {
			// Null values are left out, so, unlike calling the static signature directly, they
			// never appear in the signed string.
			if (val != null) {
                tuples.add(new AbstractMap.SimpleEntry<String, Object>(key, val));
            }
			return  this;
		}

		/**
		 * Repeated calls sort the same list again and return the same result.
		 */
		public String signature() {
			return Encrypt.signature(tuples, theKey);
		}

		public boolean verify(String signature) {
			return Encrypt.verify(tuples, theKey, signature);
		}
	}

}
