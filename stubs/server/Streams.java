// Part of the stand-in for the app's own server (see StandInServer): the streamed AI answers under
// /chat/api/. They stand for an AI model, which is not rebuilt: the text streamed back is computed
// from the request's content, piece by piece, as server-sent events.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static server.StandInServer.object;
import static server.StandInServer.string;

/**
 * Answers the streamed commands (c=14012, 14019, 14020, 14038 in the path). The body is the app's
 * AES/CBC cipher text (key MD5(a + c), IV MD5(t), Base64). A user unknown to the server gets
 * "not logged in" (200300); a non-member without coins gets "trial used up" (200303); content with
 * a word of {@link #violationWords} is a violation (406), and one with the server's sensitive words
 * is refused with those words (417). Otherwise the text is streamed as events
 * {"code":"0","answer":piece}, and a non-member's coin is used once the stream is done.
 */
public class Streams {

    /** Words whose use the server counts as a violation; tests may change them. */
    public final Set<String> violationWords = ConcurrentHashMap.newKeySet();
    private final Accounts accounts;
    private final Texts texts;
    private final java.util.List<String> received;

    Streams(Accounts accounts, Texts texts, java.util.List<String> received) {
        this.accounts = accounts;
        this.texts = texts;
        this.received = received;
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.pathParams(exchange);
        String code = query.getOrDefault("c", "");
        String cipherText;
        try (InputStream in = exchange.getRequestBody()) {
            cipherText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject request = decrypt(cipherText, code, query.getOrDefault("a", ""), query.getOrDefault("t", "0"));
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            if (request == null) {
                event(out, error("400", "请求无法解密"));
                return;
            }
            received.add(code + " " + string(request, "cmd"));
            JsonObject param = object(request, "param");
            String content = string(param, "content");
            Accounts.User user = accounts.users.get(string(object(request, "base"), "userid"));
            if (user == null) {
                event(out, error("200300", "用户id不存在"));
                return;
            }
            boolean member = "1".equals(user.vipStatus);
            if (!member && user.coins <= 0) {
                event(out, error("200303", "体验次数已用完"));
                return;
            }
            for (String word : violationWords) {
                if (content.contains(word)) {
                    event(out, error("406", "内容违规，请修改后重试"));
                    return;
                }
            }
            java.util.List<String> sensitive = texts.wordsIn(content);
            if (!sensitive.isEmpty()) {
                JsonObject refusal = error("417", "内容包含敏感词");
                JsonObject data = new JsonObject();
                data.addProperty("pass", false);
                data.addProperty("result", "内容包含敏感词，请修改后重试。");
                JsonArray words = new JsonArray();
                sensitive.forEach(words::add);
                data.add("illegalTexts", words);
                refusal.add("data", data);
                event(out, refusal);
                return;
            }
            String text = compose(code, param);
            for (int i = 0; i < text.length(); i += 8) {
                JsonObject piece = error("0", "");
                piece.addProperty("answer", text.substring(i, Math.min(text.length(), i + 8)));
                event(out, piece);
            }
            if (!member) {
                user.coins--;
            }
            user.countUse(code.equals("14019") ? 1 : code.equals("14020") ? 2 : 0);
        }
    }

    /** Words a rewrite swaps, in pairs; a stronger rewrite uses more of them. */
    private static final String[][] SYNONYMS = {
            {"非常", "十分"}, {"很", "颇为"}, {"我们", "咱们"}, {"但是", "不过"}, {"因为", "由于"},
            {"所以", "因此"}, {"可以", "能够"}, {"重要", "关键"}, {"方法", "办法"}, {"问题", "难题"},
            {"现在", "如今"}, {"觉得", "认为"}, {"喜欢", "喜爱"}, {"开始", "着手"}, {"已经", "早已"},
            {"快乐", "愉快"}, {"美丽", "漂亮"}, {"帮助", "协助"}, {"发展", "进步"}, {"提高", "提升"},
    };

    /**
     * The answer's text, made from the request: a rewrite (14020) swaps words, as many pairs as its
     * intensity allows, and the advanced one (14019) also puts the sentences in reverse order; a
     * template (14038) writes out its fields and conditions; a creation (14012) writes on the content.
     */
    static String compose(String code, JsonObject param) {
        String content = string(param, "content").trim();
        switch (code) {
            case "14019":
            case "14020": {
                int intensity = Math.max(1, (int) Double.parseDouble("0" + string(param, "intensity")));
                String text = content;
                for (int i = 0; i < Math.min(SYNONYMS.length, intensity * 4); i++) {
                    text = text.replace(SYNONYMS[i][0], SYNONYMS[i][1]);
                }
                if (code.equals("14019")) {
                    String[] sentences = text.split("(?<=[。！？!?；;])");
                    StringBuilder reversed = new StringBuilder();
                    for (int i = sentences.length - 1; i >= 0; i--) {
                        reversed.append(sentences[i]);
                    }
                    text = reversed.toString();
                }
                return text;
            }
            case "14038": {
                StringBuilder text = new StringBuilder();
                JsonObject fields = object(param, "conditionsmap");
                for (String field : fields.keySet()) {
                    text.append(field).append("：").append(string(fields, field)).append("\n");
                }
                if (param.has("conditions") && param.get("conditions").isJsonArray()) {
                    text.append("要求：").append(param.get("conditions").getAsJsonArray().toString()).append("\n");
                }
                return text.append(content.isEmpty() ? "" : "续写：" + content + "……").toString().trim();
            }
            default:
                return "关于“" + content + "”：" + content + "。这是围绕它写成的一段文字。";
        }
    }

    private static JsonObject error(String code, String msg) {
        JsonObject event = new JsonObject();
        event.addProperty("code", code);
        event.addProperty("msg", msg);
        return event;
    }

    private static void event(OutputStream out, JsonObject data) throws IOException {
        out.write(("data: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * The app takes the time for the key once more after writing it into the path, so the second
     * may have moved on by one.
     */
    static JsonObject decrypt(String cipherText, String code, String appId, String time) {
        for (long t = Long.parseLong(time.isEmpty() ? "0" : time), end = t + 1; t <= end; t++) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(appId + code), "AES"),
                        new IvParameterSpec(md5(String.valueOf(t))));
                String json = new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
                return JsonParser.parseString(json).getAsJsonObject();
            } catch (GeneralSecurityException | RuntimeException e) {
                // try the next second
            }
        }
        return null;
    }

    private static byte[] md5(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
