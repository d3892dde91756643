// Stand-in for the app's own server, which is not part of this repository: a small HTTP server on a
// free localhost port, started in-process by the tests and by the start command. It answers the
// requests the app's code sends, computing each answer from the request and from state it keeps in
// memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The app's server: the command API under /chat/api.php (JSON {cmd, param, base}, answered with
 * {status, descinfo, ...}), the business API under /biz/, the streamed AI answers under /chat/api/, the
 * file server (/upload, /files/), the web pages and the text service (token and censor).
 */
public class StandInServer {

    /** Seconds a device's access token stays valid. */
    static final long TOKEN_LIFETIME_SECONDS = 2 * 60 * 60;

    private final HttpServer http;
    /** The settings the config command hands out; tests may change them. */
    public final Map<String, Object> settings = new LinkedHashMap<>();
    /** Access token per device id. */
    final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /** Users, SMS codes, sessions, coins and VIP state. */
    public final Accounts accounts = new Accounts();
    /** Every command the app sent, in order, as "code cmd". */
    public final java.util.List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Products, coupons, orders, bills and invoices. */
    public final Payments payments = new Payments(accounts, settings, received);
    /** Uploads, feedback and the service QR code. */
    public final Support support = new Support(this);
    /** Watermark removal, speech to text, keywords, summary and text recognition. */
    public final Media media = new Media(this);
    /** Sensitive words and the text checks. */
    public final Texts texts = new Texts();
    /** The streamed AI answers. */
    public final Streams streams = new Streams(accounts, texts, received);

    private StandInServer() throws IOException {
        settings.put("banNum", 3);
        settings.put("trialTimes", 3);
        settings.put("couponTime", 3600);
        settings.put("showWechatPay", true);
        settings.put("customerServiceEnabled", false);
        settings.put("recognizerNumbers", 10);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/chat/api.php", this::handleCommand);
        http.createContext("/chat/api/", streams::handle);
        Pages pages = new Pages();
        http.createContext("/web/", pages::handle);
        http.createContext("/biz/", payments::handleBusiness);
        http.createContext("/upload", support::handleUpload);
        http.createContext("/tuiwen/tts/api/", media::handleWatermark);
        http.createContext("/rpc/2.0/nlp/", media::handleNlp);
        http.createContext("/rest/2.0/ocr/", media::handleOcr);
        http.createContext("/files/", support::handleFile);
        http.createContext("/oauth/2.0/token", texts::handleToken);
        http.createContext("/rest/2.0/solution/v1/text_censor/", texts::handleCensor);
        http.createContext("/", pages::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        settings.put("helpUrlZhHans", baseUrl() + "/kefu/");
    }

    /** Starts a server on a free localhost port. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.http.start();
        return server;
    }

    /** The base URL to give the app as its "aiwyc.server" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handleCommand(HttpExchange exchange) throws IOException {
        String code = query(exchange).getOrDefault("c", "");
        JsonObject body = readJson(exchange);
        String cmd = body.has("cmd") && !body.get("cmd").isJsonNull() ? body.get("cmd").getAsString() : "";
        JsonObject base = object(body, "base");
        received.add(code + " " + cmd);
        JsonObject param = object(body, "param");
        Accounts.User user = accounts.session(base);
        // Each area answers its own commands, and gives null for the others.
        JsonObject answer = media.answer(code, param);
        if (answer == null) {
            answer = accounts.answer(code, param, user);
        }
        if (answer == null) {
            answer = payments.answer(code, param, user);
        }
        if (answer == null) {
            answer = support.answer(code, param, user);
        }
        if (answer != null) {
            send(exchange, 200, answer);
            return;
        }
        switch (code) {
            case "1145":
                answer = ok();
                for (Map.Entry<String, Object> setting : settings.entrySet()) {
                    answer.add(setting.getKey(), new Gson().toJsonTree(setting.getValue()));
                }
                break;
            case "1106":
                answer = issueToken(base);
                break;
            case "1103":
                answer = texts.moderate(param);
                break;
            default:
                answer = error("100001", "unknown command " + code);
        }
        send(exchange, 200, answer);
    }

    /** Gives the requesting device a new token, replacing its old one. */
    private JsonObject issueToken(JsonObject base) {
        String deviceId = string(base, "deviceid");
        if (deviceId.isEmpty()) {
            return error("100002", "deviceid missing");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        deviceTokens.put(deviceId, token);
        JsonObject answer = ok();
        answer.addProperty("Token", token);
        answer.addProperty("ExpireTime", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS);
        return answer;
    }

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.addProperty("descinfo", "");
        return answer;
    }

    static JsonObject error(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("descinfo", message);
        return answer;
    }

    static JsonObject object(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    static Map<String, String> query(HttpExchange exchange) {
        return params(exchange.getRequestURI().getRawQuery());
    }

    /** The fields the app writes into the path's last part instead of a query (".../api/c=1032&v=3.0&t=..."). */
    static Map<String, String> pathParams(HttpExchange exchange) {
        String path = exchange.getRequestURI().getRawPath();
        return params(path.substring(path.lastIndexOf('/') + 1));
    }

    /** The fields of a form body (application/x-www-form-urlencoded). */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return params(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The name=value pairs of a query string or form body, decoded. */
    private static Map<String, String> params(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static JsonObject readJson(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        reply(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** Answers with these bytes of this content type; an empty body is sent as none. */
    static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
