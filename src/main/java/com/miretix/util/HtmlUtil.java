/*
 * Splits a URL string at its first '?': getHost returns the part before it, and getParamsValue
 * scans the query after it for a key and returns that key's percent-decoded value. Both methods
 * only read the string and share no state.
 */
package com.miretix.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL解析工具
 */
public class HtmlUtil {

    /**
     * 去掉参数部分的url
     */
    public static String getHost(String url) {
        if (url == null) return null;
        // Only the first '?' counts, so any later '?' stays in the query text.
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * url中参数key的值（已解码），没有时返回null
     */
    public static String getParamsValue(String url, String key) {
        if (url == null || key == null) return null;
        int index = url.indexOf('?');
        if (index < 0) return null;
        String query = url.substring(index + 1);
        // A '#' fragment ends the query, so for "?a=1#x" the key a yields "1", not "1#x".
        int hash = query.indexOf('#');
        if (hash >= 0) query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' such as "?flag" matches its whole text as the key and returns an
            // empty value; the first matching pair wins over later duplicates.
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(k)) {
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    return URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // A malformed escape such as "%zz" makes decode throw, and the raw undecoded
                    // text is returned instead.
                    return value;
                }
            }
        }
        return null;
    }
}
