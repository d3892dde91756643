/*
 * Fragment base that shows a loading dialog on the host activity's UI thread and forwards
 * MessageSink calls to HandlerHelper with itself as host. The dialog is created lazily and reused.
 * The destroyed flag, set in onDestroy, stops dismissLoading from posting work afterward.
 */
package com.velvabex.aiwyc.ui;

import androidx.fragment.app.Fragment;

import com.velvabex.aiwyc.AppContract.HandlerHelper;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.ui.dialog.LoadingDialog2;

public class BaseFragment extends Fragment implements MessageSink {
    protected LoadingDialog2 loadingDialog;

    public void showLoading(final String message) {
        // getActivity() is used without a check, so this must be called while the fragment is
        // attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog2(getActivity(), message, new LoadingDialog2.LoadingCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                } else {
                    // A reused dialog takes the new message before being shown again.
                    loadingDialog.setMessage(message);
                }
                loadingDialog.showLoading();
            }
        });
    }

    public void dismissLoading() {
        // After onDestroy no dismissal is posted; the null check also skips the call when
        // showLoading has not yet created the dialog.
        if (loadingDialog != null && !destroyed) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.cancelLoading();
                }
            });
        }
    }

	boolean destroyed;
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	// MessageSink impl
	@Override
	public void showMessageRes(int id) {
		// These overrides pass the fragment itself to HandlerHelper, so message display is handled
		// there.
		HandlerHelper.showMessageRes(this, id);
	}

	@Override
	public void showMessage(final CharSequence message) {
		HandlerHelper.showMessage(this, message);
	}

	@Override
	public void showObjectDelayed(Object object, long delay) {
		HandlerHelper.showObjectDelayed(this, object, delay);
	}

	@Override
	public void showObject(Object object) {
		HandlerHelper.showObject(this, object);
	}

	@Override
	public void showText(final CharSequence message) {
		HandlerHelper.showText(this, message);
	}
}
