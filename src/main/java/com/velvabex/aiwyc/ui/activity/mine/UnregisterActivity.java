/*
 * Shows an account-deletion page in a WebView and, once the user confirms in a dialog, sends the
 * stored auth fields to the server as JSON under request code "1037". The network callbacks only
 * post messages to `handler`, so every result is handled on the thread that created the activity.
 * On success `clearUserData` wipes local files, resets every `UserStore` session field, clears
 * tracker ids and VIP settings, saves, broadcasts a refresh over RxBus and closes the screen. On
 * failure the confirm button is re-enabled and a fixed error dialog is shown.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.fenvero.common.TrackerManager;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.network.ApiClient;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.dialog.DialogUtils;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.ProgressWheel;
import com.velvabex.aiwyc.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnregisterActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleText;
    private WebView webView;
    private View backView;
    private View confirmView;
    private RelativeLayout loadingLayout;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private boolean isRequesting = false;
    private ProgressWheel progressWheel;

    // 处理结果的Handler
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    Toast.makeText(UnregisterActivity.this, "注销成功！", Toast.LENGTH_LONG).show();
                    // `clearUserData` ends with `finish()`, so the toast is shown just before the
                    // screen closes.
                    clearUserData();
                    break;
                case MSG_FAILED:
                    findViewById(R.id.confirm).setClickable(true);
                    DialogUtils.showAckDialog(UnregisterActivity.this,"认证出错，请退出后重新登录，然后再试一次， 或者您也可以联系客服进行删除！");
                    break;
            }
            return false;
        }
    });

    private void requestUnregister() {

        // The four auth fields are read straight from the `UserStore` singleton and serialised
        // with Gson; whatever they hold at this moment is what the server receives.
        HashMap map = new HashMap<>();

        map.put("authtype", UserStore.getInstance().authType);
        map.put("authname", UserStore.getInstance().authName);
        map.put("authpassword", UserStore.getInstance().authPassword);
        map.put("authunionid", UserStore.getInstance().authUnionId);

        // The two result callbacks only post messages, keeping UI work out of the callback thread;
        // the list and pair callbacks are passed to `CallbackHelper` with the callback itself as
        // the listener.
        ChatApi.sendChat(this, "1037", new Gson().toJson(map), new StringCallback() {
            @Override
            public void onSuccess(String response) {
                handler.sendEmptyMessage(MSG_SUCCESS);
            }

            @Override
            public void onFailed(String toastContent) {
                Message msg = handler.obtainMessage(MSG_FAILED);
                msg.obj = toastContent;
                msg.sendToTarget();
            }

            @Override
            public void onListReady(String callbackId, List values) {
                CallbackHelper.notifyList(this, callbackId, values);
            }

            @Override
            public void onPairReady(String callbackId, String json) {
                CallbackHelper.notifyPair(this, callbackId, json);
            }
        });
    }

    /**
     * Any exception from building or starting the intent is caught and printed, so the caller
     * never sees a launch failure.
     */
    public static void start(Activity activity) {
        try {
            Intent intent = new Intent(activity, UnregisterActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * click event
     */
    private void handleClick(View v) {
        onViewClicked(v);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                // Back first steps through the WebView's own history and leaves the screen only
                // when there is nothing to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.confirm:
                // The button is disabled while the dialog is open, so repeated taps can't stack
                // dialogs; it is re-enabled whichever choice is made, and only position 1 starts
                // the request.
                findViewById(R.id.confirm).setClickable(false);
                Utils.showTip(this, "是否要注销您的账号", "取消", "注销", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1){
                            requestUnregister();
                        }

                        findViewById(R.id.confirm).setClickable(true);
                    }
                });

                break;
        }
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleText = rootView.findViewById(R.id.m_title_tv);
        webView = rootView.findViewById(R.id.webView1);
        backView = rootView.findViewById(R.id.m_back_iv);
        confirmView = rootView.findViewById(R.id.confirm);

        // Both listeners go through `onViewClicked`, which switches on the view id.
        backView.setOnClickListener(this::onBackClick);
        confirmView.setOnClickListener(this::handleClick);
    }
    private void onBackClick(View view) {
        onViewClicked(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unregister;
    }

    @Override
    protected void initView() {
        // Views are looked up from the decor view, so `getLayoutId()`'s layout must already be
        // set, which `BaseActivity` is expected to have done before calling this.
        bindViews(getWindow().getDecorView());
        loadingLayout = findViewById(R.id.loading_layout);
        titleText.setText("注销账号");
        Utils.setStatusBar(this, rootLayout);

        webView = findViewById(R.id.webView1);
        // Cache, form data, history and all `WebStorage` data are cleared before loading, so the
        // page opens without stored state; `deleteAllData` applies to every origin in the app's
        // WebViews.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);

        progressWheel = findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(Utils.dip2px(this, 1.5f));

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the loading overlay is hidden; any lower value shows it again, and the
                // visibility check avoids setting it on every progress tick.
                if (100 == newProgress) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true on every URL stops the WebView from navigating by itself: URLs
                // starting with "http" (both http and https) are loaded in this same view, and any
                // other scheme is ignored.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        // The address goes through `ApiClient.serverUrl` before it is loaded.
        webView.loadUrl(ApiClient.serverUrl("https://www.app-vendor.example/newapp/unregister.html"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the WebView along with the activity stops the page's work while the
        // screen is hidden.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Revokes the WEIXIN authorisation, deletes the files under the app root path, cache,
     * `databases` and `shared_prefs`, then resets the session fields (`loginState` 2, `vipLevel`
     * 0, strings empty, new empty `accountList`).
     */
    public void clearUserData() {
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        FileUtil.delAllFile(CommonConfig.getRootPath());
        FileUtil.delAllFile(getCacheDir().getPath());
        FileUtil.delAllFile(getDataDir() + "/databases");
        FileUtil.delAllFile(getDataDir() + "/shared_prefs");

        UserStore.getInstance().userName = "";
        UserStore.getInstance().userId = "";
        UserStore.getInstance().loginState = 2;
        UserStore.getInstance().token = "";
        UserStore.getInstance().phone = "";
        UserStore.getInstance().wxName = "";
        UserStore.getInstance().avatar = "";
        UserStore.getInstance().vipLevel = 0;

        UserStore.getInstance().authName = "";
        UserStore.getInstance().authPassword = "";
        UserStore.getInstance().userName = "";
        UserStore.getInstance().openId = "";
        UserStore.getInstance().accessToken = "";
        UserStore.getInstance().refreshToken = "";
        UserStore.getInstance().authPassword = "";
        UserStore.getInstance().authUnionId = "";
        UserStore.getInstance().sessionId = "";
        UserStore.getInstance().sessionKey = "";
        UserStore.getInstance().accountList = new ArrayList<>();
        UserStore.getInstance().refreshToken = "";

        // The tracker calls are wrapped in a try, so a failure there can't stop the settings
        // reset, the save or the broadcast that follow.
        try {
            TrackerManager.getInstance().getConfig().setUserid("");
            TrackerManager.getInstance().getConfig().setSid("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonSetting.instance().setVipEndTime("");
        CommonSetting.instance().setVipStatus("-1");
        // `save` runs after the file deletions, so whatever it writes is not removed by them.
        UserStore.getInstance().save();
        // The "refresh" tag with an RxEvent of "userinfo" tells subscribers to reload user data
        // before this screen finishes.
        RxBus.get().post("refresh", new RxEvent("userinfo"));
        finish();
    }

}
