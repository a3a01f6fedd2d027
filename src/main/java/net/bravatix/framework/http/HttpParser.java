/*
 * Reads the whole body of an HTTP reply into memory, either as bytes or as a UTF-8 string.
 * parseUTF8String is built on parseBody and passes its null result straight through.
 */
package net.bravatix.framework.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 读取http应答的数据
 */
public class HttpParser {

    /**
     * 读取应答体，连接为空时返回null
     */
    public static byte[] parseBody(HttpURLConnection urlConnection) throws IOException {
        if (urlConnection == null) {
            return null;
        }
        // HttpURLConnection throws here for error status codes such as 404, so those replies reach
        // the caller as an IOException.
        InputStream is = urlConnection.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            // Reads 1024-byte chunks until read returns -1, so a body of any length ends up in the
            // output buffer.
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } finally {
            // The stream is closed even when a read fails partway through.
            is.close();
        }
        return bos.toByteArray();
    }

    /**
     * 以UTF-8读取应答体，连接为空时返回null
     */
    public static String parseUTF8String(HttpURLConnection urlConnection) throws IOException {
        byte[] data = parseBody(urlConnection);
        // Decodes the body strictly as UTF-8, whatever charset the reply headers name.
        return data == null ? null : new String(data, "UTF-8");
    }
}
