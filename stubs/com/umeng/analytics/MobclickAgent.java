// Stand-in for com.umeng.analytics.MobclickAgent of Umeng analytics, which no registry serves here.
// It records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Page-time and custom-event statistics; nothing is recorded.
 */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> properties) {
    }
}
