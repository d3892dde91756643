// Stand-in for the request library's base request class (RxHttp-like library, not served by any registry).
package app.http;

import okhttp3.Call;

/**
 * A request that can carry typed tags and be turned into an OkHttp call.
 */
public abstract class RequestBase {

    /**
     * Attaches bean to the request under type, where interceptors can read it with
     * Request.tag(type).
     */
    public abstract <T> RequestBase register(Class<? super T> type, T bean);

    public abstract Call newCall();
}
