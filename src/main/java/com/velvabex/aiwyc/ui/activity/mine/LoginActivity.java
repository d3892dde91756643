/*
 * Offers several ways to log in: QQ or WeChat through UMShareAPI, an SMS screen, and one-tap
 * number login through PhoneNumberAuthHelper. Every path except SMS waits on the agreement flag
 * and shows a privacy dialog first if it is not set. A third-party result becomes ParamsInfos and
 * goes to LoginManager.login. A one-tap token goes to ChatApi request "1092" to get a phone
 * number, and Handler message 2000 then calls LoginManager.sendSmsLogin. LoginManager answers
 * through LoginCallback, whose onSuccess and onFailed post messages 0 and 1 to the Handler, and
 * that closes the screen on the main thread. RxBus "refresh" events are both posted ("logining")
 * and listened to ("login_complete" finishes the screen).
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.login.LoginManager;
import com.velvabex.aiwyc.login.TaskExecutor;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.dialog.BottomDialog;
import com.velvabex.aiwyc.ui.dialog.DialogUtils;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements LoginManager.LoginCallback {

    /**
     * Bound to the same view as choiceView; its image shows the current value of agreed.
     */
    private ImageView checkIcon;
    /**
     * Consent flag. It is false on every launch and is set either by tapping the checkbox or by
     * confirming the privacy dialog.
     */
    boolean agreed = false;
    UMShareAPI shareApi;
    /**
     * Set by fetchPhoneNumber's response and read by doLogin, which runs only after message 2000.
     */
    String phone;

    private View mobileView;
    private View statementView;
    private View privacyView;
    private View oneLoginView;
    private View choiceView;
    private View wxView;
    private View qqView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // Registering here is paired with unregistering in onDestroy; onRefresh receives events
        // only between the two.
        RxBus.get().register(this);
        String authSdkInfo = "YOUR_AUTH_SDK_INFO";
        // Must run before any one-tap attempt, because it creates the tokenListener that
        // startOneLogin passes to the helper again.
        initAuthHelper(authSdkInfo);
        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the forwarded result to finish QQ or WeChat auth and call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void bindViews(View view) {
        checkIcon = view.findViewById(R.id.m_choice_iv);
        statementView = view.findViewById(R.id.user_statement);
        oneLoginView = view.findViewById(R.id.m_one_login_ll);
        choiceView = view.findViewById(R.id.m_choice_iv);
        privacyView = view.findViewById(R.id.privacy);
        mobileView = view.findViewById(R.id.mobile);
        wxView = view.findViewById(R.id.wx);
        qqView = view.findViewById(R.id.qq);
        oneLoginView.setOnClickListener(v -> onOneLoginClicked(v));
        choiceView.setOnClickListener(v -> onChoiceClicked(v));
        statementView.setOnClickListener(v -> onStatementClicked(v));
        privacyView.setOnClickListener(v -> onPrivacyClicked(v));
        mobileView.setOnClickListener(v -> onMobileClicked(v));
        wxView.setOnClickListener(v -> onWxClicked(v));
        qqView.setOnClickListener(v -> onQqClicked(v));
    }

    /**
     * Single dispatch by view id; each on*Clicked wrapper below forwards here.
     */
    private void onViewClicked(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.qq:
                // If consent is missing, confirming the dialog sets agreed and starts auth
                // straight away, without the isShowLoginPermission check. If consent is already
                // given, a true result from that check ends the click with nothing else done.
                if (!agreed) {
                    DialogUtils.showPrivacyDialog(this, new BottomDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(BottomDialog dialog, View view) {
                            agreed = true;
                            checkIcon.setImageResource(R.mipmap.icon_choice_blue);
                            shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                            // Tells "refresh" subscribers a login is under way; this activity's
                            // own onRefresh ignores it, since only "login_complete" finishes it.
                            RxBus.get().post("refresh", new RxEvent("logining"));
                        }
                    });
                } else {
                    if (Utils.isShowLoginPermission(LoginActivity.this))
                        return;
                    shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                    RxBus.get().post("refresh", new RxEvent("logining"));
                }
                break;
            case R.id.wx:
                if (!agreed) {
                    DialogUtils.showPrivacyDialog(this, new BottomDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(BottomDialog dialog, View view) {
                            agreed = true;
                            checkIcon.setImageResource(R.mipmap.icon_choice_blue);
                            shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                            RxBus.get().post("refresh", new RxEvent("logining"));
                        }
                    });
                } else {
                    if (Utils.isShowLoginPermission(LoginActivity.this))
                        return;
                    shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    RxBus.get().post("refresh", new RxEvent("logining"));
                }
                break;
            case R.id.mobile:
                // The SMS path needs no consent, and this screen closes once that screen opens.
                intent.setClass(LoginActivity.this, MobileLoginActivity.class);
                startActivity(intent);
                finish();
                break;
            // Tapping the checkbox flips agreed and swaps the icon to match.
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    checkIcon.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreed = true;
                    checkIcon.setImageResource(R.mipmap.icon_choice_blue);
                }
                break;
            case R.id.m_one_login_ll:
                if (!agreed) {
                    DialogUtils.showPrivacyDialog(this, new BottomDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(BottomDialog dialog, View view) {
                            agreed = true;
                            checkIcon.setImageResource(R.mipmap.icon_choice_blue);
                            startOneLogin();
                        }
                    });
                } else {
                    if (Utils.isShowLoginPermission(LoginActivity.this))
                        return;
                    startOneLogin();
                }

                break;
            case R.id.privacy:
                // Opens the privacy policy in HelpActivity under the app name plus a policy suffix
                // as title.
                HelpActivity.startFromActivity(LoginActivity.this, this.getString(R.string.app_name) + "隐私政策", AppConfig.getPrivacyUrl());
                break;
            case R.id.user_statement:
                HelpActivity.startFromActivity(LoginActivity.this, "用户服务条款", AppConfig.getUserAgreementUrl());
                break;
            default:
                break;
        }
    }

    private void onQqClicked(View view) {
        onViewClicked(view);
    }

    private void onWxClicked(View view) {
        onViewClicked(view);
    }

    private void onMobileClicked(View view) {
        onViewClicked(view);
    }

    private void onPrivacyClicked(View view) {
        onViewClicked(view);
    }

    private void onOneLoginClicked(View view) {
        onViewClicked(view);
    }

    private void onChoiceClicked(View view) {
        onViewClicked(view);
    }

    private void onStatementClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Created in initAuthHelper with this activity, then replaced in startOneLogin with one got
     * from the application context and the same listener.
     */
    private PhoneNumberAuthHelper authHelper;
    private ProgressDialog progressDialog;
    private TokenResultListener tokenListener;

    /**
     * Does nothing if showProgress was never called.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A single dialog is created once and reused; each call only replaces its message before
     * showing it.
     */
    public void showProgress(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(text);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private void initAuthHelper(String authSdkInfo) {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String s) {
                // Every failure first hides the SDK loading view and this screen's progress
                // dialog, whatever the code is.
                authHelper.hideLoginLoading();
                dismissProgress();
                try {
                    TokenRet authException = TokenRet.fromJson(s);
                    // Two specific codes close the auth page without a message; any other code, or
                    // a parse failure, leaves a toast asking for another login method.
                    if ("700000".equals(authException.getCode())) {
                        authHelper.quitLoginPage();
                    } else if ("700001".equals(authException.getCode())) {
                        authHelper.quitLoginPage();
                    } else {
                        ToastUtils.show(LoginActivity.this, "一键登录失败请使用其他登录方式");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Detaches the listener after a failure; startOneLogin passes tokenListener to
                // getInstance again before the next attempt.
                authHelper.setAuthListener(null);
            }

            @Override
            public void onTokenSuccess(String s) {
                boolean isClickOk;
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    isClickOk = "600001".equals(tokenRet.getCode());
                    // Only this code moves the login on; any other code that reaches the success
                    // callback is ignored.
                    if ("600000".equals(tokenRet.getCode())) {
                        //获取token成功
                        onTokenReceived(tokenRet.getToken());
                        authHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(authSdkInfo);
        AuthUIConfig config = new AuthUIConfig.Builder().setLogBtnText("\u2f00键登录").setLogBtnTextColor(0xFFFFFFFF).setLogoHidden(false).
                setNavColor(0xFF15D984).setStatusBarColor(0xFF15D984).setNavText("免密登录").setNavTextColor(0xFFFFFFFF).
                setNumberColor(0xffffffff).setLogoImgPath("logo").setLogBtnBackgroundPath("login_btn_bg2").setNumberSize(28).setNumberColor(0xff000000).create();
        authHelper.setAuthUIConfig(config);
    }

    /**
     * The phone lookup runs asynchronously, so the progress dialog closes and the auth page is
     * told to quit before the number comes back. The quit is moved through TaskExecutor and then
     * back onto the UI thread.
     */
    public void onTokenReceived(String token) {
        fetchPhoneNumber(token);
        dismissProgress();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        authHelper.quitLoginPage();
                    }
                });
            }
        });
    }


    /**
     * overtime is the timeout handed to the SDK (startOneLogin passes 5000). The dialog shown here
     * is dismissed in onTokenFailed or onTokenReceived.
     */
    public void fetchLoginToken(int overtime) {
        authHelper.getLoginToken(this, overtime);
        showProgress("正在唤起授权页");
    }

    /**
     * LoginManager reports back through this activity's onSuccess or onFailed.
     */
    private void loginThirdParty(ParamsInfos paramsInfos) {
        LoginManager manager = LoginManager.getInstance(this);
        manager.login(paramsInfos, this);
    }

    private void startOneLogin() {
        authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenListener);
        authHelper.checkEnvAvailable(2);
        authHelper.keepAuthPageLandscapeFullSreen(true);
        fetchLoginToken(5000);
    }

    /**
     * Shared by the QQ and WeChat buttons; the platform in the callback decides how the result map
     * is turned into login params.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // WeChat is matched by a name containing "wx" and QQ by a name exactly "qq"; results
            // from any other platform are dropped.
            if (share_media.getName().contains("wx")) {
                ParamsInfos params = new ParamsInfos();
                params.authtype = "weixin";
                params.authname = map.get("name");
                // WeChat's authpassword is the unionid plus a fixed suffix: unionid "abc" gives
                // "abcvelvabex".
                params.authpassword = map.get("unionid") + "velvabex";
                params.authunionid = map.get("unionid");
                params.name = map.get("name");
                // Only a gender of exactly "男" maps to "m"; any other value, even a missing one,
                // gives "f".
                params.sex = "男".equals(map.get("gender")) ? "m" : "f";
                params.qq = "";
                params.telephone = "";
                params.weixin = "";
                params.email = "";
                params.photo = map.get("iconurl");
                // Saved only after a completed WeChat auth.
                SPUtils.put("isWeixinInstalled", true);
                loginThirdParty(params);
            } else if (share_media.getName().equals("qq")) {
                ParamsInfos params = new ParamsInfos();
                params.authtype = "qq";
                params.authname = map.get("name");
                // For QQ, authpassword is the uid as is, while authunionid still comes from
                // unionid.
                params.authpassword = map.get("uid");
                params.authunionid = map.get("unionid");
                params.name = map.get("name");
                params.sex = "男".equals(map.get("gender")) ? "m" : "f";
                params.qq = "";
                params.telephone = "";
                params.weixin = "";
                params.email = "";
                params.photo = map.get("iconurl");
                loginThirdParty(params);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Only the not-installed message leads to a toast naming the app to install; other
            // errors and cancels show nothing.
            if (throwable.getMessage().contains("没有安装应用")) {
                if (share_media.getName().contains("wx")) {
                    ToastUtils.show(LoginActivity.this, "请先安装微信！");
                } else if (share_media.getName().equals("qq")) {
                    ToastUtils.show(LoginActivity.this, "请先安装QQ！");
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * Sends the token as {"accessToken": token} under request "1092". If the reply has no
     * "telephone", getString throws, the exception is printed, no message 2000 is sent, and the
     * login goes no further.
     */
    private void fetchPhoneNumber(String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", token);
        ChatApi.sendChat(this, "1092", new Gson().toJson(map), new StringCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    phone = jsonObject.getString("telephone");
                    handler.sendEmptyMessage(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onListReady(String s, List list) {
                // List and pair results are handed to CallbackHelper and do not touch this screen.
                CallbackHelper.notifyList(this, s, list);
            }

            @Override
            public void onPairReady(String s, String s1) {
                CallbackHelper.notifyPair(this, s, s1);
            }
        });
    }

    /**
     * Built during field setup on the main thread, so it runs callbacks on the main looper. Once
     * the activity is finishing, it drops every message.
     */
    private final Handler handler = new Handler((Message msg) -> {
        if (isFinishing()) return false;
        switch (msg.what) {
            // 0 comes from onSuccess and stores the version code before closing. 1 comes from
            // onFailed, shows the failure text and closes. 2000 comes from fetchPhoneNumber.
            case 0:
                SPUtils.put("version", Utils.getVersionCode());
                dismissProgress();
                finish();
                break;
            case 1:
                String string = (String) msg.obj;
                dismissProgress();
                ToastUtils.show(LoginActivity.this, string);
                finish();
                break;
            case 2000:
                SPUtils.put("version", Utils.getVersionCode());
                doLogin();
                break;
        }
        return false;
    });

    /**
     * Uses the phone number stored by fetchPhoneNumber. The "登录中..." dialog stays up until the
     * Handler gets message 0 or 1.
     */
    private void doLogin() {
        showProgress("登录中...");
        LoginManager loginManager = LoginManager.getInstance(this);
        loginManager.sendSmsLogin(this.phone, this);
    }

    /**
     * A LoginManager failure may arrive off the main thread, so its text is carried to the Handler
     * in msg.obj.
     */
    @Override
    public void onFailed(String msg) {
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RxEvent action) {
        if (action.name.equals("login_complete")) {
            finish();
        }
    }

    /**
     * A LoginManager success is passed to the Handler as message 0, which stores the version code
     * and closes the screen.
     */
    @Override
    public void onSuccess() {
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }
}
