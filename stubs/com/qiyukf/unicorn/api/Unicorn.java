// Stand-in for com.qiyukf.unicorn.api.Unicorn of the Qiyu customer-service SDK, which no registry
// serves here. Inert: there is no customer-service connection in this build, and opening the chat
// says so.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

/**
 * Entry point of the customer-service SDK. Configuring, starting and logging out do nothing;
 * opening the chat only tells the user that there is none.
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
     * Opens the customer-service chat; there is none in this build, which a toast says.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Toast.makeText(context, title + "暂不可用", Toast.LENGTH_SHORT).show();
    }
}
