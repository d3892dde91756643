/*
 * Sends one command to the server and turns the reply into a success or a failure for a
 * StringCallback. Without network it fails at once, on the caller's thread. Otherwise it posts cmd
 * and param to a URL built from path and code, and handles the reply on the main thread.
 */
package com.velvabex.aiwyc.api;

import android.annotation.SuppressLint;
import android.content.Context;

import app.http.RequestBuilder2;

import com.velvabex.aiwyc.network.ApiClient;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.DateUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a command of the business API (the ApiPath paths, commands named by
 * ApiClient.getApiNameV2, e.g. 10201 product list, 10401/10402 orders). The reply counts as a
 * success when its code is 200 and is then passed on whole; anything else reaches onFailed. No
 * retry, so an order is never created twice.
 */
public class RequestHelper {

    @SuppressLint("CheckResult")
    public static void sendRequest(Context context, String path, String code, Map<String, Object> params, StringCallback callback) {
        if (!Utils.isHasNet(context)) {
            callback.onFailed("没有网络,请联网");
            return;
        }
        // For code "10201" the URL ends in /api/c=10201&v=3.0&a=aiwyc2&t= followed by the current
        // time from DateUtils.nowDateTime.
        RequestBuilder2.newUrlPart(path + "/api/c=" + code + "&v=3.0&a=aiwyc2&t=" + DateUtils.nowDateTime())
                .add("cmd", ApiClient.getApiNameV2(code))
                .add("param", params)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optInt gives 0 when code is missing, so a reply without it counts as a
                        // failure; optString falls back to the default text when message is
                        // absent.
                        if (json.optInt("code") == 200) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailed(json.optString("message", "数据获取失败"));
                        }
                    } catch (JSONException e) {
                        callback.onFailed("数据获取失败");
                    }
                }, throwable -> callback.onFailed("数据获取失败"));
    }
}
