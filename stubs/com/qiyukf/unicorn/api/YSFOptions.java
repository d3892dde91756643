// Stand-in for com.qiyukf.unicorn.api.YSFOptions of the Qiyu customer-service SDK, which no registry
// serves here.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.event.SDKEvents;

/**
 * Options given to {@link Unicorn#config}.
 */
public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SDKEvents sdkEvents;
}
