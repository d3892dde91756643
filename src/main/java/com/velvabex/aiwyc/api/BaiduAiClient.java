/*
 * Wraps several Baidu AI REST calls, each reporting either its result or an empty failure message
 * to a StringCallback. fetchAccessToken obtains the token that every other method takes as a
 * parameter and appends to its URL, so it has to succeed first. The token, summary and keyword
 * calls each run OkHttp on a new thread. censorText and recognizeText block the calling thread
 * inside HttpUtil.post. Each URL passes through ApiClient.serverUrl, and apart from the token call
 * the raw response body goes to the callback unparsed.
 */
package com.velvabex.aiwyc.api;

import com.velvabex.aiwyc.network.ApiClient;

import logging.core.log.Logger;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.utils.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaiduAiClient {
    Context context;

    public BaiduAiClient(Context context) {
        this.context = context;
    }

    /**
     * Requests a client-credentials token and passes the access_token field to the callback; any
     * failure reports an empty message.
     */
    public void fetchAccessToken(StringCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaType mediaType = MediaType.parse("application/json");
                // The token request carries its parameters in the query string, so the JSON body
                // is empty.
                RequestBody body = RequestBody.create(mediaType, "");
                Request request = new Request.Builder()
                        .url(ApiClient.serverUrl("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET"))
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(body)
                        .build();
                try {
                    OkHttpClient client = new OkHttpClient();
                    Response response = client.newCall(request).execute();
                    // The body is read into a string before close(), so the string stays usable
                    // after the response is closed.
                    String strBody = response.body().string();
                    response.close();
                    JSONObject jsonObject = JSON.parseObject(strBody);
                    // fastjson returns null for a missing access_token, and that null is passed to
                    // onSuccess as is.
                    String token = jsonObject.getString("access_token");
                    callback.onSuccess(token);

                } catch (Exception e) {
                    // Network and parsing failures alike report an empty string, and the stack
                    // trace is printed.
                    callback.onFailed("");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void summarizeNews(String accessToken, String content, StringCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The token is appended after serverUrl has processed the base URL, so serverUrl
                // never sees it.
                String postUrl = ApiClient.serverUrl("https://aip.baidubce.com/rpc/2.0/nlp/v1/news_summary?access_token=") + accessToken + "&charset=UTF-8";
                Map<String, Object> params = new HashMap<>();
                params.put("content", content);
                params.put("max_summary_len", 400);
                Gson gson = new Gson();
                String jsonParams = gson.toJson(params);
                MediaType mediaType = MediaType.parse("application/json");
                RequestBody body = RequestBody.create(mediaType, jsonParams);
                Request request = new Request.Builder()
                        .url(postUrl)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(body)
                        .build();
                try {
                    OkHttpClient client = new OkHttpClient();
                    Response response = client.newCall(request).execute();

                    String strBody = response.body().string();
                    response.close();
                    // The whole body is passed through whatever the HTTP status, because OkHttp's
                    // execute does not throw on error codes; parsing is left to the caller.
                    callback.onSuccess(strBody);

                } catch (Exception e) {
                    callback.onFailed("");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void extractKeywords(String accessToken, String content, StringCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String postUrlx = ApiClient.serverUrl("https://aip.baidubce.com/rpc/2.0/nlp/v1/txt_keywords_extraction?access_token=") + accessToken;
                // The JSON is assembled by hand, but Gson quotes and escapes the content, so a"b
                // becomes "a\"b" inside the one-element text array. num is sent as 20.
                String params = "{\"text\":[" + new Gson().toJson(content) + "],\"num\":20 }";
                MediaType mediaType = MediaType.parse("application/json");
                RequestBody body = RequestBody.create(mediaType, params);
                Request request = new Request.Builder()
                        .url(postUrlx)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(body)
                        .build();
                try {
                    OkHttpClient client = new OkHttpClient();
                    Response response = client.newCall(request).execute();
                    String strBody = response.body().string();
                    // The raw reply is logged at debug level before the callback.
                    Logger.debug("敏感词123：" + strBody);
                    response.close();
                    callback.onSuccess(strBody);
                } catch (Exception e) {
                    callback.onFailed("");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. The text is URL-encoded as a form field, so a b becomes
     * text=a+b.
     */
    public void censorText(String token, String text, StringCallback callback) {

        try {
            String url = ApiClient.serverUrl("https://aip.baidubce.com/rest/2.0/solution/v1/text_censor/v2/user_defined?access_token=") + token;
            String param = "text=" + URLEncoder.encode(text, "utf-8");
            String result = HttpUtil.post(url, token, param);
            callback.onSuccess(result);
        } catch (Exception e) {
            callback.onFailed("");
            e.printStackTrace();
        }
    }

    /**
     * General text recognition of a picture file. Runs on the caller's thread, like censorText; the
     * raw response goes to the callback, and a file or network failure reports an empty message.
     */
    public void recognizeText(String token, String imagePath, StringCallback callback) {
        try {
            String url = ApiClient.serverUrl("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic?access_token=") + token;
            // Reads the whole file into memory, then Base64-encodes it without line breaks and
            // URL-encodes the result. The URL encoding is needed because the Base64 characters
            // plus, slash and equals would otherwise be altered by form decoding.
            byte[] image = java.nio.file.Files.readAllBytes(new java.io.File(imagePath).toPath());
            String param = "image=" + URLEncoder.encode(android.util.Base64.encodeToString(image, android.util.Base64.NO_WRAP), "utf-8");
            callback.onSuccess(HttpUtil.post(url, token, param));
        } catch (Exception e) {
            callback.onFailed("");
            e.printStackTrace();
        }
    }
}
