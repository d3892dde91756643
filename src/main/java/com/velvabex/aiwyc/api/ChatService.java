/*
 * Sends chat-style generation requests and streams the server's replies back to an UploadCallback.
 * Each public request method builds a map of "cmd", "base" (from buildBaseMap) and "param",
 * serializes it with Gson, encrypts it with CryptoHelper, and posts the ciphertext to a URL
 * carrying the command id and a seconds timestamp. openStream then opens an OkHttp
 * server-sent-events stream and turns each JSON event into onEvent, onRejected or onCancel calls.
 * The single instance shares one lazily built OkHttpClient and remembers the most recent
 * EventSource, so ensureClient must run before a stream is opened and cancelStream acts on that
 * shared state. Rejected request maps are kept in BanManager so requestBdStream can refuse to
 * resend identical content.
 */
package com.velvabex.aiwyc.api;

import com.velvabex.aiwyc.network.ApiClient;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import logging.core.log.Logger;
import com.google.gson.Gson;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.DeviceInfo;
import com.velvabex.aiwyc.errorhandling.ErrorCodeHandler;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.BanManager;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.AppContract.HandlerHelper;
import com.velvabex.aiwyc.net.UploadCallback;
import com.velvabex.aiwyc.requests.bean.ChatInfo;
import com.velvabex.aiwyc.requests.bean.IllegalBean;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.utils.AdUtils;
import com.velvabex.aiwyc.utils.CryptoHelper;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatService implements MessageSink {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile ChatService instance;
    /**
     * Holds only the most recently opened stream; each openStream or openChatStream call replaces
     * it.
     */
    private EventSource eventSource;

    /**
     * Used only as the fallback source for Utils.getDeviceId when UserStore has no device id.
     */
    Context context;
    /**
     * Created on first use by ensureClient and then reused by every later request.
     */
    private OkHttpClient httpClient;
    private static final String BASE_URL = ApiClient.serverUrl("https://api.service.example/chat/api/");

    /**
     * Leaves context null; getInstance uses the Context constructor instead.
     */
    private ChatService() {
    }

    /**
     * Posts the encrypted body and maps each server event to the callback; version is the plain
     * request map, stored on rejection, and osid is the command id passed to ErrorCodeHandler.
     */
    private void openStream(Activity activity, ParamsInfos paramsInfos, UploadCallback uploadCallback, String url, HashMap<String, Object> version, String body, String osid) {
        RequestBody create = null;
        // The body is the encrypted string, sent under a JSON media type.
        create = RequestBody.create(MediaType.parse("application/json"), body);
        Request request = new Request.Builder().url(url).post(create).build();
        try {
            // newEventSource connects in the background; only exceptions thrown while setting it
            // up reach the catch below.
            eventSource = EventSources.createFactory(httpClient).newEventSource(
                request,
                new EventSourceListener() {
                    @Override
                    public void onOpen(@androidx.annotation.NonNull EventSource webSocket, @androidx.annotation.NonNull Response response) {
                        //与服务器建立连接成功
                       Logger.log("onOpen V9");
                    }


                            @Override
                    public void onEvent(@androidx.annotation.NonNull EventSource webSocket, @androidx.annotation.Nullable String id, @androidx.annotation.Nullable String event, @androidx.annotation.NonNull String data) {
                           Logger.log(data);
                        // The event is handled on the activity's main thread, so callback methods
                        // and ErrorCodeHandler run there.
                        activity.runOnUiThread(() ->{

                            // Events that do not start with a brace are logged and then dropped.
                            if(data.startsWith("{")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // getString throws JSONException when "code" or "msg" is
                                    // absent, which skips all callbacks for this event.
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    // Both "0" and "400" count as normal data and are forwarded
                                    // unchanged to onEvent.
                                    if("0".equals(code) || "400".equals(code)){
                                        // Clearing the stored rejection lets the same content be
                                        // sent again after a normal reply.
                                        BanManager.getInstance().setRejectedRequest("");
                                        uploadCallback.onEvent(webSocket, paramsInfos.content, id, data);
                                    } else {
                                        // 统一使用 ErrorCodeHandler 处理各种错误码
                                        if (ErrorCodeHandler.getInstance().handleErrorCode(activity, osid, code, msg)) {
                                            if(msg.contains("内容包含敏感词")){
                                                // 违规！！！
                                                BanManager.getInstance().setRejectedRequest(GsonUtils.beanToJson(version));
                                                // The offending texts come from the nested "data"
                                                // object, and the rejection is reported as "400"
                                                // whatever the server code was.
                                                IllegalBean illegalBean = GsonUtils.jsonToBean(jsonObject.getString("data"), IllegalBean.class);
                                                uploadCallback.onRejected("400", illegalBean.getIllegalTexts(), illegalBean.getResult());
                                            }else{
                                                uploadCallback.onRejected(code, null, msg);
                                            }
                                            // 406: a violation, counted towards the ban.
                                            if ("406".equals(code)) {
                                                // Runs after onRejected, so the callback has already
                                                // been told before the ban is applied.
                                                BanManager.getInstance().banUser(activity, UserStore.getInstance().userId);
                                            }
                                            webSocket.cancel();
                                        } else {
                                            uploadCallback.onCancel();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed event is only printed; the callback receives
                                    // nothing for it.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(@androidx.annotation.NonNull EventSource webSocket, @androidx.annotation.Nullable Throwable t, @androidx.annotation.Nullable Response response) {
                        //与服务器建立连接失败
                       Logger.log("onFailure V9");
                        // Either the throwable or the response may be null depending on how the
                        // connection failed.
                        if(t!=null)
                            Logger.log("onFailure V9  "+t.getMessage());
                        if(response!=null)
                            Logger.log("onFailure V9  "+response.code());
                        // A failed connection is reported as a cancel, not as a rejection.
                        uploadCallback.onCancel();
                    }

                    @Override
                    public void onClosed(@androidx.annotation.NonNull EventSource webSocket) {
                        //服务器端主动关闭
                       Logger.log("onClosed V9");
                        // onClosed is reached when the server ends the stream normally; a cancel
                        // goes through onFailure instead.
                        if(uploadCallback != null){
                            uploadCallback.onComplete();
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only builds the client when none exists, so its settings are fixed by the first call.
     */
    private void ensureClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect, read and write each allow 180 seconds; the pool keeps up to 20 idle
            // connections for 5 minutes.
            httpClient = builder.connectTimeout(180, TimeUnit.SECONDS).readTimeout(180, TimeUnit.SECONDS).writeTimeout(180, TimeUnit.SECONDS).connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES)).build();
        }
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists.
     */
    public static ChatService getInstance() {
        if (instance == null) {
            synchronized (ChatService.class) {
                if (instance == null) {
                    // Uses the application context, which outlives any activity passed to the
                    // request methods.
                    instance = new ChatService(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Sends command "pseudoMaxBd" with id 14019, carrying intensity, change type, conditions,
     * content and platform.
     */
    public void requestPseudoMax(Activity activity, ParamsInfos params, UploadCallback uploadCallback) {
        // The suffix is Unix time in whole seconds, for example 1234567890123 ms becomes
        // "1234567890".
        String url = ApiClient.serverUrl("https://api.service.example/chat/api/c=14019&v=9.1&a=aiwyc2&t=") + (System.currentTimeMillis() / 1000);
        Logger.log(url);
        HashMap<String, Object> openChatSocket = new HashMap<>();
        openChatSocket.put("cmd", "pseudoMaxBd");
        openChatSocket.put("base", buildBaseMap());
        HashMap paramMap = new HashMap();
        // Concatenation turns intensity into a string, so 3 is sent as "3".
        paramMap.put("intensity", "" + params.intensity);
        paramMap.put("changetype", params.changeType);
        paramMap.put("conditions", params.conditions);
        paramMap.put("content", params.content);
        paramMap.put("plateform", params.plateform);
        // Sent as an empty string, so the key stays in the JSON.
        paramMap.put("maxoutputwords", "");
        openChatSocket.put("param", paramMap);
        String codeStr = new Gson().toJson(openChatSocket);

        // Encryption takes the command id, app id and its own seconds timestamp alongside the
        // JSON.
        String encrypted = CryptoHelper.INSTANCE.encrypt(codeStr, "14019", "aiwyc2", (System.currentTimeMillis() / 1000)+"");
        Logger.log(codeStr);
        Logger.log(encrypted);
        // The stream factory needs httpClient, so ensureClient has to run first.
        ensureClient();
        openStream(activity, params, uploadCallback, url, openChatSocket, encrypted, "14019");

    }

    /**
     * Fills a ParamsInfos whose base block carries user, device, channel, version and user-agent
     * data; it sets osid to "android", unlike the "and" used in buildBaseMap.
     */
    @androidx.annotation.NonNull
    private ParamsInfos buildParams() {
        ParamsInfos paramsInfos = new ParamsInfos();
        ParamsInfos baseInfo = new ParamsInfos();
        paramsInfos.base = baseInfo;
        baseInfo.sha1 = "999a48bc81c2606a526745c5884d75a09373f11b";

        UserStore.getInstance();
        baseInfo.userid = UserStore.userId;
        // Prefers the stored device id and otherwise derives one from the context.
        paramsInfos.base.deviceid = (UserStore.getInstance().hasDeviceId() ? UserStore.getInstance().deviceId : Utils.getDeviceId(this.context));
        ParamsInfos baseInfo2 = paramsInfos.base;
        baseInfo2.sid = "";
        baseInfo2.osid = "android";
        baseInfo2.lg = "zh_hans";
        baseInfo2.pid = "mix";
         baseInfo2.df = Utils.getAppChannel();
         paramsInfos.base.version = Utils.getVersionName();
         paramsInfos.base.ua = DeviceInfo.getInstance().deviceDesc;
        ParamsInfos baseInfo3 = paramsInfos.base;
        baseInfo3.ap = "wifi";
        baseInfo3.apiVersion = "2";
         baseInfo3.appId = "aiwyc2";
         baseInfo3.newFormat = true;
        return paramsInfos;
    }


    /**
     * Unlike openStream it takes no activity, so its listener runs on OkHttp's thread and parses
     * events into ChatInfo; paramsInfos2 is the object stored on rejection.
     */
    private void openChatStream(ParamsInfos paramsInfos, UploadCallback uploadCallback, String url, ParamsInfos paramsInfos2, String body) {
        RequestBody create = null;
        Logger.log(url);
        Logger.log(GsonUtils.beanToJson(paramsInfos));
        create = RequestBody.create(MediaType.parse("application/json"), body);

        Request request = new Request.Builder().url(url).post(create).build();
        try {
            eventSource = EventSources.createFactory(httpClient).newEventSource(request, new EventSourceListener() {
                @Override
                public void onOpen(EventSource webSocket, Response response) {
                    //与服务器建立连接成功
                     Logger.log("onOpen");
                }

                @Override
                public void onEvent(EventSource webSocket, String id, String event, String data) {
                     Logger.log(data);
                    if (data.startsWith("{")) {
                        // If parsing yields null, the event skips all checks and is forwarded as
                        // normal data.
                        ChatInfo chatInfo = GsonUtils.jsonToBean(data, ChatInfo.class);
                        if (chatInfo != null) {
                            // 检查消息内容中的敏感词 (优先检查，因为消息内容可能包含敏感词信息)
                            String messageStr = chatInfo.message;
                            // Checked first: a message mentioning illegalTexts is itself parsed as
                            // an IllegalBean JSON string.
                            if (messageStr != null && messageStr.contains("illegalTexts")) {
                                BanManager.getInstance().setRejectedRequest(GsonUtils.beanToJson(paramsInfos2));
                                IllegalBean illegalBean = GsonUtils.jsonToBean(chatInfo.message, IllegalBean.class);
                                uploadCallback.onRejected("400", illegalBean.getIllegalTexts(),
                                    chatInfo.message);
                                webSocket.cancel();
                                return;
                            }
                            // 检查 data 字段
                            ChatInfo data2 = chatInfo.data;
                            // Second check: a non-empty illegal text list in the nested data
                            // object rejects the content.
                            if (data2 != null && data2.getIllegalTexts() != null && !chatInfo.data.getIllegalTexts().isEmpty()) {
                                BanManager.getInstance().setRejectedRequest(GsonUtils.beanToJson(paramsInfos2));
                                uploadCallback.onRejected("400", chatInfo.data.getIllegalTexts(),
                                    chatInfo.message);
                                webSocket.cancel();
                                return;
                            }
                            // 417 错误码且消息包含敏感词
                            if (chatInfo.code == 417 && chatInfo.message.contains("敏感词")) {
                                BanManager.getInstance().setRejectedRequest(GsonUtils.beanToJson(paramsInfos2));
                                uploadCallback.onRejected("400", chatInfo.data.getIllegalTexts(), chatInfo.data.outputContent);
                                webSocket.cancel();
                            }
                        }


                        // Reached for ordinary events, where the stored rejection is cleared and
                        // the raw data is forwarded.
                        BanManager.getInstance().setRejectedRequest("");
                        uploadCallback.onEvent(webSocket, paramsInfos.content, id, data);
                    }
                }

                @Override
                public void onFailure(EventSource webSocket, Throwable t, Response response) {
                    //与服务器建立连接失败
                     Logger.log("onFailure");
                    // Either argument may be null, so each is logged only when present.
                    if(t!=null)
                    Logger.log("onFailure  "+t.getMessage());
                    if(response!=null)
                        Logger.log("onFailure  "+response.code());
                    // As in openStream, a failure reaches the callback as onCancel.
                    uploadCallback.onCancel();
                }

                @Override
                public void onClosed(EventSource webSocket) {
                    //服务器端主动关闭
                     Logger.log("onClosed");
                    // Normal server close is reported as onComplete.
                    if(uploadCallback != null){
                        uploadCallback.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command "magicChatStream" with id 14038, carrying prompt id, conditions map,
     * conditions, content and platform.
     */
    public void requestMagicChat(Activity activity, ParamsInfos paramsInfos, UploadCallback uploadCallback) {
        String url = ApiClient.serverUrl("https://api.service.example/chat/api/c=14038&v=9.1&a=aiwyc2&t=") + (System.currentTimeMillis() / 1000);
        Logger.log(url);
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("cmd", "magicChatStream");
        requestMap.put("base", buildBaseMap());
        HashMap paramMap = new HashMap();
        paramMap.put("promptid", paramsInfos.promptId);
        paramMap.put("conditionsmap", paramsInfos.conditionsMap);
        paramMap.put("conditions", paramsInfos.conditions);
        paramMap.put("content", paramsInfos.content);
        paramMap.put("plateform", paramsInfos.plateform);
        // Gson drops null map values by default, so "maxoutputwords" is left out of this request's
        // JSON.
        paramMap.put("maxoutputwords", null);
        requestMap.put("param", paramMap);
        String codeStr = new Gson().toJson(requestMap);
        // The command id given here must match the c= value in the URL and the osid passed to
        // openStream.
        String encrypted = CryptoHelper.INSTANCE.encrypt(codeStr, "14038", "aiwyc2", (System.currentTimeMillis() / 1000)+"");
        Logger.log(codeStr);
        Logger.log(encrypted);
        ensureClient();
        openStream(activity, paramsInfos, uploadCallback, url, requestMap, encrypted, "14038");
    }

    /**
     * Sends command "pseudoBd" with id 14020; unlike requestPseudoMax it sends no conditions or
     * maxoutputwords.
     */
    public void requestPseudo(Activity activity, ParamsInfos paramsInfos, UploadCallback uploadCallback) {
        String url = ApiClient.serverUrl("https://api.service.example/chat/api/c=14020&v=9.1&a=aiwyc2&t=") + (System.currentTimeMillis() / 1000);
        Logger.log(url);
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("cmd", "pseudoBd");
        requestMap.put("base", buildBaseMap());
        HashMap paramMap = new HashMap();
        paramMap.put("intensity", "" + paramsInfos.intensity);
        paramMap.put("changetype", paramsInfos.changeType);
        paramMap.put("content", paramsInfos.content);
        paramMap.put("plateform", paramsInfos.plateform);
        requestMap.put("param", paramMap);
        String codeStr = new Gson().toJson(requestMap);
        String encrypted = CryptoHelper.INSTANCE.encrypt(codeStr, "14020", "aiwyc2", (System.currentTimeMillis() / 1000)+"");
        Logger.log(codeStr);
        Logger.log(encrypted);
        ensureClient();
        openStream(activity, paramsInfos, uploadCallback, url, requestMap, encrypted, "14020");
    }

    /**
     * Sends command "bdStream" with id 14012 with only content and platform, and is the only
     * request method that checks for a previously rejected identical request.
     */
    public void requestBdStream(Activity activity, ParamsInfos paramsInfos, UploadCallback uploadCallback) {
        String url = ApiClient.serverUrl("https://api.service.example/chat/api/c=14012&v=9.1&a=aiwyc2&t=") + (System.currentTimeMillis() / 1000);
        Logger.log(url);
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("cmd", "bdStream");
        requestMap.put("base", buildBaseMap());
        HashMap paramMap = new HashMap();
        paramMap.put("content", paramsInfos.content);
        paramMap.put("plateform", paramsInfos.plateform);
        requestMap.put("param", paramMap);
        String codeStr = new Gson().toJson(requestMap);
        String encrypted = CryptoHelper.INSTANCE.encrypt(codeStr, "14012", "aiwyc2", (System.currentTimeMillis() / 1000)+"");
        Logger.log(codeStr);
        Logger.log(encrypted);
        // Matches when the re-serialized request map equals the one stored by openStream when the
        // server flagged sensitive content.
        if(BanManager.getInstance().hasRejectedRequest() && GsonUtils.beanToJson(requestMap).equals(BanManager.getInstance().getRejectedRequest())){
            showToast("请调整文案后重试");
            // The blocked request ends with onCancel and no stream is opened.
            uploadCallback.onCancel();
            return;
        }
         ensureClient();
         openStream(activity, paramsInfos, uploadCallback, url, requestMap, encrypted, "14012");
    }

    /**
     * Cancels the last stream, then every queued and running call on the shared client, which also
     * stops older streams no longer held in eventSource.
     */
    public void cancelStream() {
        if (eventSource != null) {
            eventSource.cancel();
        }
        if(httpClient != null){
            httpClient.dispatcher().cancelAll();
        }
    }

    /**
     * Builds the "base" block sent with each request; empty model, union id and OAID values are
     * replaced with "0".
     */
    @androidx.annotation.NonNull
    public Map<String, String> buildBaseMap() {

        Map<String, String> base = new HashMap<>();
        try {
            base.put("userid", UserStore.getInstance().userId);
            // Falls back to Utils.getDeviceId(context) when UserStore has no device id.
            base.put("deviceid", UserStore.getInstance().hasDeviceId() ?
                    UserStore
                            .getInstance().deviceId :
                    Utils.getDeviceId(context));
            base.put("osid", "and");
            base.put("lg", "zh_hans");
          base.put("df", Utils.getAppChannel());
          base.put("version", Utils.getVersionName());
            base.put("model", TextUtils.isEmpty(Build.MODEL) ? "0" : Build.MODEL);
            base.put("unionid", TextUtils.isEmpty(UserStore.getInstance().unionId) ? "0" :
                    UserStore
                            .getInstance().unionId);
            base.put("oaid", TextUtils.isEmpty(BaseApplication
                            .getInstance().getTrackerOaid()) ? "0" :
                            BaseApplication
                                    .getInstance().getTrackerOaid());
            base.put("pid", "mix");
            // The track id is looked up once and cached in AppConfig; later calls reuse it while
            // it is non-empty.
            if(StringUtil.isEmpty(AppConfig.adTrackId)) {
               AppConfig.adTrackId = AdUtils.getTrackId(BaseApplication.getInstance(), "com.velvabex.aiwyc");
            }
            base.put("adtrackerid",  AppConfig.adTrackId);
        } catch (Exception e) {
            // 忽略异常
        }
        // An exception stops filling the map, so the keys set before the failure are still
        // returned.
        return base;
    }
    /**
     * Called only from getInstance with the application context.
     */
    private ChatService(Context context) {
        this.context = context;
    }

    @Override
    public void showMessageRes(int resId) {
        // Each MessageSink method forwards to HandlerHelper with this as the sink.
        HandlerHelper.showMessageRes(this, resId);
    }

    @Override
    public void showToast(CharSequence text) {
        // showToast maps to HandlerHelper.showMessage rather than a method of the same name.
        HandlerHelper.showMessage(this, text);
    }

    @Override
    public void showObjectDelayed(Object message, long delay) {
        HandlerHelper.showObjectDelayed(this, message, delay);
    }

    @Override
    public void showObject(Object message) {
        HandlerHelper.showObject(this, message);
    }

    @Override
    public void showText(CharSequence text) {
        HandlerHelper.showText(this, text);
    }

}
