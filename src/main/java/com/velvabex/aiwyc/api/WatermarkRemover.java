/*
 * Submits a link to the server for processing in two ways. removeWatermark builds its own request
 * on a TaskExecutor worker: a JSON body with cmd, base info and the link is encrypted with
 * Base64DES keyed by command 1032 and posted with OkHttp. On code 200 the data field is decrypted
 * with the same key and passed on. extractMediaUrl instead sends command 1078 through
 * ChatApi.sendChatRequestChecked and forwards its results. Callbacks from removeWatermark run on
 * the worker thread, so callers must switch threads before touching views.
 */
package com.velvabex.aiwyc.api;

import com.velvabex.aiwyc.network.ApiClient;

import logging.core.log.Logger;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.login.TaskExecutor;
import com.velvabex.aiwyc.utils.Base64DES;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WatermarkRemover {

    Context context;

    public WatermarkRemover(Context context) {
        this.context = context;
    }

    public void removeWatermark(String url, StringCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The command string doubles as the key for both encrypt2 and decrypt2, so both
                // calls must use the same value.
                String cmd = "1032";
                // A fresh timestamp in the t query makes each request URL distinct.
                String cacheBuster = DateUtils.nowCompactMillis();
                String requestUrl = ApiClient.serverUrl("https://api.example/tuiwen/tts/api/c=")+cmd+"&v=3.0&t="+cacheBuster+"&a=aiwyc2";
                Map<String, Object> param = new HashMap<>();
                param.put("link", url);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "removeWatermark");
                jsonObject.put("base", Utils.getBaseInfo());
                jsonObject.put("param", param);
                String body = jsonObject.toJSONString();
                // Only body2, the encrypted text, is sent; body itself is used only for the log
                // line.
                String body2 = Base64DES.encrypt2(body, cmd);
                Logger.log(requestUrl);
                Logger.log(body);
                RequestBody newBody = RequestBody
                        .create(MediaType.parse("application/json"), body2);
                Request request = new Request.Builder()
                        .url(requestUrl)
                        .header("Content-Type", "application/json; charset=utf-8")
                        .post(newBody)
                        .build();

                try {
                    // A new client is built per call with 180-second connect, read and write
                    // timeouts. execute blocks the worker until the reply arrives or a timeout
                    // throws.
                    Response response = new OkHttpClient.Builder()
                            .connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                            .build()
                            .newCall(request)
                            .execute();
                    String data = response.body().string();
                    org.json.JSONObject dataJson = new org.json.JSONObject(data);
                    String code = dataJson.getString("code");
                    Logger.log("code:"+code);
                    // Only code 200 carries a data field to decrypt. Any other code, like any
                    // exception from the call, parsing or decryption, gives the same fixed failure
                    // text.
                    if (code.equals("200")) {
                        String data2 = dataJson.getString("data");
                        data = Base64DES.decrypt2(data2, cmd);
                        callback.onSuccess(data);
                    }else {
                        callback.onFailed("提取失败!");
                        Logger.log("code123:");
                    }
                    response.close();

                } catch (Exception e) {
                    Logger.log("code321:");
                    e.printStackTrace();
                    callback.onFailed("提取失败!");
                }

            }
        });

    }


    /**
     * The thread only issues the request; the reply comes back through sendChatRequestChecked on
     * the main thread. A body with code 200 goes to onSuccess, and any other code delivers the
     * whole raw body to onFailed. Offline, the caller receives both onPairReady and onFailed.
     */
    public void extractMediaUrl(String url, StringCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> param = new HashMap<>();
                param.put("url", url);
                ChatApi.sendChatRequestChecked(context, "1078", new Gson().toJson(param), 0, new StringCallback() {
                    @Override
                    public void onFailed(String Description) {
                        callback.onFailed(Description);
                    }

                    @Override
                    public void onSuccess(String Description) {
                        callback.onSuccess(Description);
                    }

                    @Override
                    public void onListReady(String code, List list) {
                        // List and pair results go to CallbackHelper with this inner callback, not
                        // to the caller's callback.
                        CallbackHelper.notifyList(this, code, list);
                    }

                    @Override
                    public void onPairReady(String code, String message) {
                        CallbackHelper.notifyPair(this, code, message);
                    }
                });
            }
        }).start();
    }
}
