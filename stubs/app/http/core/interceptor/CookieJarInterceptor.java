// Stand-in for the request library's cache interceptor (RxHttp-like library, not served by any registry).
package app.http.core.interceptor;

import app.http.core.cache.CookieJar;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Applies CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE: successful responses are written to the
 * request's cache, and when the network fails the cached response is returned instead.
 */
public class CookieJarInterceptor implements Interceptor {

    private final CookieJar cookieJar;

    public CookieJarInterceptor(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return cookieJar.save(chain.proceed(request));
        } catch (IOException e) {
            Response cached = cookieJar.load(request);
            if (cached == null) {
                throw e;
            }
            return cached;
        }
    }
}
