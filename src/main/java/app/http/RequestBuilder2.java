/*
 * Assembles an OkHttp call through a fluent builder that keeps nearly all request state in a
 * parameter holder `delegate` and returns itself cast to the self type R for chaining. The static
 * factories format a message and wrap a `ParamValues` value in a typed holder. `newCall` drives
 * the path: `getRequest` registers the converter, resolves the URL against the alternate business
 * host and builds the `Request` once, then `buildClient` derives an `OkHttpClient` from
 * `baseClient` once. Both results are memoized in fields, so client, converter, host and timeout
 * setters only take effect if called before the first `getRequest` or `buildClient`.
 */
package app.http;

import app.http.core.cache.CachePolicy;
import app.http.core.cache.CookieJar;
import app.http.core.debug.Debug;
import app.http.core.interceptor.CacheInterceptor;
import app.http.core.interceptor.ClientInterceptor;
import app.http.core.interceptor.CookieJarInterceptor;
import app.http.core.model.MaxAgeValue;
import app.http.core.param.ParamValues;
import app.http.core.plugin.CacheKey;
import app.http.core.plugin.Converter;

import com.velvabex.aiwyc.network.ApiClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

public class RequestBuilder2<P extends ParamValues, R extends RequestBuilder2> extends RequestBase {

    /**
     * Holds all query, header, body, cache and URL state; most setters here only forward to it.
     */
    protected P delegate;
    private OkHttpClient baseClient;
    /**
     * Memoized result of `buildClient`; it is never cleared, so later timeout or client changes
     * are ignored once it is set.
     */
    private OkHttpClient cachedClient;
    /**
     * Kept locally and only registered with the delegate in `prepareRequest`, just before the
     * first request is built.
     */
    protected Converter converter;
    /**
     * Memoized result of `getRequest`; null until the first build.
     */
    public Request cachedRequest;
    /**
     * Milliseconds; zero means leave the base client's own timeout unchanged.
     */
    private long readTimeout, writeTimeout, connectTimeout;

    /**
     * Starts from the `HttpDefaults` client and converter, so a builder works without
     * `setOkClient` or `setConverter`.
     */
    protected RequestBuilder2(P param) {
        delegate = param;
        baseClient = HttpDefaults.defaultClient();
        converter = HttpDefaults.defaultConverter();
    }

    /**
     * These factories all pass their arguments through `formatMessage` and wrap the resulting
     * `ParamValues` value in a holder whose type varies by factory.
     */
    public static ParamText newHeaderValue(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamText(ParamValues.headerValue(msg));
    }

    public static ParamText newCookieValue(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamText(ParamValues.cookieValue(msg));
    }

    public static RequestBuilder newUrlPart(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new RequestBuilder(ParamValues.urlPart(msg));
    }

    public static ParamSpec newQueryValue(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamSpec(ParamValues.queryValue(msg));
    }

    public static ParamText newPathValue(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamText(ParamValues.pathValue(msg));
    }

    public static ParamBody newBodyValue(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamBody(ParamValues.bodyValue(msg));
    }

    public static ParamName newHeaderName(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamName(ParamValues.headerName(msg));
    }

    public static ParamName newCookieName(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamName(ParamValues.cookieName(msg));
    }

    public static RequestBuilder newUrlPath(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new RequestBuilder(ParamValues.urlPath(msg));
    }

    public static RequestBuilder newFormField(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new RequestBuilder(ParamValues.formField(msg));
    }

    public static RequestBuilder newFormName(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new RequestBuilder(ParamValues.formName(msg));
    }

    public static ParamText newRawValue(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamText(ParamValues.rawValue(msg));
    }

    public static ParamBody newBodyName(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamBody(ParamValues.bodyName(msg));
    }

    public static ParamSpec newQueryName(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamSpec(ParamValues.queryName(msg));
    }

    public static ParamSpec newMultipart(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamSpec(ParamValues.multipart(msg));
    }

    public static ParamName newTagValue(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamName(ParamValues.tagValue(msg));
    }

    public static ParamSpec newAuthValue(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamSpec(ParamValues.authValue(msg));
    }

    public static ParamName newAuthName(String format, Object... args) {
        String msg = formatMessage(format, args);
        return new ParamName(ParamValues.authName(msg));
    }


    /**
     * The unchecked cast to R is correct only when a subclass passes itself as the R type
     * argument.
     */
    public R addQuery(String key, String value) {
        delegate.addQuery(key, value);
        return (R) this;
    }

    public R addFormField(String key, String value) {
        delegate.addFormField(key, value);
        return (R) this;
    }

    public R setQueryValue(String key, Object value) {
        delegate.setParam(key, value);
        return (R) this;
    }

    public R setHeaderValue(String key, Object value) {
        delegate.setValue(key, value);
        return (R) this;
    }

    public R setCustomParam(String key, Object value) {
        delegate.setCustomParam(key, value);
        return (R) this;
    }

    public R setFlagHeader(boolean flag) {
        delegate.addHeader(ParamValues.flagHeader, String.valueOf(flag));
        return (R) this;
    }

    /**
     * With flag false nothing is recorded, so a previously set cache key stays in place.
     */
    public R addConditionalPath(String path, boolean flag) {
        if (flag) {
            delegate.setCacheKey(path);
        }
        return (R) this;
    }

    public R addHeader(String key, String value) {
        delegate.addHeader(key, value);
        return (R) this;
    }

    public R addHeaders(Map<String, String> headers) {
        delegate.addHeaders(headers);
        return (R) this;
    }

    public R replaceHeaders(Map<String, String> headers) {
        delegate.replaceHeaders(headers);
        return (R) this;
    }

    /**
     * These three only join the current URL onto a fixed base URL.
     */
    public R useBizHost() {
        return resolveUrl(ApiClient.bizUrl);
    }

    public R useTtsHost() {
        return resolveUrl(ApiClient.ttsUrl);
    }

    public R useStreamHost() {
        return resolveUrl(ApiClient.streamUrl);
    }

    public R addParams(Map<String, ?> keyValuePairs) {
        delegate.addParams(keyValuePairs);
        return (R) this;
    }

    public R setBodyParams(Map<String, ?> keyValuePairs) {
        delegate.setBodyParams(keyValuePairs);
        return (R) this;
    }

    public R addListParam(String key, List<?> value) {
        delegate.addListParam(key, value);
        return (R) this;
    }

    public R addListValue(String key, List<?> value) {
        delegate.addListValue(key, value);
        return (R) this;
    }

    public R setCacheSize(long size) {
        delegate.setCacheSize(size);
        return (R) this;
    }

    public R setTag(Object tag) {
        delegate.setTag(tag);
        return (R) this;
    }

    public R setRetryOnFailure(boolean retryOnFailure) {
        delegate.setRetryOnFailure(retryOnFailure);
        return (R) this;
    }

    public R setRawHeader(String headers) {
        delegate.setRawHeader(headers);
        return (R) this;
    }

    public R setBody(Headers body) {
        delegate.setBody(body);
        return (R) this;
    }

    public R setRequestBody(Headers.Builder body) {
        delegate.setRequestBody(body);
        return (R) this;
    }

    public R setCacheKey(String key) {
        delegate.setCacheKey(key);
        return (R) this;
    }

    /**
     * With condition false the header is skipped rather than added with an empty value.
     */
    public R setHeaderIfNeeded(String key, String value, boolean condition) {
        if (condition) {
            delegate.addHeader(key, value);
        }
        return (R) this;
    }

    public R setExtra(String key, Object value) {
        delegate.setExtra(key, value);
        return (R) this;
    }

    /**
     * Stores a null value under the key through the same `setParam` call that `setQueryValue`
     * uses.
     */
    public R setEmptyParam(String key) {
        delegate.setParam(key, null);
        return (R) this;
    }

    /**
     * With no arguments, or a null array, the format is returned verbatim, so
     * `formatMessage("100%")` gives "100%" without `String.format` rejecting the lone percent
     * sign; `formatMessage("id=%d", 5)` gives "id=5".
     */
    private static String formatMessage(String format, Object... args) {
        String msg;
        if (args == null || args.length == 0) {
            msg = format;

        } else {
            msg = String.format(format, args);
        }
        return msg;
    }

    /**
     * Because `joinUrl` keeps any URL that already begins with "http", the first host applied wins
     * and later resolves, such as the default-host step in `getRequest`, leave it unchanged.
     */
    public R resolveUrl(String resolveUrl) {
        String fullUrl = joinUrl(delegate.currentUrl(), resolveUrl);
        delegate.setUrl(fullUrl);
        return (R) this;
    }

    // Absolute URLs are kept; relative ones are appended to the host with exactly one slash between
    private static String joinUrl(String url, String host) {
        // This prefix check also matches "https", so both schemes count as absolute.
        if (url.startsWith("http")) {
            return url;
        }
        if (url.startsWith("/")) {
            if (host.endsWith("/")) {
                return host + url.substring(1);

            } else {
                return host + url;
            }

        } else if (host.endsWith("/")) {
            return host + url;

        } else {
            return host + "/" + url;
        }
    }

    public P getDelegate() {
        return delegate;
    }

    public Headers.Builder newClientBuilder() {
        return delegate.builder();
    }

    /**
     * A builder is created lazily only when some option applies; otherwise the `baseClient`
     * instance itself is returned and cached.
     */
    public OkHttpClient buildClient() {
        if (cachedClient != null) {
            return cachedClient;
        }
        OkHttpClient thisClient = baseClient;
        OkHttpClient.Builder b = null;
        if (Debug.isEnabled()) {
            b = thisClient.newBuilder();
            // The debug interceptor receives the undecorated base client, not the one being built
            // here.
            b.addInterceptor(new ClientInterceptor(thisClient));
        }
        if (this.connectTimeout != 0) {
            if (b == null) {
                b = thisClient.newBuilder();
            }
            // Timeouts are read as milliseconds, so `setConnectTimeout(5000)` gives a five-second
            // connect timeout.
            b.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (this.writeTimeout != 0) {
            if (b == null) {
                b = thisClient.newBuilder();
            }
            b.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        }
        if (this.readTimeout != 0) {
            if (b == null) {
                b = thisClient.newBuilder();
            }
            b.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        // Any policy other than ONLY_NETWORK gets the cookie-jar interceptor, built from the
        // delegate's current cookie jar at this moment.
        if (delegate.cachePolicy() != CachePolicy.ONLY_NETWORK) {
            if (b == null) {
                b = thisClient.newBuilder();
            }
            b.addInterceptor(new CookieJarInterceptor(newCookieJar()));
        }
        if (b != null) {
            thisClient = b.build();
        }
        cachedClient = thisClient;
        return thisClient;
    }

    public Headers buildBody() {
        return delegate.bodyBuilder();
    }

    public R setCachePolicy(CachePolicy policy) {
        delegate.setCachePolicy(policy);
        return (R) this;
    }

    /**
     * Runs on every `buildUrl` and on the first `getRequest`; an already absolute URL is left as
     * it is.
     */
    private void useDefaultHost() {
        resolveUrl(ApiClient.altBizUrl);
    }

    public CookieJar newCookieJar() {
        return delegate.cookieJar();
    }

    @Override
    public <T> R register(Class<? super T> type, T bean) {
        delegate.register(type, bean);
        // The check is by Class identity, and each matching call rebuilds from the current
        // `baseClient`, so registering `CacheKey` twice stacks two cache interceptors.
        if (type == CacheKey.class) {
            // This replaces baseClient, so a later setOkClient call discards the cache
            // interceptor, and a client already cached by buildClient does not get it.
            baseClient = baseClient.newBuilder()
                    .addInterceptor(new CacheInterceptor()).build();
        }
        return (R) this;
    }

    public R setInterceptor(CacheControl interceptor) {
        delegate.addInterceptor(interceptor);
        return (R) this;
    }

    public R setMaxAgeAndStale(long maxAge, long maxStale) {
        return setCacheControl(maxAge, maxStale, false);
    }

    /**
     * A `MaxAgeValue` is registered only when `addMaxAge` is true and `maxAge` is non-negative:
     * (60, -1, true) registers 60, while (-1, -1, true) registers nothing.
     */
    public R setCacheControl(long maxAge, long maxStale, boolean addMaxAge) {
        delegate.setMaxAgeAndStale(maxAge, maxStale);
        if (addMaxAge && maxAge >= 0) {
            delegate.register(MaxAgeValue.class, new MaxAgeValue(maxAge));
        }
        return (R) this;
    }

    /**
     * Passes -1 as `maxStale` and never registers a `MaxAgeValue`.
     */
    public R setMaxAge(long maxAge) {
        return setCacheControl(maxAge, -1, false);
    }

    public R setMaxAgeOptional(long maxAge, boolean nullContinue) {
        return setCacheControl(maxAge, -1, nullContinue);
    }

    public R setHeaderField(String name, String value) {
        delegate.setHeader(name, value);
        return (R) this;
    }

    public R setPath(String urlPart) {
        delegate.setPath(urlPart);
        return (R) this;
    }

    public R setDelegate(P delegate2) {
        delegate = delegate2;
        return (R) this;
    }

    public R setAbsoluteUrl(String absoluteUrl) {
        delegate.setUrl(absoluteUrl);
        return (R) this;
    }

    public R setUrl(String absoluteUrl) {
        delegate.setValue(absoluteUrl, null);
        return (R) this;
    }

    /**
     * The new converter reaches the delegate only through `prepareRequest`, so setting it after
     * `getRequest` has already run does not change the cached request.
     */
    public R setConverter(Converter converter) {
        if (converter == null) {
            throw new IllegalArgumentException("converter can not be null");
        }
        this.converter = converter;
        return (R) this;
    }

    private R registerConverter(Converter converter) {
        delegate.register(Converter.class, converter);
        return (R) this;
    }

    /**
     * Replaces the base that `buildClient` decorates, and drops any cache interceptor added
     * earlier by `register`; it has no effect once `cachedClient` is set.
     */
    public R setOkClient(OkHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("okClient can not be null");
        }
        this.baseClient = client;
        return (R) this;
    }

    public R setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return (R) this;
    }

    public R setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return (R) this;
    }

    public R setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (R) this;
    }

    /**
     * Mutates the delegate's URL as a side effect, applying the same default-host join that
     * `getRequest` uses before it reads the URL back.
     */
    public String buildUrl() {
        useDefaultHost();
        return delegate.getUrl();
    }

    public String getHeader(String key) {
        return delegate.getHeader(key);
    }

    public String currentUrl() {
        return delegate.currentUrl();
    }

    public boolean isRetryEnabled() {
        return delegate.isRetryEnabled();
    }

    /**
     * Registering the converter before building lets `delegate.buildRequest` see it; resolving the
     * host here supplies a base URL for any request still left relative.
     */
    private final void prepareRequest() {
        registerConverter(converter);
        useDefaultHost();
    }

    /**
     * Memoized, so `prepareRequest` and `buildRequest` run at most once per builder; setters on
     * the delegate after this point do not alter the returned `Request`.
     */
    public final Request getRequest() {
        if (cachedRequest == null) {
            prepareRequest();
            cachedRequest = delegate.buildRequest();
        }
        return cachedRequest;
    }

    /**
     * The request is built before the client, and both are memoized, so repeated calls yield new
     * `Call` objects that share one `Request` and one `OkHttpClient`.
     */
    @Override
    public final Call newCall() {
        Request request = getRequest();
        return buildClient().newCall(request);
    }
}
