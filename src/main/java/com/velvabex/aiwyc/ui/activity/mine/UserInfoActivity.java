/*
 * Shows the stored username, phone and WeChat name and lets the user edit and save them, bind a
 * phone, or log out. Save checks that both the phone and the username are filled in, writes them
 * to `UserStore`, saves locally, then calls `ProfileUpdater`. The update results reach `handler`,
 * which has no cases, so nothing visible follows. Logging out sends request "1166" without waiting
 * for a reply and immediately clears the local session. It then broadcasts an RxBus refresh and
 * finishes.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.RxBus;
import com.fenvero.common.TrackerManager;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.api.ProfileUpdater;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {


    private LinearLayout rootLayout;
    private TextView  titleText;
    private TextView  rightText;
    private EditText  usernameEdit;
    private EditText  phoneEdit;
    private TextView  wxText;
    private View  backView;
    private View  rightView;
    private View  phoneView;
    private View  saveView;
    String username;
    String phone;

    /**
     * Both profile-update callbacks post what 1000, which no case matches, so results are received
     * and dropped; the `isFinishing` check returns early once the screen is closing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (isFinishing())return false;
            switch (message.what) {

            }
            return false;
        }
    });

    private void submitProfile() {
        // The local store is updated and saved before the server call, so it keeps the new values
        // whatever the server answers.
        UserStore.getInstance().userName = username;
        UserStore.getInstance().phone = phone;
        UserStore.getInstance().wxName = wxText.getText().toString();
        UserStore.getInstance().save();
        new ProfileUpdater(this).updateProfile(new ProfileUpdater.ProfileUpdateCallback() {
            @Override
            public void onFailed(String message) {
                // Success and failure send the same message code and carry the message text in
                // `obj`.
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String message) {
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        });
    }

    private void logout() {
        // Resets the "RemoveCopyExtraction" preference to 0 before the session is cleared.
        SPUtils.put("RemoveCopyExtraction", 0);

        // Revokes the WEIXIN authorisation, then resets the session fields to empty or default
        // values (`loginState` 2, `vipLevel` 0); unlike account deletion, no files are removed.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);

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
        UserStore.getInstance().sessionId = "";
        UserStore.getInstance().sessionKey = "";
        UserStore.getInstance().inviteCode = "";
        UserStore.getInstance().accountList = new ArrayList<>();
        UserStore.getInstance().refreshToken = "";
        // `save` runs before the tracker and VIP resets, so a tracker exception, which is caught
        // anyway, can't prevent the cleared values from being saved.
        UserStore.getInstance().save();

        try {
            TrackerManager.getInstance().getConfig().setUserid("");
            TrackerManager.getInstance().getConfig().setSid("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonSetting.instance().setVipEndTime("");
        CommonSetting.instance().setVipStatus("-1");

        RxBus.get().post("refresh", new RxEvent("userinfo"));
        finish();
    }

    /**
     * click event
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.m_back_iv:
        // handle onBackClick
            finish();
            break;
        // When no phone is stored, the field is non-focusable and clickable (set in `initView`),
        // so a tap here opens the bind screen.
        case R.id.m_phone_et:
        // handle onPhoneClick
            String type = (String) SPUtils.get("authtype", "weixin");
            Intent intent = new Intent();
            intent.setClass(this, BindMobileActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
            finish();
            break;
        case R.id.m_right_tv:
        // handle onRightClick
            requestLogout();
            logout();
            break;
        case R.id.m_save_tv:
        // handle onSaveClick
            phone = phoneEdit.getText().toString();
            username = usernameEdit.getText().toString();

            // The placeholder text counts as no phone, so a user with no bound phone is asked to
            // enter one and the save stops.
            if (phone.equals("绑定手机号")){
                phone = "";
            }
            if (StringUtil.isEmpty(phone)) {
                ToastUtils.show(this, "请输入手机号");
                return;
            }

            if (StringUtil.isEmpty(username)) {
                ToastUtils.show(this, "请输入用户名");
                return;
            }

            // Reached only when both the phone and the username are non-empty.
            submitProfile();

            break;
        default:
            break;
    }
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleText = rootView.findViewById(R.id.m_title_tv);
        rightText = rootView.findViewById(R.id.m_right_tv);
        usernameEdit = rootView.findViewById(R.id.m_username_et);
        phoneEdit = rootView.findViewById(R.id.m_phone_et);
        wxText = rootView.findViewById(R.id.m_wx_tv);
        backView = rootView.findViewById(R.id.m_back_iv);
        rightView = rootView.findViewById(R.id.m_right_tv);
        phoneView = rootView.findViewById(R.id.m_phone_et);
        saveView = rootView.findViewById(R.id.m_save_tv);

        // All four listeners go to `onViewClicked`, which switches on the view id; the right-hand
        // text and `rightView` share the id `m_right_tv`.
        backView.setOnClickListener(this::onBackClick);
        rightView.setOnClickListener(this::onRightClick);
        phoneView.setOnClickListener(this::onPhoneClick);
        saveView.setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View view) {
        onViewClicked(view);
    }

    private void onPhoneClick(View view) {
        onViewClicked(view);
    }

    private void onRightClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView() {

        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(this, rootLayout);

        titleText.setText("用户资料");
        rightText.setText("退出");
        rightText.setTextColor(ContextCompat.getColor(this, R.color.title_color));
        // Null store values are shown as empty text.
        usernameEdit.setText(UserStore.getInstance().userName == null ? "" : UserStore.getInstance().userName);

        // With no stored phone, the edit box shows the placeholder and acts as a button instead of
        // taking input.
        if (StringUtil.isEmpty(UserStore.getInstance().phone)) {
            phoneEdit.setText("绑定手机号");
            phoneEdit.setFocusable(false);
            phoneEdit.setClickable(true);
        } else {
            phoneEdit.setText(UserStore.getInstance().phone);
        }

        wxText.setText(UserStore.getInstance().wxName != null ? UserStore.getInstance().wxName : "");
    }

    public void requestLogout() {
        // Request "1166" is sent with an empty body; a successful response is ignored and a
        // failure text goes to `CallbackHelper.notifyResult`.
        ChatApi.sendChat(UserInfoActivity.this, "1166", "", new StringCallback() {
            @Override
            public void onListReady(String callbackId, List values) {
                CallbackHelper.notifyList(this, callbackId, values);
            }

            @Override
            public void onPairReady(String callbackId, String json) {
                CallbackHelper.notifyPair(this, callbackId, json);
            }

            @Override
            public void onFailed(String toastContent) {
                CallbackHelper.notifyResult(this, toastContent);
            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }

}
