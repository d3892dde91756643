// Stand-in for com.qiyukf.unicorn.api.Unicorn of the Qiyu customer-service SDK, which no registry
// serves here. Inert: there is no customer-service connection in this build.
package com.qiyukf.unicorn.api;

import android.content.Context;

/**
 * Entry point of the customer-service SDK. Configuring, starting, opening the chat and logging out
 * do nothing.
 */
public final class Unicorn {

    private Unicorn() {
    }

    public static void config(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
    }

    public static void initSdk() {
    }

    public static void logout() {
    }

    /**
     * Opens the customer-service chat; there is none in this build.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
