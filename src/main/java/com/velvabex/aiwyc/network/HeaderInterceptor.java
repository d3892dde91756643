/*
 * OkHttp interceptor that adds every entry of its header map to each outgoing request before
 * passing it on. With a null or empty map, requests are forwarded unchanged.
 */
package com.velvabex.aiwyc.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;
import okhttp3.Request;
import okhttp3.Interceptor;

public class HeaderInterceptor implements Interceptor {

    private Map<String, String> headers;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        if(headers != null && headers.size() > 0 ){
            for (String key : headers.keySet()) {
                // addHeader keeps any existing header with the same name instead of replacing it.
                requestBuilder.addHeader(key,headers.get(key)).build();
            }
        }

        return chain.proceed(requestBuilder.build());
    }
}
