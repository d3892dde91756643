/*
 * Lazily created singleton holding device and app details that BaseApplication.initCommonConfig
 * copies into the tracker config. collectDeviceInfo fills these from Build, the package manager,
 * the WebView user agent, the stored device ID and the signing certificate. Every call also
 * appends brand, model and OS version records to PersonalInfoStore. Separately, the class keeps
 * the offset between the local and server clocks so getCurrentTime can give server-aligned
 * seconds.
 */
package com.velvabex.aiwyc;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.manager.bean.PersonalInfo;
import com.velvabex.aiwyc.ui.activity.personal.PersonalInfoStore;
import com.velvabex.aiwyc.utils.AppInfoUtils;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.DateUtils;

import java.util.List;

/**
 * 设备信息管理类
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    public String appKey = "YOUR_APP_KEY";
    public String sha1 = "e5f4045e3700f0872632ee2a71d9f8a5905e65cd";
    public String deviceId;
    public String platform;
    public String language;
    public String deviceDesc;
    public String appVersion;
    public String channel;
    public String userAgent;
    public String accessToken;
    public String extraInfo;


    public DeviceInfo() {
        // Read once when the singleton is created, with an empty string as the default.
        accessToken = (String) SPUtils.get("access_token", "");
    }

    /**
     * Returns this app's own versionName, or null when the package lookup fails.
     */
    private String readVersionName() {
        try {
            String pkName = BaseApplication.getInstance().getPackageName();
            String versionName = BaseApplication.getInstance().getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Not synchronized; the first caller creates the instance and later callers share it.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }


    /**
     * Local seconds minus server seconds at the last setServerTime call; it is positive when the
     * local clock runs ahead.
     */
    private long timeOffset;
    private long serverTime;

    /**
     * 更新服务器当前时间
     */
    public void setServerTime(long time) {
        serverTime = time;
        // Local 5000 s with server 5030 s gives an offset of -30, so getCurrentTime adds 30
        // seconds.
        timeOffset = System.currentTimeMillis() / 1000 - time;
    }

    /**
     * 获取上次记录的服务器时间
     */
    public long getServerTime() {
        return serverTime;
    }

    /**
     * 获取当前时间， 基于服务器时间计算
     */
    public long getCurrentTime() {
        // Subtracts the offset from local seconds. With offset 10 and local 1000 this gives 990,
        // matching server time.
        return System.currentTimeMillis() / 1000 - timeOffset;
    }

    /**
     * 初始化时收集设备信息
     */
    public void collectDeviceInfo() {
        // Platform and language are fixed values, not taken from the device locale.
        platform = "android";
        language = "zh_hans";
        appVersion = readVersionName();

        String deviceName = Build.BRAND;
        String model = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        //读取保存的值
        if (UserStore.getInstance().hasDeviceId()) {
            deviceId = UserStore.getInstance().deviceId;
        } else {
            deviceId = Utils.getDeviceId(BaseApplication.getInstance());
        }
        // Brand, product, model and OS release are joined with "|", followed by width*height, for
        // example brand|product|model|13|1080*2400.
        deviceDesc = deviceName + "|" + Build.PRODUCT + "|" + model + "|"
                + systemVersion + "|" + Utils.getScreenW(BaseApplication.getInstance()) + "*" + Utils.getScreenH(BaseApplication.getInstance());

        // The static default user agent call needs API 17; older versions create a WebView to read
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = WebSettings.getDefaultUserAgent(BaseApplication.getInstance());
        } else {
            userAgent = new WebView(BaseApplication.getInstance()).getSettings().getUserAgentString();
        }

        // Each call appends two MODEL_KEY records, brand and then model, plus one
        // SYSTEM_VERSION_KEY record, so these lists grow with every call.
        List<PersonalInfo> allData = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.MODEL_KEY);
        PersonalInfo personalInfo4 = new PersonalInfo();
        personalInfo4.time = DateUtils.formatUnixSeconds(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        personalInfo4.content = deviceName;
        personalInfo4.timestamp = System.currentTimeMillis() + "";
        allData.add(personalInfo4);
        PersonalInfo personalInfo5 = new PersonalInfo();
        personalInfo5.time = DateUtils.formatUnixSeconds(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        personalInfo5.content = model;
        personalInfo5.timestamp = System.currentTimeMillis() + "";
        allData.add(personalInfo5);
        PersonalInfoStore.getInstance().saveInfos(PersonalInfoStore.MODEL_KEY, allData);

        List<PersonalInfo> systemVersionData = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.SYSTEM_VERSION_KEY);
        PersonalInfo personalInfo = new PersonalInfo();
        personalInfo.time = DateUtils.formatUnixSeconds(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        personalInfo.content = systemVersion;
        personalInfo.timestamp = System.currentTimeMillis() + "";
        systemVersionData.add(personalInfo);
        PersonalInfoStore.getInstance().saveInfos(PersonalInfoStore.SYSTEM_VERSION_KEY, systemVersionData);
        try {
            ApplicationInfo appInfo = BaseApplication.getInstance().getPackageManager()
                    .getApplicationInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            // Taken from the UMENG_CHANNEL manifest meta-data; if the package lookup fails,
            // channel keeps its previous value.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Replaces the field's initial value with the trimmed SHA1 signing fingerprint that
        // AppInfoUtils reports.
        sha1 = AppInfoUtils.getSignInfo(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName(), "SHA1").trim();

    }
}
