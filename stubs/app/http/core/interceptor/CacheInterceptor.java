// Stand-in for the request library's cache-writing interceptor (RxHttp-like library, not served by any registry).
package app.http.core.interceptor;

import app.http.core.cache.CookieJar;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Writes every successful response into the cache its request carries as a CookieJar tag.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        CookieJar cookieJar = request.tag(CookieJar.class);
        return cookieJar != null ? cookieJar.save(response) : response;
    }
}
