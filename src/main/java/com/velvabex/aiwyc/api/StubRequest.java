/*
 * Starts a background thread that does nothing, so runInBackground returns at once and never calls
 * its callback.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.velvabex.aiwyc.net.TextCheckCallback;

public class StubRequest {
    Context context;

    public StubRequest(Context context) {
        this.context = context;
    }

    public void runInBackground(String question, TextCheckCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 当前不执行任何操作
            }
        }).start();
    }
}
