// Stand-in for one of the request library's tag types (RxHttp-like library, not served by any registry).
package app.http.core.plugin;

/**
 * Tag type: registering an instance on a request makes its successful response be written to the
 * response cache whatever the cache policy (see CacheInterceptor).
 */
public final class CacheKey {
}
