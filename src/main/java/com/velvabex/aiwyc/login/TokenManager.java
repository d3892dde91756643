/*
 * Keeps one access token current for server requests. Each check is posted to a main-thread
 * Handler, so two checks never run at the same time. A check fetches a new token only when none is
 * stored, when it expires within ten minutes, or when force is set. A successful reply is written
 * to SharedPreferences and to DeviceInfo.
 */
package com.velvabex.aiwyc.login;

import android.os.Handler;
import android.os.Looper;

import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.DeviceInfo;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.requests.bean.Data;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;

/**
 * Keeps the access token that requests carry ("access_token" in SharedPreferences, also
 * DeviceInfo.accessToken) fresh: it is fetched from the server (command 1106 MixAuthToken, reply
 * Token and ExpireTime in Unix seconds) when missing, close to expiry, or on demand.
 */
public class TokenManager {

    private static final String SP_TOKEN = "access_token";
    private static final String SP_EXPIRE = "access_token_expire";
    /**
     * A token that expires within this time is renewed; also the interval of the automatic check.
     */
    private static final long REFRESH_MARGIN_MS = 10 * 60 * 1000;

    private static final TokenManager INSTANCE = new TokenManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            refreshToken(false);
            // Reposts after the check, so the next one runs ten minutes after this one started.
            handler.postDelayed(this, REFRESH_MARGIN_MS);
        }
    };
    private boolean autoRefreshStarted;
    private boolean refreshing;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Checks the token now and then every ten minutes for the life of the process.
     */
    public void startAutoRefresh() {
        handler.post(() -> {
            // Posting first means repeated calls are resolved in order on the main thread, and
            // only the first one starts the loop.
            if (!autoRefreshStarted) {
                autoRefreshStarted = true;
                autoRefresh.run();
            }
        });
    }

    /**
     * Fetches a new token; unless force is set, only when there is none or it expires soon.
     */
    public void refreshToken(boolean force) {
        handler.post(() -> {
            // While a fetch is in flight, even a forced refresh is dropped, not queued.
            if (refreshing || (!force && isTokenValid())) {
                return;
            }
            refreshing = true;
            ChatApi.sendChat(BaseApplication.getInstance(), "1106", "", new StringCallback() {
                @Override
                public void onSuccess(String response) {
                    refreshing = false;
                    Data data = GsonUtils.jsonToBean(response, Data.class);
                    // The token may be at the top of the reply or inside its data object; the
                    // nested one is used only when the top level has none.
                    if (data != null && StringUtil.isEmpty(data.Token) && data.data != null) {
                        data = data.data;
                    }
                    // A reply without a token changes nothing; the next check tries again.
                    if (data != null && StringUtil.isNotEmpty(data.Token)) {
                        SPUtils.put(SP_TOKEN, data.Token);
                        SPUtils.put(SP_EXPIRE, data.ExpireTime);
                        DeviceInfo.getInstance().accessToken = data.Token;
                    }
                }

                @Override
                public void onFailed(String message) {
                    refreshing = false;
                }

                @Override
                public void onPairReady(String key, String value) {
                    refreshing = false;
                }
            });
        });
    }

    private boolean isTokenValid() {
        String token = (String) SPUtils.get(SP_TOKEN, "");
        long expireSeconds = (Long) SPUtils.get(SP_EXPIRE, 0L);
        // ExpireTime is in seconds. With expiry 15 minutes away, 900,000 ms exceeds the 600,000 ms
        // margin and the token stays; with 5 minutes left it is renewed. A stored expiry of 0
        // always counts as invalid.
        return StringUtil.isNotEmpty(token) && expireSeconds * 1000 - System.currentTimeMillis() > REFRESH_MARGIN_MS;
    }
}
