/*
 * Stateless helpers for big-endian byte-to-int conversion, MD5 hex digests, splitting a date
 * string into numbers and converting dp to pixels with the application's display density.
 */
package net.bravatix.framework.utils;

import java.security.MessageDigest;

import net.bravatix.EhubApplication;

/**
 * 通用工具方法
 */
public class GpsUtils {

    /**
     * 4字节(高位在前)转int
     */
    public static int byteArrayToInt(byte[] b) {
        // Masking each byte with 0xff stops sign extension. For example, {0x00,0x00,0x01,0xFF}
        // gives 256 + 255 = 511. The array needs at least 4 bytes.
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    /**
     * 字符串UTF-8字节的MD5，小写十六进制
     */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two hex digits, so the result is always 32
                // characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 把"年-月-日"拆成{年, 月, 日}，月从1开始，例如"2015-3-8"得到{2015, 3, 8}
     */
    public static int[] getDateParts(String date) {
        // Any run of non-digits acts as a separator, so "2015/3/8" also works. Fewer than three
        // numbers throws.
        String[] parts = date.trim().split("\\D+");
        return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
    }

    /**
     * dp转像素
     */
    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dpValue * EhubApplication.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
