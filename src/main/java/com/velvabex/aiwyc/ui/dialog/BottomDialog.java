/*
 * A fluent Builder creates one BottomDialog in its constructor. Every setter applies straight to
 * that dialog or its window and returns the builder as type B, so chains keep a subclass's type.
 * setContentView must come before setOnClickListener or findViewById, because both search the
 * inflated contentView.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import com.velvabex.aiwyc.R;

/**
 * Full-width dialog built from a layout, usually shown at the bottom of the screen. The Builder
 * inflates the layout at once, so its views can be looked up and filled before show().
 */
public class BottomDialog extends Dialog {

    /**
     * Private: instances are made only by Builder.
     */
    private BottomDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * Click on a view of the dialog, with the dialog so the handler can dismiss it.
     */
    public interface ConfirmCallback<V extends View> {
        void onConfirm(BottomDialog dialog, V view);
    }

    /**
     * B is the concrete builder type; a subclass names itself as B so that chained calls return
     * the subclass.
     */
    public static class Builder<B extends Builder<?>> {

        private final Activity activity;
        private final BottomDialog dialog;
        /**
         * Null until setContentView is called.
         */
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
            this.dialog = new BottomDialog(activity);
        }

        public B setContentView(@LayoutRes int layoutId) {
            // A throwaway FrameLayout parent lets the layout's root keep its layout_* parameters
            // without attaching it; the dialog then adds the view itself.
            contentView = LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);
            dialog.setContentView(contentView);
            return self();
        }

        public B setGravity(int gravity) {
            // A Dialog has its window from construction, so window settings can be applied before
            // show().
            dialog.getWindow().setGravity(gravity);
            return self();
        }

        public B setAnimStyle(@StyleRes int animStyle) {
            dialog.getWindow().setWindowAnimations(animStyle);
            return self();
        }

        public B setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return self();
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return self();
        }

        /**
         * setContentView must come first; the view with this id must exist in that layout.
         */
        public <V extends View> B setOnClickListener(@IdRes int id, ConfirmCallback<V> callback) {
            final V view = contentView.findViewById(id);
            // The handler receives the dialog rather than the builder, so it can dismiss through
            // it. It also receives the same view found above.
            view.setOnClickListener(v -> callback.onConfirm(dialog, view));
            return self();
        }

        public View findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        public Context getContext() {
            return activity;
        }

        public void show() {
            // A finishing activity cannot host a new window, so show does nothing then.
            if (activity.isFinishing()) {
                return;
            }
            dialog.show();
            // The width is set after show(), when the window has its final attributes.
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public void dismiss() {
            dialog.dismiss();
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }
    }
}
