package com.velvabex.aiwyc.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the authenticated-API parameters (ApiClient.getAuthParams: token, apiVersion 4, deductGold)
 * to the "base" object of a JSON object request body, replacing values of the same name; other
 * requests are sent as they are.
 */
public class ApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        MediaType type = body != null ? body.contentType() : null;
        if (type == null || !"json".equals(type.subtype())) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        try {
            JSONObject json = new JSONObject(buffer.readUtf8());
            JSONObject base = json.optJSONObject("base");
            if (base == null) {
                base = new JSONObject();
                json.put("base", base);
            }
            for (Map.Entry<String, Object> e : ApiClient.getAuthParams().entrySet()) {
                base.put(e.getKey(), e.getValue());
            }
            request = request.newBuilder().method(request.method(), RequestBody.create(type, json.toString())).build();
        } catch (JSONException e) {
            // not a JSON object: sent unchanged
        }
        return chain.proceed(request);
    }
}
