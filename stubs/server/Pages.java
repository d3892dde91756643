// Part of the stand-in for the app's own server (see StandInServer): the web pages the app shows in
// its WebViews. Plain pages with only what the app's JavaScript bridges use.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Serves the creation page (/web/white/index.html), which talks to the app's "aixzObj" bridge, and
 * the plain documents the app shows: the privacy policy, the user agreement, the unregister notice, the record page and the
 * customer service's page with its join buttons (the app's "GroupHandler" bridge).
 */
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

    private static final java.util.Map<String, String> DOCUMENTS = java.util.Map.of(
            "/newapp/privacy.html", document("隐私政策", "我们收集您的手机号、设备信息（型号、系统版本、OAID、Android ID）"
                    + "和剪贴板中您要处理的文字，仅用于登录、创作和改写服务。您可以在“个人信息收集清单”中查看收集记录，"
                    + "在“设置”中撤回授权或注销账号。"),
            "/newapp/agreement.html", document("用户服务条款", "使用本应用即表示您同意：不得利用本应用生成违法违规内容；"
                    + "会员权益自开通起生效，虚拟商品开通后不支持退款；违规使用将被提醒，多次违规的账号将被封禁。"),
            "/newapp/unregister.html", document("注销须知", "注销后，您的账号、会员权益、订单和使用记录将被删除且无法恢复。"
                    + "确认注销前，请确保账号内没有未完成的订单。"),
            "/", document("ICP备案", "本应用已依法完成ICP备案，备案信息可在工业和信息化部政务服务平台查询。"),
            "/kefu/", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>智能客服</title></head><body>"
                    + "<h3>联系客服</h3><p>账号问题请加入用户群，客服会尽快为您处理。</p>"
                    + "<button onclick=\"GroupHandler.jointQQ('10001', '', 'aiwyc-service')\">加入QQ群</button> "
                    + "<button onclick=\"GroupHandler.jointWX('aiwyc-service', '')\">加入微信群</button>"
                    + "</body></html>");

    private static String document(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String known = path.equals("/web/white/index.html") ? CREATION : DOCUMENTS.get(path);
        byte[] page = (known != null ? known : "<html><body>404</body></html>").getBytes(StandardCharsets.UTF_8);
        StandInServer.reply(exchange, known != null ? 200 : 404, page, "text/html; charset=utf-8");
    }
}
