// Stand-in for the request library's global setup class (RxHttp-like library, not served by any registry).
package http;

import app.http.HttpDefaults;
import app.http.core.cache.CachePolicy;
import app.http.core.param.ParamValues;

import http.core.callback.Consumer;

import java.io.File;

/**
 * Global setup of the request library: base URL, logging, response cache and the parameters added
 * to every request. Each setter stores its values in {@link HttpDefaults}, where requests read them.
 */
public final class HttpConfig {

    private HttpConfig() {
    }

    /**
     * Starts the setup; relative URLs still relative when a request is built are resolved against
     * baseUrl.
     */
    public static HttpConfig create(String baseUrl) {
        HttpDefaults.baseUrl = baseUrl;
        return new HttpConfig();
    }

    /**
     * enabled turns request/response logging on; logBody adds the bodies, JSON bodies indented by
     * indentSpaces.
     */
    public HttpConfig setLog(boolean enabled, boolean logBody, int indentSpaces) {
        HttpDefaults.logEnabled = enabled;
        HttpDefaults.logBody = logBody;
        HttpDefaults.logIndent = indentSpaces;
        return this;
    }

    /**
     * Response cache in dir, trimmed to maxSize bytes, used by every request as policy says unless
     * the request sets its own policy.
     */
    public HttpConfig setCache(File dir, long maxSize, CachePolicy policy) {
        HttpDefaults.cacheDir = dir;
        HttpDefaults.cacheSize = maxSize;
        HttpDefaults.cachePolicy = policy;
        return this;
    }

    /**
     * The consumer is called with each request's parameters just before the request is built.
     */
    public HttpConfig setCommonParams(Consumer<ParamValues<?>> consumer) {
        HttpDefaults.commonParams = consumer;
        return this;
    }
}
