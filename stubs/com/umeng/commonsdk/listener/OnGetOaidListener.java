// Stand-in for com.umeng.commonsdk.listener.OnGetOaidListener of the Umeng common SDK, which no
// registry serves here.
package com.umeng.commonsdk.listener;

/**
 * Receives the device's OAID (empty when there is none).
 */
public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
