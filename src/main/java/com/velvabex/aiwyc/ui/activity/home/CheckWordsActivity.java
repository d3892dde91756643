/*
 * Checks the entered text for forbidden words with SensitivityCheckUtils.sensitivityBaiduCheck,
 * and the activity itself is the result callback. The check button refuses to resubmit text
 * identical to the last submission, then shows a loading indicator and starts the check. checkText
 * maps the outcome to a message code and posts it to resultHandler. For a sensitive result, the
 * handler rebuilds the editor text with colored, underlined spans over each reported word.
 */
package com.velvabex.aiwyc.ui.activity.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.net.TextCheckCallback;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.SensitivityCheckUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.ChineseNumberEditText;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckWordsActivity extends BaseActivity implements TextCheckCallback {

    /**
     * Message codes read by resultHandler; they only need to be distinct.
     */
    private static final int RESULT_NOT_SENSITIVE = 1000;
    private static final int RESULT_SENSITIVE = 2000;
    private static final int RESULT_FAILURE = 3000;

    private TextView titleText, sizeText;
    private ChineseNumberEditText inputEditText;
    private LinearLayout rootLayout;
    private View backButton, deleteButton, checkButton;
    /**
     * checkedText is the text at the moment of the last check click, and the highlighting uses it.
     * lastCheckedText starts as "", so checking an empty editor the first time gives the "modify
     * the text" message, not the empty-text message.
     */
    String checkedText,lastCheckedText = "";
    /**
     * Replaced with the callback's list on a sensitive result, and read by the handler to place
     * the spans.
     */
    List<String> sensitiveWords = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_words;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(this, rootLayout);
        titleText.setText("违禁词检测");

        checkedText = getIntent().getStringExtra("input");
        if (!StringUtil.isEmpty(checkedText)) {
            inputEditText.setText(checkedText);
            // The counter is set by hand here because the edit listener is attached only after
            // this prefill.
            sizeText.setText("字数 " + inputEditText.getText().toString().length());
        }

        inputEditText.setOnEditListener((length) -> updateSizeText(length));
    }

    private void updateSizeText(int length) {
        sizeText.setText("字数 " + length);
    }

    private void bindViews(View source) {
        rootLayout = source.findViewById(R.id.m_root_ll);
        backButton = source.findViewById(R.id.m_back_iv);
        titleText = source.findViewById(R.id.m_title_tv);
        sizeText = source.findViewById(R.id.m_size_tv);
        inputEditText = source.findViewById(R.id.m_input_et);
        deleteButton = source.findViewById(R.id.m_delete_ll);
        checkButton = source.findViewById(R.id.m_check_tv);

        backButton.setOnClickListener(this::onBackClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        checkButton.setOnClickListener(this::onCheckClick);
    }

    private void onCheckClick(View view) {
        onViewClicked(view);
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_delete_ll) {
            inputEditText.setText("");
        } else if (id == R.id.m_check_tv) {
            checkedText = inputEditText.getText().toString();

            // The comparison and the update come before the empty check, so any submission, empty
            // or not, becomes the new value to compare against.
            if(lastCheckedText.equals(checkedText)) {
                showToast("请修改文本后再检测");
                return;
            }else{
                lastCheckedText = checkedText;
            }

            if (StringUtil.isEmpty(checkedText)) {
                ToastUtils.show(this, "请输入文案!");
            } else {
                // The loading indicator shown here is dismissed in checkText after the result is
                // posted.
                showLoading("检测中...");
                SensitivityCheckUtils.sensitivityBaiduCheck(this, checkedText, this);
            }
        }
    }

    @Override
    public void checkText(int result, List<String> resultList, String message) {
        if (result == 0) {
            resultHandler.sendEmptyMessage(RESULT_NOT_SENSITIVE);
        } else if (result == 1) {
            sensitiveWords = resultList;
            resultHandler.sendEmptyMessage(RESULT_SENSITIVE);
        } else {
            resultHandler.sendEmptyMessage(RESULT_FAILURE);
        }
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultHandler.removeCallbacksAndMessages(null);
    }

    Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case RESULT_NOT_SENSITIVE:
                    ToastUtils.show(CheckWordsActivity.this, "未检测到敏感词汇!");
                    break;
                case RESULT_SENSITIVE:
                    SpannableStringBuilder builder = new SpannableStringBuilder(checkedText);
                    for (int i = 0; i < sensitiveWords.size(); i++) {
                        // Only the first occurrence of each word gets a span, and words not found
                        // (index -1) are skipped. Example: in "abxab" with the word "ab",
                        // characters 0 to 2 are colored and underlined, and the second "ab" is
                        // not.
                        int start = checkedText.indexOf(sensitiveWords.get(i));
                        if (start >= 0) {
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F4496D")), start, start + sensitiveWords.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new UnderlineSpan(), start, start + sensitiveWords.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    inputEditText.setMovementMethod(LinkMovementMethod.getInstance());
                    // The spanned text replaces the editor content, so the highlighted version
                    // becomes the text the user edits next.
                    inputEditText.setText(builder);
                    ToastUtils.show(CheckWordsActivity.this, "检测到敏感词汇!");
                    break;
                case RESULT_FAILURE:
                    ToastUtils.show(CheckWordsActivity.this, "检测失败,请重试或者联系客服");
                    break;
            }
            return false;
        }
    });
}
