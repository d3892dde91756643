package com.velvabex.aiwyc;

import com.velvabex.aiwyc.network.ApiClient;

/**
 * App-wide values kept in memory for the running process: the channel, the ad track id, the OAID
 * and a few flags, plus the addresses of the user agreement and the privacy policy.
 */
public final class AppConfig {

    /**
     * The app channel (e.g. "oppo", "vivo", "huawei"), set by BaseApplication at start and sent as
     * "df" with every request. Empty until then.
     */
    public static String appChannel = "";

    /**
     * The ad track id, looked up once through AdUtils.getTrackId and reused afterwards; null until
     * the first lookup.
     */
    public static String adTrackId;

    /**
     * The OAID once the device reports it; sent in its place where no other id is known.
     */
    public static String oaid;

    /**
     * True until the stored ban entry of the logged-in user has been checked once in this run:
     * the first successful request (or a login) clears a stale entry and sets it to false.
     */
    public static boolean banCheckPending = true;

    /**
     * True only during the run that follows a fresh install; nothing sets it yet, so it stays
     * false.
     */
    public static boolean isFirstLaunch;

    /**
     * Whether the logged-in account is banned, as last read by the mine screen.
     */
    public static boolean isBanned;

    /** Address of the user agreement (placeholder host). */
    private static final String USER_AGREEMENT_URL = ApiClient.serverUrl("https://www.app-vendor.example/newapp/agreement.html");

    /** Address of the privacy policy (placeholder host). */
    private static final String PRIVACY_POLICY_URL = ApiClient.serverUrl("https://www.app-vendor.example/newapp/privacy.html");

    private AppConfig() {
    }

    /**
     * The user agreement ("用户服务条款") page.
     */
    public static String getUserAgreementUrl() {
        return USER_AGREEMENT_URL;
    }

    /**
     * The privacy policy ("隐私政策") page.
     */
    public static String getPrivacyUrl() {
        return PRIVACY_POLICY_URL;
    }
}
