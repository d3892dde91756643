/*
 * Wraps an AlertDialog in a reusable tips box with a title, a message, up to two buttons and
 * optional bar, round or indeterminate progress indicators. The constructor builds the dialog and
 * shows it at once, then binds the views of the dialog_common_tips layout. After that, the show
 * and set methods only change the visibility and text of those views, and showWithButtons shows
 * the dialog again if it is hidden. Button taps and the back key go to a TipsCallback and then
 * dismiss the dialog. The context must be an Activity, and its finishing state decides whether
 * showing and dismissing go ahead.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvabex.aiwyc.R;

/**
 * 通用提示弹框
 *
 */

public class CommonTipsDialog implements View.OnClickListener, DialogInterface.OnKeyListener {

    protected AlertDialog dialog;
    protected ImageView leftLine, leftLineClickIcon;
    protected ProgressBar progressLine, roundProgress, indeterminateProgress;
    protected TextView titleText, contentText, leftButton, rightButton, progressText;
    protected View titleSpace;
    /**
     * Mirrors the dialog's cancelable flag, and onKey reads it to decide whether back counts as a
     * left click. It starts false, so back is not consumed here until setCancelable(true) is
     * called.
     */
    protected boolean cancelable = false;
    protected TipsCallback callback;
    /**
     * Fallback used when the constructor gets a null callback, so onClick and onKey can call the
     * callback without null checks.
     */
    private TipsCallback noOpCallback = new TipsCallback() {
        @Override
        public void onLeftClick() {
        }

        @Override
        public void onRightClick() {
        }
    };
    private Activity activity;

    /**
     * The cast requires an Activity: a non-null context of any other type throws
     * ClassCastException. Views are bound only for a non-null context, and only after show(),
     * because initViews installs the layout into the window of the shown dialog.
     */
    public CommonTipsDialog(Context context, TipsCallback callback) {
        this.callback = callback;
        if (callback == null) {
            this.callback = noOpCallback;
        }
        activity = (Activity) context;
        dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        if (context != null) {
            dialog.show();
            initViews(context);
        }
    }

    /**
     * Replaces the window content with dialog_common_tips, stretches it to full width with
     * wrap-content height, centres it and caches each sub-view in a field. The other methods rely
     * on these fields being set. The cancelable flag is applied from the field, so it starts as
     * false.
     */
    private void initViews(Context context) {
        if (context == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_common_tips);
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.IOSAnimStyle);
            window.setGravity(Gravity.CENTER);
        }

        titleText = window.findViewById(R.id.dialog_common_tv_title);
        titleSpace = window.findViewById(R.id.dialog_common_view_title_space);
        contentText = window.findViewById(R.id.dialog_common_content);
        leftButton = window.findViewById(R.id.dialog_common_tv_left);
        rightButton = window.findViewById(R.id.dialog_common_tv_rigth);
        leftLine = window.findViewById(R.id.dialog_common_iv_left_line);
        leftLineClickIcon = window.findViewById(R.id.dialog_common_iv_left_line_click);
        progressLine = window.findViewById(R.id.dialog_common_progress_line);
        progressText = window.findViewById(R.id.dialog_common_progress_txt);
        roundProgress = window.findViewById(R.id.dialog_common_progress_round);
        indeterminateProgress = window.findViewById(R.id.indeterminate_progress);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(this);
        leftButton.setOnTouchListener(touchListener);
        rightButton.setOnTouchListener(touchListener);
    }

    /**
     * While either button is held and the left button is visible, swaps the left divider for its
     * pressed icon and restores the divider on release. Returning false leaves the event
     * unconsumed, so the button's click listener still fires.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (leftButton.getVisibility() == View.VISIBLE) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftLine.setVisibility(View.GONE);
                    leftLineClickIcon.setVisibility(View.VISIBLE);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    leftLine.setVisibility(View.VISIBLE);
                    leftLineClickIcon.setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    /**
     * A null title hides the title text and shows a spacer in its place. Any non-null title is
     * shown, even an empty one.
     */
    public void setTitle(String title) {
        if (dialog == null) {
            return;
        }
        if (title == null) {
            titleText.setVisibility(View.GONE);
            titleSpace.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            titleSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Reports false once the owning activity is finishing, even if the dialog was never dismissed.
     */
    public boolean isShowing() {
        if (dialog != null && !activity.isFinishing()) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Swaps the percentage bar and its label for the indeterminate spinner; showProgress reverses
     * this.
     */
    public void showIndeterminate() {
        if (dialog == null) {
            return;
        }
        if (progressLine != null) {
            progressLine.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            indeterminateProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The left (neutral) and right (positive) buttons are each shown only for a non-null name.
     * With no left name, the right button gets a centred background so it stands alone; with
     * neither name, only the message remains. Showing is skipped while the activity is finishing,
     * and exceptions from show() are ignored.
     */
    public void showWithButtons(String text, String neutralBtnName, String positiveButtonName) {
        if (dialog == null) {
            return;
        }
        if (rightButton == null) {
            return;
        }
        if (positiveButtonName != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(positiveButtonName);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        if (neutralBtnName != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(neutralBtnName);
            leftLine.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
            leftLine.setVisibility(View.GONE);
            rightButton.setBackgroundResource(R.drawable.dialog_btn_center_change);
        }
        contentText.setText(text);
        try {
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception ignored) {
        }

    }

    public void hideProgressBar() {
        if (dialog == null) {
            return;
        }
        progressLine.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        try {
            if (null != activity && !activity.isFinishing()
                    && !activity.isDestroyed()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the bar and percentage only when progress has grown by more than one percent of max,
     * computed as the integer max / 100, which limits redraws. For max 1000 the step is 10:
     * starting from 0, progress 11 updates the label to 1100 / 1000 = 1%, while progress 5 is
     * skipped. For max below 100 the step is 0, so any increase updates.
     */
    public void setProgress(int max, int progress) {
        if (dialog == null) {
            return;
        }
        progressLine.setMax(max);
        if (progress - progressLine.getProgress() > max / 100) {
            int percent = progress * 100 / max;
            progressLine.setProgress(progress);
            progressText.setText(percent + "%");
        }
    }

    /**
     * Stores the flag for onKey as well as applying it to the dialog.
     */
    public void setCancelable(boolean cancelable) {
        if (dialog == null) {
            return;
        }
        this.cancelable = cancelable;
        dialog.setCancelable(cancelable);
    }

    public void showMessage(String text) {
        showWithButtons(text, null, null);
    }

    /**
     * Each button fires its callback before the dialog is dismissed, so the callback runs while
     * the dialog is still shown.
     */
    @Override
    public void onClick(View v) {
        if (v == rightButton) {
            callback.onRightClick();
            dismiss();
        }
        if (v == leftButton) {
            callback.onLeftClick();
            dismiss();
        }
    }

    /**
     * Only the first back-key event (repeat count 0) is handled. On a cancelable dialog it is
     * treated as a left-button tap and consumed; otherwise false is returned and the dialog's own
     * cancelable setting decides.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (cancelable) {
                callback.onLeftClick();
                dismiss();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Resets the bar to 0 of max and the label to 0% ahead of any setProgress call, and hides the
     * indeterminate spinner.
     */
    public void showProgress(int max) {
        if (dialog == null) {
            return;
        }
        if (progressLine != null) {
            progressLine.setProgress(0);
            progressLine.setMax(max);
            progressLine.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            indeterminateProgress.setVisibility(View.GONE);
            progressText.setText("0%");
        }
    }

    public void showSingleButton(String text, String positiveButtonName) {
        showWithButtons(text, null, positiveButtonName);
    }

    public void showRoundProgress() {
        if (dialog == null) {
            return;
        }
        roundProgress.setVisibility(View.VISIBLE);
    }

    /**
     * onLeftClick has an empty default, so callers can supply only onRightClick, for example as a
     * lambda. Dismissal by the back key also reports through onLeftClick.
     */
    public interface TipsCallback {
        default void onLeftClick() {}

        void onRightClick();
    }
}
