/*
 * Holds server-driven settings in one Config object that readers share through the getters. The
 * constructor loads the last cached copy from SPUtils. fetchConfig asks the server, swaps in the
 * parsed result and caches it again, and always reports completion to the optional callback. Until
 * a fetch succeeds, the getters return the cached or built-in values.
 */
package com.velvabex.aiwyc.login;

import android.content.Context;

import com.google.gson.Gson;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings served by the app's server (command 1145 GrayControl). The last reply is kept in
 * SharedPreferences, so it applies from the next start on until a new fetch succeeds; a key the
 * server has not sent keeps its default.
 */
public class RemoteConfig {

    private static final String SP_KEY = "remote_config";

    private static volatile RemoteConfig instance;

    private final Context appContext;
    /**
     * volatile and replaced whole, never changed in place, so a getter on another thread sees
     * either the old set or the new one, never a mix.
     */
    private volatile Config config;

    private RemoteConfig(Context context) {
        appContext = context.getApplicationContext();
        config = parse((String) SPUtils.get(SP_KEY, ""));
    }

    public static RemoteConfig getInstance() {
        // Uses the application object as the context.
        return getInstance(BaseApplication.getInstance());
    }

    public static RemoteConfig getInstance(Context context) {
        // Only the first call builds the instance; a context passed later is ignored.
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server for the current settings. The callback, if any, runs on the main thread once
     * the request is over, whether it succeeded or not.
     */
    public void fetchConfig(FetchCallback callback) {
        ChatApi.sendChat(appContext, "1145", "", new StringCallback() {
            @Override
            public void onSuccess(String data) {
                // A reply that does not parse gives a Config of defaults, which then replaces the
                // current settings and the cache.
                Config fetched = parse(data);
                config = fetched;
                // The cache holds the Config as Gson writes it, not the raw reply, so only keys
                // known to Config survive a restart.
                SPUtils.put(SP_KEY, new Gson().toJson(fetched));
                finish(callback);
            }

            @Override
            public void onFailed(String message) {
                finish(callback);
            }

            // No network, or every retry failed.
            @Override
            public void onPairReady(String key, String value) {
                // Every outcome ends in finish, so a caller waiting on onFinished is always
                // released.
                finish(callback);
            }
        });
    }

    private static void finish(FetchCallback callback) {
        if (callback != null) {
            callback.onFinished();
        }
    }

    private static Config parse(String json) {
        Config parsed = null;
        if (StringUtil.isNotEmpty(json)) {
            try {
                // Gson fills a Config made by its no-argument constructor, so the field
                // initializers below act as defaults for missing keys. JSON names must match the
                // field names, since no @SerializedName is used.
                parsed = new Gson().fromJson(json, Config.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty or unparsable text yields a Config of defaults, never null, so the getters need no
        // null check on config.
        return parsed == null ? new Config() : parsed;
    }

    /**
     * Number of violations after which an account is banned.
     */
    public int getBanNum() {
        return config.banNum;
    }

    /**
     * Free uses granted to a new account.
     */
    public int getTrialTimes() {
        return config.trialTimes;
    }

    /**
     * How long a newly shown coupon stays valid, in seconds.
     */
    public int getCouponTime() {
        return config.couponTime;
    }

    public boolean isShowWechatPay() {
        return config.showWechatPay;
    }

    public String getEquityPicUrl() {
        return config.equityPicUrl;
    }

    /**
     * True when support goes to the online customer service, false for the in-app WeChat page.
     */
    public boolean isCustomerServiceEnabled() {
        return config.customerServiceEnabled;
    }

    public List<String> getCustomerServiceList() {
        // The field is null when the server sends null for it, and an empty list is returned
        // instead.
        return config.customerServiceList == null ? new ArrayList<>() : config.customerServiceList;
    }

    public String getHelpUrlZhHans() {
        return config.helpUrlZhHans;
    }

    /**
     * Largest audio or video file accepted for copy extraction, in bytes.
     */
    public long getMaxUploadSize() {
        return config.maxUploadSize;
    }

    /**
     * Longest audio or video accepted for copy extraction, in milliseconds.
     */
    public long getExtractCopyFileTime() {
        return config.extractCopyFileTime;
    }

    /**
     * Number of extraction results kept for reuse.
     */
    public int getRecognizerNumbers() {
        return config.recognizerNumbers;
    }

    /**
     * Longest audio accepted for speech to text, in milliseconds.
     */
    public long getMaxAudioToTextDuration() {
        return config.maxAudioToTextDuration;
    }

    public String getAdDefault() {
        return config.adDefault;
    }

    public String getAdUrl() {
        return config.adUrl;
    }

    /**
     * Time in the background after which the splash ad is shown again, in milliseconds.
     */
    public long getSplashAdRefreshTime() {
        return config.splashAdRefreshTime;
    }

    /**
     * Version of the online music list; a higher value than the cached one means a refetch.
     */
    public int getOnlineMusicCount() {
        return config.onlineMusicCount;
    }

    /**
     * Version of the text samples; a higher value than the cached one means a refetch.
     */
    public int getTextSampleVersion() {
        return config.textSampleVersion;
    }

    public boolean isClearWebView() {
        return config.clearWebView;
    }

    public interface FetchCallback {
        void onFinished();
    }

    /**
     * The server's keys with their defaults.
     */
    private static class Config {
        int banNum = 3;
        int trialTimes = 3;
        /**
         * 3600 seconds is one hour.
         */
        int couponTime = 3600;
        boolean showWechatPay = true;
        String equityPicUrl = "";
        boolean customerServiceEnabled = false;
        List<String> customerServiceList = new ArrayList<>();
        String helpUrlZhHans = "";
        /**
         * 50 × 1024 × 1024 = 52,428,800 bytes; the long literal keeps the product in long.
         */
        long maxUploadSize = 50L * 1024 * 1024;
        /**
         * 10 minutes, 600,000 ms.
         */
        long extractCopyFileTime = 10L * 60 * 1000;
        int recognizerNumbers = 10;
        /**
         * 30 minutes, 1,800,000 ms.
         */
        long maxAudioToTextDuration = 30L * 60 * 1000;
        String adDefault = "";
        String adUrl = "";
        /**
         * 30 seconds, 30,000 ms.
         */
        long splashAdRefreshTime = 30L * 1000;
        int onlineMusicCount = 0;
        int textSampleVersion = 0;
        boolean clearWebView = false;
    }
}
