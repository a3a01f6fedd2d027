/*
 * Wraps android.util.Base64 with NO_WRAP, so the output is a single line with no line breaks.
 */
package net.bravatix.util;

/**
 * 标准Base64编码(有补位，不换行)
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
