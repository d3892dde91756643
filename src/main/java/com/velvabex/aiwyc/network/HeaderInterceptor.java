package com.velvabex.aiwyc.network;

import java.io.IOException;
import java.util.Map;

import wCcc2222.C6W2;
import wCcc2222.cy26;
import wCcc2222.w26Cc;

public class HeaderInterceptor implements w26Cc {

    private Map<String, String> headers;

    @Override
    public C6W2 intercept(c266wcc chain) throws IOException {
        cy26.c266wcc requestBuilder = chain.WcWYYC22WYC().c222yWYCw();
        if(headers != null && headers.size() > 0 ){
            for (String key : headers.keySet()) {
                requestBuilder.c266wcc(key,headers.get(key)).YcycC();
            }
        }

        return chain.cwC6W66y2(requestBuilder.YcycC());
    }
}
