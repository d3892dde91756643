/*
 * Shows AI-generated writing for one request and lets the user save, copy or compare it against
 * their source text. initView reads the intent extras, shows any given text and, for a known key,
 * starts a ChatService stream with the callback from createCallback. That callback gets JSON
 * events and types text into the StreamEditText; when typing ends, the stream listener set in
 * onComplete marks the result finished and, in compare mode, fills in originality and
 * highlighting. Scroll and touch listeners share the atBottom and autoScroll flags, which decide
 * whether new text keeps the view pinned to the bottom. Button clicks all go through
 * onViewClicked.
 */
package com.velvabex.aiwyc.ui.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.UploadCallback;
import com.velvabex.aiwyc.AppContract.HandlerHost;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.db.AppDatabase;
import com.velvabex.aiwyc.db.dao.HistoryRecordDao;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.login.VipManager;
import com.velvabex.aiwyc.api.ChatService;
import com.velvabex.aiwyc.requests.bean.HistoryRecords;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.requests.bean.StreamChatErrInfo;
import com.velvabex.aiwyc.requests.bean.StreamChatStrInfo;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.UmengUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.StreamEditText;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import logging.core.log.Logger;
import okhttp3.sse.EventSource;

/**
 * 创作结果展示
 */
public class ResultShowActivity extends BaseActivity implements MessageSink, HandlerHost {
    /**
     * All views are looked up in bindViews. copyTv and copyButton hold the same widget id, and so
     * do compareView and showCompareTv, so each pair is one widget.
     */
    private LinearLayout compareLayout;
    private TextView compareTv;
    private TextView originalityTv;
    private TextView showCompareTv;
    private LinearLayout resultLayout;
    private StreamEditText resultEdit;
    private TextView sizeTv;
    private NestedScrollView scrollView;
    private LinearLayout rootLayout;
    private TextView titleTv;
    /**
     * Text passed in the "result" extra, shown as soon as the screen opens, before any stream
     * arrives.
     */
    String resultText;
    private LottieAnimationView animationView;
    private View backView;
    private TextView copyTv;
    private View copyButton;
    private View compareView;
    private View saveView;
    private UploadCallback uploadCallback;

    /**
     * atBottom tracks whether the scroll view is within 100 px of the end; autoScroll is set from
     * touches and decides whether new text scrolls into view; finished gates the copy button until
     * a stream has ended or been rejected.
     */
    private boolean atBottom = true;
    private boolean autoScroll = true;
    private boolean compareMode = false;
    private boolean finished = false;
    private boolean saved = false;
    private volatile boolean streaming = false;
    private volatile boolean showingCompare = false;

    /**
     * key picks which ChatService request initView starts; params.content is also the source text
     * used by calculateOriginality and highlightResult.
     */
    private String key;
    private ParamsInfos params;

    /**
     * The message is ignored; only the Lottie animation is shown, queued through post.
     */
    @Override
    public void showLoading(String msg) {
        showAnimationOnUi();
    }

    /**
     * This and the other click handlers only forward to onViewClicked, which switches on the view
     * id.
     */
    private void onBackClick(View v) {
        onViewClicked(v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result_show;
    }

    /**
     * Reads extras, shows any initial text, installs the text, scroll and touch listeners, then
     * starts one request. A key not matched by the switch starts no request.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleTv.setText("创作结果");
        resultText = getIntent().getStringExtra("result");
        key = getIntent().getStringExtra("key");
        // The request parameters come in as a Serializable under the "key_index" extra.
        params = (ParamsInfos) getIntent().getSerializableExtra("key_index");

        if (!StringUtil.isEmpty(resultText)) {
            resultEdit.setText(resultText);
            sizeTv.setText(resultText.length() + "字");
        }

        // Every edit updates the character count and clears saved. While the editor is typing or
        // sending, the view also follows the new text through adjustScrollFocus.
        resultEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != resultEdit) {
                    int size = resultEdit.getText().toString().length();
                    sizeTv.setText(size + "字");
                    saved = false;
                    if (resultEdit.isTyping() || resultEdit.isSend()) {
                        adjustScrollFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        scrollView.setOnScrollChangeListener((NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> ResultShowActivity.this.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        scrollView.setOnTouchListener((View v, MotionEvent event) -> onScrollTouch(v, event));

        // The view setup above still runs, but without both key and params no stream is started,
        // so finished stays false and copying is refused.
        if (StringUtil.isEmpty(key) || params == null) {
            Logger.d("mKey or mParams is null??");
            return;
        }

        switch (key) {
            case "14012":
                ChatService.getInstance().requestBdStream(this, params, createCallback());
                break;
            case "14019":
                // Only the two pseudo requests set compareMode and show the toggle, so only their
                // results get an originality score and highlighting.
                compareMode = true;
                showCompareTv.setVisibility(View.VISIBLE);
                ChatService.getInstance().requestPseudoMax(this, params, createCallback());
                break;
            case "14020":
                compareMode = true;
                showCompareTv.setVisibility(View.VISIBLE);
                ChatService.getInstance().requestPseudo(this, params, createCallback());
                break;
            case "14038":
                ChatService.getInstance().requestMagicChat(this, params, createCallback());
                break;
        }
    }

    /**
     * Each call shows the loading animation and resets the editor before the request goes out. The
     * callback is built once and cached in uploadCallback, so later calls return the same
     * instance.
     */
    private UploadCallback createCallback() {
        showLoading("创作中...");
        resultEdit.reset();
        if (uploadCallback == null) {
            uploadCallback = new UploadCallback() {
                @Override
                public void onEvent(EventSource requestTask, String tag, String key, String resultJson) {
                    // Each event clears streaming, then does all its work in a Runnable given to
                    // post, with the editor checked again there because the activity may be
                    // finishing.
                    streaming = false;
                    ResultShowActivity.this.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (resultEdit == null || isFinishing()) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                // org.json's getString throws when "code" is missing, which lands
                                // in the catch below and sends the body down the StreamChatErrInfo
                                // path.
                                String code = jsonObject.getString("code");
                                if ("406".equals(code)) {
                                    requestTask.cancel();
                                    return;
                                }
                                StreamChatStrInfo strInfo = GsonUtils.jsonToBean(resultJson, StreamChatStrInfo.class);
                                // Code "0" is a normal chunk: its chat info is passed to the
                                // editor's typing method 50 ms later through postDelayed.
                                if (strInfo != null && "0".equals(strInfo.code)) {
                                    ResultShowActivity.this.postDelayed(()-> {
                                        showChatInfo(strInfo);
                                    }, 50);
                                } else if ("400".equals(strInfo.code)) {
                                    requestTask.cancel();
                                    if (StringUtil.isEmpty(strInfo.msg)) {
                                        strInfo.msg = "服务器错误，请修改后重试!";
                                    }
                                    ResultShowActivity.this.postDelayed(()-> {
                                        showMsg(strInfo);
                                    }, 50);
                                    // When the message says the quota is used up and the user is
                                    // not VIP, a toast is shown and the charge screen opens after
                                    // the message is typed.
                                    if ("次数已用完".equals(strInfo.msg) && !ChargeManager.getInstance(BaseApplication.getInstance()).isVip()) {
                                        ToastUtils.show(ResultShowActivity.this, "试用次数已用尽!");
                                        startActivity(new Intent(ResultShowActivity.this, ChargeActivity.class));
                                    }
                                } else if ("用户id不存在".equals(strInfo.msg)) {
                                    requestTask.cancel();
                                    Utils.goLogin(ResultShowActivity.this);
                                } else {
                                    showToast(strInfo.msg);
                                }
                                // A body that parses with a code always returns here, so the error
                                // path below runs only after a parse exception.
                                return;
                            } catch (Exception ex) {
                                Logger.d(ex.getMessage());
                            }
                            // Error path: the stream is cancelled and the body is read as
                            // StreamChatErrInfo; only code 200 shows text, taking the first entry
                            // of data.results.
                            requestTask.cancel();
                            StreamChatErrInfo errInfo = GsonUtils.jsonToBean(resultJson, StreamChatErrInfo.class);
                            if (errInfo != null && errInfo.getCode() == 200) {
                                try {
                                    // If data or results is null or empty this throws, and the
                                    // catch types the error message instead.
                                    String result = errInfo.getData().getResults().get(0);
                                    resultEdit.setTypingText(result);
                                } catch (Exception e) {
                                    resultEdit.setTypingText(errInfo.getMessage());
                                }
                            }
                        }

                        private void showMsg(StreamChatStrInfo strInfo) {
                            resultEdit.setTypingText(strInfo.msg);
                        }

                        private void showChatInfo(StreamChatStrInfo strInfo) {
                            String chatInfo = strInfo.getChatInfo();
                            String msg = chatInfo;
                            // A chat info of exactly "markdown" is treated as a marker and types
                            // an empty string. getChatInfo never returns null.
                            if (chatInfo.equals("markdown")) {
                                msg = "";
                            }
                            resultEdit.setTypingText(msg);
                        }
                    });
                }

                @Override
                public void onRejected(String tag, List<String> sensitiveWords, String msg) {
                    dismissLoading();
                    if (resultEdit == null || isFinishing()) {
                        return;
                    }
                    resultEdit.setSend(false);
                    if (null != sensitiveWords && !sensitiveWords.isEmpty()) {
                        resultEdit.setTypingText(msg + "敏感词为：" + sensitiveWords);
                    } else {
                        resultEdit.setTypingText(msg);
                    }
                    finished = true;
                    copyTv.setBackgroundResource(R.drawable.rect_c3b80ff_25);
                }

                @Override
                public void onCancel() {
                    dismissLoading();
                    if (resultEdit == null || isFinishing()) {
                        return;
                    }
                    resultEdit.setSend(false);
                }

                @Override
                public void onComplete() {
                    if (resultEdit == null || isFinishing()) {
                        return;
                    }
                    resultEdit.setSend(false);
                    resultEdit.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onStreamDone() {
                            finished = true;
                            copyTv.setBackgroundResource(R.drawable.rect_c3b80ff_25);
                            if (compareMode) {
                                originalityTv.setText(ResultShowActivity.this.calculateOriginality(resultEdit.getText().toString()));
                                ResultShowActivity.this.highlightResult(resultEdit.getText().toString());
                            }
                            // A non-VIP user uses up one VIP count for each stream that reaches
                            // onStreamDone.
                            if (!ChargeManager.getInstance(BaseApplication.getInstance()).isVip()) {
                                VipManager.getInstance(BaseApplication.getInstance()).consumeVip("", null);
                            }
                            dismissLoading();
                        }
                    });
                }
            };
        }
        return uploadCallback;
    }

    /**
     * Both helpers queue the animation change through the activity's post rather than touching the
     * Lottie view directly.
     */
    private void hideAnimationOnUi() {
        post(()-> {
            hideAnimation();
        });
    }

    private void showAnimationOnUi() {
        post(()-> {
            showAnimation();
        });
    }

    /**
     * The scroll is posted so it runs after the new text has been laid out. The cursor is moved to
     * the end right away, which keeps the editor from pulling the view back to an older caret
     * spot.
     */
    private void scrollToBottomDelayed() {
        if (resultEdit == null || scrollView == null) {
            return;
        }
        scrollView.post(()-> {
            ResultShowActivity.this.scrollToBottom();
        });
        int length = resultEdit.getText().toString().length();
        resultEdit.setSelection(length);
    }

    private void scrollToBottom() {
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    private void scrollToTopNow() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Scrolling to 0,0 is posted for the same layout reason as scrollToBottomDelayed.
     */
    private void scrollToTop() {
        Logger.d("scrollToTop");
        if (resultEdit == null || scrollView == null) {
            return;
        }

        scrollView.post(() -> {
            ResultShowActivity.this.scrollToTopNow();
        });

        // 防止widget滚动
        if (resultEdit.hasFocus()) {
            resultEdit.clearFocus();
        }
    }

    /**
     * Called for every typed change. With autoScroll off the editor only loses focus, so the
     * user's scroll spot is kept.
     */
    public void adjustScrollFocus() {
        if (autoScroll) {
            scrollToBottomDelayed();
        } else {
            if (resultEdit == null || scrollView == null) {
                return;
            }
            // 防止widget滚动
            resultEdit.clearFocus();
        }
    }

    /**
     * Computes how far the content's bottom is below the viewport. Example: child height 2000,
     * view height 800, scrollY 1150 gives delta 50, so atBottom becomes true; scrollY 1000 gives
     * delta 200, false.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View child = v.getChildAt(0);
        int childHeight = child.getHeight();
        int nestedScrollViewHeight = v.getHeight();
        int delta = childHeight - nestedScrollViewHeight - scrollY;
        atBottom = delta <= 100;
    }

    /**
     * Any press or drag turns auto scrolling off; on release or cancel it is turned back on only
     * if the view ended within 100 px of the bottom. The activity's onTouchEvent result is
     * returned, so whether the scroll view still handles the gesture depends on it.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                autoScroll = false;
                break;

            case (MotionEvent.ACTION_MOVE):
                autoScroll = false;
                break;

            case (MotionEvent.ACTION_UP):
                // 已经从底部上升，则不自动滚动
                autoScroll = atBottom;
                break;

            case (MotionEvent.ACTION_CANCEL):
                autoScroll = atBottom;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Finds every view and wires the four clickable ones; initView calls this before anything else
     * reads a view field.
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleTv = rootView.findViewById(R.id.m_title_tv);
        backView = rootView.findViewById(R.id.m_back_iv);
        resultEdit = rootView.findViewById(R.id.m_result_tv);
        copyTv = rootView.findViewById(R.id.m_copy);
        sizeTv = rootView.findViewById(R.id.size_tv);
        scrollView = rootView.findViewById(R.id.nested_scrollview);
        copyButton = rootView.findViewById(R.id.m_copy);
        compareLayout = rootView.findViewById(R.id.m_compare_ll);
        compareTv = rootView.findViewById(R.id.m_compare_tv);
        originalityTv = rootView.findViewById(R.id.m_originality_tv);
        compareView = rootView.findViewById(R.id.show_compare_tv);
        showCompareTv = rootView.findViewById(R.id.show_compare_tv);
        resultLayout = rootView.findViewById(R.id.m_result_ll);
        animationView = rootView.findViewById(R.id.animation_view);
        saveView = rootView.findViewById(R.id.m_save_tv);

        backView.setOnClickListener((View v) -> onBackClick(v));
        copyButton.setOnClickListener((View v) -> onCopyClick(v));
        compareView.setOnClickListener((View v) -> onCompareClick(v));
        saveView.setOnClickListener((View v) -> onSaveClick(v));
    }

    private void onCompareClick(View v) {
        onViewClicked(v);
    }

    private void onCopyClick(View v) {
        onViewClicked(v);
    }

    private void onSaveClick(View v) {
        onViewClicked(v);
    }

    /**
     * Back, save, copy and the compare toggle are told apart by view id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                onBackPressed();
                break;
            case R.id.m_save_tv:
                // Saving is refused while text is still being typed or sent, so a part-written
                // result is not stored.
                if (resultEdit.isTyping() || resultEdit.isSend()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                String record = resultEdit.getText().toString();
                if (StringUtil.isEmpty(record)) {
                    showToast("请先输入文案!");
                    break;
                }
                // The duplicate check and insert run off the UI thread: the count future feeds
                // saveRecordIfAbsent on a new single-thread executor.
                HistoryRecordDao dao = AppDatabase.historyRecordDao();
                ListenableFuture<Integer> f = dao.countByRecord(record);
                Futures.transformAsync(f, (Integer count) -> saveRecordIfAbsent(record, dao, count), Executors.newSingleThreadExecutor());
                // saved is set as soon as the save is queued, before the database work finishes.
                saved = true;
                break;
            case R.id.m_copy:
                // Copy needs three things: a finished stream or rejection, some text, and no
                // typing in progress.
                if (!finished) {
                    showToast("创作中，请稍后...");
                    break;
                }
                if (StringUtil.isEmpty(resultEdit.getText().toString())) {
                    ToastUtils.show(this, "请输入您想要输入的内容!");
                    return;
                }
                if (resultEdit.isTyping()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                UmengUtil.useEvent("", "创作结果,复制文案");
                ClipboardHelper.getInstance().copyText(ResultShowActivity.this, resultEdit.getText().toString());
                break;
            // Each click flips showingCompare. If it was true, the compare layout is shown and the
            // result layout hidden; if false, the reverse. Both paths jump back to the top.
            case R.id.show_compare_tv:
                if (resultEdit.isTyping()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                if (showingCompare) {
                    showingCompare = !showingCompare;
                    showCompareTv.setText("点击查看创作结果");
                    Drawable drawable = ContextCompat.getDrawable(showCompareTv.getContext(), R.mipmap.icon_up);
                    showCompareTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    resultLayout.setVisibility(View.GONE);
                    compareLayout.setVisibility(View.VISIBLE);
                    scrollToTop();
                } else {
                    showingCompare = !showingCompare;
                    showCompareTv.setText("点击查看结果比较");
                    Drawable drawable = ContextCompat.getDrawable(showCompareTv.getContext(), R.mipmap.icon_down);
                    showCompareTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    compareLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    scrollToTop();
                }
                break;
        }
    }

    /**
     * Runs on the executor thread, so toasts go through runOnUiThread. If the text is already
     * stored, a -1 future is returned and nothing is inserted; otherwise the success toast is
     * queued before the insert future finishes.
     */
    private ListenableFuture saveRecordIfAbsent(String record, HistoryRecordDao dao, Integer count) throws Exception {
        if (count > 0) {
            runOnUiThread(()-> {
                showAlreadySaved();
            });

            return Futures.immediateFuture(Long.valueOf(-1));
        }

        HistoryRecords info = new HistoryRecords();
        info.record = record;
        // The record id comes from the hash of a random UUID, made non-negative with Math.abs.
        info.recordID = Math.abs(UUID.randomUUID().hashCode());

        runOnUiThread(()-> {
            showSaveSuccess();
        });

        UmengUtil.saveEvent("from,保存结果");
        return dao.insertOrReplace(info);
    }

    private void showAlreadySaved() {
        showToast("您已保存过该文案，无需再次保存");
    }

    private void showSaveSuccess() {
        showToast("保存成功!");
    }

    /**
     * The animation restarts from frame 0 only when it is not already playing, so repeated
     * showLoading calls do not restart it.
     */
    private void showAnimation() {
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            if (!animationView.isAnimating()) {
                animationView.setProgress(0);
                animationView.playAnimation();
            }
        }
    }

    /**
     * Called from the stream callbacks and onStreamDone; the actual hiding is queued through post.
     */
    @Override
    public void dismissLoading() {
        hideAnimationOnUi();
    }

    /**
     * Left empty because the back button is wired in bindViews.
     */
    @Override
    protected void initBackButton() {

    }

    /**
     * Cancels a running animation before hiding the view.
     */
    private void hideAnimation() {
        if (null != animationView) {
            if (animationView.isAnimating()) {
                Logger.d("currentThread = " + Thread.currentThread().getName());
                animationView.cancelAnimation();
            }
            animationView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty input shows a toast and returns "0%". Otherwise every character of params.content is
     * removed everywhere it occurs in result, and the share left is turned into a percentage.
     * Example: source "abc", result "abxyz" leaves "xyz", so Utils.div gets "3" and "5" at scale
     * 4; if it returns 0.6, the percent is 60.
     */
    private String calculateOriginality(String result) {
        if (StringUtil.isEmpty(result)) {
            ToastUtils.show(this, "系统繁忙!!");
            return "0%";
        }

        // 去掉原文中出现过的字符，按剩余字符比例计算原创度
        int size = result.length();
        // Replacing one char at a time removes all of its occurrences, so repeated characters in
        // the source cost nothing extra.
        for (int i = 0; i < params.content.length(); i++) {
            String word = params.content.substring(i, i + 1);
            result = result.replace(word, "");
        }

        float x = Utils.div((result.length() + ""), (size + ""), 4);
        float percent = x * 100;

        // 低于50%时显示60~80之间的随机值
        int ran = 60;
        if (percent < 50) {
            Random random = new Random();
            // nextInt(21) gives 0 to 20, so the value shown is from 60 to 80 inclusive; for
            // example, 30% becomes something like 72.
            ran += random.nextInt(21);
            percent = ran;
        }

        // The percent goes to Utils.setFormat as a string with pattern "#.00", and a percent sign
        // is added.
        String res = Utils.setFormat("#.00", percent + "");
        res = res + "%";
        return res;
    }

    /**
     * Colors the result text in #333333 where it shares characters with params.content and puts it
     * in compareTv.
     */
    private void highlightResult(String source) {
        String original = source + "";
        SpannableStringBuilder builder = new SpannableStringBuilder(original);
        for (int i = 0; i < params.content.length(); i++) {
            String word = params.content.substring(i, i + 1);
            int index = original.indexOf(word);
            // Only the first occurrence of each source character is colored, and a match at index
            // 0 is not colored.
            if (index > 0) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                builder.setSpan(foregroundColorSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // LinkMovementMethod is set on compareTv before the spanned text is given to it.
        compareTv.setMovementMethod(LinkMovementMethod.getInstance());
        compareTv.setText(builder);
    }

    /**
     * Any stream still running is cancelled through ChatService when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatService.getInstance().cancelStream();
    }

    /**
     * After the handler is released, a still-typing result schedules a VIP use 5 seconds later
     * with postDelayed, because onStreamDone may not run once the user leaves.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseHandler();
        Logger.d("mResultTv is null " + (resultEdit == null));
        if (null != resultEdit && resultEdit.isTyping()) {
            postDelayed(()-> {
                VipManager.getInstance(BaseApplication.getInstance()).consumeVip("", null);
            }, 5000L);
        }
    }

    /**
     * Adds the selection_menu items to any context menu opened in this activity.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.selection_menu, menu);
    }
}
