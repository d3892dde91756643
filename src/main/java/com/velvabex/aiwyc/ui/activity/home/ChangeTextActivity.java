/*
 * Converts the entered text between simplified and traditional Chinese, but only after the text
 * passes a sensitivity check. Either convert button saves the text and calls
 * SensitivityCheckUtils.sensitivityCheck. The callback maps the check result to one of four
 * message codes and posts it to resultHandler. The handler then converts inputContent, shows the
 * result and consumes one use through ConsumeManager, or reports a sensitive word or a failed
 * check. The copy button puts the last converted text on the clipboard, and clear resets both the
 * input and that text.
 */
package com.velvabex.aiwyc.ui.activity.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.net.TextCheckCallback;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.SensitivityCheckUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.ChineseNumberEditText;
import com.velvabex.baseutils.toast.ToastUtils;

import converter.chinese.text.util.ChineseConverter;

import java.util.List;

public class ChangeTextActivity extends BaseActivity {

    /**
     * Message codes read by resultHandler's switch; the four values only need to differ from one
     * another.
     */
    private static final int RESULT_SIMPLE = 1000;
    private static final int RESULT_COMPLICATED = 2000;
    private static final int RESULT_SENSITIVE = 3000;
    private static final int RESULT_FAILURE = 4000;

    private TextView titleText, sizeText, resultText;
    private ChineseNumberEditText inputEditText;
    private View backButton, simpleButton, complicatedButton, deleteButton, copyButton;
    private LinearLayout resultLayout, rootLayout;
    /**
     * inputContent is the text saved on the last convert click, and the handler converts it when
     * the message arrives. convertedText is the last conversion result; copy reads it and clear
     * resets it.
     */
    String inputContent, convertedText;

    private void updateSizeText(int length) {
        sizeText.setText("字数 " + length);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_text;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(this, rootLayout);
        titleText.setText("简繁体转换");
        // The widget reports each length change, and the counter shows it as "字数 " plus the
        // number, e.g. "字数 42".
        inputEditText.setOnEditListener((length) -> updateSizeText(length));
    }

    private void bindViews(View source) {
        rootLayout = source.findViewById(R.id.m_root_ll);
        backButton = source.findViewById(R.id.m_back_iv);
        titleText = source.findViewById(R.id.m_title_tv);
        sizeText = source.findViewById(R.id.m_size_tv);
        inputEditText = source.findViewById(R.id.m_input_et);
        resultLayout = source.findViewById(R.id.m_change_ll);
        resultText = source.findViewById(R.id.m_change_tv);
        simpleButton = source.findViewById(R.id.m_simple_tv);
        complicatedButton = source.findViewById(R.id.m_complicated_tv);
        deleteButton = source.findViewById(R.id.m_delete_ll);
        copyButton = source.findViewById(R.id.m_copy_tv);

        backButton.setOnClickListener(this::onBackClick);
        simpleButton.setOnClickListener(this::onSimpleClick);
        complicatedButton.setOnClickListener(this::onComplicatedClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        copyButton.setOnClickListener(this::onCopyClick);
    }

    private void onComplicatedClick(View view) {
        onViewClicked(view);
    }

    private void onSimpleClick(View view) {
        onViewClicked(view);
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onCopyClick(View view) {
        onViewClicked(view);
    }

    /**
     * Picks the action by view id. The two convert branches differ only in the message code they
     * post when the check passes.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_simple_tv) {
            // The saved text, not the live field, is what the handler will convert later.
            inputContent = inputEditText.getText().toString();
            if (StringUtil.isEmpty(inputContent)) {
                ToastUtils.show(this, "请输入文案!");
                return;
            }
            // A check result of 0 means the text passed, 1 means a sensitive word was found, and 2
            // means the check failed. Any other value posts nothing. Sending the outcome through
            // resultHandler moves the UI work onto the handler's thread.
            SensitivityCheckUtils.sensitivityCheck(this, inputContent, new TextCheckCallback() {
                @Override
                public void checkText(int result, List<String> resultList, String message) {
                    if (result == 0) {
                        resultHandler.sendEmptyMessage(RESULT_SIMPLE);
                    } else if (result == 1) {
                        resultHandler.sendEmptyMessage(RESULT_SENSITIVE);
                    } else if (result == 2) {
                        resultHandler.sendEmptyMessage(RESULT_FAILURE);
                    }
                }
            });
        } else if (id == R.id.m_complicated_tv) {
            inputContent = inputEditText.getText().toString();
            if (StringUtil.isEmpty(inputContent)) {
                ToastUtils.show(this, "请输入文案!");
                return;
            }
            SensitivityCheckUtils.sensitivityCheck(this, inputContent, new TextCheckCallback() {
                @Override
                public void checkText(int result, List<String> resultList, String message) {
                    if (result == 0) {
                        resultHandler.sendEmptyMessage(RESULT_COMPLICATED);
                    } else if (result == 1) {
                        resultHandler.sendEmptyMessage(RESULT_SENSITIVE);
                    } else if (result == 2) {
                        resultHandler.sendEmptyMessage(RESULT_FAILURE);
                    }
                }
            });
        } else if (id == R.id.m_delete_ll) {
            inputEditText.setText("");
            // Resetting convertedText makes the copy button refuse until the next successful
            // conversion.
            convertedText = "";
            resultLayout.setVisibility(View.GONE);
        } else if (id == R.id.m_copy_tv) {
            // Stops an empty copy before any conversion has happened or after clear.
            if (StringUtil.isEmpty(convertedText)) {
                ToastUtils.show(this, "转换文案为空!");
                return;
            }
            ClipboardHelper.getInstance().copyText(this, convertedText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any result message still queued, so none is handled after the activity is
        // destroyed.
        resultHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A Handler built with only a Callback uses the looper of the thread that creates this
     * activity instance. Check results are delivered here as message codes.
     */
    Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // When the activity is already finishing, the result is dropped without touching the
            // views.
            if(isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case RESULT_SIMPLE:
                    // ConsumeManager.consumeOne is called only in the two conversion branches, so
                    // a sensitive or failed check uses nothing.
                    convertedText = ChineseConverter.toSimplified(inputContent);
                    resultLayout.setVisibility(View.VISIBLE);
                    resultText.setText(convertedText);
                    ConsumeManager.getInstance().consumeOne(true);
                    break;
                case RESULT_COMPLICATED:
                    convertedText = ChineseConverter.toTraditional(inputContent);
                    resultLayout.setVisibility(View.VISIBLE);
                    resultText.setText(convertedText);
                    ConsumeManager.getInstance().consumeOne(true);
                    break;
                case RESULT_SENSITIVE:
                    // The tip has no click listener, so both buttons only close it.
                    Utils.showTip(ChangeTextActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                    dismissLoading();
                    break;
                case RESULT_FAILURE:
                    ToastUtils.show(ChangeTextActivity.this, "检测失败,请重试或者联系客服");
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
