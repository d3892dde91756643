/*
 * Sends numbered chat commands to the server and routes each JSON reply into a StringCallback, in
 * four variants that differ in how the reply is judged. Every variant first checks connectivity
 * and turns the params JSON into a map. It then posts the request with the command name from
 * ApiClient and a timestamp query, and observes the reply on the Android main thread. A transport
 * error re-issues the same call with attempt raised by one until maxRetryCount is reached, then
 * reports code 999 through onPairReady. sendChatWithLoginCheck also reads and writes the
 * rejected-request and ban records in BanManager and the banCheckPending flag in AppConfig.
 */
package com.velvabex.aiwyc.api;

import app.http.RequestBuilder2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.network.ApiClient;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.login.BanManager;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.requests.bean.BanInfo;
import com.velvabex.aiwyc.requests.bean.ChatInfo;
import com.velvabex.aiwyc.requests.bean.IllegalBean;
import com.velvabex.aiwyc.requests.bean.NetBean;
import com.velvabex.aiwyc.requests.bean.UrlInfoBean;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.DateUtils;
import com.velvabex.baseutils.toast.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatApi {
    /**
     * Retry ceiling shared by every variant. A request is re-sent only while attempt is below it,
     * so a call started at attempt 0 makes at most six requests (attempts 0 to 5), and the sixth
     * transport failure yields code 999. Retries are issued at once, with no delay between them.
     */
    private static int maxRetryCount = 5;

    /**
     * Plain variant: status "0" counts as success, and any other status hands the server's
     * descinfo text to onFailed. Callers normally pass attempt 0, as sendChat does. A reply that
     * arrives but reports an error is never retried; only transport errors are.
     */
    @SuppressLint("CheckResult")
    public static void sendChatRequest(Context context, String methodStr, String paramsJson, int attempt, StringCallback callback) {
        // With no connection nothing is sent, and the caller gets code 500 through onPairReady
        // only. The Checked and CodeHandling variants also call onFailed in this case.
        if (Utils.isHasNet(context)) {
            // This variant stamps the t query with DateUtils.nowCompactMillis, while the other
            // variants use nowDateTime.
            String timestamp = DateUtils.nowCompactMillis();
            // The params JSON is parsed into a raw HashMap so the request carries the params as a
            // map under the param key.
            HashMap postParams = GsonUtils.jsonToBean(paramsJson, HashMap.class);
            // Everything after observeOn runs on the main thread, in both the success and the
            // error consumer. Callbacks may therefore touch views, and a retry is issued from
            // there.
            RequestBuilder2.newUrlPart("/chat/api.php?c=" + methodStr + "&v=3.0&a=aiwyc2&t=" + timestamp)
                    .add("cmd", ApiClient.getApiName(methodStr))
                    .add("param", postParams)
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {
                            // Command 1106 replies are passed through unparsed, so they need not
                            // be JSON or carry a status field.
                            if (methodStr.equals("1106")) {
                                callback.onSuccess(response);
                                return;
                            }
                            // A body that is not JSON, or that lacks status or descinfo, throws
                            // JSONException and ends in the generic failure message below.
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");
                            if (status.equals("0")) {
                                callback.onSuccess(response);
                            } else if (status.equals("100015")) {
                                callback.onFailed(json.getString("descinfo"));
                            } else {
                                callback.onFailed(json.getString("descinfo"));
                            }
                        } catch (JSONException e) {
                            callback.onFailed("数据获取失败");
                            e.printStackTrace();
                        }
                    }, throwable -> {
                        // Only transport errors reach here. Each retry rebuilds the request with a
                        // fresh timestamp and the same callback, so the caller sees a single final
                        // outcome.
                        if (attempt < maxRetryCount) {
                            sendChatRequest(context, methodStr, paramsJson, attempt + 1, callback);
                        } else {
                            callback.onPairReady("999", "数据获取失败");
                        }
                    });
        } else {
            callback.onPairReady("500", "没有网络,请联网");
        }
    }

    /**
     * Variant for endpoints that answer with a code field. Code "200" passes the body to
     * onSuccess; any other code passes the whole raw body to onFailed, so the caller must parse it
     * for details. A parse error yields onFailed with an empty string.
     */
    @SuppressLint("CheckResult")
    public static void sendChatRequestChecked(Context context, String methodStr, String paramsJson, int attempt, StringCallback callback) {
        if (Utils.isHasNet(context)) {
            String timestamp = DateUtils.nowDateTime();
            HashMap postParams = GsonUtils.jsonToBean(paramsJson, HashMap.class);
            RequestBuilder2.newUrlPart("/chat/api.php?c=" + methodStr + "&v=3.0&a=aiwyc2&t=" + timestamp)
                    .add("cmd", ApiClient.getApiName(methodStr))
                    .add("param", postParams)
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("code");
                            if (code.equals("200")) {
                                callback.onSuccess(response);
                            } else {
                                callback.onFailed(response);
                            }
                        } catch (JSONException e) {
                            callback.onFailed("");
                            e.printStackTrace();
                        }
                    }, throwable -> {
                        if (attempt < maxRetryCount) {
                            sendChatRequestChecked(context, methodStr, paramsJson, attempt + 1, callback);
                        } else {
                            callback.onPairReady("999", "数据获取失败");
                        }
                    });
        } else {
            // Offline, the caller receives both onPairReady with 500 and onFailed with the same
            // message, so a callback that handles both will react twice.
            callback.onPairReady("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }
    }

    /**
     * Entry point for the plain variant, with the retry counter starting at 0.
     */
    public static void sendChat(Context context, String methodStr, String paramsJson, StringCallback callback) {
        sendChatRequest(context, methodStr, paramsJson, 0, callback);
    }

    /**
     * Variant that also acts on known status codes with toasts, tip dialogs and charge-screen
     * launches, before or instead of calling back. Commands in the listed set take a reduced
     * branch; all other commands get the full handling further down. Some statuses, such as 100027
     * and 100047, show UI without calling back at all, so callers must not wait on a callback for
     * them.
     */
    @SuppressLint("CheckResult")
    public static void sendChatWithCodeHandling(Context context, String methodStr, String paramsJson, int attempt, StringCallback callback) {
        if (Utils.isHasNet(context)) {
            String timestamp = DateUtils.nowDateTime();
            HashMap postParams = GsonUtils.jsonToBean(paramsJson, HashMap.class);
            RequestBuilder2.newUrlPart("/chat/api.php?c=" + methodStr + "&v=3.0&a=aiwyc2&t=" + timestamp)
                    .add("cmd", ApiClient.getApiName(methodStr))
                    .add("param", postParams)
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");
                            if (status.equals("0")) {
                                callback.onSuccess(response);
                            } else if (methodStr.equals("1076") || methodStr.equals("1101") || methodStr.equals("1102")
                                    || methodStr.equals("1024") || methodStr.equals("1025") || methodStr.equals("1026") || methodStr.equals("1027")
                                    || methodStr.equals("1083") || methodStr.equals("1084")) {
                                // these commands skip the login and upgrade dialogs
                                if (status.equals("100027")) {
                                    // Within this set, 100027 only shows a toast and calls nothing
                                    // back, while 100047 and 100048 do nothing at all.
                                    ToastUtils.show(context, "请检查权限或升级版本");
                                } else if (status.equals("100046")) {
                                    ToastUtils.show(context, "认证信息出错，请升级版本");
                                    callback.onFailed("100046");
                                } else if (status.equals("100047")) {
                                } else if (status.equals("100048")) {
                                } else if (status.equals("100049")) {
                                    // In this branch only onFailed with "100049" reaches the
                                    // caller; no dialog is opened.
                                    String descInfo = "字符包已用尽,如要试听请开通VIP";
                                    String button = "去开通";
                                    int mode = 1; // 1: VIP; 3: SVIP
                                    boolean isVip = ChargeManager.getInstance(BaseApplication.getInstance()).isVip();
                                    if (!isVip) {
                                        mode = 1;
                                    } else {
                                        mode = 3;
                                        descInfo = "字符包已用尽,如要试听请升级到SVIP";
                                        button = "去升级";
                                    }
                                    callback.onFailed("100049");
                                } else if ("100050".equals(status) || "100053".equals(status)) {
                                    String descInfo = "100050".equals(status) ? "会员时间已到期，请开通会员" : "本月试听额度已用尽，请开通超级会员";
                                    // Choosing position 1 opens ChargeActivity with index 1.
                                    Utils.showTip(context, descInfo, "取消", "去开通", new ItemClickListener() {
                                        @Override
                                        public void onItemsClick(int position) {
                                            if (position == 1) {
                                                Intent intent = new Intent();
                                                intent.setClass(context, ChargeActivity.class);
                                                // An Application context has no task of its own, so
                                                // Android requires FLAG_ACTIVITY_NEW_TASK to start
                                                // an activity from it. An Activity context is
                                                // launched without the flag.
                                                if (context instanceof Application) {
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                }
                                                intent.putExtra("index", 1);
                                                context.startActivity(intent);
                                            }
                                        }
                                    });
                                    // The status code itself, not a message, is passed to onFailed
                                    // so callers can branch on it. The dialog is shown regardless
                                    // of how the caller reacts.
                                    callback.onFailed(status);
                                } else if ("100051".equals(status) || "100052".equals(status)) {
                                    callback.onFailed(status);
                                } else if ("100054".equals(status) || "100055".equals(status)) {
                                    callback.onFailed(status);
                                } else {
                                    callback.onFailed(json.getString("descinfo"));
                                }
                            } else if (status.equals("100027")) {
                                // Outside the listed commands, 100027 shows the upgrade prompt
                                // from Utils.showUpTip and calls nothing back.
                                Utils.showUpTip(context);
                            } else if (status.equals("100046")) {
                                ToastUtils.show(context, "认证信息出错，请升级版本");
                                callback.onFailed("100046");
                            } else if (status.equals("100047")) {
                                // For 100047 the caller receives no callback; only the login
                                // prompt is shown.
                                Utils.showTip(context, "长时间未登录，请重新登录", "取消", "登录", new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int position) {
                                    }
                                });
                            } else if (status.equals("100048")) {
                                // For 100048 the code is reported to the caller before the login
                                // prompt is shown.
                                callback.onFailed("100048");
                                Utils.showTip(context, "试听额度已用尽，请登录", "取消", "登录", new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int position) {
                                    }
                                });
                            } else if (status.equals("100049")) {
                                String descInfo = "字符包已用尽,如要试听请开通VIP";
                                String button = "去开通";
                                int mode = 1; // 1: VIP; 3: SVIP
                                // Worked case: a VIP user gets mode 3, the upgrade wording and
                                // button, and a dialog. A non-VIP user stays at mode 1 and gets
                                // only onFailed("100049"), because the dialog is shown only when
                                // mode is not 1.
                                boolean isVip = ChargeManager.getInstance(BaseApplication.getInstance()).isVip();
                                if (!isVip) {
                                    mode = 1;
                                } else {
                                    mode = 3;
                                    descInfo = "字符包已用尽,如要试听请升级到SVIP";
                                    button = "去升级";
                                }
                                callback.onFailed("100049");
                                if (mode != 1) {
                                    // The listener needs an effectively final copy because mode is
                                    // reassigned above.
                                    int finalMode = mode;
                                    Utils.showTip(context, descInfo, "取消", button, new ItemClickListener() {
                                        @Override
                                        public void onItemsClick(int position) {
                                            if (position == 1) {
                                                Intent intent = new Intent();
                                                if (finalMode == 1) {
                                                    intent.setClass((Activity) context, ChargeActivity.class);
                                                    context.startActivity(intent);
                                                } else if (finalMode == 3) {
                                                    // Context is cast to Activity here, so this path
                                                    // requires an Activity context.
                                                    intent.setClass((Activity) context, ChargeActivity.class);
                                                    intent.putExtra("index", 1);
                                                    context.startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                                }
                            } else if ("100050".equals(status) || "100053".equals(status)) {
                                String descInfo = "100050".equals(status) ? "会员时间已到期，请开通会员" : "本月试听额度已用尽，请开通超级会员";
                                Utils.showTip(context, descInfo, "取消", "去开通", new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int position) {
                                        if (position == 1) {
                                            Intent intent = new Intent();
                                            intent.setClass(context, ChargeActivity.class);
                                            if (context instanceof Application) {
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            }
                                            intent.putExtra("index", 1);
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                                callback.onFailed(status);
                            } else if ("100051".equals(status) || "100052".equals(status)) {
                                callback.onFailed(status);
                            } else if ("100054".equals(status) || "100055".equals(status)) {
                                callback.onFailed(status);
                            } else {
                                // Unknown non-zero statuses fall back to the server's descinfo
                                // text. If descinfo is absent, getString throws and the generic
                                // failure message is sent instead.
                                callback.onFailed(json.getString("descinfo"));
                            }
                        } catch (JSONException e) {
                            callback.onFailed("数据获取失败");
                            e.printStackTrace();
                        }
                    }, throwable -> {
                        if (attempt < maxRetryCount) {
                            sendChatWithCodeHandling(context, methodStr, paramsJson, attempt + 1, callback);
                        } else {
                            callback.onPairReady("999", "数据获取失败");
                        }
                    });
        } else {
            callback.onPairReady("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }
    }

    /**
     * Variant that requires a logged-in user (except for command 1018) and blocks re-sending
     * params the server last flagged. It posts to the stream host, using getApiNameV2 names and a
     * path without the api.php segment. Replies are decoded by command: 1018 and 1109 yield an
     * extracted string, and all others a ChatInfo that may report illegal texts, a ban or a
     * missing user before success.
     */
    @SuppressLint("CheckResult")
    public static void sendChatWithLoginCheck(Context context, String methodStr, String paramsJson, int attempt, StringCallback callback) {
        if (Utils.isHasNet(context)) {
            // When this check fails, context is cast to Activity to open the login screen, so
            // callers must pass an Activity.
            if (!methodStr.equals("1018") && !UserStore.getInstance().isLoggedIn()) {
                callback.onFailed("");
                Utils.goLogin((Activity) context);
            } else {
                // If the params JSON exactly equals the one the server last rejected, the request
                // is dropped locally with a toast and an empty onFailed. Any change to the params
                // lets it through.
                if (BanManager.getInstance().hasRejectedRequest()) {
                    if (paramsJson.equals(BanManager.getInstance().getRejectedRequest())) {
                        com.hjq.toast.Toaster.show("请调整文案后重试");
                        callback.onFailed("");
                        return;
                    }
                }
                String timestamp = DateUtils.nowDateTime();
                HashMap postParams = GsonUtils.jsonToBean(paramsJson, HashMap.class);
                RequestBuilder2.newUrlPart("/chat/api/c=" + methodStr + "&v=3.0&a=aiwyc2&t=" + timestamp)
                        .useStreamHost()
                        .add("cmd", ApiClient.getApiNameV2(methodStr))
                        .add("param", postParams)
                        .asString()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            try {
                                // For command 1018 only the data field of the NetBean goes to
                                // onSuccess.
                                if ("1018".equals(methodStr)) {
                                    NetBean item = GsonUtils.jsonToBean(response, NetBean.class);
                                    String results = item.getData();
                                    callback.onSuccess(results);
                                    return;
                                } else if ("1109".equals(methodStr)) {
                                    UrlInfoBean item = GsonUtils.jsonToBean(response, UrlInfoBean.class);
                                    // A 1109 reply without data is reported through onPairReady as
                                    // code 400 with the server message, instead of through
                                    // onFailed.
                                    if (item.getData() == null) {
                                        callback.onPairReady("400", GsonUtils.jsonToBean(response, UrlInfoBean.class).getMessage());
                                        return;
                                    }
                                    String results = item.getData().getResults();
                                    callback.onSuccess(results);
                                    return;
                                } else {
                                    // Illegal texts can arrive two ways: as JSON in message
                                    // containing illegalTexts, or as a non-empty list in data.
                                    // Either way the params are remembered as rejected and the
                                    // list goes to onListReady with code 200. Any other reply
                                    // stores an empty string, clearing the record so the next
                                    // identical send is allowed.
                                    ChatInfo item = GsonUtils.jsonToBean(response, ChatInfo.class);
                                    if (item.message != null && item.message.contains("illegalTexts")) {
                                        BanManager.getInstance().setRejectedRequest(paramsJson);
                                        IllegalBean items = GsonUtils.jsonToBean(item.message, IllegalBean.class);
                                        // Processing does not stop after onListReady, so the same
                                        // reply still goes on to onFailed or onSuccess below.
                                        callback.onListReady("200", items.getIllegalTexts());
                                    } else if (item.data != null) {
                                        if (item.data.getIllegalTexts() != null && !item.data.getIllegalTexts().isEmpty()) {
                                            BanManager.getInstance().setRejectedRequest(paramsJson);
                                            callback.onListReady("200", item.data.getIllegalTexts());
                                        } else {
                                            BanManager.getInstance().setRejectedRequest("");
                                        }
                                    } else {
                                        BanManager.getInstance().setRejectedRequest("");
                                    }
                                    // Code 406 ends with onFailed, then hands the Activity and the
                                    // current user id to BanManager.banUser.
                                    if (item.code == 406) {
                                        callback.onFailed("");
                                        BanManager.getInstance().banUser((Activity) context, UserStore.getInstance().userId);
                                    } else if ("用户id不存在".equals(item.message)) {
                                        Utils.showTip(context, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                                            @Override
                                            public void onItemsClick(int position) {
                                                if (position == 1) {
                                                    Utils.goLogin((Activity) context);
                                                }
                                            }
                                        });
                                        callback.onFailed("您尚未登录，请先登录!");
                                    } else {
                                        // banCheckPending is consumed by the first reply that
                                        // reaches this path. The flag is cleared whether or not a
                                        // ban record exists; when one exists, it is removed and a
                                        // userinfo refresh event is posted on RxBus.
                                        if (AppConfig.banCheckPending) {
                                            BanInfo banInfo = BanManager.getInstance().getBanInfo(UserStore.getInstance().userId);
                                            AppConfig.banCheckPending = false;
                                            if (banInfo != null) {
                                                BanManager.getInstance().removeBan(UserStore.getInstance().userId);
                                                RxBus.get().post("refresh", new RxEvent("userinfo"));
                                            }
                                        }
                                        // Usage is refreshed only for code 200 replies whose
                                        // message carries no illegal texts. Commands 1005 and 1009
                                        // map to type 1, 1007 to type 2 and 1008 to type 3; other
                                        // commands refresh nothing.
                                        if (item.code == 200) {
                                            if (!(item.message != null && item.message.contains("illegalTexts"))) {
                                                switch (methodStr) {
                                                    case "1005":
                                                    case "1009":
                                                        new ConsumeManager(context).refreshConsume(1);
                                                        break;
                                                    case "1008":
                                                        new ConsumeManager(context).refreshConsume(3);
                                                        break;
                                                    case "1007":
                                                        new ConsumeManager(context).refreshConsume(2);
                                                        break;
                                                }
                                            }
                                        }
                                        // The caller gets the raw reply body here even when code
                                        // is neither 200 nor 406.
                                        callback.onSuccess(response);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception thrown while decoding, or by the callbacks
                                // themselves, ends in an empty onFailed.
                                callback.onFailed("");
                                e.printStackTrace();
                            }
                        }, throwable -> {
                            if (attempt < maxRetryCount) {
                                sendChatWithLoginCheck(context, methodStr, paramsJson, attempt + 1, callback);
                            } else {
                                callback.onPairReady("999", "数据获取失败");
                            }
                        });
            }
        } else {
            // Offline, only onPairReady with 500 is sent.
            callback.onPairReady("500", "没有网络,请联网");
        }
    }
}
