// Stand-in for com.qiyukf.nimlib.sdk.StatusBarNotificationConfig of the Qiyu customer-service SDK,
// which no registry serves here. Inert.
package com.qiyukf.nimlib.sdk;

/**
 * How customer-service messages appear in the status bar. The stand-in SDK posts none, and the app
 * keeps the defaults.
 */
public class StatusBarNotificationConfig {
}
