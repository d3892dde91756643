/*
 * Hosts a creation web page in an X5WebView and lets the page's script reach native features
 * through a bridge object registered as "aixzObj". Each bridge method only posts a Message. The
 * Handler, created along with the activity on the main thread, does the work and answers the page
 * by loading javascript: URLs such as setUserInfo, h5Vip, getAixzContent and showCreateResult.
 * Text from the page goes through SensitivityCheckUtils first, so a content request or a result
 * display happens only after a passing check. A failed check shows a tip or a toast instead.
 * Messages are dropped once the activity is finishing, and onDestroy clears the queue.
 */
package com.velvabex.aiwyc.ui.activity.creation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.net.TextCheckCallback;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.utils.SensitivityCheckUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.widget.X5WebView;
import com.velvabex.baseutils.toast.ToastUtils;

import logging.core.log.Logger;

import java.util.List;

public class CreationActivity extends BaseActivity {
    /**
     * Read from the "title" and "url" intent extras in initView; either is null if the extra is
     * absent.
     */
    String pageTitle;
    String url;
    private X5WebView webView;
    private LinearLayout rootLayout;

    /**
     * Message codes shared by the bridge and the handler; they are only compared against msg.what
     * and never reach the page, so they just need to be distinct.
     */
    final int MSG_SENSITIVE_WORD = 1000;   // 提示敏感词
    final int MSG_USER_INFO = 2000;        // 获取用户信息
    final int MSG_CHECK_VIP = 3000;        // 检查是否是VIP
    final int MSG_GOTO_VIP = 3001;         // 跳转会员页
    final int MSG_CHECK_WORDS = 4000;      // 检测敏感词
    final int MSG_CREATE_RESULT = 4500;    // 检测创作结果
    final int MSG_AI_CONTENT = 5000;       // 获取创作的AI的内容
    final int MSG_SHOW_RESULT = 5500;      // 显示创作结果
    final int MSG_CHECK_FAILED = 6000;     // 检测失败

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creater;
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }
    /**
     * Height from the last keyboard-shown event, kept so the hide event can scroll back by the
     * same amount; it starts at 0, so a hide before any show scrolls by zero.
     */
    private int keyboardHeight = 0;
    /**
     * Example: a show with height 800 stores 800 and scrolls the page down 800; the later hide
     * scrolls by -800 and ignores the height passed with the hide event.
     */
    private void onKeyboardChanged(boolean isPopup, int keyboardHeight) {
        Logger.d("isPopup = " + isPopup + ";keyboardHeight = " + keyboardHeight + ";mKeyboardHeight = " + this.keyboardHeight);

        if (isPopup) {
            this.keyboardHeight = keyboardHeight;
            webView.scrollBy(0, keyboardHeight);
        } else {
            webView.scrollBy(0, -this.keyboardHeight);
        }
    }

    private TextView titleView;
    private View backButton;

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        webView = view.findViewById(R.id.webView);

        backButton = view.findViewById(R.id.m_back_iv);

        // Only the back button gets a listener; onViewClicked handles just that id.
        backButton.setOnClickListener(this::onBackClick);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        pageTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        // The top margin on rootLayout keeps the title bar below the status bar, and the keyboard
        // listener feeds onKeyboardChanged while the window resizes for the keyboard.
        ImmersionBar.with(this)
                .titleBarMarginTop(rootLayout)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .setOnKeyboardListener((isPopup, keyboardHeight) -> onKeyboardChanged(isPopup, keyboardHeight))
                .init();

        titleView.setText(pageTitle);
        webView.getSettings().setJavaScriptEnabled(true);
        // Both clients are instances held by X5WebView itself, not created here.
        webView.setWebViewClient(webView.webViewClient);
        webView.setWebChromeClient(webView.chromeClient);
        // The page script calls native code through this name, so renaming it breaks every bridge
        // call; it is registered before loadUrl so the page can use it from its first script.
        webView.addJavascriptInterface(new JsInterface(), "aixzObj");
        webView.loadUrl(url);
        Logger.d(url);
    }

    /**
     * Escapes text so it can sit inside a single-quoted JavaScript string literal carried by a
     * javascript: URL; for example it's plus a newline becomes it\'s\n.
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns null into the text null, so the page receives 'null' rather than
        // the method throwing.
        String text = String.valueOf(value);
        // The extra 16 chars leave room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '%') {
                // Percent signs are written as \x25 so the URL's percent-decoding cannot merge one
                // with the following hex digits; the script still sees a plain %.
                sb.append("\\x25");
            } else if (c == '<') {
                // Keeps a literal '<' out of the URL while the script still reads it as '<'.
                sb.append("\\x3c");
            } else if (c == 0x2028) {
                // U+2028 and U+2029 count as line terminators in older JavaScript and would end
                // the string literal if left raw.
                sb.append("\\u2028");
            } else if (c == 0x2029) {
                sb.append("\\u2029");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 移除所有消息 防止内存泄漏
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound to the main thread's looper because the activity is constructed there, so bridge calls
     * from the page end up touching views on the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops messages that arrive after finish(), such as a delayed gotoVip or a late
            // sensitivity callback.
            if (isFinishing()) {
                return false;
            }

            switch (msg.what) {
                // 敏感词
                case MSG_SENSITIVE_WORD:
                    String tip = (String) msg.obj;
                    Utils.showTip(CreationActivity.this,
                            "检测到敏感词" + tip + "，请重新输入!",
                            "取消",
                            "知道了",
                            null);
                    break;
                // 用户信息
                case MSG_USER_INFO:
                    // The stored user id is used unless it is empty or "1", in which case the
                    // device id stands in.
                    String deviceId = UserStore.getInstance().userId;
                    if (StringUtil.isEmpty(deviceId) || deviceId.equals("1")) {
                        deviceId = Utils.getDeviceId(CreationActivity.this);
                    }
                    String contentInfos = Utils.getBaseInfos(CreationActivity.this, deviceId);
                    // Escaped because the info string is spliced into a single-quoted literal; an
                    // unescaped quote would end it early.
                    webView.loadUrl("javascript:setUserInfo('" + escapeJsString(contentInfos) + "')");
                    break;
                case MSG_CHECK_VIP:
                    boolean isVip = ChargeManager.getInstance(CreationActivity.this).isVip();
                    // The boolean concatenates as a bare true or false, giving for example
                    // javascript:h5Vip(false).
                    webView.loadUrl("javascript:h5Vip(" + isVip + ")");
                    break;
                case MSG_GOTO_VIP:
                    // Reached one second after the page calls gotoVip, because of the delayed
                    // send.
                    startActivity(new Intent(CreationActivity.this, ChargeActivity.class));
                    break;
                case MSG_CHECK_WORDS: {
                    final String text = (String) msg.obj;
                    // arg1 carries the page's item index so the reply asks for content for the
                    // same item.
                    final int contentIndex = msg.arg1;
                    SensitivityCheckUtils.sensitivityCheck(CreationActivity.this, text, new TextCheckCallback() {
                        @Override
                        public void checkText(final int code, List<String> keyWords, String content) {
                            // 如果校验成功
                            if (code == 0) {
                                // Code 0 means the text passed, so the page is told to fetch AI
                                // content for that index.
                                Message sensitiveMsg = new Message();
                                sensitiveMsg.what = MSG_AI_CONTENT;
                                sensitiveMsg.arg1 = contentIndex;
                                handler.sendMessage(sensitiveMsg);
                                return;
                            }

                            // 如果出现了敏感信息
                            if (code == 1) {
                                // 敏感词回调
                                Message sensitiveMsg = new Message();
                                // Code 1 shows a tip built from the content the check returns.
                                sensitiveMsg.what = MSG_SENSITIVE_WORD;
                                sensitiveMsg.obj = content;
                                handler.sendMessage(sensitiveMsg);
                            } else {
                                // Any code other than 0 or 1 counts as a failed check and shows
                                // the retry toast.
                                handler.sendEmptyMessage(MSG_CHECK_FAILED);
                            }
                        }
                    });

                    break;
                }
                case MSG_CREATE_RESULT:{
                    String content = (String) msg.obj;
                    // Unlike MSG_CHECK_WORDS, every nonzero code here leads to the sensitive-word
                    // tip and never to the failure toast.
                    SensitivityCheckUtils.sensitivityCheck(CreationActivity.this, content, new TextCheckCallback() {
                        @Override
                        public void checkText(final int code, List<String> keyWords, String content) {
                            // 如果校验成功
                            if (code == 0) {
                                Message aiMsg = new Message();
                                aiMsg.what = MSG_SHOW_RESULT;
                                handler.sendMessage(aiMsg);
                                return;
                            }

                            // 敏感词回调
                            Message sensitiveMsg = new Message();
                            sensitiveMsg.what = MSG_SENSITIVE_WORD;
                            sensitiveMsg.obj = content;
                            handler.sendMessage(sensitiveMsg);
                        }
                    });

                    break;
                }

                // 检测失败
                case MSG_CHECK_FAILED:
                    ToastUtils.show(CreationActivity.this, "检测失败,请重试或者联系客服");
                    break;
                case MSG_SHOW_RESULT:
                    webView.loadUrl("javascript:showCreateResult()()");
                    break;
                case MSG_AI_CONTENT:
                    // 获取创作的AI的内容
                    int index = msg.arg1;
                    // For example, index 2 produces javascript:getAixzContent(2).
                    webView.loadUrl("javascript:getAixzContent(" + index + ")");
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Methods the page script calls; each one only queues a message, except that getUserInfo calls
     * Utils.goLogin directly when no user is logged in.
     */
    public class JsInterface {
        @JavascriptInterface
        public void getUserInfo() {
            UserStore userStore = UserStore.getInstance();
            if (userStore.isLoggedIn()) {
                handler.sendEmptyMessage(MSG_USER_INFO);
            } else {
                Utils.goLogin(CreationActivity.this);
            }
        }

        @JavascriptInterface
        public void checkWords(String content, int index) {
            Message message = new Message();
            message.what = MSG_CHECK_WORDS;
            message.obj = content;
            message.arg1 = index;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void checkIsVip() {
            handler.sendEmptyMessage(MSG_CHECK_VIP);
        }

        @JavascriptInterface
        public void gotoVip() {
            Message message = new Message();
            message.what = MSG_GOTO_VIP;
            // Delayed by 1000 ms; onDestroy removes it if the activity goes away first.
            handler.sendMessageDelayed(message, 1000);
        }

        @JavascriptInterface
        public void getCreateResult(String content) {
            Message message = new Message();
            message.what = MSG_CREATE_RESULT;
            message.obj = content;
            handler.sendMessage(message);
        }
    }
}
