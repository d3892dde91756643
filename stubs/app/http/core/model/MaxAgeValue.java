// Stand-in for one of the request library's tag types (RxHttp-like library, not served by any registry).
package app.http.core.model;

/**
 * Tag carrying the max age, in seconds, a request was given.
 */
public final class MaxAgeValue {

    public final long maxAge;

    public MaxAgeValue(long maxAge) {
        this.maxAge = maxAge;
    }
}
