/*
 * Builds the absolute paths of the app's folders and data files from the application context,
 * which BaseApplication.getInstance must already provide when any method is called. Paths are
 * recomputed on every call, and each folder is the root path plus a fixed name, so changing
 * getRootPath moves every folder except the two based on the cache directory. Nothing here creates
 * a folder; callers that write must create it first.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;

import com.velvabex.aiwyc.BaseApplication;

import java.io.File;

/**
 * Where the app keeps its files. Everything lives under the app's own files directory (the
 * external one when present) or its cache directory; every folder path ends with "/".
 */
public class CommonConfig {

    private CommonConfig() {
    }

    private static Context context() {
        return BaseApplication.getInstance();
    }

    /**
     * Root folder of the app's files.
     */
    public static String getRootPath() {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is the fallback; the root can therefore differ between calls if storage
        // comes and goes.
        File dir = context().getExternalFilesDir(null);
        if (dir == null) {
            dir = context().getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** Configuration and log files (uploaded with a feedback). */
    public static String getConfPath() {
        return getRootPath() + "conf/";
    }

    /** Background music files. */
    public static String getMusicPath() {
        return getRootPath() + "music/";
    }

    /** Saved and shared pictures. */
    public static String getImagePath() {
        return getRootPath() + "image/";
    }

    /** Exported works (mp3). */
    public static String getWorksPath() {
        return getRootPath() + "works/";
    }

    /** Recorded and mixed voice data, and the music database. */
    public static String getVoiceDataPath() {
        return getRootPath() + "voicedata/";
    }

    /** Signed exports. */
    public static String getSignPath() {
        return getRootPath() + "sign/";
    }

    /** Encrypted cache of the text samples. */
    public static String getTextSamplesFilePath() {
        // Data files sit in the conf folder, so they follow whichever root getRootPath picks at
        // call time.
        return getConfPath() + "text_samples.data";
    }

    /** Cache of the text sample types. */
    public static String getTextSamplesTypesFilePath() {
        return getConfPath() + "text_samples_type.data";
    }

    /** Cached coupon data. */
    public static String getCouponFilePath() {
        return getConfPath() + "coupon.data";
    }

    /** Temporary files (cleared when an audio screen closes). */
    public static String getTmpPath() {
        // Tmp and HTTP cache always use the internal cache directory, never external storage, and
        // the system may delete their contents when space runs low.
        return context().getCacheDir().getAbsolutePath() + "/tmp/";
    }

    /** HTTP response cache. */
    public static String getCachePath() {
        return context().getCacheDir().getAbsolutePath() + "/http/";
    }
}
