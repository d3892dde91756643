/*
 * Serves as the first login screen: WeChat login, a switch to the other login screen, the two
 * policy pages and a close button. onClick gates WeChat on the agreement checkbox. It then starts
 * authorization through UMShareAPI, posts a logining refresh event on RxBus and finishes at once.
 * A completed WeChat authorization is mapped to ParamsInfos and sent to LoginManager, whose
 * callbacks post to handler, which finishes the activity on either outcome. The exit button posts
 * a userinfo refresh event instead.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.login.LoginManager;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.dialog.BottomDialog;
import com.velvabex.aiwyc.ui.dialog.DialogUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class PreLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginCallback {
    boolean agreed = false;
    UMShareAPI shareApi;
    ImageView agreeImage;


    /**
     * Any exception while starting the activity is caught and printed, so the caller keeps running
     * and gets no notice that the screen did not open.
     */
    public static void startPreLoginActivity(Activity activity) {
        try {
            Intent intent = new Intent(activity, PreLoginActivity.class);
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prelogin;
    }

    @Override
    protected void initView() {
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
        findViewById(R.id.sign_other_btn).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        agreeImage = findViewById(R.id.m_choice_iv);
        agreeImage.setOnClickListener(this);
        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the image flips agreed and swaps the icon to match.
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    agreeImage.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreed = true;
                    agreeImage.setImageResource(R.mipmap.icon_choice_blue);
                }
                break;
            case R.id.privacy:
                HelpActivity.startFromActivity(PreLoginActivity.this, getString(R.string.app_name) + "隐私政策", AppConfig.getPrivacyUrl());
                break;
            case R.id.sign_other_btn:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.sign_weixin_btn:
                // Unlike the phone login screen, confirming the dialog here also starts WeChat
                // authorization, posts the event and closes. One confirm completes the whole
                // action.
                if (!agreed) {
                    DialogUtils.showPrivacyDialog(PreLoginActivity.this, new BottomDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(BottomDialog dialog, View v) {
                            agreed = true;
                            agreeImage.setImageResource(R.mipmap.icon_choice_blue);
                            shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                            RxBus.get().post("refresh", new RxEvent("logining"));
                            finish();
                        }
                    });
                    return;
                }
                if (Utils.isShowLoginPermission(this)) {
                    return;
                }
                // finish is called right after authorization is requested, without waiting for its
                // result. Later results are handled by this finishing instance.
                shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                RxBus.get().post("refresh", new RxEvent("logining"));
                finish();
                break;
            case R.id.user_statement:
                HelpActivity.startFromActivity(PreLoginActivity.this, "用户服务条款", AppConfig.getUserAgreementUrl());
                break;
            case R.id.exitBtn:
                RxBus.get().post("refresh", new RxEvent("userinfo"));
                finish();
                // Called after finish, so closing uses the exportclose animation and no entering
                // animation.
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            default:

                break;
        }
    }

    /**
     * 用第三方授权信息调用登录接口
     */
    private void loginByAuth(ParamsInfos paramsInfos) {
        LoginManager.getInstance(this).login(paramsInfos, this);
    }

    /**
     * A no-argument Handler bound to the constructing thread's looper. Every message ends in
     * finish, and only failures show a toast with the server message appended.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                }
                break;
                case 1:
                    String result = (String) msg.obj;
                    Toast.makeText(PreLoginActivity.this, "登录失败，请稍候重试:"+result, Toast.LENGTH_SHORT).show();
                    break;
            }
            finish();
        }
    };

    /**
     * Posting through handler keeps finish and the toast on the handler's thread, whichever thread
     * LoginManager calls back on.
     */
    @Override
    public void onSuccess() {
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onFailed(String msg) {
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @des 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @des 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // Only WeChat is handled, because it is the only platform this screen starts. Any
            // other platform completes without a login call.
            if (platform.getName().contains("wx")) {
                ParamsInfos paramsInfos = new ParamsInfos();
                paramsInfos.authtype = "weixin";
                paramsInfos.authname = data.get("name");
                // authpassword is the unionid plus the same fixed suffix used by the phone login
                // screen. A missing unionid becomes the text null before the suffix.
                paramsInfos.authpassword = data.get("unionid") + "examplecorp";
                paramsInfos.authunionid = data.get("unionid");
                paramsInfos.name = data.get("name");
                // Only the exact value 男 gives m. Anything else, including a missing value, gives
                // f.
                paramsInfos.sex = "男".equals(data.get("gender")) ? "m" : "f";
                paramsInfos.qq = "";
                paramsInfos.telephone = "";
                paramsInfos.weixin = "";
                paramsInfos.email = "";
                paramsInfos.photo = data.get("iconurl");
                loginByAuth(paramsInfos);
            }
        }

        /**
         * @des 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The WeChat install hint is shown for any not-installed error, because WeChat is the
            // only platform started here. Other errors are silent.
            if (t.getMessage().contains("没有安装应用")) {
                ToastUtils.show(PreLoginActivity.this, "请先安装微信！");
            }

        }

        /**
         * @des 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
}
