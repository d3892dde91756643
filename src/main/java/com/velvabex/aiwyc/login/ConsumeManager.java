/*
 * Keeps the user's remaining usage count in UserStore and deducts from it through consume.
 * Deduction does nothing for VIP members and, for online use, also asks the api package's
 * ConsumeManager to deduct coins. The singleton also acts as a MessageSink: its message and
 * resource methods all forward to HandlerHelper or UiHelpers with this instance, and its context
 * is always the BaseApplication instance, so it works without an Activity.
 */
package com.velvabex.aiwyc.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.AppContract.ConsumeCallbacks;
import com.velvabex.aiwyc.AppContract.HandlerHelper;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.AppContract.UiHelpers;
import com.velvabex.aiwyc.db.UserStore;

public class ConsumeManager implements ConsumeCallbacks, MessageSink {

    private static volatile ConsumeManager instance;

    private ConsumeManager() {
    }

    public static ConsumeManager getInstance() {
        if (instance == null) {
            synchronized (ConsumeManager.class) {
                if (instance == null) {
                    instance = new ConsumeManager();
                }
            }
        }

        return instance;
    }

    @Override
    public Context getContext() {
        return BaseApplication.getInstance();
    }

    public void saveCount(int count) {
        UserStore.getInstance().setCount(count);
    }

    public int getCount() {
        // A negative stored value reads as 0, so callers never see a count below zero.
        return Math.max(UserStore.getInstance().getCount(), 0);
    }

    public void consumeOne(boolean online) {
        consume(1, online);
    }

    // Stores the parsed count, or 0 when the text is not a number
    public void saveCountFromString(String msg) {
        try {
            // Integer.parseInt also throws for null or empty text, so those store 0 as well, while
            // "7" stores 7.
            int count = Integer.parseInt(msg);
            saveCount(count);
        } catch (Exception e) {
            saveCount(0);
        }
    }

    public void consumeOneLocally() {
        consume(1, false);
    }

    /**
     * Deducts only when the balance covers the whole amount. With 3 stored, consume(1, true)
     * stores 2 and then reports online. With 0 stored, remain is -1, so neither the store nor the
     * server is touched and the caller gets no signal.
     */
    public void consume(int count, boolean online) {
        if(ChargeManager.getInstance(getContext()).isVip()) {
            return;
        }
        int remain = getCount() - count;
        if (remain >= 0) {
            saveCount(remain);
            if (online) {
                Log.d("consume", "onSuccess: 2");
                // The local count has already been lowered and saved before this request is built.
                new com.velvabex.aiwyc.api.ConsumeManager(BaseApplication.getInstance()).deductCoins(1, online);
            }
        }
    }

    /**
     * Like every method after it, this forwards to a helper with this instance as the sink, and
     * ConsumeManager keeps no UI state of its own.
     */
    @Override
    public void showMessageRes(int resId) {
        HandlerHelper.showMessageRes(this, resId);
    }

    @Override
    public void showMessage(CharSequence text) {
        HandlerHelper.showMessage(this, text);
    }

    @Override
    public String formatString(int resId, Object... args) {
        return UiHelpers.formatString(this, resId, args);
    }

    @Override
    public void showObjectDelayed(Object task, long delay) {
        HandlerHelper.showObjectDelayed(this, task, delay);
    }

    @Override
    public Object getService(Class serviceClass) {
        return UiHelpers.getService(this, serviceClass);
    }

    @Override
    public void showObject(Object message) {
        HandlerHelper.showObject(this, message);
    }

    @Override
    public Resources getResources() {
        return UiHelpers.getResources(this);
    }

    @Override
    public String getString(int resId) {
        return UiHelpers.getString(this, resId);
    }

    @Override
    public int getColor(int resId) {
        return UiHelpers.getColor(this, resId);
    }

    @Override
    public void showText(CharSequence text) {
        HandlerHelper.showText(this, text);
    }

    @Override
    public Drawable getDrawable(int resId) {
        return UiHelpers.getDrawable(this, resId);
    }
}
