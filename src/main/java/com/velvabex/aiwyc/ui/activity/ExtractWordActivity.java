/*
 * Screen that extracts keywords and a summary from pasted text. Tapping extract runs checks in
 * order (network, non-empty input, login, VIP or remaining uses) and then chains three Baidu
 * calls: an access token, keyword extraction and, only when keywords were found, a news summary.
 * Each reply of the two text requests ends in showKeywords on the UI thread. showKeywords closes
 * the loading dialog, shows the text kept in result for copying, and spends a use.
 */
package com.velvabex.aiwyc.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.BaiduAiClient;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键词提取: the keywords and a summary of a pasted text, from Baidu's keyword extraction and
 * news summary services. Like the other tools it needs a login and VIP or a remaining free use; a
 * use is consumed only when keywords are shown.
 */
public class ExtractWordActivity extends BaseActivity {

    private LinearLayout rootLayout, resultLayout;
    private TextView titleText, resultText;
    private EditText inputEdit;
    /**
     * Starts empty and is replaced only by a successful extraction, so copying before that copies
     * nothing useful.
     */
    private String result = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_word;
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.m_root_ll);
        titleText = findViewById(R.id.m_title_tv);
        inputEdit = findViewById(R.id.m_input_et);
        resultLayout = findViewById(R.id.m_result_ll);
        resultText = findViewById(R.id.m_result_tv);
        findViewById(R.id.m_extract_tv).setOnClickListener(v -> extractKeywords());
        // Copies whatever result holds at tap time, which is the last successful extraction even
        // if the input has changed since.
        findViewById(R.id.m_copy_tv).setOnClickListener(v -> ClipboardHelper.getInstance().copyText(this, result));
        initBackButton();
        Utils.setStatusBar(this, rootLayout);
        titleText.setText("关键词提取");
    }

    private void extractKeywords() {
        // Checked first, so no other prompt appears while offline.
        if (!Utils.isHasNet(getApplicationContext())) {
            Toaster.show("请检查网络");
            return;
        }
        // Trimmed, so input made only of whitespace counts as empty.
        String content = inputEdit.getText().toString().trim();
        if (StringUtil.isEmpty(content)) {
            Toaster.show("请输入要提取关键词的文本");
            return;
        }
        if (!UserStore.getInstance().isLoggedIn()) {
            // which is the button index; 1 is the right-hand login button, and any other value
            // just closes the prompt.
            Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", which -> {
                if (which == 1) {
                    Utils.goLogin(ExtractWordActivity.this);
                }
            });
            return;
        }
        // A VIP skips the count; a non-VIP with 0 or fewer uses left is sent to the charge screen
        // and no request is made.
        if (!ChargeManager.getInstance(this).isVip() && ConsumeManager.getInstance().getCount() <= 0) {
            Toaster.show(R.string.trial_procedure);
            startActivity(new Intent(this, ChargeActivity.class));
            return;
        }
        // Shown before the requests start; only showKeywords closes it.
        showLoading("提取中...");
        // One client serves all three calls; the token from the first call is passed to both later
        // ones.
        BaiduAiClient client = new BaiduAiClient(this);
        // Both requests call back on a background thread.
        client.fetchAccessToken(token -> client.extractKeywords(token, content, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                // Parsing runs on the callback thread; only the view updates go through
                // runOnUiThread.
                List<String> words = parseKeywords(data);
                // With no keywords the summary request is skipped, and showKeywords shows the
                // failure toast.
                if (words.isEmpty()) {
                    runOnUiThread(() -> showKeywords(words, ""));
                    return;
                }
                // Sent only after keywords were found, so an empty extraction costs one request
                // rather than two.
                client.summarizeNews(token, content, new StringCallback() {
                    @Override
                    public void onSuccess(String summary) {
                        String text;
                        try {
                            // optString gives "" for a reply without "summary", such as an error
                            // reply, so only the keyword line is shown then.
                            text = new JSONObject(summary).optString("summary");
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is treated like a missing summary.
                            text = "";
                        }
                        // Copied into a final local, because the lambda cannot capture text, which
                        // is assigned in two branches.
                        String shown = text;
                        runOnUiThread(() -> showKeywords(words, shown));
                    }

                    @Override
                    public void onFailed(String message) {
                        // A failed summary still shows the keywords and still spends a use.
                        runOnUiThread(() -> showKeywords(words, ""));
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                // If keyword extraction fails, an empty list makes showKeywords report failure
                // without spending a use.
                runOnUiThread(() -> showKeywords(new ArrayList<>(), ""));
            }
        }));
    }

    /**
     * The reply lists the keywords as results[].word; an error reply has no results.
     */
    private List<String> parseKeywords(String data) {
        List<String> words = new ArrayList<>();
        try {
            // An error reply has no "results", so optJSONArray returns null and the list stays
            // empty.
            JSONArray results = new JSONObject(data).optJSONArray("results");
            if (results != null) {
                for (int i = 0; i < results.length(); i++) {
                    String word = results.getJSONObject(i).optString("word");
                    // Entries with a missing or empty word are skipped.
                    if (!word.isEmpty()) {
                        words.add(word);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop, but the words read before it are kept.
            e.printStackTrace();
        }
        return words;
    }

    private void showKeywords(List<String> words, String summary) {
        // Runs before the empty check, so the loading dialog also closes on failure.
        dismissLoading();
        if (words.isEmpty()) {
            Toaster.show("提取失败，请重试");
            return;
        }
        // Words [a, b] with summary "s" give "关键词：a、b\n\n摘要：s"; with no summary the second part is
        // left out.
        result = "关键词：" + TextUtils.join("、", words) + (summary.isEmpty() ? "" : "\n\n摘要：" + summary);
        resultText.setText(result);
        resultLayout.setVisibility(View.VISIBLE);
        // The only place a use is spent, after the result is already visible.
        ConsumeManager.getInstance().consumeOne(true);
    }
}
