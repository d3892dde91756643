package com.velvabex.aiwyc.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.contract.ConsumeCallbacks;
import com.velvabex.aiwyc.contract.MessageDefaults;
import com.velvabex.aiwyc.contract.MessageSink;
import com.velvabex.aiwyc.contract.ResourceDefaults;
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
        return Math.max(UserStore.getInstance().getCount(), 0);
    }

    public void consumeOne(boolean online) {
        consume(1, online);
    }

    // Stores the parsed count, or 0 when the text is not a number
    public void saveCountFromString(String msg) {
        try {
            int count = Integer.parseInt(msg);
            saveCount(count);
        } catch (Exception e) {
            saveCount(0);
        }
    }

    public void consumeOneLocally() {
        consume(1, false);
    }

    public void consume(int count, boolean online) {
        if(ChargeManager.getInstance(getContext()).isVip()) {
            return;
        }
        int remain = getCount() - count;
        if (remain >= 0) {
            saveCount(remain);
            if (online) {
                Log.d("consume", "onSuccess: 2");
                new com.velvabex.aiwyc.api.ConsumeRequest(BaseApplication.getInstance()).deductCoins(1, online);
            }
        }
    }

    @Override
    public void toastRes(int resId) {
        MessageDefaults.toastRes(this, resId);
    }

    @Override
    public void toast(CharSequence text) {
        MessageDefaults.toast(this, text);
    }

    @Override
    public String formatString(int resId, Object... args) {
        return ResourceDefaults.formatString(this, resId, args);
    }

    @Override
    public void runDelayed(Object task, long delay) {
        MessageDefaults.runDelayed(this, task, delay);
    }

    @Override
    public Object getSystemService(Class serviceClass) {
        return ResourceDefaults.getSystemService(this, serviceClass);
    }

    @Override
    public void log(Object message) {
        MessageDefaults.log(this, message);
    }

    @Override
    public Resources getResources() {
        return ResourceDefaults.getResources(this);
    }

    @Override
    public String getString(int resId) {
        return ResourceDefaults.getString(this, resId);
    }

    @Override
    public int getColor(int resId) {
        return ResourceDefaults.getColor(this, resId);
    }

    @Override
    public void toastLong(CharSequence text) {
        MessageDefaults.toastLong(this, text);
    }

    @Override
    public Drawable getDrawable(int resId) {
        return ResourceDefaults.getDrawable(this, resId);
    }
}
