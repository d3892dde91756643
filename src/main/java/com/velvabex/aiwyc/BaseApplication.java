/*
 * Application subclass that sets up logging, toasts, the database, analytics pre-init and the HTTP
 * client in onCreate, and offers initSdks for the remaining SDK setup. initSdks runs
 * initCommonConfig, which builds a BaseConfig from DeviceInfo and UserStore, hands it to
 * TrackerManager and requests the OAID. The OAID callback stores and records the value, then runs
 * initAppConvert, which waits for an Android ID before it fills in the tracker config and starts
 * the conversion SDK on the handler. The class also registers itself for activity lifecycle
 * callbacks. These keep a stack of started activities without duplicates, a started-activity count
 * and a background timer, and restartToSplash uses that stack to finish everything and relaunch
 * SplashActivity. Handler work goes through HandlerHelper2 via the HandlerHost interface.
 */
package com.velvabex.aiwyc;

import app.http.core.param.ParamValues;
import app.http.core.cache.CachePolicy;
import http.core.callback.Consumer;
import http.HttpConfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.belnoro.android.oaid.OaidHelper;

import com.hjq.toast.Toaster;
import com.fenvero.common.TrackerManager;
import com.fenvero.common.bean.BaseConfig;
import com.velvabex.baseutils.toast.DateUtils;
import com.fenvero.common.util.OaidValidator;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.velvabex.aiwyc.AppContract.HandlerHelper2;
import com.velvabex.aiwyc.AppContract.HandlerHost;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.db.AppDatabase;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.manager.bean.PersonalInfo;
import com.velvabex.aiwyc.network.ApiClient;
import com.velvabex.aiwyc.support.PermissionEventHandler;
import com.velvabex.aiwyc.ui.activity.SplashActivity;
import com.velvabex.aiwyc.ui.activity.personal.PersonalInfoStore;
import com.velvabex.aiwyc.utils.AdUtils;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.GlideImageLoader;
import com.velvabex.aiwyc.utils.GravityEngineHelper;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.HookUtil;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.HashUtils;
import com.snowplowanalytics.snowplow.Snowplow;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import logging.core.log.Logger;

import java.io.File;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.AutoSize;

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks, HandlerHost {
    /**
     * Set by the constructor, so once Android creates the Application this refers to that object;
     * getInstance builds one only if no constructor has run yet.
     */
    private static BaseApplication instance;
    /**
     * Last started activity other than SplashActivity; starting SplashActivity sets it to null.
     */
    public static Activity currentActivity;
    /**
     * Activities from their first onActivityStarted until onActivityDestroyed, in first-start
     * order; restartToSplash finishes each entry.
     */
    private Stack<Activity> activityStack = new Stack<>();

    /**
     * Assigned only in onCreate, so it is null for any static caller that reads it earlier.
     */
    public static Context appContext;

    public BaseApplication() {
        instance = this;
    }

    /**
     * OAID in the form passed on: the raw value when it has at most 50 characters, otherwise its
     * hash. It stays null until a non-empty OAID has been saved.
     */
    private static String oaidCache;
    /**
     * Raw OAID from the latest onGetOaid call, possibly empty; the conversion SDK's OAID callback
     * reads this field.
     */
    private static String oaid;

    /**
     * Appends one timestamped PersonalInfo with the current OAID to the list under OAID_ALT_KEY
     * and saves the list back, so every call adds an entry. It then refreshes oaidCache: a
     * 64-character OAID is stored hashed, a 36-character one unchanged.
     */
    private void saveOaidInfo() {
        List<PersonalInfo> list = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.OAID_ALT_KEY);
        PersonalInfo personalInfo5 = new PersonalInfo();
        // time holds a readable local date built from Unix seconds, while timestamp keeps
        // milliseconds as a string.
        personalInfo5.time = DateUtils.formatUnixSeconds(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        personalInfo5.content = oaid;
        personalInfo5.timestamp = System.currentTimeMillis() + "";
        list.add(personalInfo5);
        PersonalInfoStore.getInstance().saveInfos(PersonalInfoStore.OAID_ALT_KEY, list);
        if (!StringUtil.isEmpty(oaid)) {
            if (oaid.length() > 50) {
                oaidCache = HashUtils.hash(oaid);
            } else {
                oaidCache = oaid;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Logger.init(false, "KLog");
        Toaster.init(this);
        Toaster.setDebugMode(false);
        // 初始化数据库
        AppDatabase.init(this);
        // appChannel takes the app channel; initCommonConfig later sends it as "df".
        AppConfig.appChannel = Utils.getAppChannel();
        // Analytics only pre-initialises here; the matching Utils.UMInit call happens later in
        // initSdks.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", Utils.getAppChannel());
        // Registered before any activity starts, so the stack and the foreground count include the
        // first activity.
        registerActivityLifecycleCallbacks(this);
        // 初始化网络请求框架
        initHttpClient();

    }


    private void initHttpClient() {
        // Shared HTTP setup: base URL from ApiClient, a disk cache of 1024 * 500 = 512,000 bytes
        // under CommonConfig's cache path that is read when a network request fails, and a hook
        // adding common parameters.
        HttpConfig.create(ApiClient.getBaseUrl())
                .setLog(false, true, 2)
                .setCache(new File(CommonConfig.getCachePath()), 1024 * 500, CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE)
                .setCommonParams(new Consumer<ParamValues<?>>() {

                    @Override
                    public void accept(ParamValues<?> paramsItem) {
                        // 普通提交的参数
                        paramsItem.add("base", ApiClient.getBaseParams());
                    }

                });

    }

    /**
     * 初始化SDK
     */
    public void initSdks() {
        // initCommonConfig also calls HookUtil.initProvider and AutoSize.checkAndInit, so after
        // initSdks each of them has run twice.
        HookUtil.initProvider(BaseApplication.this);
        AutoSize.checkAndInit(this);
        Utils.setRefreshHeaderAndFooter();
        Utils.UMInit(appContext);
        // Configures the customer service SDK with the options from createUnicornOptions and a
        // Glide-backed image loader.
        Unicorn.config(this, "YOUR_QIYU_APP_KEY", createUnicornOptions(), new GlideImageLoader(this));
        // Has to come before the check below, because initCommonConfig is where
        // TrackerManager.init receives its config.
        initCommonConfig();
        try {
            // Without a tracker config, getTrackerOaid and initAppConvert would fail, so the app
            // restarts at the splash screen. Execution still falls through to the Gravity init
            // below.
            if (TrackerManager.getInstance().getConfig() == null) {
                restartToSplash();
            }
            GravityEngineHelper.initGravityEngineSDK(this, false);

        } catch (Exception e) {
            // Any exception from the config check or the Gravity init also restarts at the splash
            // screen.
            restartToSplash();
        }

    }

    /**
     * Returns the tracker config's OAID, or "-1" whenever the lookup throws, for example when
     * there is no config.
     */
    public static String getTrackerOaid() {
        try {
            return TrackerManager.getInstance().getConfig().getOaid();
        } catch (Exception e) {
            Logger.d(e.getMessage());
            return "-1";
        }
    }


    // 转化初始化重试次数
    int retryCount = 0;

    /**
     * Runs from the OAID callback. While the Android ID is blank it reschedules itself one second
     * later. After the tenth retry it carries on even with a blank ID, and the real setup is
     * posted to the handler.
     */
    private void initAppConvert() {
        Logger.d("initAppConvert" + Thread.currentThread().getName());
        final String androidId = Utils.getAndroidId();
        if (OaidValidator.isBlank(androidId) && retryCount < 10) {
            retryCount++;
            postDelayed(this::initAppConvert, 1000);

            return;
        }
        // Copies user, session and Android ID into the tracker config, then serialises the whole
        // config to JSON as the Snowplow tracker's app ID, so the tracker carries the values set
        // just before.
        post(() -> {
            try {
                TrackerManager.getInstance().getConfig().setUserid(UserStore.getInstance().userId);
                TrackerManager.getInstance().getConfig().setSid(UserStore.getInstance().sessionId);
                TrackerManager.getInstance().getConfig().setAndroidid(androidId);
                // The hashed field is set only for a non-blank ID; otherwise the value
                // initCommonConfig stored stays in place.
                if (OaidValidator.isNotBlank(androidId)) {
                    TrackerManager.getInstance().getConfig().setAndroididmd5(HashUtils.hash(androidId));
                }
                if (Snowplow.getTracker("appTracker") != null) {
                    Snowplow.getTracker("appTracker").setAppId(GsonUtils.beanToJson(TrackerManager.getInstance().getConfig()));
                } else {
                    Logger.e("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
                }
                GravityEngineHelper.initDeviceId(androidId);
            } catch (Exception e) {
                // Rethrowing ends the posted runnable, so if any tracker step fails the conversion
                // SDK below is not initialised.
                throw new RuntimeException(e);
            }

            final com.bytedance.ads.convert.config.BDConvertConfig config = new com.bytedance.ads.convert.config.BDConvertConfig();

            config.setEnableLog(true);
            // IMEI collection is off, while OAID and Android ID are on; the two callbacks below
            // supply the values for those IDs.
            config.setImeiEnabled(false);
            config.setOaidEnabled(true);
            config.setAndroidIdEnabled(true);
            // Reads the static oaid field on every call, so it returns the latest OAID and not the
            // one present when this lambda was made.
            config.setCustomOaidCallback(() -> {
                Logger.d("setCustomOaidCallback oaid = " + oaid);
                return oaid;
            });
            // The Android ID is captured at this point; a later change is not seen by the
            // supplier.
            config.setCustomAndroidIdCallback(new AndroidIdSupplier(androidId));
            com.bytedance.ads.convert.BDConvert.INSTANCE.init(getInstance(), config);
        });
    }

    /**
     * Null until saveOaidInfo has run with a non-empty OAID.
     */
    public static String getOaidCache() {
        return oaidCache;
    }

    /**
     * 判断当前APP处于前台还是后台
     *
     * @return false:处于后台
     */
    public boolean isInForeground() {
        // Based on the counter raised in onActivityStarted and lowered in onActivityStopped.
        return activityCount > 0;
    }

    /**
     * Set through setNeedRefresh; the next onActivityStarted fetches the remote config once and
     * clears the flag.
     */
    private boolean needRefresh = false;
    /**
     * Set to true by ForegroundTimerTask after the app has been in the background for the splash
     * ad refresh time, and set to false whenever that timer is scheduled.
     */
    private boolean timerExpired = false;
    private int activityCount = 0;
    /**
     * Cancelled and nulled when an activity starts, and recreated when the count reaches zero,
     * because a cancelled Timer accepts no new tasks.
     */
    private Timer backgroundTimer = new Timer();

    public static BaseApplication getInstance() {
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    /**
     * The event factory handles only event type 5, which goes to PermissionEventHandler; every
     * other type gets null.
     */
    private YSFOptions createUnicornOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.sdkEvents = new SDKEvents();
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int eventType) {


                switch (eventType) {
                    case 5:
                        return new PermissionEventHandler(BaseApplication.getInstance());
                    default:
                        return null;
                }
            }
        };
        return options;
    }

    /**
     * 初始化共用信息
     */
    public void initCommonConfig() {

        HookUtil.initProvider(BaseApplication.this);
        AutoSize.checkAndInit(this);

        // Device info has to be collected first because most BaseConfig fields are copied from
        // DeviceInfo.
        DeviceInfo.getInstance().collectDeviceInfo();
        BaseConfig config = new BaseConfig();
        config.setSha1(DeviceInfo.getInstance().sha1);
        config.setDf(AppConfig.appChannel);
        config.setUserid(UserStore.getInstance().userId);
        config.setSid(UserStore.getInstance().sessionId);
        config.setDeviceid(DeviceInfo.getInstance().deviceId);
        config.setOsid(DeviceInfo.getInstance().platform);
        config.setLg(DeviceInfo.getInstance().language);
        config.setVersion(DeviceInfo.getInstance().appVersion);
        config.setUa(DeviceInfo.getInstance().deviceDesc);
        // Network type, app ID, IMEI, IP and IDFA are fixed values here, not read from the device.
        config.setAp("wifi");
        config.setAppid("aiwyc2");
        config.setUag(DeviceInfo.getInstance().userAgent);
        config.setImei("");
        config.setIp("");
        config.setIdfa("");
        config.setDebug(false);

        try {
            // The track ID is looked up once and then reused from AppConfig.adTrackId. If the
            // lookup throws, trackId stays unset.
            if (StringUtil.isEmpty(AppConfig.adTrackId)) {
                AppConfig.adTrackId = AdUtils.getTrackId(getInstance(), "com.velvabex.aiwyc");
            }
            config.setTrackId(AppConfig.adTrackId);
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        // The ad URL comes from whatever remote config is currently loaded.
        config.setAdUrl(RemoteConfig.getInstance().getAdUrl());
        TrackerManager.getInstance().init("aiwyc2", config);
        TrackerManager.getInstance().initOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String s) {
                oaid = s;
                // Also copied to AppConfig.oaid so that other code can read it without going
                // through this class.
                AppConfig.oaid = oaid;
                Logger.d("oaid:: " + s);
                if (!StringUtil.isEmpty(s)) {
                    saveOaidInfo();
                }
                //转化sdk变化
                initAppConvert();
                TrackerManager.getInstance().createTracker("appTracker", false);

                OaidHelper.setOaid(appContext, oaid);
            }
        });
        // These Android ID fields are set on config after TrackerManager.init has already received
        // it, and the hash is left empty when there is no ID.
        config.setAndroidid(Utils.getAndroidId());
        if (StringUtil.isEmpty(Utils.getAndroidId())) {
            config.setAndroididmd5("");
        } else {
            config.setAndroididmd5(HashUtils.hash(Utils.getAndroidId()));

        }

    }

    public void restartToSplash() {
        try {
            // Unregisters lifecycle callbacks so that finishing activities here does not change
            // the stack while it is being iterated. They are registered again once the stack is
            // cleared.
            unregisterActivityLifecycleCallbacks(BaseApplication.this);
            if (activityStack != null && activityStack.size() > 0) {
                for (Activity activity : activityStack) {
                    activity.finishAffinity();
                    activity.finish();
                }
            }
            activityStack.clear();
            registerActivityLifecycleCallbacks(BaseApplication.this);
            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK is required to start an activity from an Application context, and
            // CLEAR_TASK removes the task's remaining activities so SplashActivity becomes its
            // root.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scheduled in onActivityStopped once the count reaches zero; it marks that the background
     * time limit has passed.
     */
    class ForegroundTimerTask extends TimerTask {
        @Override
        public void run() {
            timerExpired = true;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {
            // Runs before the base context is attached. A failure is only printed, so startup
            // continues.
            HookUtil.attachContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the single entry that onActivityStarted keeps for this activity.
        activityStack.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {


    }

    @Override
    public void onActivityResumed(Activity activity) {

    }


    @Override
    public void onActivityStarted(Activity activity) {
        // An activity that is started again is not added again, so the stack holds no duplicates
        // and onActivityDestroyed removes its only occurrence.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
        // Cancelling the pending timer here means that coming back before the refresh time leaves
        // timerExpired false.
        activityCount++;
        if (backgroundTimer != null) {
            backgroundTimer.cancel();
            backgroundTimer = null;
        }
        String activityName = activity.getClass().getSimpleName();

        if (!activityName.equals(SplashActivity.class.getSimpleName())) {
            currentActivity = activity;
        } else {
            currentActivity = null;
        }

        if (needRefresh) {
            // Clearing the flag after the fetch means only the first start after
            // setNeedRefresh(true) triggers it.
            RemoteConfig.getInstance(getApplicationContext()).fetchConfig(null);
            needRefresh = false;
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // A count of zero means no activity is started. The delay is used in milliseconds, so a
        // refresh time of 30000 flags timerExpired after 30 seconds.
        if (activityCount == 0) {

            if (backgroundTimer == null) {
                backgroundTimer = new Timer();
            }
            backgroundTimer.schedule(new ForegroundTimerTask(), RemoteConfig.getInstance(this).getSplashAdRefreshTime());
            timerExpired = false;

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * 执行任务
     */
    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Each of the six handler methods delegates to HandlerHelper2 and passes this application
        // as the host.
        return HandlerHelper2.postDelayed(this, runnable, delayMillis);
    }

    @Override
    public boolean post(Runnable runnable) {
        return HandlerHelper2.post(this, runnable);
    }

    @Override
    public boolean postDelayedInBackground(Runnable runnable, long delayMillis) {
        return HandlerHelper2.postDelayedInBackground(this, runnable, delayMillis);
    }

    /**
     * 移除任务
     */
    @Override
    public void removeCallbacks(Runnable runnable) {
        HandlerHelper2.removeCallbacks(this, runnable);
    }

    /**
     * 获取 Handler
     */
    @Override
    public Handler getHandler() {
        return HandlerHelper2.getHandler(this);
    }

    /**
     * 释放 Handler
     */
    @Override
    public void releaseHandler() {
        HandlerHelper2.releaseHandler(this);
    }
}
