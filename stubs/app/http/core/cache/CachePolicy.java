// Stand-in for the request library's cache mode enum (RxHttp-like library, not served by any registry).
package app.http.core.cache;

/**
 * How a request uses the response cache.
 */
public enum CachePolicy {
    /** The cache is neither read nor written. */
    ONLY_NETWORK,
    /** Successful responses are written to the cache; it is read only when the request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
