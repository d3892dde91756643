package com.fenvero.common.AppLogRouter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Entry points of the tracking SDK for conversion events (activation, payment, pay channel
 * taps, custom events). The analytics backend is not part of this build, so events are only
 * written to the log and nothing is sent.
 */
public class TrackerManager {

    private static final String TAG = "MySdk";

    private static final TrackerManager INSTANCE = new TrackerManager();

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Map<String, Object> properties) {
        Log.d(TAG, "init " + properties);
    }

    public void trackPayment(Context context, Map<String, Object> properties) {
        Log.d(TAG, "payment " + properties);
    }

    public void launchPay(Context context, Map<String, Object> properties) {
        Log.d(TAG, "launch pay " + properties);
    }

    public void launchActivation(Context context, Map<String, Object> properties) {
        Log.d(TAG, "launch activation " + properties);
    }

    public void trackEvent(Context context, String category, String action, String name, Map<String, Object> properties) {
        Log.d(TAG, "event " + category + "/" + action + "/" + name + " " + properties);
    }
}
