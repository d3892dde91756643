/*
 * Caches two server-provided music lists as UTF-8 files under CommonConfig.getMusicPath(): an
 * online background-music list and a user music list. Both lists are fetched through
 * ChatApi.sendChatWithCodeHandling with request code "1018", and the raw JSON reply is written to
 * disk by writeMusicFile. loadOnlineMusic compares the locally stored background-music version
 * with the count from RemoteConfig to choose between a network fetch and the cached file.
 * loadUserMusic only reads the cache, so refreshUserMusic must have stored a reply before it can
 * return anything.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.requests.bean.BgMusics;
import com.velvabex.aiwyc.requests.bean.UserMusicItems;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.CommonSetting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐缓存
 */

public class MusicCacheManager {

    //缓存
    static final String ONLINE_MUSIC_FILE = "onlinemusic.data";
    /**
     * Both file names are appended to CommonConfig.getMusicPath() by plain string concatenation,
     * with no separator added.
     */
    static final String USER_MUSIC_FILE = "usermusic.data";

    private static final String TAG = "MusicCacheManager";

    /**
     * Either method may run from a network reply or directly inside loadOnlineMusic, depending on
     * whether the cache is used.
     */
    public interface MusicListCallback {
        void onMusicLoaded(List<BgMusics.ItemsBean> list);
        void onMusicFailed();
    }

    /**
     * Fire-and-forget: the reply is only persisted, and nothing is reported back to the caller.
     */
    private void requestUserMusic(Context context) {
        try {
            ChatApi.sendChatWithCodeHandling(context, "1018", "", 0, new StringCallback() {
                @Override
                public void onFailed(String message) {

                }

                @Override
                public void onSuccess(String jsonString) {
                    try {
                        JSONObject jObj = new JSONObject(jsonString);
                        String status = jObj.getString("status");
                        // The file is written once "status" parses, whatever its value; if
                        // "status" is missing, the JSONException skips the write.
                        writeMusicFile(jsonString, USER_MUSIC_FILE);
                        UserMusicItems localUserMusicItems = JSON.parseObject(jsonString, UserMusicItems.class);
                        if (localUserMusicItems.status.equalsIgnoreCase("0")) {
                            //后台调用成功也不需要进行什么了
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * version is the server count to record once the reply succeeds, so the next loadOnlineMusic
     * call can use the cache.
     */
    private void requestOnlineMusic(final MusicListCallback callback, Context context, final int version) {
        try {
            ChatApi.sendChatWithCodeHandling(context, "1018", "", 0, new StringCallback() {
                @Override
                public void onFailed(String message) {

                }

                @Override
                public void onSuccess(String jsonString) {
                    BgMusics bgMusics = new Gson().fromJson(jsonString, BgMusics.class);
                    if (bgMusics.getStatus().equalsIgnoreCase("0")) {
                        // The version is stored only when status is "0", so a rejected reply
                        // triggers another fetch on the next load.
                        CommonSetting.instance().setBackgroundMusicVersion(version);
                        callback.onMusicLoaded(bgMusics.getItems());
                        writeMusicFile(jsonString, ONLINE_MUSIC_FILE);
                    } else {
                        callback.onMusicFailed();
                    }
                }
            });
        } catch (Exception e) {
            callback.onMusicFailed();
        }
    }

    /**
     * Returns the whole file decoded as UTF-8, or null on any IOException, including a missing
     * file.
     */
    private String readMusicFile(Context context, String fileName) {
        try {
            String res = "";
            String filePath = CommonConfig.getMusicPath() + fileName;
            FileInputStream fin = new FileInputStream(filePath);
            // collect all bytes first so multi-byte characters are not split between reads
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((count = fin.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            res = new String(bytes.toByteArray(), "UTF-8");
            fin.close();
            return res;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any existing file with the given string encoded as UTF-8; write errors are only
     * printed.
     */
    private void writeMusicFile(String string, String fileName) {
        try {
            File localFile = new File(CommonConfig.getMusicPath() + fileName);
            if (localFile.exists()) {
                localFile.delete();
            }
            FileOutputStream fost = new FileOutputStream(CommonConfig.getMusicPath() + fileName);
            fost.write(string.getBytes("UTF-8"));
            fost.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新用户音乐
     * @param context
     */
    public void refreshUserMusic(Context context) {
        requestUserMusic(context);
    }

    /**
     * Returns null when the file is absent or unreadable, or when Gson yields null (for example,
     * for an empty file).
     */
    public UserMusicItems loadUserMusic(Context context) {
        String userMusicStr = readMusicFile(context, USER_MUSIC_FILE);
        UserMusicItems userMusicItems = null;
        if (userMusicStr != null) {
            userMusicItems = new Gson().fromJson(userMusicStr, UserMusicItems.class);
            if (userMusicItems != null) {
                return userMusicItems;
            }
        }
        return null;
    }

    /**
     * 加载在线音乐
     * @param refresh
     * @param callback
     * @param context
     */
    public void loadOnlineMusic(boolean refresh, final MusicListCallback callback, Context context) {
        final int currentVersion = CommonSetting.instance().getBackgroundMusicVersion();
        final int serverVersion = RemoteConfig.getInstance(context).getOnlineMusicCount();

        // Fetches when forced, when the cache file is missing, or when the server count is
        // positive and newer. For example, stored 3 and server 5 fetches, while server 0 falls
        // through to the cache.
        if (refresh || ((serverVersion > 0) && serverVersion > currentVersion) || !new File(CommonConfig.getMusicPath() + ONLINE_MUSIC_FILE).exists()) {
            final int finalVersion = serverVersion;
            requestOnlineMusic(callback, context, finalVersion);
            return;
        }

        String onlineMusicStr = readMusicFile(context, ONLINE_MUSIC_FILE);
        if (onlineMusicStr != null) {
            BgMusics bgMusics = new Gson().fromJson(onlineMusicStr, BgMusics.class);
            if (bgMusics != null) {
                callback.onMusicLoaded(bgMusics.getItems());
                return;
            }
        }
        // cached copy unreadable, fetch it again
        requestOnlineMusic(callback, context, serverVersion);
    }
}
