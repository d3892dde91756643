/*
 * Gates app start behind privacy consent, then hands off to HomeActivity. initView compares the
 * version code saved at the last consent with the current one. On a match it calls init directly;
 * otherwise it shows PrivacyDialog and waits for a "refresh" bus event. Agreement, from that event
 * or from the fallback statement dialog, saves the version and runs init, which starts the SDKs
 * and token refresh and fetches remote config, whose callback posts a delayed MSG_GO_HOME. All
 * deferred work goes through the one handler, which goToHome and onDestroy clear.
 */
package com.velvabex.aiwyc.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.DeviceInfo;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.login.TokenManager;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.ui.dialog.PrivacyDialog;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends BaseActivity {

    private static final int MSG_GO_HOME = 1; //跳转主页
    private static final int MSG_SHOW_STATEMENT = 2000;//展示声明弹窗
    private static final int MSG_OPEN_POLICY_PAGE = 2;//打开协议页面
    /**
     * SPUtils key holding the version code last agreed to; a mismatch with Utils.getVersionCode
     * prompts again, so every app update asks for consent anew.
     */
    public static final String VERSION_KEY = "version";//同意协议时的版本号


    private FrameLayout adContainer;
    /**
     * Dispatches on message.what; for MSG_OPEN_POLICY_PAGE, arg1 carries the LinkSpan type (1
     * gives the user terms title, any other value the privacy title) and obj carries the URL.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_GO_HOME:
                    goToHome();
                    break;
                case MSG_OPEN_POLICY_PAGE:
                    if(message.arg1 == 1){
                        HelpActivity.startFromActivity(SplashActivity.this, "用户服务条款", (String) message.obj);
                    }else{
                        HelpActivity.startFromActivity(SplashActivity.this, getString(R.string.app_name) + "隐私政策", (String) message.obj);
                    }
                    break;
                case MSG_SHOW_STATEMENT:
                    showStatementDialog();
                    break;

            }
            return false;
        }
    });

    /**
     * Fallback shown after a refusal: a dialog that can't be cancelled, whose text links both
     * documents; agreeing does the same save-and-init as onRefresh, and disagreeing ends the
     * process.
     */
    private void showStatementDialog() {
        AlertDialog statementDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        statementDialog.show();
        statementDialog.setCancelable(false);
        statementDialog.setContentView(R.layout.dialog_statement);
        String appName = getString(R.string.app_name);
        String description = "感谢您使用"+appName+"软件，在使用我们的软件前请您仔细阅读《隐私政策》及《用户协议》、为保证您可以正常使用本软件所有功能，请同意我们的协议。";
        TextView tvContent = statementDialog.findViewById(R.id.content);
        SpannableString spannableString = new SpannableString(description);
        // Each marker is six characters including the 《》 brackets, hence the +6 span end;
        // searching again from start+1 makes every occurrence clickable, and -1 ends the loop.
        int userAgreementStart = description.indexOf("《用户协议》");
        int privacyPolicyStart = description.indexOf("《隐私政策》");
        while (userAgreementStart != -1) {
            LinkSpan span = new LinkSpan(SplashActivity.this, 1, AppConfig.getUserAgreementUrl());
            spannableString.setSpan(span, userAgreementStart, userAgreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userAgreementStart = description.indexOf("《用户协议》", userAgreementStart + 1);
        }
        while (privacyPolicyStart != -1) {
            LinkSpan span = new LinkSpan(SplashActivity.this, 2, AppConfig.getPrivacyUrl());
            spannableString.setSpan(span, privacyPolicyStart, privacyPolicyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyPolicyStart = description.indexOf("《隐私政策》", privacyPolicyStart + 1);
        }
        tvContent.setText(spannableString);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Saving the version before init means the next launch of this same version skips both
        // dialogs.
        statementDialog.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(VERSION_KEY, Utils.getVersionCode());//存储最后一次同意隐私政策的版本号
                init();
                statementDialog.dismiss();

            }
        });

        statementDialog.findViewById(R.id.disagreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
                statementDialog.dismiss();
            }
        });
    }

    /**
     * Routes the click through the handler instead of starting HelpActivity itself; type selects
     * the page title and text holds the URL.
     */
    private class LinkSpan extends ClickableSpan {
        private Context context;
        private String text;
        int type;

        public LinkSpan(SplashActivity context, int type, String text) {
            this.context = context;
            this.text = text;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            Message message = handler.obtainMessage(MSG_OPEN_POLICY_PAGE);
            message.obj = text;
            message.arg1 = type;
            message.sendToTarget();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Device info is collected first; home is reached only once fetchConfig invokes its callback,
     * and then 1500 ms after that.
     */
    private void prepareSplash() {
        DeviceInfo.getInstance().collectDeviceInfo();
        String token;
        if (UserStore.getInstance().isLoggedIn()) {
            token = UserStore.getInstance().token;
        } else {
            token = Utils.getDeviceId(this);
        }

        //拉取配置
        RemoteConfig.getInstance().fetchConfig(() -> handler.sendEmptyMessageDelayed(MSG_GO_HOME, 1500));

    }

    /**
     * Clearing queued messages first keeps a second MSG_GO_HOME from launching HomeActivity twice.
     */
    private void goToHome() {
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Runs only after consent, either stored or just given: sets agree_permission, starts SDKs and
     * token refresh, and lastly prepareSplash queues the navigation.
     */
    private void init() {
        SPUtils.put("agree_permission", true);
        BaseApplication.getInstance().initSdks();
        TokenManager.getInstance().startAutoRefresh();
        prepareSplash();
    }

    private void bindAdContainer(View parent) {
        this.adContainer = parent.findViewById(R.id.splash_ad);
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(SplashActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void initView() {
        bindAdContainer(getWindow().getDecorView());

        // Registered before the privacy dialog appears, so a refresh event posted while it is open
        // reaches onRefresh.
        RxBus.get().register(this);
        // A missing key yields 0, so a fresh install sees the dialog for any nonzero version code.
        int versionCode = (int) SPUtils.get(SplashActivity.VERSION_KEY, 0);
        if(versionCode == Utils.getVersionCode()){
            init();
        } else {
            showPrivacyDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and dropping queued messages keeps a pending delayed MSG_GO_HOME or a bus
        // event from acting on a destroyed activity.
        super.onDestroy();
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles "refresh" events on the main thread, such as those StatementActivity posts; names
     * other than the two below are ignored.
     */
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RxEvent event) {
        String name = event.name;
        if (name.equals("agree_xieyi")) {
            SPUtils.put(VERSION_KEY, Utils.getVersionCode());//存储最后一次同意隐私政策的版本号
            init();
        } else if (name.equals("refuse_xieyi")) {
            // Refusal reports a denied policy grant to UMeng, clears agree_permission, and queues
            // the fallback statement dialog through the handler.
            UMConfigure.submitPolicyGrantResult(this, false);
            SPUtils.put("agree_permission", false);
            handler.sendEmptyMessage(MSG_SHOW_STATEMENT);
        }
    }
}
