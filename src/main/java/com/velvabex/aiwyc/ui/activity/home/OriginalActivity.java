/*
 * Lets the user type or paste text, choose a rewrite strength on a seek bar, and start one of two
 * rewrite modes that open ResultShowActivity with the text and strength. Both buttons pass through
 * onViewClicked, which checks that the text is non-empty, valid and at least MIN_LENGTH characters
 * (or that the user confirms in a dialog), then checks login and calls Utils.writeRequestHelp
 * before launching the result screen. The field content holds the last submitted input and is
 * shared by the launchers, calculateOriginality and showHighlightedText, so it must be set before
 * any of them run. A Handler also takes result and sensitivity messages: it shows the rewritten
 * text, an originality percentage and a highlighted comparison, and raises a per-mode usage
 * counter.
 */
package com.velvabex.aiwyc.ui.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StatusCallback;
import com.velvabex.aiwyc.net.TextCheckCallback;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.HistoryRecordsActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.dialog.CommonTipsDialog;
import com.velvabex.aiwyc.ui.dialog.DialogUtils;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.SensitivityCheckUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.UmengUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.ChineseNumberEditText;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.List;

/**
 * 智能改写
 */
public class OriginalActivity extends BaseActivity {
    /**
     * Inputs shorter than this many characters are not rejected; they trigger a confirmation
     * dialog before the rewrite request.
     */
    private static final int MIN_LENGTH = 50;
    private LinearLayout rootLayout;
    /**
     * Result-side views (originality, result, compare, result size) are inside bottomLayout, which
     * is shown only once a non-empty rewrite result arrives.
     */
    private TextView titleText, originalityText, resultText, compareText, tipText, illegalTipText, resultSizeText,
            intensityText;
    /**
     * historyView and rightText are bound to the same view id, and so are highOriginalView and
     * highOriginalLayout.
     */
    private View backView, historyView, aiOriginalView, deleteView, highOriginalView, copyView;
    private ChineseNumberEditText inputEditText;
    private LinearLayout bottomLayout;
    private TextView rightText, sizeText;
    /**
     * Last input submitted through either rewrite button; it is read later by the result
     * launchers, the originality calculation and the highlighting, not by the text box itself.
     */
    String content;
    private FrameLayout insertAdLayout, bannerAdLayout, highOriginalLayout;

    int resultType;

    private AppCompatSeekBar intensitySeekBar;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        // Every view reference is bound here, so no later code may touch a view field before this
        // call.
        initViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleText.setText("智能改写文案");
        rightText.setText("历史记录");
        // The trailing newlines pad the hint so the empty box shows as tall as several lines; the
        // same padded hint is restored when the text is cleared.
        inputEditText.setHint("点击输入或长按粘贴需要改写的文案\n\n\n\n\n\n" + "" + "\n\n\n\n\n\n");
        if (!AppConfig.isFirstLaunch) {
            tipText.setVisibility(View.GONE);
        }
        // The illegal-content tip is shown only when appChannel equals "oppo".
        if (AppConfig.appChannel.equals("oppo")) {
            illegalTipText.setVisibility(View.VISIBLE);
        } else illegalTipText.setVisibility(View.GONE);
        // The listener gets the current character count, which is shown as, for example,
        // "120/5000".
        inputEditText.setOnEditListener(count -> {
            updateSizeText(count);
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // When the text box can scroll vertically, the parent is told not to intercept the
                // touches so a drag scrolls the text and not the page; ACTION_UP gives control
                // back to the parent.
                if (view.getId() == R.id.m_input_et && Utils.canVerticalScroll(inputEditText)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles
                // cursor placement, selection and long-press paste.
                return false;
            }
        });
        // This local shadows the field content; prefilled text is only placed in the box, and the
        // field is set only when a rewrite button is pressed.
        String content = getIntent().getStringExtra("key");
        if (!StringUtil.isEmpty(content)) inputEditText.setText(content);
        intensitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        // 设置初始值显示
        intensityText.setText(String.valueOf(intensitySeekBar.getProgress()));
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleText = view.findViewById(R.id.m_title_tv);
        backView = view.findViewById(R.id.m_back_iv);
        rightText = view.findViewById(R.id.m_right_tv);
        historyView = view.findViewById(R.id.m_right_tv);
        inputEditText = view.findViewById(R.id.m_input_et);
        sizeText = view.findViewById(R.id.m_size_tv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        aiOriginalView = view.findViewById(R.id.m_ai_original_tv);
        highOriginalView = view.findViewById(R.id.m_high_original_ll);
        bottomLayout = view.findViewById(R.id.m_bottom_ll);
        originalityText = view.findViewById(R.id.m_originality_tv);
        resultText = view.findViewById(R.id.m_result_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        compareText = view.findViewById(R.id.m_compare_tv);
        highOriginalLayout = view.findViewById(R.id.m_high_original_ll);
        tipText = view.findViewById(R.id.m_tip_tv);
        illegalTipText = view.findViewById(R.id.m_illegal_tip_tv);
        resultSizeText = view.findViewById(R.id.result_size_tv);
        insertAdLayout = view.findViewById(R.id.insert_screen_ad);
        bannerAdLayout = view.findViewById(R.id.banner_ad);

        intensitySeekBar = view.findViewById(R.id.rewrite_intensity_seek_bar);
        intensityText = view.findViewById(R.id.show_rewrite_intensity);

        // Each handler only passes the view on to onViewClicked, which picks the action from the
        // view id.
        backView.setOnClickListener(v -> onBackClick(v));
        historyView.setOnClickListener(v -> onHistoryClick(v));
        deleteView.setOnClickListener(v -> onDeleteClick(v));
        aiOriginalView.setOnClickListener(v -> onAiOriginalClick(v));
        highOriginalView.setOnClickListener(v -> onHighOriginalClick(v));
        copyView.setOnClickListener(v -> onCopyClick(v));
    }

    private void onBackClick(View source) {
        onViewClicked(source);
    }

    private void onHistoryClick(View source) {
        onViewClicked(source);
    }

    private void onDeleteClick(View source) {
        onViewClicked(source);
    }

    private void onAiOriginalClick(View source) {
        onViewClicked(source);
    }

    private void onHighOriginalClick(View source) {
        onViewClicked(source);
    }

    private void onCopyClick(View source) {
        onViewClicked(source);
    }

    // 拖动进度条的监听事件
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 更新 TextView 显示当前进度
            intensityText.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private void onViewClicked(View view) {
        // historyView shares the id R.id.m_right_tv, so a tap on it falls into the history case.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, HistoryRecordsActivity.class));
                break;
            case R.id.m_delete_ll:
                // Clearing asks for confirmation only when there is text; confirming empties the
                // box, restores the padded hint and hides the result area.
                if (!StringUtil.isEmpty(inputEditText.getText().toString())) {
                    DialogUtils.showSplitTipsDialog(this, "温馨提示", "是否要清除文本？", "清除", "取消",
                                                    new CommonTipsDialog.TipsCallback() {
                                                        @Override
                                                        public void onRightClick() {
                                                            inputEditText.setText("");
                                                            inputEditText.setHint("点击输入或长按粘贴需要改写的文案\n\n\n\n\n\n" + "" +
                                                                                          "\n\n\n\n\n\n");
                                                            bottomLayout.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onLeftClick() {
                                                            // Falls back to the interface's default left-button
                                                            // behaviour, so cancelling leaves the text
                                                            // unchanged.
                                                            CommonTipsDialog.TipsCallback.super.onLeftClick();
                                                        }
                                                    });
                } else {
                    showToast("已经清空了");
                }

                break;
            case R.id.m_ai_original_tv:
                // Saves the input into the field before validation, so the field holds this text
                // even if the checks then reject it.
                content = inputEditText.getText().toString();
                if (!StringUtil.isEmpty(content)) {
                    if (TextValidator.isValid(content)) {
                        // Text of MIN_LENGTH or more goes straight to the request; shorter text,
                        // for example 30 characters, first shows the tip dialog, and any result
                        // other than mode 1 still sends the request.
                        if (content.length() >= MIN_LENGTH) {
                            requestAiOriginal();
                        } else {
                            Utils.showTip(this, getString(R.string.original_tips_copy_writing), "改写文案", "取消",
                                          new ItemClickListener() {
                                              @Override
                                              public void onItemsClick(int mode) {
                                                  if (mode != 1) {
                                                      requestAiOriginal();
                                                  }
                                              }
                                          });
                        }
                    } else {
                        showToast("请输入正确的文案!");
                    }
                } else {
                    showToast("请输入文案!");
                }
                break;
            case R.id.m_high_original_ll:
                // Same checks as the other rewrite button; only the request method called at the
                // end differs.
                content = inputEditText.getText().toString();
                if (!StringUtil.isEmpty(content)) {
                    if (TextValidator.isValid(content)) {
                        if (content.length() >= MIN_LENGTH) {
                            requestHighOriginal();
                        } else {
                            Utils.showTip(this, getString(R.string.original_tips_copy_writing), "改写文案", "取消",
                                          new ItemClickListener() {
                                              @Override
                                              public void onItemsClick(int mode) {
                                                  if (mode != 1) {
                                                      requestHighOriginal();
                                                  }
                                              }
                                          });
                        }
                    } else {
                        showToast("请输入正确的文案!");
                    }
                } else {
                    showToast("请输入文案!");
                }
                break;
            case R.id.m_copy_tv:
                // Copies the result text, not the input; this local shadows the field content
                // inside this case.
                String content = resultText.getText().toString();
                if (!StringUtil.isEmpty(content)) {
                    ClipboardHelper.getInstance().copyText(this, content);
                } else {
                    ToastUtils.show(this, "请先输入文案!");
                }
                break;
        }
    }

    private void requestHighOriginal() {
        // 检验登录状态
        if (UserStore.getInstance().isLoggedIn()) {
            // The helper gets 2 here and 3 in requestAiOriginal; its callback either reports a
            // status or reports success, and only success opens the result screen.
            Utils.writeRequestHelp(this, 2, new StatusCallback() {
                @Override
                public void onStateChanged(int status) {
                    // Any status dismisses the loading indicator; status 3 only shows a toast,
                    // status 5 shows a toast and opens ChargeActivity, and other statuses show
                    // nothing else.
                    dismissLoading();
                    switch (status) {
                        case 3:
                            showToast(R.string.today_trial_procedure);
                            break;

                        case 5:
                            showToast(R.string.trial_procedure);
                            startActivity(new Intent(OriginalActivity.this, ChargeActivity.class));
                            break;
                    }
                }

                @Override
                public void onSuccess(int channelId) {
                    startHighResultActivity();
                }
            });
        } else Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
            @Override
            public void onItemsClick(int mode) {
                if (mode == 1) {
                    Utils.goLogin(OriginalActivity.this);
                }
            }
        });
    }

    private void requestAiOriginal() {
        // 检验登录状态
        if (UserStore.getInstance().isLoggedIn()) {
            // Same flow as requestHighOriginal, except it passes 3 to the helper and opens the
            // other result screen on success.
            Utils.writeRequestHelp(this, 3, new StatusCallback() {
                @Override
                public void onStateChanged(int status) {
                    dismissLoading();
                    switch (status) {
                        case 3:
                            showToast(R.string.today_trial_procedure);
                            break;

                        case 5:
                            showToast(R.string.trial_procedure);
                            startActivity(new Intent(OriginalActivity.this, ChargeActivity.class));
                            break;
                    }
                }

                @Override
                public void onSuccess(int channelId) {
                    startAiResultActivity();
                }
            });
        } else Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
            @Override
            public void onItemsClick(int mode) {
                if (mode == 1) {
                    Utils.goLogin(OriginalActivity.this);
                }
            }
        });
    }

    private void startHighResultActivity() {
        ParamsInfos index = new ParamsInfos();
        index.content = content;
        // The progress is parsed from intensityText and raised by one, so seek bar progress 0
        // sends strength 1 and progress 4 sends strength 5.
        index.intensity = Integer.parseInt(intensityText.getText().toString()) +  1; // 改写强度
        Intent intent = new Intent(this, ResultShowActivity.class);
        // The two launchers differ only in this key string and the analytics event label; both
        // pass the saved input and strength under "key_index".
        intent.putExtra("key", "14019");
        intent.putExtra("key_index", index);
        startActivity(intent);
        UmengUtil.useEvent("", "伪原创,高级伪原创");
        dismissLoading();
    }

    private void startAiResultActivity() {
        ParamsInfos index = new ParamsInfos();
        index.content = content;
        index.intensity = Integer.parseInt(intensityText.getText().toString()) + 1; // 改写强度
        Intent intent = new Intent(this, ResultShowActivity.class);
        intent.putExtra("key", "14020");
        intent.putExtra("key_index", index);
        startActivity(intent);
        UmengUtil.useEvent("", "伪原创,AI伪原创");
        dismissLoading();
    }


    private void updateSizeText(int length) {
        // Only shows the count against 5000; this method sets no limit on the input itself.
        sizeText.setText(length + "/5000");
    }

    /**
     * Dispatches on message.what; returning false from the callback lets the Handler's own
     * handleMessage run afterwards.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Skips all work once the activity is finishing, so no dialog or view update runs on a
            // closing screen.
            if (isFinishing()) return false;
            switch (message.what) {
                /**
                 * 检测失败
                 */
                case 5000:
                    ToastUtils.show(OriginalActivity.this, "检测失败,请重试或者联系客服");
                    break;
                /**
                 * 敏感词检测
                 */
                case 4000:
                    //原内容
                    String content = (String) message.obj;
                    int type = message.arg1;
                    // The check result is sent back as a 1000 message with the same arg1: status 1
                    // or 2 sends an empty string, and any other status sends the original content.
                    SensitivityCheckUtils.sensitivityCheck(OriginalActivity.this, content, new TextCheckCallback() {

                        @Override
                        public void checkText(int status, List<String> hitWords, String dismissStr) {
                            String sensitive;
                            if (status == 1 || status == 2) {
                                sensitive = "";
                            } else {
                                sensitive = content;
                            }
                            Message message = new Message();
                            message.what = 1000;
                            message.obj = sensitive;
                            message.arg1 = type;
                            messageHandler.sendMessage(message);
                        }
                    });
                    break;

                /**
                 * 原创成功
                 */
                case 1000:
                    //原创内容
                    String result = (String) message.obj;
                    int outType = message.arg1;
                    dismissLoading();
                    // An empty result, such as one from a status 1 or 2 check, shows a violation
                    // dialog and leaves the result area as it is.
                    if (StringUtil.isEmpty(result)) {
                        Utils.showTip(OriginalActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                        originalityText.setText(calculateOriginality(result));
                        resultText.setText(result);
                        // 统计结果文字
                        int length = result.length();
                        resultSizeText.setText(length + "字");
                        inputEditText.setHint("点击输入或长按粘贴需要改写的文案");
                    }
                    // arg1 equal to 1 raises the high-rewrite counter and any other value raises
                    // the normal counter; both happen even when the result was empty.
                    if (outType == 1) {
                        int mHignOriginalNums = CommonSetting.instance().getHignOriginalNums();
                        mHignOriginalNums += 1;
                        CommonSetting.instance().setHignOriginalNums(mHignOriginalNums);
                    } else {
                        int mOriginalNums = CommonSetting.instance().getOriginalNums();
                        mOriginalNums += 1;
                        CommonSetting.instance().setOriginalNums(mOriginalNums);
                    }
                    // Runs on empty results as well, which gives compareText an empty spanned
                    // string.
                    showHighlightedText(result);
                    break;
                case 3000:
                    String tip = (String) message.obj;
                    // Long texts are shortened to their first and last six characters; a
                    // 20-character tip shows characters 0 to 5, "...", then characters 14 to 19.
                    if (tip.length() > 15) {
                        Utils.showTip(OriginalActivity.this, "'" + tip.substring(0, 6) + "..." + tip.substring(tip.length() - 6, tip.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                    } else
                        Utils.showTip(OriginalActivity.this, "'" + tip + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                    break;
                case 2500:
                    String res = (String) message.obj;
                    Utils.showTip(OriginalActivity.this, res, "取消", "知道了", null);
                    dismissLoading();
                    break;
                case 2000:
                    dismissLoading();
                    Utils.showTip(OriginalActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                    break;
            }
            return false;
        }
    });

    /**
     * 展示查询结果
     */
    private void showHighlightedText(String text) {
        // Appending "" turns a null text into the string "null" instead of failing here.
        SpannableStringBuilder spanned = new SpannableStringBuilder(text + "");
        int index = 0;
        // index stays 0, so each step takes the single input character at position i and colours
        // the first match of it in the result dark grey.
        for (int i = index; i < content.length(); i++) {
            String singleString = content.substring(i, i + index + 1);
            int start = (text + "").indexOf(singleString);
            // A match at position 0 is not coloured, because only start values above zero pass
            // this check.
            if (start > 0) {
                // 修改相同文字颜色
                spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start, start + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        compareText.setMovementMethod(LinkMovementMethod.getInstance());
        compareText.setText(spanned);
    }

    /**
     * 美化原创度
     */
    private String calculateOriginality(String text) {
        // An empty result shows a toast and gives "0%" without reading content.
        if (StringUtil.isEmpty(text)) {
            showToast("系统繁忙!!");
            return "0%";
        }
        int originLength = text.length();
        // Every character that appears anywhere in the input is removed from the result, so what
        // is left is the result characters not found in the input.
        for (int i = 0; i < content.length(); i++) {
            String singleString = content.substring(i, i + 1);
            text = text.replace(singleString, "");
        }
        int sameLength = text.length();
        // The share of result characters left over, taken from Utils.div with scale 4, times 100;
        // for example 10 left out of 100 gives 10.
        float ret_rate = Utils.div(sameLength + "", originLength + "", 4) * 100;
        // Rates under 20 are raised by 40, so the 10 above becomes 50 and is shown through the
        // "#.00" pattern with a "%" added.
        if (ret_rate < 20f) {
            ret_rate += 40f;
        }
        String formatRate = Utils.setFormat("#.00", ret_rate + "");
        return formatRate + "%";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_original;
    }
}
