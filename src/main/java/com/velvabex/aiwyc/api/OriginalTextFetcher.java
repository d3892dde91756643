/*
 * Sends the given text as a JSON POST request on a new background thread and passes the raw
 * response body to a StringCallback. The callback runs on that worker thread, not the caller's
 * thread, so any UI work it does must be posted back to the main thread.
 */
package com.velvabex.aiwyc.api;

import com.velvabex.aiwyc.network.ApiClient;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velvabex.aiwyc.net.StringCallback;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OriginalTextFetcher {

    Context context;
    public OriginalTextFetcher(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the result arrives later through onSuccess or onFailed.
     */
    public void fetchOriginal(String text, StringCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The payload carries a version, token, content type and the text.
                JSONObject json = new JSONObject();
                json.put("v", 1);
                json.put("token", "YOUR_API_TOKEN");
                json.put("type", "txt");
                json.put("content", text);
                String jsonStr = json.toJSONString();
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
                Request request = new Request.Builder().url(ApiClient.serverUrl("https://www.lycecho.com/api/getOriginal"))
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try {
                    OkHttpClient client = new OkHttpClient();
                    // execute() blocks, which is why the call runs on its own thread.
                    Response response = client.newCall(request).execute();
                    String resp = response.body().string();
                    response.close();
                    // The status code is not checked, so any readable body reaches onSuccess.
                    callback.onSuccess(resp);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during the call or while reading the body ends here with a
                    // fixed message.
                    callback.onFailed("数据获取失败");
                }
            }
        }).start();
    }
}
