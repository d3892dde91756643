/*
 * Keeps lists of PersonalInfo records in Hawk key-value storage, with one list per string key.
 * Callers get the shared instance from getInstance, and constructing it stores the application
 * context in a static field. saveInfos and loadInfos each call ensureInit first, so Hawk is built
 * lazily on first access using that context. The public string constants are for callers to use as
 * keys or labels.
 */
package com.velvabex.aiwyc.ui.activity.personal;

import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.manager.bean.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息本地存储管理器
 * <p>
 * 单例模式：使用 {@link #getInstance()} 获取实例
 */
public class PersonalInfoStore {

    public static String CLIPBOARD_KEY = "clipboard";
    public static String CLIPBOARD_LABEL = "剪切板";
    public static String THIRD_PARTY_LOGIN_LABEL = "三方登录";
    public static String IP_INFO_KEY = "ip_info";
    public static String LOGIN_IP_INFO_LABEL = "登录IP信息";
    public static String SN_KEY = "SN";
    public static String ANDROID_ID_KEY = "AndroidID";
    public static String USER_INFO_THIRD_KEY = "userinfo_third";
    public static String OS_VERSION_LABEL = "操作系统版本";
    public static String SYSTEM_VERSION_KEY = "system_version";
    public static String PACKAGE_INFO_KEY = "package_info";
    public static String WIFI_STATUS_KEY = "wifi_status";
    public static String SYSTEM_LOG_KEY = "system_log";
    public static String PHONE_LOGIN_LABEL = "手机号登录";
    public static String OAID_KEY = "OAID";
    public static String USER_INFO_PHONE_KEY = "userinfo_phone";
    /**
     * Holds the same text as ANDROID_ID_KEY, so either constant addresses the same stored entry.
     */
    public static String ANDROID_ID_ALT_KEY = "AndroidID";
    public static String MODEL_KEY = "model";
    public static String SYSTEM_LOG_LABEL = "系统日志";
    public static String APP_INSTALL_INFO_LABEL = "App安装信息";
    public static String RESOLUTION_LABEL = "分辨率";
    /**
     * Same text as SN_KEY, so both names reach one entry.
     */
    public static String SN_ALT_KEY = "SN";
    public static String HARDWARE_MODEL_LABEL = "硬件型号(Model)";
    /**
     * Same text as OAID_KEY, so both names reach one entry.
     */
    public static String OAID_ALT_KEY = "OAID";
    public static String CARRIER_LABEL = "运营商";
    public static String SCREEN_DISPLAY_KEY = "screen_display";

    /**
     * Written only inside the synchronized block of getInstance.
     */
    private static PersonalInfoStore instance;
    /**
     * Static and overwritten by every construction; ensureInit hands it to Hawk.init when storage
     * has not been built yet.
     */
    private static Context appContext;

    /**
     * Public, so a direct `new` also works; each construction re-reads the application instance
     * into the shared static context.
     */
    public PersonalInfoStore() {
        appContext = BaseApplication.getInstance();
    }

    public static PersonalInfoStore getInstance() {
        // 双重检查锁定确保单例线程安全
        if (instance == null) {
            synchronized (PersonalInfoStore.class) {
                if (instance == null) {
                    instance = new PersonalInfoStore();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites whatever list was stored under the key; a later loadInfos with the same key
     * returns this list.
     */
    public void saveInfos(String key, List<PersonalInfo> infos) {
        ensureInit();
        Hawk.put(key, infos);
    }

    /**
     * 加载指定key的个人信息列表
     *
     * @param key 存储键(使用公开常量)
     * @return 信息列表，若不存在则返回空列表
     */
    public List<PersonalInfo> loadInfos(String key) {
        ensureInit();
        List<PersonalInfo> persons;
        if (Hawk.contains(key)) {
            persons = Hawk.get(key);
        } else {
            // A fresh empty list that is not stored, so adding to it persists nothing until
            // saveInfos is called with it.
            persons = new ArrayList<>();
        }
        return persons;
    }

    public void ensureInit() {
        // The isBuilt check keeps repeated calls from rebuilding Hawk; only the first call on a
        // process initializes it.
        if (!Hawk.isBuilt()) {
            Hawk.init(appContext)
                    .build();
        }
    }
}
