// Part of the stand-in for the app's own server (see StandInServer): the file server (uploads kept in
// memory and served back at the address handed out), feedback and ratings (1112), and the customer
// service's WeChat QR picture (1186), made for the user as a real QR code.
package server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static server.StandInServer.error;
import static server.StandInServer.ok;
import static server.StandInServer.reply;
import static server.StandInServer.string;

/** Uploads, feedback and the service QR code. */
public class Support {

    /** How long a QR picture stays valid, in seconds. */
    static final int QR_LIFETIME_SECONDS = 7 * 24 * 3600;

    /** A message sent by feedback or rating (1112), as the server keeps it. */
    public static final class Feedback {
        public final String userId, title, type, content, contact;
        public final List<String> pictures;

        Feedback(String userId, JsonObject param, List<String> pictures) {
            this.userId = userId;
            this.title = string(param, "title");
            this.type = string(param, "type");
            this.content = string(param, "content");
            this.contact = string(param, "contact");
            this.pictures = pictures;
        }
    }

    private final StandInServer server;
    /** Stored files by address path (/files/<folder>/<id>/<name>). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Feedback and ratings received. */
    public final List<Feedback> feedback = Collections.synchronizedList(new ArrayList<>());
    /** While set, the file server refuses uploads (a test's way to make one fail). */
    public volatile boolean refuseUploads;

    Support(StandInServer server) {
        this.server = server;
    }

    /** POST /upload: multipart form with "type" (folder), "name" and "file"; answers the file's address. */
    void handleUpload(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        Map<String, byte[]> parts = b < 0 ? Map.of() : parts(body, contentType.substring(b + 9).replace("\"", ""));
        if (refuseUploads || !parts.containsKey("file")) {
            reply(exchange, 503, "upload refused".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        String folder = new String(parts.getOrDefault("type", new byte[0]), StandardCharsets.UTF_8).replaceAll("[^\\w.-]", "");
        String name = new String(parts.getOrDefault("name", "file".getBytes()), StandardCharsets.UTF_8).replaceAll("[^\\w.-]", "_");
        String path = "/files/" + (folder.isEmpty() ? "misc" : folder) + "/" + UUID.randomUUID().toString().substring(0, 8) + "/" + name;
        files.put(path, parts.get("file"));
        reply(exchange, 200, (server.baseUrl() + path).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    /** GET /files/...: a stored file. */
    void handleFile(HttpExchange exchange) throws IOException {
        byte[] file = files.get(exchange.getRequestURI().getPath());
        if (file == null) {
            reply(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        reply(exchange, 200, file, path.endsWith(".png") ? "image/png" : "application/octet-stream");
    }

    /** The parts of a multipart body by field name. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new ConcurrentHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] data = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                parts.put(name, data);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Answers 1112 and 1186 for the user (null without a session), or null for other commands. */
    JsonObject answer(String code, JsonObject param, Accounts.User user) {
        if (!code.equals("1112") && !code.equals("1186")) {
            return null;
        }
        if (user == null) {
            return Accounts.notLoggedIn();
        }
        if (code.equals("1112")) {
            if (string(param, "content").isEmpty()) {
                return error("100070", "内容不能为空");
            }
            List<String> pictures = new ArrayList<>();
            for (String line : string(param, "pics").split("\\s+")) {
                if (!line.isEmpty()) {
                    if (!files.containsKey(line.replace(server.baseUrl(), ""))) {
                        return error("100071", "图片地址无效");
                    }
                    pictures.add(line);
                }
            }
            feedback.add(new Feedback(user.id, param, pictures));
            JsonObject answer = ok();
            answer.addProperty("descinfo", "提交成功");
            return answer;
        }
        if (code.equals("1186")) {
            String path = "/files/qr/" + user.id + "/" + UUID.randomUUID().toString().substring(0, 8) + ".png";
            try {
                files.put(path, qrPicture("weixin://contact/" + user.id + "/" + string(param, "remarkState")));
            } catch (IOException | WriterException e) {
                return error("100072", "二维码生成失败");
            }
            JsonObject data = new JsonObject();
            data.addProperty("qr_code", server.baseUrl() + path);
            data.addProperty("expire_in", QR_LIFETIME_SECONDS);
            JsonObject answer = ok();
            answer.add("data", data);
            return answer;
        }
        return null;
    }

    private static byte[] qrPicture(String text) throws IOException, WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

}
