/*
 * Shows either a conduct notice or an account-violation warning, choosing text, images and the
 * button label from a mode set before display. Callers must call setMode, and for warnings also
 * setViolationTimes, before show, because onCreate reads both only once while building the view.
 * The confirm tap always dismisses the dialog, and in mode 2 it first opens the support page in
 * AddGroupActivity. The close icon only dismisses.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.network.ApiClient;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.ui.activity.mine.AddGroupActivity;

/**
 * 违规通知
 */
public class NoticeDialog extends Dialog {

    Context context;
    /**
     * 1 selects the conduct notice and 2 the warning with a support link. Any other value,
     * including the default 0, shows the warning layout, but its button only dismisses.
     */
    int noticeType;//通知类型
    int violationCount;//违规次数
    @BindView(R.id.m_speak_iv)
    ImageView mSpeakIv;
    @BindView(R.id.m_notice_iv)
    ImageView mNoticeIv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_sure_tv)
    TextView mSureTv;

    public NoticeDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setMode(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setViolationTimes(int violationCount) {
        this.violationCount = violationCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        ButterKnife.bind(this);

        if (noticeType == 1) {
            mSpeakIv.setVisibility(View.GONE);
            mNoticeIv.setImageResource(R.mipmap.icon_notice);
            mTipTv.setText("本平台始终拥护中国共产党的领导，坚持一个中国原则，坚决抵制任何反动言论，立志建设一个美好的网络环境，您如果在使用中出现不合规发言，平台将在提醒后采取强制封号措施，为了您能正常使用本平台对话，请您在使用中理智文明发言。");
            mSureTv.setText("确定");
        } else {
            mSpeakIv.setVisibility(View.VISIBLE);
            mNoticeIv.setImageResource(R.mipmap.icon_speak_tip);
            // Compares against the remote ban threshold. With a threshold of 3, a count of 2 shows
            // the warning that names 3, while a count of 3 or more asks the user to contact
            // support.
            if (violationCount < RemoteConfig.getInstance(context).getBanNum())
                mTipTv.setText("您的账号存在违规，请注意违规" + RemoteConfig.getInstance(context).getBanNum() + "次后账号即将封禁。");
            else
                mTipTv.setText("您的账号存在违规，请联系客服解封");
            mSureTv.setText("联系客服");
        }
    }

    @OnClick({R.id.m_sure_tv, R.id.m_close_iv})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                if (noticeType == 2) {
                    // The context passed to the constructor must be an Activity here, or this cast
                    // throws ClassCastException.
                    AddGroupActivity.startFromActivity((Activity) context, ApiClient.serverUrl("http://www.support.example/kefu/"));
                }
                dismiss();
                break;
        }
    }
}
