/*
 * Keeps a per-user map of ban records in Hawk storage under BAN_KEY, reached through one lazily
 * created singleton. banUser adds a violation for a user, compares the new count with the remote
 * limit to set the record's state, saves it through saveBan, posts a refresh event and shows a
 * notice dialog. Each instance method that reads or writes storage first calls ensureStorageReady
 * so Hawk is built with the application context; the static getBanList does not. The
 * rejected-request string lives only in the singleton's memory, apart from storage.
 */
package com.velvabex.aiwyc.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.orhanobut.hawk.Hawk;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.requests.bean.BanInfo;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.ui.dialog.NoticeDialog;
import com.velvabex.aiwyc.utils.StringUtil;

import java.util.HashMap;

/**
 * 封禁信息管理
 */
public class BanManager {

    public static String BAN_KEY = "banAccount";

    @SuppressLint("StaticFieldLeak")
    private static volatile BanManager instance;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private String rejectedRequest = null;

    public BanManager() {
        appContext = BaseApplication.getInstance();
    }

    public static BanManager getInstance() {
        // Double-checked locking on the volatile field lets only one thread build the instance.
        if (instance == null) {
            synchronized (BanManager.class) {
                if (instance == null) {
                    instance = new BanManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取ban列表
     * @return
     */
    public static HashMap<String, BanInfo> getBanList() {
        // Null when nothing is stored under BAN_KEY; banUser treats that like an empty map.
        HashMap<String, BanInfo> hashMap = Hawk.get(BAN_KEY);
        return hashMap;
    }

    /**
     * 获取ban信息
     * @param uid
     * @return
     */
    public BanInfo getBanInfo(String uid) {
        ensureStorageReady();
        if (Hawk.contains(BAN_KEY)) {
            HashMap<String, BanInfo> hashMap = Hawk.get(BAN_KEY);
            if (hashMap.containsKey(uid)) {
                return hashMap.get(uid);
            }
        }
        return null;
    }

    public void setRejectedRequest(String rejectedRequest) {
        this.rejectedRequest = rejectedRequest;
    }

    /**
     * 移除ban
     * @param userId
     */
    public void removeBan(String userId) {
        ensureStorageReady();
        if (Hawk.contains(BAN_KEY)) {
            HashMap<String, BanInfo> hashMap = Hawk.get(BAN_KEY);
            // Only a stored id causes a write, and the changed map is put back to persist the
            // removal.
            if (hashMap.containsKey(userId)) {
                hashMap.remove(userId);
                Hawk.put(BAN_KEY, hashMap);
            }
        }
    }


    /**
     * Whether a refused request is stored.
     * @return
     */
    public boolean hasRejectedRequest() {
        // Null and empty values both count as absent.
        if (!StringUtil.isEmpty(getRejectedRequest())) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否存在封禁列表
     * @return
     */
    public boolean hasBanList() {
        ensureStorageReady();
        if (Hawk.contains(BAN_KEY)) {
            return true;
        }
        return false;
    }

    /**
     * 清空ban列表
     */
    public void clearBans() {
        ensureStorageReady();
        // Removes every user's record at once, so each count restarts at 1 on the next banUser.
        Hawk.delete(BAN_KEY);
    }

    /**
     * 封禁策略
     * @param activity
     * @param userId
     */
    public void banUser(Activity activity, String userId) {
        BanInfo banInfo;
        HashMap<String, BanInfo> list = BanManager.getBanList();
        // No stored map or no record for the user starts a record at count "1"; an existing record
        // has its string count parsed and raised by one, e.g. "2" becomes "3".
        if (list == null) {
            banInfo = new BanInfo();
            banInfo.userid = userId;
            banInfo.number = "1";
        } else {
            if (list.get(userId) != null) {
                banInfo = list.get(userId);
                int number = Integer.parseInt(banInfo.number) + 1;
                banInfo.number = number + "";
            } else {
                banInfo = new BanInfo();
                banInfo.userid = userId;
                banInfo.number = "1";
            }
        }
        // The state turns "1" once the count reaches the remote limit: with a limit of 3, counts 1
        // and 2 give "0" and count 3 gives "1".
        if (Integer.parseInt(banInfo.number) < RemoteConfig.getInstance(appContext).getBanNum()) {
            banInfo.state = "0";
        } else {
            banInfo.state = "1";
        }
        // Saved before the refresh post, so a subscriber that reads storage on that event sees the
        // new count.
        saveBan(userId, banInfo);

        RxBus.get().post("refresh", new RxEvent("userinfo"));

        NoticeDialog noticeDialog = new NoticeDialog(activity);
        noticeDialog.setMode(2);
        noticeDialog.setViolationTimes(Integer.parseInt(banInfo.number));
        noticeDialog.show();
    }

    public String getRejectedRequest() {
        return rejectedRequest;
    }

    public void saveBan(String userId, BanInfo banInfo) {
        ensureStorageReady();
        // Replaces any record already stored for userId; with no map stored yet, a new one holding
        // only this entry is created.
        if (Hawk.contains(BAN_KEY)) {
            HashMap<String, BanInfo> hashMap = Hawk.get(BAN_KEY);
            hashMap.put(userId, banInfo);
            Hawk.put(BAN_KEY, hashMap);
        } else {
            HashMap<String, BanInfo> hashMap = new HashMap<>();
            hashMap.put(userId, banInfo);
            Hawk.put(BAN_KEY, hashMap);
        }
    }

    public void ensureStorageReady() {
        // Builds Hawk only when it isn't built yet, so it can run before every storage access.
        if (!Hawk.isBuilt()) {
            Hawk
                    .init(appContext)
                    .build();
        }
    }

}
