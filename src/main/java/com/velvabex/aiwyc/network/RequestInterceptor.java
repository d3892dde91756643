/*
 * OkHttp interceptor that adds the common parameters as "base" to JSON object bodies. It also
 * holds proceedWithJsonBody, which both interceptors use. If ApiInterceptor runs first, it creates
 * "base" and this one then adds nothing, so their order in the client decides whether the common
 * parameters are sent.
 */
package com.velvabex.aiwyc.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the common parameters (ApiClient.getCommonParams) as "base" into a JSON object request body
 * that has no "base" yet; other requests are sent as they are.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return proceedWithJsonBody(chain, json -> {
            // An existing "base" is left as it is, even if it lacks the common parameters.
            if (json.has("base")) {
                return false;
            }
            // The map of common parameters becomes a new object; there is no merging.
            json.put("base", new JSONObject(ApiClient.getCommonParams()));
            return true;
        });
    }

    /** Changes a JSON object request body; true when it changed and must be sent anew. */
    interface JsonEdit {
        boolean edit(JSONObject json) throws JSONException;
    }

    /**
     * Sends the request with its JSON object body as edit leaves it; requests with another body, or
     * none, are sent as they are.
     */
    static Response proceedWithJsonBody(Chain chain, JsonEdit edit) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        MediaType type = body != null ? body.contentType() : null;
        // Only subtype "json" qualifies: "application/json; charset=utf-8" matches, because the
        // subtype excludes parameters, but a type such as "application/problem+json" does not.
        if (type == null || !"json".equals(type.subtype())) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        // Copies the body into memory; if edit returns false, the original request is sent.
        body.writeTo(buffer);
        try {
            // Read as UTF-8 whatever charset the media type names; a JSON array or other
            // non-object throws JSONException and is sent unchanged.
            JSONObject json = new JSONObject(buffer.readUtf8());
            if (edit.edit(json)) {
                // The new body is the compact text of the edited object, sent with the original
                // method and media type.
                request = request.newBuilder().method(request.method(), RequestBody.create(type, json.toString())).build();
            }
        } catch (JSONException e) {
            // not a JSON object: sent unchanged
        }
        return chain.proceed(request);
    }
}
