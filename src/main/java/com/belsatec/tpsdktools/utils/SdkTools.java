/*
 * Builds request pieces from a parameter map. One method gives a Unix timestamp, one an MD5
 * signature over raw "key=value" pairs, and one a URL-encoded query string. Both map methods join
 * entries in the map's own iteration order, so a caller needing a fixed order must pass an ordered
 * map.
 */
package com.belsatec.tpsdktools.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class SdkTools {

    /**
     * Unix time in seconds.
     */
    public static String getLinuxTime() {
        // Integer division drops the milliseconds, so within one second every call gives the same
        // value.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Lower-case hex MD5 of "k1=v1&k2=v2..." in the map's order, values as they are.
     */
    public static String makeMd5Str(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // The '&' goes only between pairs, so an empty map hashes the empty string.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended unencoded, and a null value becomes the text "null".
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest(sb.toString().getBytes("UTF-8"))) {
                // Masking with 0xff keeps negative bytes from sign-extending, and %02x pads so
                // each byte gives exactly two hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are both guaranteed by the Java platform, so this is treated as
            // unreachable.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Query string "k1=v1&k2=v2..." in the map's order, values URL-encoded as UTF-8.
     */
    public static String makeGetString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Only values are encoded, and keys go in as they are. String.valueOf turns null
                // into "null", and URLEncoder writes a space as '+'.
                sb.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
