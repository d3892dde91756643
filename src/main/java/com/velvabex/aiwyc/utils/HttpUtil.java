/*
 * Sends one blocking form POST over HttpURLConnection and returns the response body as UTF-8 text,
 * adding an access token to the query when the URL has none. The connection is opened, written,
 * read and disconnected within one call, so calls share no state.
 */
package com.velvabex.aiwyc.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A blocking form POST, used for the Baidu AI requests.
 */
public class HttpUtil {

    /**
     * Used for both the connect and the read timeout, so one call can wait about 30 s to connect
     * and up to 30 s on each read.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private HttpUtil() {
    }

    /**
     * POSTs the url-encoded form params and returns the response body. The access token is added to
     * the URL unless it is there already.
     */
    public static String post(String requestUrl, String accessToken, String params) throws IOException {
        String url = requestUrl;
        if (accessToken != null && !url.contains("access_token=")) {
            url += (url.contains("?") ? "&" : "?") + "access_token=" + accessToken;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Status 400 and above reads the error stream, so an error body comes back as a normal
            // string rather than an exception; only a missing stream throws "HTTP <code>".
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream body = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = body.read(buf)) != -1) {
                    buffer.write(buf, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
