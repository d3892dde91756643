// Stand-in for the request library's parameter holder (RxHttp-like library, not served by any registry).
package app.http.core.param;

import app.http.HttpDefaults;
import app.http.core.cache.CachePolicy;
import app.http.core.cache.CookieJar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Everything one request is built from: method, URL, query, body parameters, headers, cache
 * settings and tags. The factories fix the method and how the body parameters are sent; setters
 * return this as P for chained calls.
 */
public class ParamValues<P extends ParamValues<P>> {

    /** Header that setFlagHeader sends. */
    public static final String flagHeader = "X-Flag";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** How the body parameters are sent; with NONE they go into the query. */
    private enum BodyKind { NONE, JSON, FORM, MULTIPART }

    private final String method;
    private final BodyKind bodyKind;
    private String url;
    private String path;
    private final List<String[]> query = new ArrayList<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private Headers.Builder headers = new Headers.Builder();
    private final Map<Class<?>, Object> tags = new LinkedHashMap<>();
    private final Map<String, Object> extras = new LinkedHashMap<>();
    private CacheControl cacheControl;
    private CachePolicy cachePolicy;
    private String cacheKey;
    private long cacheSize;
    private boolean retryOnFailure;

    private ParamValues(String url, String method, BodyKind bodyKind) {
        this.url = url;
        this.method = method;
        this.bodyKind = bodyKind;
    }

    private static ParamValues<?> of(String url, String method, BodyKind bodyKind) {
        return new ParamValues(url, method, bodyKind);
    }

    // Without body: GET and HEAD.

    public static ParamValues<?> bodyValue(String url) {
        return of(url, "GET", BodyKind.NONE);
    }

    public static ParamValues<?> bodyName(String url) {
        return of(url, "HEAD", BodyKind.NONE);
    }

    // Parameters as a JSON object: POST, PUT, PATCH, DELETE in that order.

    public static ParamValues<?> urlPart(String url) {
        return of(url, "POST", BodyKind.JSON);
    }

    public static ParamValues<?> urlPath(String url) {
        return of(url, "PUT", BodyKind.JSON);
    }

    public static ParamValues<?> formField(String url) {
        return of(url, "PATCH", BodyKind.JSON);
    }

    public static ParamValues<?> formName(String url) {
        return of(url, "DELETE", BodyKind.JSON);
    }

    public static ParamValues<?> headerValue(String url) {
        return of(url, "POST", BodyKind.JSON);
    }

    public static ParamValues<?> cookieValue(String url) {
        return of(url, "PUT", BodyKind.JSON);
    }

    public static ParamValues<?> pathValue(String url) {
        return of(url, "PATCH", BodyKind.JSON);
    }

    public static ParamValues<?> rawValue(String url) {
        return of(url, "DELETE", BodyKind.JSON);
    }

    public static ParamValues<?> headerName(String url) {
        return of(url, "POST", BodyKind.JSON);
    }

    public static ParamValues<?> cookieName(String url) {
        return of(url, "PUT", BodyKind.JSON);
    }

    public static ParamValues<?> tagValue(String url) {
        return of(url, "PATCH", BodyKind.JSON);
    }

    public static ParamValues<?> authName(String url) {
        return of(url, "DELETE", BodyKind.JSON);
    }

    // Parameters as a form: POST, PUT, PATCH url-encoded, and POST multipart.

    public static ParamValues<?> queryValue(String url) {
        return of(url, "POST", BodyKind.FORM);
    }

    public static ParamValues<?> queryName(String url) {
        return of(url, "PUT", BodyKind.FORM);
    }

    public static ParamValues<?> authValue(String url) {
        return of(url, "PATCH", BodyKind.FORM);
    }

    public static ParamValues<?> multipart(String url) {
        return of(url, "POST", BodyKind.MULTIPART);
    }

    @SuppressWarnings("unchecked")
    private P self() {
        return (P) this;
    }

    // Body parameters (the query for requests without body).

    public P add(String key, Object value) {
        params.put(key, value);
        return self();
    }

    public P addFormField(String key, String value) {
        return add(key, value);
    }

    public P setCustomParam(String key, Object value) {
        return add(key, value);
    }

    public P addParams(Map<String, ?> keyValuePairs) {
        params.putAll(keyValuePairs);
        return self();
    }

    /** Replaces all body parameters. */
    public P setBodyParams(Map<String, ?> keyValuePairs) {
        params.clear();
        params.putAll(keyValuePairs);
        return self();
    }

    /** The list is one parameter (a JSON array, or repeated fields in a form). */
    public P addListParam(String key, List<?> value) {
        return add(key, value);
    }

    // Query parameters.

    public P addQuery(String key, String value) {
        query.add(new String[]{key, value});
        return self();
    }

    /** Replaces the query parameters named key; a null value leaves the bare name. */
    public P setParam(String key, Object value) {
        query.removeIf(q -> q[0].equals(key));
        query.add(new String[]{key, value == null ? null : String.valueOf(value)});
        return self();
    }

    /** Adds one query parameter named key for each element. */
    public P addListValue(String key, List<?> value) {
        for (Object v : value) {
            query.add(new String[]{key, String.valueOf(v)});
        }
        return self();
    }

    // Headers.

    public P addHeader(String key, String value) {
        headers.add(key, value);
        return self();
    }

    public P addHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            this.headers.add(e.getKey(), e.getValue());
        }
        return self();
    }

    /** Each header in the map replaces the headers of the same name. */
    public P replaceHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            this.headers.set(e.getKey(), e.getValue());
        }
        return self();
    }

    public P setHeader(String key, String value) {
        headers.set(key, value);
        return self();
    }

    /** Replaces the headers named key; a null value removes them. */
    public P setValue(String key, Object value) {
        if (value == null) {
            headers.removeAll(key);
        } else {
            headers.set(key, String.valueOf(value));
        }
        return self();
    }

    /** Adds header lines of the form "Name: value", one per line. */
    public P setRawHeader(String headers) {
        for (String line : headers.split("\n")) {
            if (!line.trim().isEmpty()) {
                this.headers.add(line.trim());
            }
        }
        return self();
    }

    public P setBody(Headers headers) {
        this.headers.addAll(headers);
        return self();
    }

    public P setRequestBody(Headers.Builder builder) {
        this.headers = builder;
        return self();
    }

    public Headers.Builder builder() {
        return headers;
    }

    public Headers bodyBuilder() {
        return headers.build();
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    // URL.

    public String currentUrl() {
        return url;
    }

    public P setUrl(String url) {
        this.url = url;
        return self();
    }

    /** Replaces the path of the URL, keeping host and query. */
    public P setPath(String urlPart) {
        this.path = urlPart.startsWith("/") ? urlPart : "/" + urlPart;
        return self();
    }

    /**
     * The URL the request goes to: a relative URL resolved against the base URL of
     * http.HttpConfig.create, then the path and query parameters applied.
     */
    public String getUrl() {
        return httpUrl().toString();
    }

    private HttpUrl httpUrl() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            if (HttpDefaults.baseUrl == null) {
                throw new IllegalArgumentException("relative URL without base URL: " + url);
            }
            parsed = HttpUrl.get(HttpDefaults.baseUrl).resolve(url);
            if (parsed == null) {
                throw new IllegalArgumentException("invalid URL: " + url);
            }
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (path != null) {
            builder.encodedPath(path);
        }
        for (String[] q : query) {
            builder.addQueryParameter(q[0], q[1]);
        }
        if (bodyKind == BodyKind.NONE) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return builder.build();
    }

    // Cache.

    public P setCachePolicy(CachePolicy policy) {
        this.cachePolicy = policy;
        return self();
    }

    /** The policy set on this request, else the one from http.HttpConfig.setCache. */
    public CachePolicy cachePolicy() {
        return cachePolicy != null ? cachePolicy : HttpDefaults.cachePolicy;
    }

    public P setCacheKey(String key) {
        this.cacheKey = key;
        return self();
    }

    /** Cache size limit applied when this request's response is stored. */
    public P setCacheSize(long size) {
        this.cacheSize = size;
        return self();
    }

    /**
     * The cache of this request, keyed by the cache key if one was set, else by method, URL and
     * body parameters.
     */
    public CookieJar cookieJar() {
        String key = cacheKey != null ? cacheKey
                : method + " " + getUrl() + (bodyKind == BodyKind.NONE ? "" : " " + new Gson().toJson(params));
        return new CookieJar(key, cacheSize > 0 ? cacheSize : HttpDefaults.cacheSize);
    }

    /** Cache-Control of the request; a negative value leaves that directive out. */
    public P setMaxAgeAndStale(long maxAge, long maxStale) {
        CacheControl.Builder builder = new CacheControl.Builder();
        if (maxAge >= 0) {
            builder.maxAge((int) Math.min(maxAge, Integer.MAX_VALUE), TimeUnit.SECONDS);
        }
        if (maxStale >= 0) {
            builder.maxStale((int) Math.min(maxStale, Integer.MAX_VALUE), TimeUnit.SECONDS);
        }
        cacheControl = builder.build();
        return self();
    }

    /** Sets the request's Cache-Control. */
    public P addInterceptor(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
        return self();
    }

    // Tags and flags.

    public <T> P register(Class<? super T> type, T bean) {
        tags.put(type, bean);
        return self();
    }

    public P setTag(Object tag) {
        return register(Object.class, tag);
    }

    /** Extras reach interceptors as the request's Map tag. */
    public P setExtra(String key, Object value) {
        extras.put(key, value);
        return self();
    }

    /** Whether a failed request is sent once more. */
    public P setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
        return self();
    }

    public boolean isRetryEnabled() {
        return retryOnFailure;
    }

    /**
     * Builds the OkHttp request. The common parameters of http.HttpConfig.setCommonParams are added
     * first, so they see and may override this request's values.
     */
    @SuppressWarnings("unchecked")
    public Request buildRequest() {
        if (HttpDefaults.commonParams != null) {
            HttpDefaults.commonParams.accept(this);
        }
        Request.Builder builder = new Request.Builder()
                .url(httpUrl())
                .headers(headers.build())
                .method(method, body());
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        for (Map.Entry<Class<?>, Object> e : tags.entrySet()) {
            builder.tag((Class<Object>) e.getKey(), e.getValue());
        }
        if (!extras.isEmpty()) {
            builder.tag(Map.class, new LinkedHashMap<>(extras));
        }
        builder.tag(CookieJar.class, cookieJar());
        return builder.build();
    }

    private RequestBody body() {
        switch (bodyKind) {
            case JSON:
                return RequestBody.create(JSON, new Gson().toJson(params));
            case FORM:
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    for (Object v : values(e.getValue())) {
                        form.add(e.getKey(), String.valueOf(v));
                    }
                }
                return form.build();
            case MULTIPART:
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    for (Object v : values(e.getValue())) {
                        multipart.addFormDataPart(e.getKey(), String.valueOf(v));
                    }
                }
                return multipart.build();
            default:
                return null;
        }
    }

    // A list value becomes one form field per element.
    private static List<?> values(Object value) {
        return value instanceof List ? (List<?>) value : Collections.singletonList(value);
    }
}
