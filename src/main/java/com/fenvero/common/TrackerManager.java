/*
 * Holds process-wide analytics state: a lazily created singleton keeps the BaseConfig, the
 * Application and one Snowplow tracker, beside a static OAID string. Callers supply the config
 * through init or setConfig and the Application through setApplication or initOaid before calling
 * createTracker, which maps the config into tracker settings and turns a missing config into a
 * RuntimeException. initOaid starts the Umeng lookup, whose callback writes the OAID into the
 * config or reschedules itself through this class's TaskScheduler methods, and those all forward
 * to SchedulerHelper with this instance.
 */
package com.fenvero.common;

import android.app.Application;
import android.os.Handler;

import com.fenvero.common.bean.BaseConfig;
import com.fenvero.common.handler.SchedulerHelper;
import com.fenvero.common.handler.TaskScheduler;
import com.fenvero.common.util.TrackerConfigMapper;
import com.snowplowanalytics.snowplow.Snowplow;
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.controller.TrackerController;
import com.snowplowanalytics.snowplow.network.HttpMethod;
import com.snowplowanalytics.snowplow.tracker.LogLevel;
import com.snowplowanalytics.snowplow.util.TimeMeasure;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.concurrent.TimeUnit;

public class TrackerManager implements TaskScheduler {
    public static final String TAG = "MySdk";
    private static volatile TrackerManager instance;
    /**
     * Incremented only by OaidCallback when a lookup result is rejected; nothing in this class
     * resets it, so the three-retry limit spans the singleton's whole life.
     */
    int retryCount = 0;
    private final int maxRetries = 3;
    /**
     * Static and shared by every caller, and kept apart from the OAID that OaidCallback stores in
     * the BaseConfig.
     */
    private static String oaid;
    private Application application;
    /**
     * snowplow
     */
    NetworkConfiguration networkConfig = new NetworkConfiguration("https://trackers.example", HttpMethod.POST);
    /**
     * Stays null until the first createTracker call builds it.
     */
    TrackerConfiguration trackerConfig = null;
    SessionConfiguration sessionConfig = null;
    private TrackerController tracker = null;

    private BaseConfig config;
    private TrackerManager() {

    }
    public static void setOaid(String oaid) {
        TrackerManager.oaid = oaid;
    }
    /**
     * The volatile field lets the unlocked first check see a fully built instance, and the second
     * check inside the lock stops two threads that both saw null from each creating one.
     */
    public static TrackerManager getInstance() {
        if (instance == null) {
            synchronized (TrackerManager.class) {
                if (instance == null) {
                    instance = new TrackerManager();
                }
            }
        }
        return instance;
    }
    public static String getOaid() {
        return oaid;
    }
    /**
     * Throws a checked exception instead of returning null, so every caller must handle the case
     * where neither init nor setConfig has run.
     */
    public BaseConfig getConfig() throws Exception {
        if (config == null) {
            throw new Exception("config is null");
        }
        return config;
    }
    public Application getApplication() {
        return application;
    }

    /**
     * Builds the tracker only on the first call; later calls return the cached controller and
     * ignore namespace and isDebug. It uses whatever Application was set before the call.
     */
    public TrackerController createTracker(String namespace, boolean isDebug) {
        if(tracker == null){
            try {
                trackerConfig = new TrackerConfiguration(TrackerConfigMapper.map(TrackerManager.getInstance().getConfig()))
                        .base64encoding(false)
                        .sessionContext(true)
                        .platformContext(true)
                        .lifecycleAutotracking(true)
                        .screenViewAutotracking(true)
                        .screenContext(true)
                        .applicationContext(true)
                        .exceptionAutotracking(true)
                        .installAutotracking(true)
                        .userAnonymisation(false);
                // isDebug only picks the log level: VERBOSE when true, ERROR otherwise.
                if (isDebug) {
                    trackerConfig.logLevel(LogLevel.VERBOSE);
                }else {
                    trackerConfig.logLevel(LogLevel.ERROR);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Foreground and background session timeouts are both 30 seconds, and a restarted app
            // begins a new session instead of continuing the old one.
            sessionConfig = new SessionConfiguration(new TimeMeasure(30L, TimeUnit.SECONDS),
                    new TimeMeasure(30L, TimeUnit.SECONDS))
                    .continueSessionOnRestart(false);
            tracker =  Snowplow.createTracker(getApplication(),
                    namespace,
                    networkConfig,
                    trackerConfig,
                    sessionConfig);
        }
       return tracker;
    }

    public void setConfig(BaseConfig config) {
        this.config = config;
    }
    /**
     * Also records the Application for createTracker; every call, retries from OaidRetryTask
     * included, registers a fresh OaidCallback with Umeng.
     */
    public void initOaid(Application application,  final OnGetOaidListener listener) {
        this.application = application;
        UMConfigure.getOaid(application,  new OaidCallback(this,listener, application));
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Unlike setConfig, this also overwrites the static OAID that every caller shares.
     */
    public void init(final String oaid, BaseConfig config) {
        TrackerManager.oaid = oaid;
        this.config = config;
    }

    @Override
    public boolean postDelayed(Runnable r, long delayMillis) {
        return SchedulerHelper.postDelayed(this, r, delayMillis);
    }

    @Override
    public boolean post(Runnable r) {
        return SchedulerHelper.post(this, r);
    }

    @Override
    public boolean postAtTime(Runnable r, long uptimeMillis) {
        return SchedulerHelper.postAtTime(this, r, uptimeMillis);
    }

    @Override
    public void removeCallbacks(Runnable r) {
        SchedulerHelper.removeCallbacks(this, r);
    }

    @Override
    public Handler getHandler() {
        return SchedulerHelper.getHandler(this);
    }

    @Override
    public void release() {
        SchedulerHelper.release(this);
    }
}
