/*
 * Calls three WeChat HTTP endpoints, each on its own new thread with HttpURLConnection.
 * fetchAccessToken gets a token, which fetchQrCode and fetchUrlLink take to request a mini-program
 * code image and a URL link for the current UserStore user id. Results reach the callback only
 * while the shared cancelled flag is false and the callback is non-null. fetchAccessToken resets
 * that flag to false when it starts. Any exception, from the network or from JSON parsing, is
 * reported as the localized network_error string.
 */
package com.velvabex.aiwyc.api;

import com.velvabex.aiwyc.network.ApiClient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.net.StringCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WeChatApi {
    Context context;

    public WeChatApi(Context context) {
        this.context = context;
    }

    /**
     * Shared by all three requests; each one checks it just before delivering a result, not when
     * it starts.
     */
    private Boolean cancelled = false;

    public void fetchAccessToken(StringCallback callback) {
        // Reset before the thread starts, so a new token request is delivered even after an
        // earlier cancel.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(ApiClient.serverUrl("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=YOUR_APP_ID&secret=YOUR_APP_SECRET"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    // Connect timeout of 20000 ms, that is 20 seconds.
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");

                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    conn.setRequestProperty("Content-Type", "application/json");

                    conn.connect();
                    // The writer is flushed without writing anything, so the POST body is empty
                    // and the credentials travel in the query string.
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    writer.flush();
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = null;
                    String result = "";
                    // Lines are joined without separators, which leaves a JSON reply parseable.
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                    conn.disconnect();
                    JSONObject jsonObject = new JSONObject(result);

                    // A reply without access_token, such as an error object, throws here and is
                    // reported as network_error.
                    final String accessToken = jsonObject.getString("access_token");

                    if (!cancelled && callback != null) {
                        callback.onSuccess(accessToken);
                    }
                } catch (Exception e) {
                    if (!cancelled && callback != null) {
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }
            }
        }).start();
    }

    public void fetchQrCode(String accessToken, BitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String postUrl = ApiClient.serverUrl("https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token=") + accessToken;

                    URL url = new URL(postUrl);
                    JSONObject json = new JSONObject();
                    json.put("page", "pages/home/home");
                    json.put("env_version", "release");
                    json.put("width", 280);
                    // The scene is the current user id from UserStore, read when the request is
                    // built.
                    json.put("scene", UserStore.getInstance().userId);

                    String jsonStr = json.toString();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    writer.write(jsonStr);
                    writer.flush();

                    InputStream inputStream = conn.getInputStream();
                    // The image is decoded only while still wanted. decodeStream returns null for
                    // data that is not an image, such as a JSON body, and that null is passed to
                    // onBitmap.
                    if (!cancelled && callback != null) {
                        Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                        callback.onBitmap(bmp);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    if (!cancelled && callback != null) {
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }
            }
        }).start();
    }

    public void fetchUrlLink(String accessToken, StringCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String requestUrl = ApiClient.serverUrl("https://api.weixin.qq.com/wxa/generate_urllink?access_token=") + accessToken;

                    URL url = new URL(requestUrl);
                    JSONObject json = new JSONObject();
                    json.put("path", "pages/index/index");
                    // The user id is placed in the link's query, so user 42 gives userid=42.
                    json.put("query", "userid=" + UserStore.getInstance().userId);
                    json.put("env_version", "release");
                    json.put("is_expire", true);
                    json.put("expire_type", 1);
                    json.put("expire_interval", 30);

                    String jsonStr = json.toString();

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    writer.write(jsonStr);
                    writer.flush();

                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = null;
                    String result = "";
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                    conn.disconnect();
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply must contain url_link; otherwise getString throws and the caller
                    // gets network_error.
                    final String linkUrl = jsonObject.getString("url_link");
                    if (!cancelled && callback != null) {
                        callback.onSuccess(linkUrl);
                    }
                } catch (Exception e) {
                    if (!cancelled && callback != null) {
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }
            }
        }).start();
    }

    /**
     * Bitmap counterpart of StringCallback, used by fetchQrCode. onBitmap may receive null when
     * the reply does not decode as an image.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bmp);

        void onFailed(String errorResp);
    }
}
