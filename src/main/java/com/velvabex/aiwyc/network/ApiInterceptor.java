/*
 * OkHttp interceptor that merges the authentication parameters into the body's "base" object,
 * using RequestInterceptor's shared helper that reads, edits and resends the body.
 */
package com.velvabex.aiwyc.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Adds the authenticated-API parameters (ApiClient.getAuthParams: token, apiVersion 4, deductGold)
 * to the "base" object of a JSON object request body, replacing values of the same name; other
 * requests are sent as they are.
 */
public class ApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return RequestInterceptor.proceedWithJsonBody(chain, json -> {
            JSONObject base = json.optJSONObject("base");
            // optJSONObject also returns null when "base" is not an object, so such a value is
            // replaced by a new empty object.
            if (base == null) {
                base = new JSONObject();
                json.put("base", base);
            }
            for (Map.Entry<String, Object> e : ApiClient.getAuthParams().entrySet()) {
                base.put(e.getKey(), e.getValue());
            }
            // Always true, so the body is rebuilt even when every value was already present.
            return true;
        });
    }
}
