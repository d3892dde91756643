/*
 * Collects a satisfaction star rating and optional text, then sends both to the server as one
 * feedback entry. initView binds the views and uses listeners to keep the rating and text fields
 * in step with the widgets, and bindViews routes back and submit clicks into onViewClicked.
 * Submitting needs a rating and a logged-in user. It shows a loading indicator that either
 * callback dismisses, and the screen closes only on success.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.ServerApiClient;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.List;

public class EvaActivity extends BaseActivity{

    private LinearLayout rootLayout;
    private TextView titleView;
    private SimpleRatingBar ratingBar;
    private EditText inputEditText;
    private TextView limitView;
    private View backView;
    private View submitView;

    // 绑定控件
    private void bindViews(View parent) {
        rootLayout = parent.findViewById(R.id.m_root_ll);
        titleView = parent.findViewById(R.id.m_title_tv);
        ratingBar = parent.findViewById(R.id.m_eva_star);
        inputEditText = parent.findViewById(R.id.m_input_et);
        limitView = parent.findViewById(R.id.m_limit_tv);
        backView = parent.findViewById(R.id.m_back_iv);
        submitView = parent.findViewById(R.id.m_eva_tv);

        // Both listeners feed into onViewClicked, which picks the action by view id.
        backView.setOnClickListener(this::onBackClick);
        submitView.setOnClickListener(this::onSubmitClick);
    }

    /**
     * 提交满意度评价
     */
    private void submitEvaluation() {
        ServerApiClient client = new ServerApiClient(this);
        // The content is the rating and the typed text joined by a pipe, so rating "4.0" with text
        // "good" becomes "4.0|good". The last two arguments are left empty.
        client.submitFeedback("满意度测评", "满意度", rating+"|"+inputText,"", "", new StringCallback() {
            @Override
            public void onListReady(String key, List<?> list) {
                CallbackHelper.notifyList(this, key, list);
            }

            @Override
            public void onPairReady(String key, String value) {
                CallbackHelper.notifyPair(this, key, value);
            }

            @Override
            public void onFailed(String errorInfo) {
                // On failure the screen stays open, so the user can change the input and submit
                // again.
                ToastUtils.show(EvaActivity.this, "满意度提交失败!");
                dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                dismissLoading();
                ToastUtils.show(EvaActivity.this, "满意度测评已提交!");
                finish();
            }
        });
    }

    /**
     * Only the rating listener sets this, as the string form of the float. It stays null until the
     * user touches the bar, and the submit check refuses to send while it is empty.
     */
    String rating;
    /**
     * The text watcher refreshes this on every edit.
     */
    String inputText;

    private void onSubmitClick(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View v) {
        int viewId = v.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.m_eva_tv) {
            // The rating is checked before login, so tapping submit without a rating never opens
            // the login screen.
            if (StringUtil.isEmpty(rating)){
                ToastUtils.show(this, "请给满意度打分!");
                return;
            }
            if (!UserStore.getInstance().isLoggedIn()) {
                PreLoginActivity.startPreLoginActivity(this);
                return;
            }
            // Loading is shown before the request starts, and both the success and failure
            // callbacks dismiss it.
            showLoading("提交中...");
            submitEvaluation();
        }
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eva;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("满意度测评");
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span, and the counter shows its
                // length out of 200, so 12 characters display as "12/200".
                inputText = inputEditText.getText().toString();
                limitView.setText(inputText.length()+"/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Stores a rating such as 3.5 as "3.5". The qualified name is needed because the
                // parameter shadows the field.
                EvaActivity.this.rating= ""+rating;
            }
        });
    }
}
