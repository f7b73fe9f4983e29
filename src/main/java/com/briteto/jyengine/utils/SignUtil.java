/*
 * Builds request signatures by turning a parameter map into a canonical string and hashing it with
 * MD5.
 */
package com.briteto.jyengine.utils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class SignUtil {
	/**
	 * Keys are sorted, "sign" and null or blank values skipped, pairs joined as k=v&, then
	 * key=signkey appended; {b:"2", a:"1", sign:"x"} with key K hashes "a=1&b=2&key=K". Returns ""
	 * if hashing fails.
	 */
	public static String sign(Map<String, String> params, String signkey) {
		Object[] keys = params.keySet().toArray();
		String[] keyarray = new String[keys.length];
		int index = 0;
		for (Object key : keys)
			keyarray[(index++)] = ((String) key);
		Arrays.sort(keyarray);

		StringBuilder sb = new StringBuilder();
		for (String k : keyarray)
			if ((!k.equals("sign")) && (params.get(k) != null) && (params.get(k).trim().length() > 0)) {
				sb.append(k).append("=").append(params.get(k)).append("&");
			}
		sb.append("key=").append(signkey);

		String sign = "";
		try {
			sign = MD5(sb.toString()).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	public static String MD5(String s) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] dg = md.digest(s.getBytes("UTF-8"));
		StringBuilder ret = new StringBuilder();
		// OR-ing with 0x100 forces three hex digits so substring(1, 3) keeps a leading zero: byte
		// 0x0A becomes "10a" and yields "0a".
		for (byte bd : dg)
			ret.append(Integer.toHexString(bd & 0xFF | 0x100).substring(1, 3));

		return ret.toString().toUpperCase();
	}

}
