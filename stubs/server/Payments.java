// Part of the stand-in for the app's own server (see StandInServer): products, coupons, orders, bills
// and invoices, kept in memory. The server never marks an order paid by itself: the payment
// services' notices are not rebuilt, and only a test says that an order was paid (markPaid).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static server.StandInServer.error;
import static server.StandInServer.object;
import static server.StandInServer.ok;
import static server.StandInServer.readJson;
import static server.StandInServer.send;
import static server.StandInServer.string;

/**
 * The business API under /biz/ (the command in the path: c=10201 products, 10401 / 10402 WeChat /
 * Alipay orders; answered with {code: 200, data}) and the commands 1076 (coupons), 1030 (bills),
 * 1178 (invoice info) and 1177 (apply for an invoice).
 */
public class Payments {

    /** A product: a VIP plan (type 101, days of membership, 0 for life) or a credit pack (type 103, uses). */
    static final class Product {
        final String id, name, title, note;
        final int type, price, originalPrice, days, uses;

        Product(String id, int type, String name, String title, String note, int price, int originalPrice, int days, int uses) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.title = title;
            this.note = note;
            this.price = price;
            this.originalPrice = originalPrice;
            this.days = days;
            this.uses = uses;
        }
    }

    /** An order: created unpaid; a paid one is a bill, which may get an invoice. */
    public static final class Order {
        public final String tradeNo;
        final String billId, userId, payCode;
        final Product product;
        public final double amount;
        final long createdAt = System.currentTimeMillis() / 1000;
        public boolean paid;
        /** The invoice application: its fields, "state" ("1" in review, "2" refused, "3" issued) and "state_msg". */
        public final Map<String, String> invoice = new LinkedHashMap<>();

        Order(String tradeNo, String billId, String userId, String payCode, Product product, double amount) {
            this.tradeNo = tradeNo;
            this.billId = billId;
            this.userId = userId;
            this.payCode = payCode;
            this.product = product;
            this.amount = amount;
        }
    }

    private static final List<Product> PRODUCTS = List.of(
            new Product("10101", 101, "aiwyc.vip.life", "终身会员", "一次开通，永久使用", 198, 398, 0, 0),
            new Product("10102", 101, "aiwyc.vip.year", "年度会员", "365天畅享全部功能", 98, 198, 365, 0),
            new Product("10103", 101, "aiwyc.vip.month", "月度会员", "30天畅享全部功能", 28, 58, 30, 0),
            new Product("10301", 103, "aiwyc.coins.100", "加油包100次", "100次创作", 30, 50, 0, 100),
            new Product("10302", 103, "aiwyc.coins.30", "加油包30次", "30次创作", 12, 20, 0, 30));

    private final Accounts accounts;
    private final Map<String, Object> settings;
    /** Orders by trade number, in the order they were made. */
    public final Map<String, Order> orders = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    /** Each user's coupons (one per VIP plan, in the plans' order), with their end time. */
    private final Map<String, JsonArray> coupons = new ConcurrentHashMap<>();
    private final AtomicInteger nextBill = new AtomicInteger(1);
    private final java.util.List<String> received;

    Payments(Accounts accounts, Map<String, Object> settings, java.util.List<String> received) {
        this.accounts = accounts;
        this.settings = settings;
        this.received = received;
    }

    private volatile boolean nextOrderPaid;

    /** Tells the server that the payment service will report the next order paid, as soon as it is made. */
    public void markNextOrderPaid() {
        nextOrderPaid = true;
    }

    /** Tells the server that the payment service reports the order paid: the user gets what was bought. */
    public void markPaid(String tradeNo) {
        Order order = orders.get(tradeNo);
        Accounts.User user = accounts.users.get(order.userId);
        order.paid = true;
        if (user == null) {
            return;
        }
        if (order.product.type == 103) {
            user.coins += order.product.uses;
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long from = System.currentTimeMillis();
        try {
            if ("1".equals(user.vipStatus) && !user.vipEndTime.isEmpty()) {
                from = Math.max(from, format.parse(user.vipEndTime).getTime());
            }
        } catch (java.text.ParseException e) {
            from = System.currentTimeMillis();
        }
        user.vipStatus = "1";
        user.vipEndTime = order.product.days == 0 ? "2099-12-31 23:59:59"
                : format.format(new Date(from + order.product.days * 86_400_000L));
    }

    /** The business API: /biz/<area>/api/c=<command>&... */
    void handleBusiness(HttpExchange exchange) throws IOException {
        String code = StandInServer.pathParams(exchange).getOrDefault("c", "");
        JsonObject body = readJson(exchange);
        JsonObject param = object(body, "param");
        received.add(code + " " + string(body, "cmd"));
        JsonObject answer;
        if (code.equals("10201")) {
            answer = products(string(param, "producttype"));
        } else if (code.equals("10401") || code.equals("10402")) {
            Accounts.User user = accounts.session(object(body, "base"));
            answer = user == null ? business(401, "用户id不存在") : order(user, code, param);
        } else {
            answer = business(404, "unknown command " + code);
        }
        send(exchange, 200, answer);
    }

    private static JsonObject business(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private JsonObject products(String type) {
        JsonArray list = new JsonArray();
        for (Product product : PRODUCTS) {
            if (String.valueOf(product.type).equals(type)) {
                JsonObject item = new JsonObject();
                item.addProperty("productid", product.id);
                item.addProperty("productname", product.name);
                item.addProperty("title", product.title);
                item.addProperty("note", product.note);
                item.addProperty("realprice", String.valueOf(product.price));
                item.addProperty("orginalprice", String.valueOf(product.originalPrice));
                item.addProperty("duration", product.days);
                item.addProperty("sellquantity", product.uses);
                list.add(item);
            }
        }
        JsonObject answer = business(200, "");
        answer.add("data", list);
        return answer;
    }

    private JsonObject order(Accounts.User user, String code, JsonObject param) {
        Product product = PRODUCTS.stream().filter(p -> p.id.equals(string(param, "productid"))).findFirst().orElse(null);
        if (product == null) {
            return business(400, "商品不存在");
        }
        double amount = product.price;
        String couponId = string(param, "coupoid");
        if (!couponId.isEmpty() && !couponId.equals("0")) {
            JsonObject coupon = null;
            for (com.google.gson.JsonElement each : coupons.getOrDefault(user.id, new JsonArray())) {
                if (string(each.getAsJsonObject(), "id").equals(couponId)) {
                    coupon = each.getAsJsonObject();
                }
            }
            if (coupon == null || !string(coupon, "productid").equals(product.id)
                    || Long.parseLong(string(coupon, "end_time")) < System.currentTimeMillis() / 1000) {
                return business(400, "优惠券不可用");
            }
            amount -= Double.parseDouble(string(coupon, "price"));
        }
        boolean weChat = code.equals("10401");
        String tradeNo = "T" + System.currentTimeMillis() + UUID.randomUUID().toString().substring(0, 6);
        Order order = new Order(tradeNo, String.valueOf(nextBill.getAndIncrement()), user.id,
                weChat ? "WX_APP" : "ALI_APP", product, amount);
        orders.put(tradeNo, order);
        if (nextOrderPaid) {
            nextOrderPaid = false;
            markPaid(tradeNo);
        }
        JsonObject payData = new JsonObject();
        if (weChat) {
            JsonObject request = new JsonObject();
            request.addProperty("appid", "wx-stand-in");
            request.addProperty("partnerid", "stand-in");
            request.addProperty("prepayid", "wx" + tradeNo);
            request.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            request.addProperty("timestamp", String.valueOf(order.createdAt));
            request.addProperty("package", "Sign=WXPay");
            // The sign is the hex String.hashCode of the trade number and amount, not the MD5 or
            // HMAC-SHA256 signature WeChat Pay needs for an app payment request, so the WeChat SDK
            // cannot complete a payment with this request.
            request.addProperty("sign", Integer.toHexString((tradeNo + amount).hashCode()));
            payData.addProperty("body", request.toString());
        } else {
            JsonObject content = new JsonObject();
            content.addProperty("out_trade_no", tradeNo);
            content.addProperty("total_amount", String.format(Locale.ROOT, "%.2f", amount));
            content.addProperty("subject", product.title);
            // The order string has no sign or sign_type, and the app_id is fixed, whereas Alipay's
            // app payment requires a signed order string, so Alipay's SDK cannot complete a
            // payment with it.
            payData.addProperty("body", "app_id=stand-in&method=alipay.trade.app.pay&biz_content=" + content);
        }
        JsonObject data = new JsonObject();
        data.addProperty("outtradeno", tradeNo);
        data.add("paydata", payData);
        JsonObject answer = business(200, "");
        answer.add("data", data);
        return answer;
    }

    /** Answers the command for the user (null without a session), or gives null when it is not a payments command. */
    JsonObject answer(String code, JsonObject param, Accounts.User user) {
        if (!java.util.Set.of("1076", "1030", "1178", "1177").contains(code)) {
            return null;
        }
        if (user == null) {
            return Accounts.notLoggedIn();
        }
        switch (code) {
            case "1076":
                return couponsOf(user);
            case "1030":
                return bills(user);
            case "1178":
            case "1177": {
                Order order = billOf(user, string(param, "bill_id"));
                if (order == null) {
                    return error("100060", "账单不存在");
                }
                return code.equals("1178") ? invoiceInfo(order) : applyInvoice(order, param);
            }
            default:
                return null;
        }
    }

    private JsonObject couponsOf(Accounts.User user) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = coupons.compute(user.id, (id, old) -> {
            if (old != null && old.size() > 0 && Long.parseLong(string(old.get(0).getAsJsonObject(), "end_time")) >= now) {
                return old;
            }
            long lifetime = ((Number) settings.getOrDefault("couponTime", 3600)).longValue();
            JsonArray fresh = new JsonArray();
            for (Product product : PRODUCTS) {
                if (product.type == 101) {
                    JsonObject coupon = new JsonObject();
                    coupon.addProperty("id", "C" + user.id + product.id + now);
                    coupon.addProperty("productid", product.id);
                    coupon.addProperty("price", String.valueOf(product.price / 5));
                    coupon.addProperty("desc", product.title + "限时优惠券");
                    coupon.addProperty("valid", "1");
                    coupon.addProperty("start_time", String.valueOf(now));
                    coupon.addProperty("end_time", String.valueOf(now + lifetime));
                    fresh.add(coupon);
                }
            }
            return fresh;
        });
        JsonObject answer = ok();
        answer.add("coupo", list.deepCopy());
        return answer;
    }

    private List<Order> paidOrdersOf(Accounts.User user) {
        List<Order> paid = new ArrayList<>();
        synchronized (orders) {
            for (Order order : orders.values()) {
                if (order.paid && order.userId.equals(user.id)) {
                    paid.add(order);
                }
            }
        }
        return paid;
    }

    private Order billOf(Accounts.User user, String billId) {
        return paidOrdersOf(user).stream().filter(o -> o.billId.equals(billId)).findFirst().orElse(null);
    }

    /** The user's bills: the paid orders, newest first, with their invoice state ("0" for none). */
    private JsonObject bills(Accounts.User user) {
        JsonArray history = new JsonArray();
        List<Order> paid = paidOrdersOf(user);
        for (int i = paid.size() - 1; i >= 0; i--) {
            Order order = paid.get(i);
            JsonObject bill = new Gson().toJsonTree(order.invoice).getAsJsonObject();
            bill.addProperty("bill_id", order.billId);
            bill.addProperty("userid", order.userId);
            bill.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(order.createdAt * 1000)));
            bill.addProperty("type", order.payCode.equals("WX_APP") ? "13" : "12");
            bill.addProperty("fee", String.format(Locale.ROOT, "%.2f", order.amount));
            bill.addProperty("tradeno", order.tradeNo);
            bill.addProperty("description", order.product.title);
            bill.addProperty("state", order.invoice.getOrDefault("state", "0"));
            history.add(bill);
        }
        JsonObject answer = ok();
        answer.add("history", history);
        return answer;
    }

    private JsonObject invoiceInfo(Order order) {
        if (order.invoice.isEmpty()) {
            return error("100061", "未申请发票");
        }
        JsonObject data = new Gson().toJsonTree(order.invoice).getAsJsonObject();
        data.addProperty("bill_id", order.billId);
        data.addProperty("out_trade_no", order.tradeNo);
        data.addProperty("fee", String.format(Locale.ROOT, "%.2f", order.amount));
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    private JsonObject applyInvoice(Order order, JsonObject param) {
        String state = order.invoice.getOrDefault("state", "0");
        if (!state.equals("0") && !state.equals("2")) {
            return error("100062", "该账单已申请发票");
        }
        boolean enterprise = "1".equals(string(param, "header_type"));
        for (String key : enterprise ? List.of("header_title", "tax_id", "email", "phone") : List.of("header_title", "email", "phone")) {
            if (string(param, key).isEmpty()) {
                return error("100063", "请填写完整的信息");
            }
        }
        order.invoice.clear();
        for (String key : List.of("header_type", "header_title", "tax_id", "email", "phone", "id_card",
                "enterprise_phone", "enterprise_address", "open_bank", "bank_account", "invoice_type")) {
            order.invoice.put(key, string(param, key));
        }
        order.invoice.put("state", "1");
        order.invoice.put("state_msg", "");
        return ok();
    }
}
