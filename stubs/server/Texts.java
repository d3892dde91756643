// Part of the stand-in for the app's own server (see StandInServer): the text checks. The server's
// text moderation (1103) and the text service the app calls for its censor (Baidu's, under
// /oauth/2.0/token and /rest/2.0/solution/v1/text_censor/) are not rebuilt: both mark the words of
// the word list kept here that occur in the text.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static server.StandInServer.form;
import static server.StandInServer.ok;
import static server.StandInServer.query;
import static server.StandInServer.send;
import static server.StandInServer.string;

/** Sensitive words: the moderation command, the text service's token and its censor. */
public class Texts {

    /** The words the checks mark; tests may change them. */
    public final Set<String> sensitiveWords = ConcurrentHashMap.newKeySet();
    /** The text service's access tokens handed out. */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    Texts() {
        sensitiveWords.addAll(List.of("赌博", "毒品", "枪支", "诈骗"));
    }

    /** The listed words that occur in the text, in the list's order. */
    List<String> wordsIn(String text) {
        List<String> found = new ArrayList<>();
        for (String word : sensitiveWords) {
            if (text.contains(word)) {
                found.add(word);
            }
        }
        return found;
    }

    /** 1103: {"content"} -> the moderation's Response with its Suggestion and the Keywords hit. */
    JsonObject moderate(JsonObject param) {
        List<String> found = wordsIn(string(param, "content"));
        JsonObject response = new JsonObject();
        response.addProperty("Suggestion", found.isEmpty() ? "Pass" : "Block");
        response.addProperty("Label", found.isEmpty() ? "Normal" : "Illegal");
        JsonArray keywords = new JsonArray();
        found.forEach(keywords::add);
        response.add("Keywords", keywords);
        JsonObject data = new JsonObject();
        data.add("Response", response);
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    /**
     * Whether the request's access token is one the text service did not hand out; if so, the
     * service's refusal is the answer.
     */
    boolean refusesToken(HttpExchange exchange) throws IOException {
        // A handed-out token is accepted for as long as the server runs, because nothing ever
        // removes it from the set, whereas Baidu's tokens stop working once expires_in has passed.
        if (tokens.contains(query(exchange).getOrDefault("access_token", ""))) {
            return false;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 110);
        answer.addProperty("error_msg", "Access token invalid or no longer valid");
        send(exchange, 200, answer);
        return true;
    }

    /**
     * Any request gets a fresh token and its client credentials are never read, unlike Baidu's
     * token endpoint, which refuses a wrong API key or secret.
     */
    void handleToken(HttpExchange exchange) throws IOException {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", StandInServer.TOKEN_LIFETIME_SECONDS);
        send(exchange, 200, answer);
    }

    /** The censor: a form field "text"; answers conclusionType 1 (compliant) or 2 with the hits. */
    void handleCensor(HttpExchange exchange) throws IOException {
        if (refusesToken(exchange)) {
            return;
        }
        List<String> found = wordsIn(form(exchange).getOrDefault("text", ""));
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        answer.addProperty("conclusion", found.isEmpty() ? "合规" : "不合规");
        answer.addProperty("conclusionType", found.isEmpty() ? 1 : 2);
        if (!found.isEmpty()) {
            JsonArray hits = new JsonArray();
            for (String word : found) {
                JsonObject position = new JsonObject();
                position.addProperty("keyword", word);
                JsonArray positions = new JsonArray();
                positions.add(position);
                JsonObject hit = new JsonObject();
                hit.add("wordHitPositions", positions);
                hits.add(hit);
            }
            JsonObject item = new JsonObject();
            item.addProperty("msg", "存在敏感词");
            item.add("hits", hits);
            JsonArray data = new JsonArray();
            data.add(item);
            answer.add("data", data);
        }
        send(exchange, 200, answer);
    }
}
