/*
 * Holds the session and profile of the signed-in user in memory and mirrors them to the private
 * SharedPreferences file user_store. The session fields are static and shared by every caller. The
 * profile fields live on the single instance. load fills both kinds from preferences and save
 * writes both back under the same keys. Nothing reaches disk until save runs, and init reloads
 * from disk, dropping any change not yet saved.
 */
package com.velvabex.aiwyc.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvabex.aiwyc.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's session and profile, kept in SharedPreferences. Callers change the fields
 * and then call save(); init() (or the first getInstance()) reads them back. The user counts as
 * logged in while userId is set.
 */
public class UserStore {

    private static final String PREFS_NAME = "user_store";

    private static final Gson GSON = new Gson();

    /**
     * Created lazily by init; the constructor is private and init is synchronized on the class, so
     * only one instance is ever made.
     */
    private static UserStore instance;

    /**
     * Static, unlike the profile fields below, so it can be read without getInstance; its value is
     * still filled only by load and written only by save.
     */
    public static String userId = "";
    /** The session id the server gives at login ("sid"), sent with every request. */
    public static String sessionId = "";
    public static String sessionKey = "";
    public static String deviceId = "";
    public static String userName = "";
    public static String userCode = "";

    public String phone = "";
    public String wxName = "";
    /** Address of the user's head picture. */
    public String avatar = "";
    public String qq = "";
    public String email = "";
    public String address = "";
    public String city = "";
    public String birthday = "";
    public String signature = "";
    public String token = "";
    public String company = "";
    public String department = "";
    public String remark = "";
    public String extra = "";
    /** Login credentials as sent at login (type "weixin", "qq", "SMS", ...), used to unregister. */
    public String authType = "";
    public String authName = "";
    public String authPassword = "";
    public String authUnionId = "";
    public String unionId = "";
    public String openId = "";
    public String accessToken = "";
    public String refreshToken = "";
    public String inviteCode = "";
    /** 0 = male, 1 = female. */
    public int sex;
    /** 2 after logout. */
    public int loginState;
    public int vipLevel;
    /** The user's remaining coins (free uses). */
    public int coinCount;
    public boolean isFirstLogin;
    /**
     * Stored as JSON arrays under their own keys, since SharedPreferences holds no lists.
     */
    public List<String> tags = new ArrayList<>();
    public List<String> accountList = new ArrayList<>();

    private UserStore() {
    }

    public static synchronized UserStore getInstance() {
        if (instance == null) {
            // The first call reads preferences; later calls return the same object without
            // rereading.
            init();
        }
        return instance;
    }

    /**
     * Reads the saved session into memory.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new UserStore();
        }
        // Runs on every call, not only the first, so changes held in memory but not yet saved are
        // overwritten by the stored values.
        instance.load(prefs());
    }

    public boolean isLoggedIn() {
        // Only the static userId decides this; the other fields may still hold values while it is
        // empty.
        return !TextUtils.isEmpty(userId);
    }

    public boolean hasDeviceId() {
        return !TextUtils.isEmpty(deviceId);
    }

    public int getCount() {
        return coinCount;
    }

    /**
     * Sets and saves the coin count.
     */
    public void setCount(int count) {
        coinCount = count;
        // save writes every field, not just the count.
        save();
    }

    /**
     * apply updates the in-memory preferences at once and writes the file in the background, so a
     * following load sees the new values even before the disk write ends. A field must be put here
     * and read in load under the same key, or it is lost on restart.
     */
    public synchronized void save() {
        prefs().edit()
                .putString("userId", userId)
                .putString("sessionId", sessionId)
                .putString("sessionKey", sessionKey)
                .putString("deviceId", deviceId)
                .putString("userName", userName)
                .putString("userCode", userCode)
                .putString("phone", phone)
                .putString("wxName", wxName)
                .putString("avatar", avatar)
                .putString("qq", qq)
                .putString("email", email)
                .putString("address", address)
                .putString("city", city)
                .putString("birthday", birthday)
                .putString("signature", signature)
                .putString("token", token)
                .putString("company", company)
                .putString("department", department)
                .putString("remark", remark)
                .putString("extra", extra)
                .putString("authType", authType)
                .putString("authName", authName)
                .putString("authPassword", authPassword)
                .putString("authUnionId", authUnionId)
                .putString("unionId", unionId)
                .putString("openId", openId)
                .putString("accessToken", accessToken)
                .putString("refreshToken", refreshToken)
                .putString("inviteCode", inviteCode)
                .putInt("sex", sex)
                .putInt("loginState", loginState)
                .putInt("vipLevel", vipLevel)
                .putInt("coinCount", coinCount)
                .putBoolean("isFirstLogin", isFirstLogin)
                .putString("tags", GSON.toJson(tags))
                .putString("accountList", GSON.toJson(accountList))
                .apply();
    }

    private void load(SharedPreferences sp) {
        // Missing keys fall back to empty strings, 0 and false, so a fresh install loads as logged
        // out.
        userId = sp.getString("userId", "");
        sessionId = sp.getString("sessionId", "");
        sessionKey = sp.getString("sessionKey", "");
        deviceId = sp.getString("deviceId", "");
        userName = sp.getString("userName", "");
        userCode = sp.getString("userCode", "");
        phone = sp.getString("phone", "");
        wxName = sp.getString("wxName", "");
        avatar = sp.getString("avatar", "");
        qq = sp.getString("qq", "");
        email = sp.getString("email", "");
        address = sp.getString("address", "");
        city = sp.getString("city", "");
        birthday = sp.getString("birthday", "");
        signature = sp.getString("signature", "");
        token = sp.getString("token", "");
        company = sp.getString("company", "");
        department = sp.getString("department", "");
        remark = sp.getString("remark", "");
        extra = sp.getString("extra", "");
        authType = sp.getString("authType", "");
        authName = sp.getString("authName", "");
        authPassword = sp.getString("authPassword", "");
        authUnionId = sp.getString("authUnionId", "");
        unionId = sp.getString("unionId", "");
        openId = sp.getString("openId", "");
        accessToken = sp.getString("accessToken", "");
        refreshToken = sp.getString("refreshToken", "");
        inviteCode = sp.getString("inviteCode", "");
        sex = sp.getInt("sex", 0);
        loginState = sp.getInt("loginState", 0);
        vipLevel = sp.getInt("vipLevel", 0);
        coinCount = sp.getInt("coinCount", 0);
        isFirstLogin = sp.getBoolean("isFirstLogin", false);
        tags = readList(sp, "tags");
        accountList = readList(sp, "accountList");
    }

    private static List<String> readList(SharedPreferences sp, String key) {
        // A missing key gives "[]" and so an empty list; a stored "null" makes Gson return null,
        // which is replaced by a new list. Text that is not a JSON array makes fromJson throw, and
        // the exception leaves init.
        List<String> list = GSON.fromJson(sp.getString(key, "[]"), new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private static SharedPreferences prefs() {
        // Relies on BaseApplication.getInstance() returning the application, for both save and
        // load.
        return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
