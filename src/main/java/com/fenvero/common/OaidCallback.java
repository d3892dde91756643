/*
 * Handles the OAID that Umeng reports: an accepted value is stored in the TrackerManager config
 * and passed to the caller's listener, while a rejected one schedules an OaidRetryTask five
 * seconds later.
 */
package com.fenvero.common;

import android.app.Application;
import android.util.Log;

import com.fenvero.common.util.OaidValidator;
import com.umeng.commonsdk.listener.OnGetOaidListener;

class OaidCallback implements OnGetOaidListener {
    final TrackerManager trackerManager;
    final OnGetOaidListener listener;
    final Application application;

    OaidCallback(final TrackerManager mgr, final OnGetOaidListener l, final Application app) {
        this.trackerManager = mgr;
        this.listener = l;
        this.application = app;
    }

    @Override
    public void onGetOaid(String s) {
        Log.d("MySdk", "getUMOaid::" + s);
        if (!OaidValidator.isInvalid(s)) {
            try {
                // getConfig throws before init or setConfig has run; the error is only logged, so
                // the listener still gets the value.
                trackerManager.getConfig().setOaid(s);
            } catch (Exception e) {
                Log.e("MySdk", e.getMessage().toString());
            }
            if (listener != null) {
                listener.onGetOaid(s);
            }
        } else {
            Log.d("MySdk", "mCurrentMaxOAID == " + trackerManager.retryCount);
            final int MaxRetries = 3;
            // retryCount lives on the shared TrackerManager, so it counts across every callback;
            // once it reaches 3, a rejected value ends the chain without calling the listener.
            if (trackerManager.retryCount < MaxRetries) {
                trackerManager.retryCount++;
                trackerManager.postDelayed(new OaidRetryTask(this), 5000L);
            }
        }

    }
}
