// Part of the stand-in for the app's own server (see StandInServer): the web pages the app shows in
// its WebViews. Plain pages with only what the app's JavaScript bridges use.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Serves the creation page (/web/white/index.html), which talks to the app's "aixzObj" bridge. */
class Pages {

    /**
     * The creation page: asks the app for the user and the VIP state, has the app check the text,
     * then asks it to check the result and show it. The text written stands for the AI's (see
     * Streams.compose).
     */
    private static final String CREATION = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
            <title>创作</title></head>
            <body>
            <p id="user"></p>
            <textarea id="c0" rows="6" style="width:100%" placeholder="请输入创作要求"></textarea>
            <button onclick="aixzObj.checkWords(document.getElementById('c0').value, 0)">开始创作</button>
            <p id="out"></p>
            <script>
            function setUserInfo(info) { document.getElementById('user').textContent = 'ID ' + JSON.parse(info).userid; }
            function h5Vip(vip) { if (!vip) document.getElementById('user').textContent += '（非会员）'; }
            function getAixzContent(index) {
              var text = document.getElementById('c' + index).value;
              document.getElementById('out').textContent = '关于“' + text + '”：' + text + '。';
              aixzObj.getCreateResult(document.getElementById('out').textContent);
            }
            function showCreateResult() { document.getElementById('out').style.color = '#333333'; return function () {}; }
            aixzObj.getUserInfo();
            aixzObj.checkIsVip();
            </script>
            </body></html>
            """;

    void handle(HttpExchange exchange) throws IOException {
        boolean known = exchange.getRequestURI().getPath().equals("/web/white/index.html");
        byte[] page = (known ? CREATION : "<html><body>404</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(known ? 200 : 404, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }
}
