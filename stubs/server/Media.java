// Part of the stand-in for the app's own server (see StandInServer): the outside services behind copy
// extraction, keywords and photo text, which are not rebuilt. Watermark removal (1032) hands back a
// video the server makes for the link; speech to text (1151 / 1152) cannot hear, so it reads the
// narration a media file carries as text (the server's own videos carry theirs); keywords and
// summary are HanLP's; text recognition reads the QR and bar codes in a picture.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.hankcs.hanlp.HanLP;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static server.StandInServer.error;
import static server.StandInServer.ok;
import static server.StandInServer.send;
import static server.StandInServer.string;

/** Watermark removal, speech to text, keywords, summary and text recognition. */
public class Media {

    /** The mark before the narration in a media file, as the speech stand-in reads it. */
    public static final String NARRATION = "narration:";
    private static final Pattern URL = Pattern.compile("https?://[\\w.-]+(:\\d+)?(/[\\w./?%&=#~+-]*)?");

    private final StandInServer server;
    /** Transcription tasks: their text by task id. */
    private final Map<String, String> tasks = new ConcurrentHashMap<>();

    Media(StandInServer server) {
        this.server = server;
    }

    /** 1032 under /tuiwen/tts/api/: the body and the answer's data are DES (ECB, key "1032") Base64. */
    void handleWatermark(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = des(Cipher.DECRYPT_MODE, new String(in.readAllBytes(), StandardCharsets.UTF_8), "1032");
        }
        JsonObject answer = new JsonObject();
        Matcher link = body == null ? null : URL.matcher(string(JsonParser.parseString(body).getAsJsonObject()
                .getAsJsonObject("param"), "link"));
        if (link == null || !link.find()) {
            answer.addProperty("code", "400");
            answer.addProperty("message", "链接无效");
            send(exchange, 200, answer);
            return;
        }
        server.received.add("1032 removeWatermark");
        String url = link.group();
        JsonObject info = new JsonObject();
        String id = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8);
        if (url.contains("/note/") || url.contains("/photo/")) {
            // A post of pictures: no video in it.
            info.addProperty("type", 2);
            JsonArray pics = new JsonArray();
            pics.add(server.baseUrl() + "/files/pics/" + id + ".jpg");
            info.add("pics", pics);
        } else {
            String path = "/files/video/" + id + ".mp4";
            server.support.files.put(path, ("\0\0\0\u0018ftypmp42" + NARRATION + "这是视频" + id + "的旁白，欢迎关注我们的账号。")
                    .getBytes(StandardCharsets.UTF_8));
            info.addProperty("type", 1);
            info.addProperty("playAddr", server.baseUrl() + path);
            info.addProperty("desc", "视频" + id);
        }
        answer.addProperty("code", "200");
        answer.addProperty("data", des(Cipher.ENCRYPT_MODE, info.toString(), "1032"));
        send(exchange, 200, answer);
    }

    /** The app's Base64DES.encrypt2 / decrypt2: DES/ECB/PKCS5Padding, key bytes padded to 8. */
    static String des(int mode, String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** 1151 (submit a file's address) and 1152 (a task's result); null for other commands. */
    JsonObject answer(String code, JsonObject param) {
        if (code.equals("1151")) {
            String link = string(param, "file_link");
            byte[] file = link.startsWith(server.baseUrl()) ? server.support.files.get(link.substring(server.baseUrl().length())) : null;
            if (file == null) {
                return error("100080", "文件无法下载");
            }
            String text = new String(file, StandardCharsets.UTF_8);
            int mark = text.indexOf(NARRATION);
            String taskId = UUID.randomUUID().toString().replace("-", "");
            tasks.put(taskId, mark < 0 ? "" : text.substring(mark + NARRATION.length()).trim());
            JsonObject data = new JsonObject();
            data.addProperty("TaskId", taskId);
            JsonObject answer = ok();
            answer.add("data", data);
            return answer;
        }
        if (code.equals("1152")) {
            String text = tasks.get(string(param, "TaskId"));
            JsonObject data = new JsonObject();
            data.addProperty("StatusText", text == null ? "FAILED" : "SUCCESS");
            JsonArray sentences = new JsonArray();
            if (text != null && !text.isEmpty()) {
                JsonObject sentence = new JsonObject();
                sentence.addProperty("Text", text);
                sentences.add(sentence);
            }
            JsonObject result = new JsonObject();
            result.add("Sentences", sentences);
            data.add("Result", result);
            JsonObject answer = ok();
            answer.add("data", data);
            return answer;
        }
        return null;
    }

    /** /rpc/2.0/nlp/v1/...: keywords (txt_keywords_extraction) and summary (news_summary), by HanLP. */
    void handleNlp(HttpExchange exchange) throws IOException {
        if (server.texts.refusesToken(exchange)) {
            return;
        }
        JsonObject body = StandInServer.readJson(exchange);
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        if (exchange.getRequestURI().getPath().endsWith("txt_keywords_extraction")) {
            JsonArray texts = body.has("text") && body.get("text").isJsonArray() ? body.getAsJsonArray("text") : new JsonArray();
            String text = texts.size() == 0 ? "" : texts.get(0).getAsString();
            int num = body.has("num") ? body.get("num").getAsInt() : 5;
            JsonArray results = new JsonArray();
            for (String word : HanLP.extractKeyword(text, num)) {
                JsonObject item = new JsonObject();
                item.addProperty("word", word);
                results.add(item);
            }
            answer.add("results", results);
        } else {
            String content = string(body, "content");
            List<String> sentences = HanLP.extractSummary(content, 3);
            answer.addProperty("summary", String.join("。", sentences) + (sentences.isEmpty() ? "" : "。"));
        }
        send(exchange, 200, answer);
    }

    /** /rest/2.0/ocr/v1/general_basic: a form field "image" (Base64); the codes read in the picture. */
    void handleOcr(HttpExchange exchange) throws IOException {
        if (server.texts.refusesToken(exchange)) {
            return;
        }
        String image = StandInServer.form(exchange).getOrDefault("image", "");
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (IllegalArgumentException | IOException e) {
            picture = null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        if (picture == null) {
            answer.addProperty("error_code", 216201);
            answer.addProperty("error_msg", "image format error");
            send(exchange, 200, answer);
            return;
        }
        JsonArray words = new JsonArray();
        int[] pixels = picture.getRGB(0, 0, picture.getWidth(), picture.getHeight(), null, 0, picture.getWidth());
        try {
            // Only one code is read per picture, because MultiFormatReader.decode returns a single
            // result, so words_result holds at most one entry; Baidu's general_basic recognises
            // printed text and returns one entry for each line it finds.
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
            JsonObject line = new JsonObject();
            line.addProperty("words", text);
            words.add(line);
        } catch (NotFoundException e) {
            // Nothing the stand-in can read.
        }
        answer.add("words_result", words);
        answer.addProperty("words_result_num", words.size());
        send(exchange, 200, answer);
    }
}
