/*
 * Reads a whole input stream into a UTF-8 string, returning "" for a null stream or a read error.
 */
package com.belsatec.tpsdktools.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads the whole stream as UTF-8 text and closes it; a null stream gives "".
     */
    public static String readStream(InputStream is) {
        if (is == null) {
            return "";
        }
        // Collecting raw bytes first and decoding once keeps a multi-byte character intact when it
        // spans two 4096-byte reads.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            // On a read error, whatever was already read is discarded and "" is returned.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
