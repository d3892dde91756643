// Stand-in for the request library's defaults holder (RxHttp-like library, not served by any registry).
package app.http;

import app.http.core.cache.CachePolicy;
import app.http.core.param.ParamValues;
import app.http.core.plugin.Converter;

import http.core.callback.Consumer;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * Library-wide settings written by http.HttpConfig, and the client and converter every request
 * starts from.
 */
public final class HttpDefaults {

    public static volatile String baseUrl;
    public static volatile boolean logEnabled;
    public static volatile boolean logBody;
    public static volatile int logIndent;
    public static volatile File cacheDir;
    public static volatile long cacheSize;
    public static volatile CachePolicy cachePolicy = CachePolicy.ONLY_NETWORK;
    public static volatile Consumer<ParamValues<?>> commonParams;

    private static OkHttpClient client;

    private HttpDefaults() {
    }

    /**
     * One client shared by all requests, so they share its connection pool and threads.
     */
    public static synchronized OkHttpClient defaultClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Reads the response body as a string in the charset its Content-Type names (UTF-8 if none).
     */
    public static Converter defaultConverter() {
        return ResponseBody::string;
    }
}
