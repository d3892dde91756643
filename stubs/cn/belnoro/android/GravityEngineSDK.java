// Stand-in for cn.belnoro.android.GravityEngineSDK, the public entry point of the GravityEngine
// analytics SDK, which no registry serves here. Analytics stand-in: it records and sends nothing.
package cn.belnoro.android;

import java.util.List;

/**
 * An analytics instance. Nothing is tracked; registering the user reports a failure, since no
 * server is reached.
 */
public class GravityEngineSDK {

    private GravityEngineSDK() {
    }

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        return new GravityEngineSDK();
    }

    /**
     * Registers the user with the server; the callback is told it failed.
     */
    public void initialize(String accessToken, String clientId, String nickname, String channel,
                           InitializeCallback callback, boolean asyncInitialize) {
        if (callback != null) {
            callback.onFailed("GravityEngine is not available in this build", null);
        }
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
    }

    public void trackRegisterEvent() {
    }

    /**
     * Empty here, unlike the GravityEngine SDK, which records a pay event for upload.
     */
    public void trackPayEvent(int payAmount, String payType, String orderId, String payReason, String payMethod) {
    }

    /**
     * Events the SDK can collect by itself.
     */
    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_END,
        APP_CRASH,
        APP_VIEW_SCREEN,
        APP_CLICK
    }
}
