/*
 * Abstract base for UI controllers. The constructor stores a context and a listener for shown,
 * cancel, dismiss, complete and progress events. The activity is supplied later through
 * setActivity. The attach, layout and release hooks do nothing, so a subclass overrides only the
 * ones it needs.
 */
package com.velvabex.aiwyc.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseUiController {

    public interface Listener {
        void onShown();
        void onCancel();
        void onDismiss();
        void onComplete();
        void onProgress(String tag, int percent);
    }

    protected Context context;
    protected Activity activity;
    protected BaseUiController.Listener listener;

    public BaseUiController(Context context, BaseUiController.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public void onViewAttached(View root) {}

    public void onLayout(Activity act, ViewGroup root, View bubbleView) {}

    public void onRelease() {}
}
