// Stand-in for the request library's logging interceptor (RxHttp-like library, not served by any registry).
package app.http.core.interceptor;

import android.util.Log;

import app.http.HttpDefaults;

import java.io.IOException;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs each request (with the cookies the client sends) and its response; bodies too when
 * http.HttpConfig.setLog asked for them.
 */
public class ClientInterceptor implements Interceptor {

    private static final String TAG = "Http";
    private final OkHttpClient client;

    public ClientInterceptor(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        sb.append('\n').append(request.headers());
        for (Cookie cookie : client.cookieJar().loadForRequest(request.url())) {
            sb.append("Cookie: ").append(cookie).append('\n');
        }
        if (HttpDefaults.logBody && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append(format(buffer.readUtf8()));
        }
        Log.d(TAG, sb.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- FAILED " + request.url() + ": " + e);
            throw e;
        }
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(request.url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append(" ms)");
        if (HttpDefaults.logBody) {
            sb.append('\n').append(format(response.peekBody(1024 * 1024).string()));
        }
        Log.d(TAG, sb.toString());
        return response;
    }

    // JSON is indented by the configured number of spaces; anything else is returned as it is.
    private static String format(String body) {
        try {
            String text = body.trim();
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(HttpDefaults.logIndent);
            } else if (text.startsWith("[")) {
                return new JSONArray(text).toString(HttpDefaults.logIndent);
            }
        } catch (Exception ignored) {
            // not JSON after all
        }
        return body;
    }
}
