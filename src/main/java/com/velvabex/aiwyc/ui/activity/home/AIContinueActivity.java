/*
 * Screen for continuing a piece of writing, where the user types source text and an optional
 * target length, then taps create to open the result screen. Create checks that text is present,
 * caps the length at 600 and requires login. It then calls Utils.writeRequestHelp, and only that
 * call's onSuccess builds ParamsInfos and starts ResultShowActivity, while states 3 and 5 show
 * quota messages and state 5 also opens the charge page. Every button routes through onViewClicked
 * by view id. A main-thread Handler turns queued messages into tips, a sensitivity check, or a
 * shown continuation result, and that result is also the text the copy button copies.
 */
package com.velvabex.aiwyc.ui.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StatusCallback;
import com.velvabex.aiwyc.net.TextCheckCallback;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.dialog.CommonTipsDialog;
import com.velvabex.aiwyc.ui.dialog.DialogUtils;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.SensitivityCheckUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.ChineseNumberEditText;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AIContinueActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleView;
    private View backButton;
    private View deleteButton;
    private View checkButton;
    private View createButton;
    private View copyButton;

    private TextView sizeTextView;
    private ChineseNumberEditText inputEdit;
    private LinearLayout resultLayout;
    private TextView resultTextView;
    private EditText sizeInput;

    /**
     * Last continuation shown on screen; only MSG_AI_CONTENT sets it, and until then the copy
     * button just shows a toast.
     */
    String result;

    /**
     * Captured when create is tapped and read later by startResultPage, after the asynchronous
     * request check, so the request uses the values from the moment of the click.
     */
    String content;
    String sizeText;

    private void onCheckClick(View view) {
        onViewClicked(view);
    }

    private void onCopyClick(View view) {
        onViewClicked(view);
    }

    /**
     * Called by the input's edit listener; for example 250 shows "250/1000".
     */
    private void updateSizeCount(final int size) {
        sizeTextView.setText(size + "/1000");
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_continue;
    }

    /**
     * Single dispatch point for all button clicks, keyed by view id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_check_tv: {
                Intent intent = new Intent(this, CheckWordsActivity.class);
                // Hands the current input text to the word-check screen under the "input" extra.
                intent.putExtra("input", inputEdit.getText().toString());
                startActivity(intent);
                break;
            }
            case R.id.m_delete_ll:
                // 清空文本内容
                if (StringUtil.isEmpty(inputEdit.getText().toString())) {
                    // With nothing to clear, only a toast appears and no confirmation dialog
                    // opens.
                    showToast("已经清空了");
                    return;
                }

                // Only the right button, labelled 清除, clears the text; cancelling leaves it
                // unchanged.
                DialogUtils.showSplitTipsDialog(this, "温馨提示", "是否要清除文本？", "清除", "取消", new CommonTipsDialog.TipsCallback() {
                    @Override
                    public void onRightClick() {
                        inputEdit.setText("");
                    }
                });
                break;
            case R.id.m_copy_tv:
                // result is set only after a continuation is shown, so copying before that just
                // shows a toast.
                if (StringUtil.isEmpty(result)) {
                    ToastUtils.show(this, "请输入您的文章需求!");
                    return;
                }

                ClipboardHelper.getInstance().copyText(this, result);
                break;
            case R.id.m_create_tv:
                // Both fields are read before validation so that startResultPage later sees the
                // same values.
                content = inputEdit.getText().toString();
                sizeText = sizeInput.getText().toString();
                if (StringUtil.isEmpty(content)) {
                    ToastUtils.show(this, "请输入您的文本内容!");
                    return;
                }

                // An empty length skips the cap; "600" passes and "700" is rejected with a toast.
                if (!StringUtil.isEmpty(sizeText)) {
                    int size = Integer.parseInt(sizeText);
                    if (size > 600) {
                        ToastUtils.show(this, "续写字数最多600字!");
                        return;
                    }
                }

                UserStore userStore = UserStore.getInstance();
                if (!userStore.isLoggedIn()) {
                    // Index 1 is the second button, 登录, which opens login; the first button just
                    // closes the dialog.
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            if (index == 1) {
                                Utils.goLogin(AIContinueActivity.this);
                            }
                        }
                    });
                    return;
                }

                // Every state change dismisses the loading indicator; values other than 3 and 5 do
                // nothing else.
                Utils.writeRequestHelp(this, 1, new StatusCallback() {
                    @Override
                    public void onStateChanged(int which) {
                        dismissLoading();
                        // State 3 only shows the daily-trial message, and state 5 shows the trial
                        // message and then opens the charge page.
                        if (which == 3) {
                            showToast(R.string.today_trial_procedure);
                            return;
                        }

                        if (which == 5) {
                            showToast(R.string.trial_procedure);
                            startActivity(new Intent(AIContinueActivity.this, ChargeActivity.class));
                        }
                    }

                    @Override
                    public void onSuccess(int resultCode) {
                        // resultCode is ignored; any success goes straight to the result page.
                        startResultPage();
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * promptId is 29 on every path; only a length above zero adds a condition, so "300" yields
     * conditions ["300"], while "" or "0" leave conditions unset.
     */
    private void startResultPage() {
        ParamsInfos params = new ParamsInfos();
        if (StringUtil.isEmpty(sizeText)) {
            params.content = content;
            params.promptId = 29;
        } else {
            int size = Integer.parseInt(sizeText);
            if (size > 0) {
                params.content = content;
                params.promptId = 29;
                params.conditions = new ArrayList<>();
                params.conditions.add(sizeText);
            } else {
                params.content = content;
                params.promptId = 29;
            }
        }
        Intent it = new Intent(this, ResultShowActivity.class);
        // The fixed key and the parameter object are the only data the result screen receives.
        it.putExtra("key", "14038");
        it.putExtra("key_index", params);
        startActivity(it);
        // Loading is dismissed only after the result screen has been started.
        dismissLoading();
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        sizeTextView = view.findViewById(R.id.m_size_tv);
        inputEdit = view.findViewById(R.id.m_input_et);
        resultLayout = view.findViewById(R.id.m_create_ll);
        resultTextView = view.findViewById(R.id.m_result_tv);
        sizeInput = view.findViewById(R.id.m_size_et);

        backButton = view.findViewById(R.id.m_back_iv);
        deleteButton = view.findViewById(R.id.m_delete_ll);
        checkButton = view.findViewById(R.id.m_check_tv);
        createButton = view.findViewById(R.id.m_create_tv);
        copyButton = view.findViewById(R.id.m_copy_tv);

        // All five buttons forward to onViewClicked.
        backButton.setOnClickListener(this::onBackClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        checkButton.setOnClickListener(this::onCheckClick);
        createButton.setOnClickListener(this::onCreateClick);
        copyButton.setOnClickListener(this::onCopyClick);
    }

    private void onCreateClick(View view) {
        onViewClicked(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(this, rootLayout);
        titleView.setText("文章续写");
        // The input reports its length through this listener, which keeps the counter text
        // current.
        inputEdit.setOnEditListener(this::updateSizeCount);
        // When the input has scrollable content, parents are told not to intercept the gesture so
        // the input scrolls itself; interception is allowed again on ACTION_UP.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mEvent) {
                if (v.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (mEvent.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                // Returning false lets the EditText still handle the touch normally.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 移除所有消息 防止内存泄漏
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Message codes for the handler; they are only compared against msg.what within this activity.
     */
    final int MSG_AI_CONTENT = 1000;
    final int MSG_SENSITIVE_WORD = 2000;    // 检测到了敏感词
    final int MSG_TOAST_TIPS = 2500;         // 提示信息
    final int MSG_PROMPT_FIX = 3000;        // 内容违规提示
    final int MSG_CHECK_WORDS = 4000;       // 检测敏感词
    final int MSG_CHECK_FAILED = 5000;      // 检测失败

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops messages that arrive after finish().
            if (isFinishing()) {
                return false;
            }

            switch (msg.what) {
                case MSG_AI_CONTENT:
                    // This local shadows the result field, which is why the field is written
                    // through AIContinueActivity.this below.
                    String result = (String) msg.obj;
                    dismissLoading();
                    // An empty result is what MSG_CHECK_WORDS sends for blocked text, so it shows
                    // the violation tip instead of a result.
                    if (StringUtil.isEmpty(result)) {
                        Utils.showTip(AIContinueActivity.this,
                                "创作内容违规，请重试!",
                                "取消",
                                "知道了",
                                null);
                    } else {
                        // 显示续写结果
                        resultLayout.setVisibility(View.VISIBLE);
                        AIContinueActivity.this.result = result;
                        resultTextView.setText(result);
                    }

                    // The continuation counter goes up on every MSG_AI_CONTENT, including the
                    // empty, blocked case.
                    int count = CommonSetting.instance().getContinueNums();
                    count++;
                    CommonSetting.instance().setContinueNums(count);
                    break;
                case MSG_SENSITIVE_WORD:
                    Utils.showTip(AIContinueActivity.this,
                            "检测到敏感词，请重新输入!",
                            "取消",
                            "知道了",
                            null);
                    dismissLoading();
                    break;
                case MSG_TOAST_TIPS:
                    String tips = (String) msg.obj;
                    Utils.showTip(AIContinueActivity.this,
                            tips,
                            "取消",
                            "知道了",
                            null);
                    dismissLoading();
                    break;
                case MSG_PROMPT_FIX:
                    String words = (String) msg.obj;
                    // Text over 15 chars is shortened to its first 6 and last 6; a 20-char string
                    // shows chars 0–5, then "...", then chars 14–19.
                    if (words.length() > 15) {
                        Utils.showTip(AIContinueActivity.this,
                                "'" + words.substring(0, 6) + "..." + words.substring(words.length() - 6, words.length()) + "'以上内容含有违规，请修改后重试!",
                                "取消",
                                "知道了",
                                null);
                    } else {
                        Utils.showTip(AIContinueActivity.this,
                                "'" + words + "'以上内容含有违规，请修改后重试!",
                                "取消",
                                "知道了",
                                null);
                    }
                    break;
                case MSG_CHECK_WORDS:
                    final String text = (String) msg.obj;
                    SensitivityCheckUtils.sensitivityCheck(AIContinueActivity.this, text, new TextCheckCallback() {
                        @Override
                        public void checkText(int code, List<String> keyWords, String content) {
                            // Codes 1 and 2 become an empty result and so the violation tip; any
                            // other code, 0 included, shows the checked text itself as the result.
                            String content1 = (code == 1 || code == 2) ? "" : text;
                            Message message = new Message();
                            message.what = MSG_AI_CONTENT;
                            message.obj = content1;
                            handler.sendMessage(message);
                        }
                    });

                    break;
                case MSG_CHECK_FAILED:
                    ToastUtils.show(AIContinueActivity.this, "检测失败,请重试或者联系客服");
                    break;
            }
            return false;
        }
    });
}
