/*
 * Offers share-data requests, opinion uploads and config fetches as a singleton, each delegating
 * to an inherited AudioExporter helper and adapting the callback. The first context given to
 * getInstance becomes the shared context field used by inherited alerts and string lookups. Later
 * contexts only reach the per-call parameters. A Handler can show a string message as a toast.
 */
package com.velvabex.aiwyc.ui.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.List;

public class ShareExporter extends AudioExporter {

    private static final int MSG_SHOW_RESULT = 0;

    private static ShareExporter instance;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理接收到的消息
            if (msg.what == MSG_SHOW_RESULT) {
                String message = (String) msg.obj;

                ToastUtils.showToast(context, message);
            }
        }
    };

    private ShareExporter(Context context) {
        this.context = context;
    }

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance unchanged.
     */
    public static ShareExporter getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareExporter.class) {
                if (instance == null) {
                    instance = new ShareExporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Success data goes to the caller, while list, pair and failure events go to CallbackHelper
     * with the wrapper itself, not with the caller's callback.
     */
    public void requestShareData(Context context, String action, String json, StringCallback callback) {
        requestOnline(context, action, json, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onListReady(String type, List list) {
                CallbackHelper.notifyList(this, type, list);
            }

            @Override
            public void onPairReady(String key, String value) {
                CallbackHelper.notifyPair(this, key, value);
            }

            @Override
            public void onFailed(String errorMsg) {
                CallbackHelper.notifyResult(this, errorMsg);
            }
        });
    }

    /**
     * imageUrl fills uploadToCloud's uuid argument, so the returned URL is stored as the
     * background music, feedback or video URL depending on whether it equals "mp3", "png" or
     * neither.
     */
    public void uploadOpinion(Context context, String opinionFileName, String imageUrl, VoidCallback volidCallback) {
        uploadToCloud("opinion", opinionFileName, imageUrl, new ResultCallback() {
            @Override
            public void onSuccess() {
                volidCallback.onSuccess();
            }

            @Override
            public void onError(String error) {

            }
        }, context);

    }

    /**
     * Uploads under type "Conf" with configUrl as key; failures are passed to the caller.
     */
    public void fetchConfig(Context context, String configFileName, String configUrl, StringCallback callback) {
        // Success and failure go to the caller; list and pair events go to CallbackHelper with the
        // wrapper.
        requestConfig("Conf", configFileName, configUrl, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onListReady(String type, List list) {
                CallbackHelper.notifyList(this, type, list);
            }

            @Override
            public void onPairReady(String key, String value) {
                CallbackHelper.notifyPair(this, key, value);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        }, context);
    }
}
