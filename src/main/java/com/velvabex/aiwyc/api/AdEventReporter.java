/*
 * Builds JSON ad-conversion events and POSTs them to endpoints under adServerUrl, with one sender
 * per channel value. Each sender except sendHuaweiLinkEvent first checks AppConfig.appChannel. It
 * then starts a worker thread that puts buildBaseParams() under "base" and the channel's event
 * fields under "param". The worker writes the body, reads the whole reply and maps its "status" to
 * onSuccess or onFailed. All shared state comes from static singletons: AppConfig, DeviceInfo,
 * UserStore, BaseApplication and RemoteConfig. initTrackIdAndSend fills AppConfig.adTrackId before
 * sendHuaweiLinkEvent's worker reads it.
 */
package com.velvabex.aiwyc.api;

import com.velvabex.aiwyc.network.ApiClient;

import logging.core.log.Logger;

import android.app.Activity;
import android.content.Context;

import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.DeviceInfo;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.utils.AdUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.HashUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts ad-conversion events to one backend endpoint per channel. Each sender runs on its own new
 * thread and reports back through EventCallback on that thread, not on the main thread.
 */
public class AdEventReporter {

    /**
     * Resolved once, when the class loads, through ApiClient.serverUrl. Every sender appends its
     * own path to it, e.g. "/bizad/adoppo/oppoEvent" for sendOppoEvent.
     */
    private static final String adServerUrl = ApiClient.serverUrl("https://ads.sample-backend.example");
    /**
     * Read on the worker threads. Every catch block uses it to resolve R.string.network_error, and
     * sendDyadEvent and sendVivoEvent pass it to RemoteConfig.getInstance(context).
     */
    Context context;

    /**
     * The Context is kept for as long as this reporter is reachable. Each started worker's
     * anonymous Runnable holds the outer instance, so that lasts at least until the worker
     * finishes.
     */
    public AdEventReporter(Context context) {
        this.context = context;
    }

    /**
     * Only runs when AppConfig.appChannel is exactly "oppo". For any other channel it returns
     * without calling the callback at all. A null appChannel throws here, on the caller's
     * thread.
     */
    public void sendOppoEvent(final String eventType, final String fee, final EventCallback callback) {
        // The comparison is case-sensitive, so a channel of "OPPO" or "oppo " sends nothing.
        if (!AppConfig.appChannel.equals("oppo")) {
            return;
        }
        // The call returns at once and the thread is never joined. Two calls make two independent
        // requests whose callbacks can arrive in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String reqUrl = adServerUrl + "/bizad/adoppo/oppoEvent";
                    URL url = new URL(reqUrl);
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("cmd", "eventCall");
                    jsonParams.put("appid", "aiwyc2");
                    // buildBaseParams() runs here on the worker thread, so any DeviceInfo
                    // collection it triggers also happens off the caller's thread.
                    jsonParams.put("base", buildBaseParams());
                    JSONObject mdEventParams = new JSONObject();

                    // When StringUtil.isEmpty(fee) is true, "fee" is left out of the payload.
                    // Otherwise the value passes through Utils.setFormat("0", fee) before it is
                    // sent.
                    if (!StringUtil.isEmpty(fee)) {
                        mdEventParams.put("fee", Utils.setFormat("0", fee));
                    }
                    mdEventParams.put("eventType", eventType);
                    // Uses the no-argument RemoteConfig.getInstance(), whereas sendDyadEvent and
                    // sendVivoEvent pass the context.
                    mdEventParams.put("addf", RemoteConfig.getInstance().getAdDefault());

                    if (StringUtil.isEmpty("")) {
                        mdEventParams.put("imei", "");
                    } else {
                        mdEventParams.put("imei", HashUtils.hash(""));
                    }
                    mdEventParams.put("idfa", "");
                    // The Android ID is hashed. The OAID is sent twice: hashed as "hash_oaid" and
                    // unhashed as "oaid".
                    mdEventParams.put("androidid", HashUtils.hash(Utils.getAndroidId()));
                    mdEventParams.put("hash_oaid", HashUtils.hash(BaseApplication.getInstance().getTrackerOaid()));
                    mdEventParams.put("oaid", BaseApplication.getInstance().getTrackerOaid());
                    // The body has the shape {"cmd", "appid", "base": {...}, "param": {...}}, with
                    // the event fields nested under "param".
                    jsonParams.put("param", mdEventParams);
                    // Only the URL is logged before sending. The payload itself is not logged.
                    Logger.log(reqUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // 20 * 1000 = 20,000 ms, and it bounds only the connect phase. Reading the
                    // reply uses the connection's own read timeout.
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setRequestMethod("POST");
                    // setDoOutput(true) must be set before getOutputStream(). Without it
                    // HttpURLConnection throws ProtocolException, and the catch reports a network
                    // error.
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    String sendStr = jsonParams.toString();
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    // The body is encoded as UTF-8 to match the charset declared in the
                    // Content-Type header.
                    dos.write(sendStr.getBytes("utf8"));
                    dos.flush();
                    // Closing the stream ends the request body. getInputStream() below then waits
                    // for the server's reply.
                    dos.close();

                    // For an HTTP status of 400 or above, getInputStream() throws IOException. The
                    // server's error body is then never parsed, and the callback gets the
                    // network_error string.
                    InputStream is = urlConnection.getInputStream();
                    // InputStreamReader without a charset uses the platform default, which is
                    // UTF-8 on Android.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    String response = "";
                    // readLine() drops line terminators, so a reply spread over lines is joined
                    // into one string. For example, the lines {"status": and "0"} become
                    // {"status":"0"}.
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    Logger.log(response);
                    JSONObject resObj = new JSONObject(response);
                    // getString coerces a numeric value, so {"status":0} compares as "0". A
                    // missing "status" throws JSONException and ends in the catch.
                    String status = resObj.getString("status");
                    // On success the callback receives the full raw response text, not the parsed
                    // object, so a caller that needs fields must parse it again.
                    if (status.equals("0")) {
                        callback.onSuccess(response);
                    } else {
                        // Status "100027" is the only code mapped to a fixed literal message. Any
                        // other status except "0" forwards the server's "descinfo". A reply
                        // without "descinfo" throws and falls into the catch.
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(resObj.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    // Every exception in the try lands here: MalformedURLException, IOException,
                    // JSONException, and also one thrown from inside onSuccess or onFailed. In
                    // that last case the callback is invoked a second time, with the network_error
                    // string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Resolves the track id once and caches it in AppConfig.adTrackId. Later calls reuse the
     * cached value. It must be set before sendHuaweiLinkEvent, which reads it on the worker
     * thread. This runs synchronously on the caller's thread.
     */
    public void initTrackIdAndSend(Activity activity,final String eventType, final String fee, final EventCallback callback) {
        if (StringUtil.isEmpty(AppConfig.adTrackId)) {
            // This runs on the caller's thread, so AdUtils.getTrackId has finished before the
            // worker in sendHuaweiLinkEvent starts and reads the field.
            AppConfig.adTrackId = AdUtils.getTrackId(activity, "com.velvabex.aiwyc");
        }
        // No channel check happens on this path, so every appChannel value reaches the linkEvent
        // endpoint.
        sendHuaweiLinkEvent(eventType,fee,callback);
    }

    /**
     * Only runs when appChannel is "dyad". Otherwise it returns silently without calling the
     * callback.
     */
    public void sendDyadEvent(final String eventType, final String fee, final EventCallback callback) {
        // As in sendOppoEvent, a null appChannel throws NullPointerException before any thread
        // starts.
        if (!AppConfig.appChannel.equals("dyad")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The "/bizad/ad/eventCall" path. sendDyadEvent is also the only sender that
                    // sendEvent reaches.
                    String reqUrl = adServerUrl + "/bizad/ad/eventCall";
                    URL url = new URL(reqUrl);
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("cmd", "eventCall");
                    jsonParams.put("appid", "aiwyc2");
                    jsonParams.put("base", buildBaseParams());
                    JSONObject mdEventParams = new JSONObject();
                    // fee is sent as given, without Utils.setFormat. org.json removes a key whose
                    // value is null, so sendEvent's null fee yields no "fee" field.
                    mdEventParams.put("fee", fee);
                    mdEventParams.put("eventType", eventType);
                    mdEventParams.put("addf", RemoteConfig.getInstance(context).getAdDefault());
                    if (StringUtil.isEmpty("")) {
                        mdEventParams.put("imei", "");
                    } else {
                        mdEventParams.put("imei", "");
                    }
                    mdEventParams.put("idfa", "");
                    // Unlike the "oppo" and "vivo" senders, the Android ID and OAID go out
                    // unhashed here, and no "hash_oaid" field is sent.
                    mdEventParams.put("androidid", Utils.getAndroidId());
                    mdEventParams.put("oaid", BaseApplication.getInstance().getTrackerOaid());
                    jsonParams.put("param", mdEventParams);

                    // The URL is not logged for this request; only the response is logged below.
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    String sendStr = jsonParams.toString();
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.write(sendStr.getBytes("utf8"));
                    dos.flush();
                    dos.close();

                    InputStream is = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    String response = "";
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    Logger.log(response);
                    JSONObject resObj = new JSONObject(response);
                    // Status handling matches sendOppoEvent: "0" succeeds, "100027" gets the fixed
                    // message, and anything else forwards "descinfo".
                    String status = resObj.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(response);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(resObj.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    // As in sendOppoEvent, any failure in the try, including one thrown by the
                    // callback, is reported with the network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Only runs for "vivoad". The comparison is written with the literal first, so a null
     * appChannel returns instead of throwing.
     */
    public void sendVivoAdEvent(final String eventType, final String fee, final EventCallback callback) {
        if (!"vivoad".equals(AppConfig.appChannel)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Endpoint for the "vivoad" channel, separate from sendVivoEvent's
                    // "/bizad/advivo/vivoEvent".
                    String reqUrl = adServerUrl + "/bizad/ad/commonVivo/adEvent";
                    URL url = new URL(reqUrl);
                    JSONObject jsonParams = new JSONObject();
                    // This is the only sender whose "cmd" is "aixzds-app"; the others send
                    // "eventCall".
                    jsonParams.put("cmd", "aixzds-app");
                    jsonParams.put("appid", "aiwyc2");
                    jsonParams.put("base", buildBaseParams());
                    JSONObject mdEventParams = new JSONObject();
                    // fee goes out unformatted, so a null fee drops the key. No "addf" field is
                    // sent on this path.
                    mdEventParams.put("fee", fee);
                    mdEventParams.put("eventType", eventType);
                    if (StringUtil.isEmpty("")) {
                        mdEventParams.put("imei", "");
                    } else {
                        mdEventParams.put("imei", HashUtils.hash(""));
                    }
                    mdEventParams.put("idfa", "");
                    mdEventParams.put("androidid", HashUtils.hash(Utils.getAndroidId()));
                    // Here the OAID is sent only in hashed form, under the "oaid" key, with no
                    // separate "hash_oaid".
                    mdEventParams.put("oaid", HashUtils.hash(BaseApplication.getInstance().getTrackerOaid()));
                    jsonParams.put("param", mdEventParams);
                    Logger.log(reqUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    String sendStr = jsonParams.toString();
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.write(sendStr.getBytes("utf8"));
                    dos.flush();
                    dos.close();

                    InputStream is = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    String response = "";
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    Logger.log(response);
                    JSONObject resObj = new JSONObject(response);
                    String status = resObj.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(response);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(resObj.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown from inside the callback, is turned into
                    // the network_error message.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * This shortcut always goes through sendDyadEvent with a null fee. For any channel other than
     * "dyad" nothing is sent and the callback is never called.
     */
    public void sendEvent(String eventType, EventCallback callback) {
        sendDyadEvent(eventType, null, callback);
    }

    /**
     * Called on each sender's worker thread. It builds a fresh object for every request, so
     * concurrent sends share no JSON state.
     */
    public JSONObject buildBaseParams() {
        JSONObject base = new JSONObject();
        try {
            // Device info is collected lazily. collectDeviceInfo runs only while sha1 is still
            // empty, and later calls reuse the stored DeviceInfo fields.
            if (StringUtil.isEmpty(DeviceInfo.getInstance().sha1)) {
                DeviceInfo.getInstance().collectDeviceInfo();
            }
            base.put("sha1", DeviceInfo.getInstance().sha1);
            base.put("df", AppConfig.appChannel);
            // userId and sessionId are read as static UserStore fields, and the getInstance()
            // results on these lines are discarded. deviceId, by contrast, is read from the
            // instance.
            UserStore.getInstance();
            base.put("userid", UserStore.userId);
            UserStore.getInstance();
            base.put("sid", UserStore.sessionId);
            base.put("deviceid", UserStore.getInstance().deviceId);
            base.put("osid", DeviceInfo.getInstance().platform);
            base.put("lg", DeviceInfo.getInstance().language);
            base.put("version", DeviceInfo.getInstance().appVersion);
            base.put("ua", DeviceInfo.getInstance().deviceDesc);
            // "ap" is always the literal "wifi" and "pid" always "mix", whatever connection the
            // device actually has.
            base.put("ap", "wifi");
            base.put("appid", "aiwyc2");
            base.put("pid", "mix");
        } catch (Exception e) {
        }
        return base;
    }

    /**
     * Callable directly as well as via initTrackIdAndSend. When called directly, "trackid" is
     * whatever AppConfig.adTrackId currently holds, possibly empty or null.
     */
    public void sendHuaweiLinkEvent(final String eventType, final String fee, final EventCallback callback) {
        // Unlike the other senders there is no channel guard, so this posts for every appChannel
        // value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String reqUrl = adServerUrl + "/bizad/adhuawei/linkEvent";
                    URL url = new URL(reqUrl);
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("cmd", "eventCall");
                    jsonParams.put("appid", "aiwyc2");
                    jsonParams.put("base", buildBaseParams());
                    JSONObject mdEventParams = new JSONObject();
                    // The same fee rule as sendOppoEvent: omitted when empty, otherwise formatted
                    // through Utils.setFormat.
                    if (!StringUtil.isEmpty(fee)) {
                        mdEventParams.put("fee", Utils.setFormat("0", fee));
                    }
                    mdEventParams.put("eventType", eventType);
                    mdEventParams.put("addf", RemoteConfig.getInstance().getAdDefault());
                    if (StringUtil.isEmpty("")) {
                        mdEventParams.put("imei", "");
                    } else {
                        mdEventParams.put("imei", "");
                    }
                    mdEventParams.put("idfa", "");
                    // The Android ID is sent unhashed on this path.
                    mdEventParams.put("androidid", Utils.getAndroidId());
                    // When no OAID is available, AppConfig.oaid is sent in the "oaid" field
                    // instead.
                    if (StringUtil.isEmpty(BaseApplication.getInstance().getTrackerOaid())) {
                        mdEventParams.put("oaid", AppConfig.oaid);
                    } else {
                        mdEventParams.put("oaid", BaseApplication.getInstance().getTrackerOaid());
                    }
                    // A null adTrackId removes the key under org.json's put rules, so the payload
                    // has no "trackid". An empty string is sent as "".
                    mdEventParams.put("trackid", AppConfig.adTrackId);
                    jsonParams.put("param", mdEventParams);
                    Logger.log(reqUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    String sendStr = jsonParams.toString();
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.write(sendStr.getBytes("utf8"));
                    dos.flush();
                    dos.close();

                    InputStream is = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    String response = "";
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    Logger.log(response);
                    JSONObject resObj = new JSONObject(response);
                    String status = resObj.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(response);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(resObj.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including one thrown by the callback, is reported as
                    // network_error.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Runs only for "txad". The literal-first comparison returns quietly on a null appChannel
     * instead of throwing, and for other channels the callback is never called.
     */
    public void sendTxEvent(final String eventType, final String fee, final EventCallback callback) {
        if (!"txad".equals(AppConfig.appChannel)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String reqUrl = adServerUrl + "/bizad/txOcpd/txEvent";
                    URL url = new URL(reqUrl);
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("cmd", "eventCall");
                    jsonParams.put("appid", "aiwyc2");
                    jsonParams.put("base", buildBaseParams());
                    JSONObject mdEventParams = new JSONObject();

                    if (!StringUtil.isEmpty(fee)) {
                        mdEventParams.put("fee", Utils.setFormat("0", fee));
                    }
                    mdEventParams.put("eventType", eventType);
                    // "addf" is always an empty string here, where the "oppo", "dyad", "vivo" and
                    // link senders read it from RemoteConfig.
                    mdEventParams.put("addf", "");
                    mdEventParams.put("imei", "");
                    mdEventParams.put("idfa", "");
                    // Only the Android ID is hashed. "hash_oaid" and "oaid" both carry the value
                    // exactly as getTrackerOaid() returns it.
                    mdEventParams.put("androidid", HashUtils.hash(Utils.getAndroidId()));
                    mdEventParams.put("hash_oaid", BaseApplication.getInstance().getTrackerOaid());
                    mdEventParams.put("oaid", BaseApplication.getInstance().getTrackerOaid());
                    jsonParams.put("param", mdEventParams);
                    Logger.log(reqUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    String sendStr = jsonParams.toString();
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.write(sendStr.getBytes("utf8"));
                    dos.flush();
                    dos.close();

                    InputStream is = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    String response = "";
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    Logger.log(response);
                    JSONObject resObj = new JSONObject(response);
                    String status = resObj.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(response);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(resObj.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    // Every exception, including one raised by the callback, maps to the
                    // network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Only runs for "vivo", and throws if appChannel is null.
     */
    public void sendVivoEvent(final String eventType, final String fee, final EventCallback callback) {
        if (!AppConfig.appChannel.equals("vivo")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Endpoint for the "vivo" channel, separate from the "vivoad" one used by
                    // sendVivoAdEvent.
                    String reqUrl = adServerUrl + "/bizad/advivo/vivoEvent";
                    URL url = new URL(reqUrl);
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("cmd", "eventCall");
                    jsonParams.put("appid", "aiwyc2");
                    jsonParams.put("base", buildBaseParams());
                    JSONObject mdEventParams = new JSONObject();
                    // fee is sent raw, as in sendDyadEvent, so a null fee drops the key.
                    mdEventParams.put("fee", fee);
                    mdEventParams.put("eventType", eventType);
                    // Passes the context to RemoteConfig, as sendDyadEvent does.
                    mdEventParams.put("addf", RemoteConfig.getInstance(context).getAdDefault());
                    if (StringUtil.isEmpty("")) {
                        mdEventParams.put("imei", "");
                    } else {
                        mdEventParams.put("imei", HashUtils.hash(""));
                    }
                    mdEventParams.put("idfa", "");
                    // Both the Android ID and the OAID are hashed, and no separate "hash_oaid" key
                    // is sent.
                    mdEventParams.put("androidid", HashUtils.hash(Utils.getAndroidId()));
                    mdEventParams.put("oaid", HashUtils.hash(BaseApplication.getInstance().getTrackerOaid()));
                    jsonParams.put("param", mdEventParams);

                    // No URL is logged before this request; only the response is logged.
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    String sendStr = jsonParams.toString();
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.write(sendStr.getBytes("utf8"));
                    dos.flush();
                    dos.close();

                    InputStream is = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    String response = "";
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    Logger.log(response);
                    JSONObject resObj = new JSONObject(response);
                    String status = resObj.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(response);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(resObj.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the try, including one from the callback, ends here with
                    // the network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * onSuccess receives the whole response body when status is "0". onFailed receives the fixed
     * literal message, the server's "descinfo", or the network_error string. Neither is called
     * when a channel guard returns early.
     */
    public interface EventCallback {
        void onSuccess(String response);
        void onFailed(String desc);
    }
}
