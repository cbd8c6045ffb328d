/*
 * Performs a blocking GET with 10-second connect and read timeouts and returns the body decoded as
 * UTF-8. Any non-200 status or exception yields null, and the connection is disconnected in
 * finally on every path.
 */
package com.galvolio.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的同步 HTTP(S) 请求，须在子线程调用
 */
public class HttpUtil {

    private static final int TIMEOUT = 10 * 1000;

    private HttpUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * GET 请求，返回 UTF-8 响应体；非 200 或出现异常时返回 null
     */
    public static String httpsGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            // Any code other than exactly 200, including other 2xx codes such as 201, returns null
            // without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The whole body is buffered before decoding, so multi-byte UTF-8 characters split
            // across 1024-byte reads still decode correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
