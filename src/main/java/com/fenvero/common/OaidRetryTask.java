/*
 * Reruns TrackerManager.initOaid with the same application and listener, so each retry asks Umeng
 * again through a new OaidCallback.
 */
package com.fenvero.common;

class OaidRetryTask implements Runnable {
    final OaidCallback callback;

    OaidRetryTask(final OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.trackerManager.initOaid(callback.application, callback.listener);
    }
}
