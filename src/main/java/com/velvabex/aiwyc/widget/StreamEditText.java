/*
 * Types a queue of text segments into this edit text one character every CHAR_DELAY_MS.
 * setTypingText queues each segment and starts one self-reposting Runnable when nothing is typing.
 * That Runnable walks pendingTexts through currentIndex and appends a character per tick. It
 * styles any ``` fenced part as a tap-to-copy span and calls onStreamDone after the last queued
 * segment. reset bumps generation so a still-posted Runnable stops at its next tick, and it
 * empties the queue without clearing the text already shown.
 */
package com.velvabex.aiwyc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import logging.core.log.Logger;

import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.TextColorSizeHelper;

import java.util.ArrayList;
import java.util.List;

public class StreamEditText extends AppCompatEditText implements MessageSink{
    public interface OnStreamListener {
        default void onStreamReset() {}
        void onStreamDone();      // 最后一段打字机完成后回调
    }

    public static final long CHAR_DELAY_MS = 50; // 每个字符间隔时间

    private final List<String> pendingTexts = new ArrayList<>(); // 待显示文字队列
    private volatile int currentIndex = 0;        // 当前段落索引
    private volatile boolean typing = false;      // 是否正在打字
    private OnStreamListener streamListener;
    private volatile boolean pendingSend = false; // 新段落加入时是否自动启动打字
    private String lastText = null; // 上一句
    private volatile int generation = 0; // 每次重置递增，旧的打字任务据此停止

    public StreamEditText(@NonNull Context context) {
        super(context);
    }

    public StreamEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 滚动到底部
     */
    private void postScrollBottom() {
        RxBus.get().post("refresh", new RxEvent("SCROLL_BOTTOM"));
    }

    /**
     * 新段落加入时是否自动启动打字
     */
    public boolean isSend() {
        return pendingSend;
    }

    /**
     * 设置是否正在打字
     */
    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    /**
     * 是否正在打字
     */
    public boolean isTyping() {
        return typing;
    }

    /**
     * 重置打字机
     */
    public void reset() {
        // A stale gen makes the posted Runnable return without typing or scrolling; pendingSend
        // becomes true so the next segment starts typing at once.
        generation++;
        pendingTexts.clear();
        currentIndex = 0;
        typing = false;
        pendingSend = true;
        lastText = null;
    }

    /**
     * 设置新段落加入时是否自动启动打字
     */
    public void setSend(boolean setSend) {
        this.pendingSend = setSend;
    }

    /**
     * 添加新的文字段落到打字机队列
     */
    public synchronized void setTypingText(String text) {
        pendingTexts.add(text);
        Logger.debug(pendingTexts.size() + "");
        // Typing starts only when no Runnable is active and either nothing has been typed yet or
        // pendingSend allows a restart; otherwise the segment waits, and an active Runnable still
        // reaches it because advanceText checks the list's current size.
        if (typing || (currentIndex != 0 && !pendingSend)) {
            return; // 已在打字或不允许发送
        }
        // View.post runs startTyping on the view's thread even when segments are queued from
        // another thread.
        post(() -> startTyping(StreamEditText.this));
    }

    private synchronized void startTyping(TextView textView) {
        // The typing flag keeps to a single active Runnable, so two loops never append characters
        // at once.
        if (typing) return;
        typing = true;
        postDelayed(new Runnable() {
            int charIndex = 0;
            final int gen = generation;
            // After a finished stream, currentIndex still points at the last typed segment, so a
            // restart first meets that segment, finds it equal to lastText and moves on to the new
            // one.
            String text = pendingTexts.get(currentIndex);

            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                if (gen != generation) return; // 已重置，停止旧任务
                if (StringUtil.isEmpty(text) || text.equals(lastText)) {
                    advanceText();
                } else if (charIndex < text.length()) {
                    Logger.debug("currentIndex = " + charIndex + ";text = " + text.charAt(charIndex));
                    // The whole shown text is read back and one character appended, so every tick
                    // rebuilds the full string and its span.
                    String appendText = textView.getText().toString() + text.charAt(charIndex);

                    int indexStart = appendText.indexOf("```");
                    // Only a fence after position 0 is styled. The span runs from the first ``` to
                    // the last one, or to the end while only one fence exists: "ab```x" gives
                    // start 2 and end 2, so end becomes 6 and the span is "```x"; "ab```x```"
                    // gives 2 and 6, the span again "```x", without the closing fence.
                    if (indexStart > 0) {
                        int indexEnd = appendText.lastIndexOf("```");
                        if (indexStart == indexEnd) {
                            indexEnd = appendText.length();
                        }
                        List<TextColorSizeHelper.SpanInfo> spanInfos = new ArrayList<>();
                        final String spanText = appendText.substring(indexStart, indexEnd);
                        TextColorSizeHelper.SpanInfo spanInfo = new TextColorSizeHelper.SpanInfo(spanText, ScreenUtils.dp2px(getContext(), 16), Color.parseColor("#43B478"), new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                ClipboardHelper.getInstance().copyText(getContext(), spanText);
                                showToast("复制成功");
                            }
                        }, false, false);
                        spanInfos.add(spanInfo);
                        // 设置文本和样式
                        textView.setText(TextColorSizeHelper.getTextSpan(getContext(), appendText, spanInfos));
                    } else {
                        textView.setText(appendText);
                    }

                    charIndex++;
                    postDelayed(this, CHAR_DELAY_MS); // 继续下一个字符
                } else {
                    // Remembering the finished segment lets an identical next segment be skipped
                    // by the check at the top of run().
                    lastText = text;
                    advanceText();
                }
                // 每次都滚动到底部
                postScrollBottom();
            }

            private void advanceText() {
                // charIndex is reset so the next segment starts at its first character; once the
                // queue is used up, clearing typing lets the next setTypingText start a new
                // Runnable.
                if (currentIndex < pendingTexts.size() - 1) {
                    currentIndex++;
                    charIndex = 0;
                    text = pendingTexts.get(currentIndex);
                    postDelayed(this, CHAR_DELAY_MS); // 稍微间隔下一句
                } else {
                    typing = false; // 最后一段打完
                    Logger.debug("finish");
                    if (streamListener != null) {
                        streamListener.onStreamDone(); // 回调完成
                    }
                }
            }
        }, CHAR_DELAY_MS);
    }

    /**
     * 设置回调
     */
    public void setOnStreamListener(OnStreamListener streamListener) {
        this.streamListener = streamListener;
    }
}
