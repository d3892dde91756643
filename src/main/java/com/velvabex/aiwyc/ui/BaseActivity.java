/*
 * Base for screens. onCreate inflates the subclass layout, makes the status bar transparent with
 * dark icons, locks portrait by default, then calls initView. It also offers a lazily created
 * loading dialog that is shown and cancelled on the UI thread, plus back-button and title helpers.
 * getResources adapts screen density through AutoSize. All MessageSink and HandlerHost calls are
 * delegated to HandlerHelper and HandlerHelper2, with the activity passed as host.
 */
package com.velvabex.aiwyc.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velvabex.aiwyc.AppContract.HandlerHelper;
import com.velvabex.aiwyc.AppContract.HandlerHelper2;
import com.velvabex.aiwyc.AppContract.HandlerHost;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.dialog.LoadingDialog2;
import com.velvabex.aiwyc.utils.Utils;

import logging.core.log.Logger;
import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity extends AppCompatActivity
		implements MessageSink, HandlerHost {

	protected String titleText = "";
	protected LoadingDialog2 loadingDialog;

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initView runs, so subclass findViewById calls in initView see
		// the inflated views.
		setContentView(getLayoutId());
		Utils.setStatusBarFullTransparent(this);

		// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23; the flags let content draw under the
		// status bar and ask for dark status-bar icons.
		if(Build.VERSION.SDK_INT >= 23) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

		// isPortraitOnly defaults to true; a subclass returning false keeps whatever orientation
		// the system chooses.
		final boolean isPortrait = isPortraitOnly();
		if (isPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 (VERSION_CODES.O), any request is dropped and only logged while isPortraitOnly
		// is true, whatever orientation was passed, so the portrait lock from onCreate does not
		// apply on that version.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isPortraitOnly()) {
			Logger.log("avoid calling setRequestedOrientation when Oreo.");
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	protected boolean isPortraitOnly() {
		return true;
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	private void init() {
		initView();
	}

	/**
	 * The dialog is built once with the first message and then reused; later calls show it again
	 * without changing its text, unlike BaseFragment, which updates the message.
	 */
	public void showLoading(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog2(BaseActivity.this, message, new LoadingDialog2.LoadingCallback() {
						@Override
						public void onCancel() {

						}

						@Override
						public void onFinish() {

						}
					});
				}
				loadingDialog.showLoading();
			}
		});
	}

	public void dismissLoading() {
		// The null check runs on the calling thread, so if no dialog has been created yet, nothing
		// is posted and the call does nothing.
		if (loadingDialog != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingDialog.cancelLoading();
				}
			});
		}
	}

	protected void initBackButton() {
		// Layouts without the m_back_iv view get no listener; the lookup result is logged either
		// way.
		final View view = findViewById(R.id.m_back_iv);
		Logger.log(view != null);
		if (view != null) {
			view.setOnClickListener(v -> {
				onBackClick(v);
			});
		}
	}

	protected void setTitleText(String titleStr) {
		// titleText is stored even when the layout has no m_title_tv view, so the value is still
		// kept on the activity.
		titleText = titleStr;
		final TextView text = findViewById(R.id.m_title_tv);
		if (text != null) {
			text.setText(titleStr);
		}
	}

	private void onBackClick(View view) {
		Logger.log("finish");
		finish();
	}

	@Override
	public Resources getResources() {
		// Once AutoSize is initialized, each main-thread call rescales density against a 414
		// design width; calls from other threads get the resources unadapted.
		if (AutoSize.checkInit() && (Looper.getMainLooper().getThread() == Thread.currentThread())) {
			AutoSizeCompat.autoConvertDensity(super.getResources(), 414f, true);
		}
		return super.getResources();
	}

	// MessageSink and HandlerHost implementations
	@Override
	public void showMessageRes(int messageId) {
		// Each MessageSink and HandlerHost method below forwards to HandlerHelper or
		// HandlerHelper2 with this activity as host, so all message and handler behaviour lives in
		// those helpers.
		HandlerHelper.showMessageRes(this, messageId);
	}

	@Override
	public void showMessage(CharSequence message) {
		HandlerHelper.showMessage(this, message);
	}

	@Override
	public boolean postDelayed(Runnable action, long delayMillis) {
		return HandlerHelper2.postDelayed(this, action, delayMillis);
	}

	@Override
	public boolean post(Runnable action) {
        return HandlerHelper2.post(this, action);
	}

	@Override
	public void showObjectDelayed(Object object, long delayMillis) {
		HandlerHelper.showObjectDelayed(this, object, delayMillis);
	}

	@Override
	public boolean postAtTime(Runnable action, long uptimeMillis) {
		return HandlerHelper2.postAtTime(this, action, uptimeMillis);
	}

	@Override
	public void removeCallbacks(Runnable action) {
		HandlerHelper2.removeCallbacks(this, action);
	}

	@Override
	public void showObject(Object object) {
		HandlerHelper.showObject(this, object);
	}

	@Override
	public Handler getHandler() {
		return HandlerHelper2.getHandler(this);
	}

	@Override
	public void removeAllCallbacks() {
		HandlerHelper2.removeAllCallbacks(this);
	}

	@Override
	public void showText(CharSequence message) {
		HandlerHelper.showText(this, message);
	}
}
