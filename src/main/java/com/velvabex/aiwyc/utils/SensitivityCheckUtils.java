/*
 * Offers two checks that report through the same TextCheckCallback codes. One sends the text as a
 * server command through ChatApi and reads a moderation verdict. The other calls Baidu's text
 * censor through BaiduAiClient with an access token cached in SPUtils. The Baidu path reuses the
 * cached token, fetches and stores a new one when none is cached, and drops it after any failed
 * answer so the next call fetches again. Both paths turn every failure, whether transport, parsing
 * or an unknown verdict, into code 2.
 */
package com.velvabex.aiwyc.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvabex.aiwyc.api.BaiduAiClient;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.net.TextCheckCallback;
import com.velvabex.aiwyc.requests.bean.SensitivityInfo;
import com.velvabex.aiwyc.requests.bean.TxCheckText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks text for sensitive words before it is sent to the writing functions. The callback hears
 * 0 (clean), 1 (sensitive; with the words found, also joined as its message) or 2 (the check failed;
 * with a message).
 */
public class SensitivityCheckUtils {

    private static final int RESULT_PASS = 0;
    private static final int RESULT_SENSITIVE = 1;
    private static final int RESULT_FAILED = 2;

    /** The server's text moderation command (TextModeration). */
    private static final String CMD_TEXT_MODERATION = "1103";

    private SensitivityCheckUtils() {
    }

    /**
     * Checks the text with the app server's text moderation (the answer carries a Tencent-style
     * Suggestion: "Pass", "Review" or "Block", and the Keywords hit).
     */
    public static void sensitivityCheck(Activity activity, String text, final TextCheckCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("content", text);
        ChatApi.sendChat(activity, CMD_TEXT_MODERATION, new Gson().toJson(param), new StringCallback() {
            @Override
            public void onSuccess(String response) {
                TxCheckText result = parseModeration(response);
                // An unreadable answer, or one with no Suggestion, counts as failed. "Pass" in any
                // letter case is clean, and every other Suggestion, for example "Review", is
                // reported as sensitive.
                if (result == null || result.Suggestion == null) {
                    callback.checkText(RESULT_FAILED, new ArrayList<String>(), "检测失败");
                } else if ("Pass".equalsIgnoreCase(result.Suggestion)) {
                    callback.checkText(RESULT_PASS, new ArrayList<String>(), "");
                } else {
                    List<String> words = result.Keywords == null ? new ArrayList<String>() : result.Keywords;
                    // The words are joined with "、", so [a, b] gives "a、b"; with no Keywords the
                    // list and the message are both empty.
                    callback.checkText(RESULT_SENSITIVE, words, String.join("、", words));
                }
            }

            @Override
            public void onPairReady(String code, String msg) {
                // A server refusal ends as a failed check carrying the server's message, the same
                // as a transport failure.
                callback.checkText(RESULT_FAILED, new ArrayList<String>(), msg);
            }

            @Override
            public void onFailed(String msg) {
                callback.checkText(RESULT_FAILED, new ArrayList<String>(), msg);
            }
        });
    }

    /**
     * The moderation result: the "Response" object of the answer (or of its "data").
     */
    private static TxCheckText parseModeration(String response) {
        try {
            // When data is an object or JSON text, it replaces the outer answer. If the parsed
            // result has a Response member, that member is returned as the result. Any parse error
            // returns null.
            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
            JsonElement data = json.get("data");
            if (data != null && data.isJsonObject()) {
                json = data.getAsJsonObject();
            } else if (data != null && data.isJsonPrimitive()) {
                json = JsonParser.parseString(data.getAsString()).getAsJsonObject();
            }
            TxCheckText result = new Gson().fromJson(json, TxCheckText.class);
            return result.Response != null ? result.Response : result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Checks the text with Baidu's text censor (on a worker thread; the callback is called there).
     */
    public static void sensitivityBaiduCheck(final Activity activity, final String text, final TextCheckCallback callback) {
        final BaiduAiClient client = new BaiduAiClient(activity.getApplicationContext());
        // Read from the main store; an empty string means no token is cached.
        String token = (String) SPUtils.get(Utils.BAIDU_TOKEN_KEY, "");
        if (StringUtil.isNotEmpty(token)) {
            // With a cached token, the censor call is started on a new plain thread.
            new Thread(() -> censor(client, token, text, callback)).start();
            return;
        }
        // fetchAccessToken answers on its own worker thread.
        client.fetchAccessToken(new StringCallback() {
            @Override
            public void onSuccess(String newToken) {
                if (StringUtil.isEmpty(newToken)) {
                    callback.checkText(RESULT_FAILED, new ArrayList<String>(), "检测失败");
                    return;
                }
                // The new token is stored before it is used, so later checks skip the fetch.
                SPUtils.put(Utils.BAIDU_TOKEN_KEY, newToken);
                censor(client, newToken, text, callback);
            }

            @Override
            public void onFailed(String msg) {
                callback.checkText(RESULT_FAILED, new ArrayList<String>(), msg);
            }
        });
    }

    private static void censor(BaiduAiClient client, String token, String text, final TextCheckCallback callback) {
        client.censorText(token, text, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                SensitivityInfo info;
                try {
                    info = new Gson().fromJson(response, SensitivityInfo.class);
                } catch (RuntimeException e) {
                    info = null;
                }
                // This branch covers a Gson parse failure or a non-zero error_code. The callback
                // gets the service's error_msg when the answer could be parsed.
                if (info == null || info.error_code != 0) {
                    // A rejected token is dropped so the next check fetches a new one.
                    SPUtils.remove(Utils.BAIDU_TOKEN_KEY);
                    callback.checkText(RESULT_FAILED, new ArrayList<String>(), info == null ? "检测失败" : info.error_msg);
                    return;
                }
                // conclusionType: 1 compliant, 2 not compliant, 3 suspect, 4 the check failed.
                if (info.conclusionType == 1) {
                    callback.checkText(RESULT_PASS, new ArrayList<String>(), "");
                } else if (info.conclusionType == 2 || info.conclusionType == 3) {
                    callback.checkText(RESULT_SENSITIVE, keywordsOf(info), "");
                } else {
                    callback.checkText(RESULT_FAILED, new ArrayList<String>(), "检测失败");
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.checkText(RESULT_FAILED, new ArrayList<String>(), msg);
            }
        });
    }

    /**
     * Gathers keywords from each item's hits and from their wordHitPositions. The LinkedHashSet
     * drops repeats and keeps first-seen order, so the hits a, b, a give [a, b].
     */
    private static List<String> keywordsOf(SensitivityInfo info) {
        Set<String> words = new LinkedHashSet<>();
        if (info.data != null) {
            for (SensitivityInfo item : info.data) {
                if (item.hits == null) {
                    continue;
                }
                for (SensitivityInfo hit : item.hits) {
                    addKeyword(words, hit.keyword);
                    if (hit.wordHitPositions != null) {
                        for (SensitivityInfo position : hit.wordHitPositions) {
                            addKeyword(words, position.keyword);
                        }
                    }
                }
            }
        }
        return new ArrayList<>(words);
    }

    private static void addKeyword(Set<String> words, String keyword) {
        // Null or empty keywords are skipped.
        if (StringUtil.isNotEmpty(keyword)) {
            words.add(keyword);
        }
    }
}
