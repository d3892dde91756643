/*
 * Wraps one private SharedPreferences file behind a lazily built process-wide instance, with a
 * getter and setter pair per key. Each getter supplies its own default when the key was never
 * written, and each setter commits with apply, so later getters see the new value at once while
 * the disk write happens in the background. Server quotas are stored as the text received, while
 * local counters and data versions are ints; callers convert and compare them themselves.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvabex.aiwyc.BaseApplication;

/**
 * The app's persistent settings (membership state, usage quotas and counters, cached versions and
 * upload URLs), kept in one SharedPreferences file.
 */
public class CommonSetting {

    /**
     * Changing this name or any key below makes existing installs lose their stored values, since
     * the old entries are no longer read.
     */
    private static final String FILE_NAME = "common_setting";

    private static final String KEY_VIP_END_TIME = "vip_end_time";
    private static final String KEY_VIP_STATUS = "vip_status";
    private static final String KEY_CONSUME_NUMS = "consume_nums";
    private static final String KEY_CONTINUE_NUMS = "continue_nums";
    private static final String KEY_ORIGINAL_NUMS = "original_nums";
    private static final String KEY_HIGN_ORIGINAL_NUMS = "hign_original_nums";
    private static final String KEY_IS_TODAY_FIRST = "is_today_first";
    private static final String KEY_IS_RETAIN_FIRST = "is_retain_first";
    private static final String KEY_IS_SHOW_NEXT_TIP = "is_show_next_tip";
    private static final String KEY_TEXT_SAMPLES_VERSION = "text_samples_version";
    private static final String KEY_BACKGROUND_MUSIC_VERSION = "background_music_version";
    private static final String KEY_BACKGROUND_MUSIC_NAME = "background_music_name";
    private static final String KEY_BACKGROUND_MUSIC_URL = "background_music_url";
    private static final String KEY_FEED_BACK_URL = "feed_back_url";
    private static final String KEY_VIDEO_URL = "video_url";
    private static final String KEY_AI_WRITE_LIMIT = "ai_write_limit";
    private static final String KEY_AI_WRITE_NUM = "ai_write_num";
    private static final String KEY_SENIOR_LIMIT = "senior_limit";
    private static final String KEY_SENIOR_NUM = "senior_num";
    private static final String KEY_ORIGINAL_LIMIT = "original_limit";
    private static final String KEY_ORIGINAL_NUM = "original_num";

    /**
     * volatile makes a thread that sees a non-null instance also see its fully built prefs field,
     * which the double-checked locking in instance relies on.
     */
    private static volatile CommonSetting instance;

    private final SharedPreferences prefs;

    private CommonSetting(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static CommonSetting instance() {
        if (instance == null) {
            synchronized (CommonSetting.class) {
                if (instance == null) {
                    // The application context is used, so the singleton holds no Activity;
                    // BaseApplication.getInstance must be ready before the first call.
                    instance = new CommonSetting(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    private void putString(String key, String value) {
        // apply updates the in-memory values immediately and writes to disk asynchronously,
        // without reporting a failure.
        prefs.edit().putString(key, value).apply();
    }

    private int getInt(String key) {
        // Every int setting reads as 0 until set, so a data version of 0 means no version has been
        // stored yet.
        return prefs.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    // Membership

    public String getVipEndTime() {
        return getString(KEY_VIP_END_TIME, "");
    }

    public void setVipEndTime(String vipEndTime) {
        putString(KEY_VIP_END_TIME, vipEndTime);
    }

    /**
     * "1" for a member; "" or "-1" otherwise.
     */
    public String getVipStatus() {
        return getString(KEY_VIP_STATUS, "");
    }

    public void setVipStatus(String vipStatus) {
        putString(KEY_VIP_STATUS, vipStatus);
    }

    public int getConsumeNums() {
        return getInt(KEY_CONSUME_NUMS);
    }

    public void setConsumeNums(int nums) {
        putInt(KEY_CONSUME_NUMS, nums);
    }

    // Local usage counters

    public int getContinueNums() {
        return getInt(KEY_CONTINUE_NUMS);
    }

    public void setContinueNums(int nums) {
        putInt(KEY_CONTINUE_NUMS, nums);
    }

    public int getOriginalNums() {
        return getInt(KEY_ORIGINAL_NUMS);
    }

    public void setOriginalNums(int nums) {
        putInt(KEY_ORIGINAL_NUMS, nums);
    }

    public int getHignOriginalNums() {
        return getInt(KEY_HIGN_ORIGINAL_NUMS);
    }

    public void setHignOriginalNums(int nums) {
        putInt(KEY_HIGN_ORIGINAL_NUMS, nums);
    }

    // Daily quotas reported by the server (consume info): limit and number used, per function

    public String getAIWriteLimit() {
        // The server values are stored unparsed; an empty string means none has been stored yet,
        // so callers that parse these must handle "".
        return getString(KEY_AI_WRITE_LIMIT, "");
    }

    public void setAIWriteLimit(String limit) {
        putString(KEY_AI_WRITE_LIMIT, limit);
    }

    public String getAIWriteNum() {
        return getString(KEY_AI_WRITE_NUM, "");
    }

    public void setAIWriteNum(String num) {
        putString(KEY_AI_WRITE_NUM, num);
    }

    public String getSeniorLimit() {
        return getString(KEY_SENIOR_LIMIT, "");
    }

    public void setSeniorLimit(String limit) {
        putString(KEY_SENIOR_LIMIT, limit);
    }

    public String getSeniorNum() {
        return getString(KEY_SENIOR_NUM, "");
    }

    public void setSeniorNum(String num) {
        putString(KEY_SENIOR_NUM, num);
    }

    public String getOriginalLimit() {
        return getString(KEY_ORIGINAL_LIMIT, "");
    }

    public void setOriginalLimit(String limit) {
        putString(KEY_ORIGINAL_LIMIT, limit);
    }

    public String getOriginalNum() {
        return getString(KEY_ORIGINAL_NUM, "");
    }

    public void setOriginalNum(String num) {
        putString(KEY_ORIGINAL_NUM, num);
    }

    // Day flags ("yyyy-MM-dd" of the last time, "0" before the first)

    public String getIsTodayFirst() {
        // The default "0" cannot equal any "yyyy-MM-dd" text, so comparing it with today's date
        // never matches before the first set.
        return getString(KEY_IS_TODAY_FIRST, "0");
    }

    public void setIsTodayFirst(String day) {
        putString(KEY_IS_TODAY_FIRST, day);
    }

    public String getIsRetainFirst() {
        return getString(KEY_IS_RETAIN_FIRST, "0");
    }

    public void setIsRetainFirst(String day) {
        putString(KEY_IS_RETAIN_FIRST, day);
    }

    public Boolean getISShowNextTip() {
        // Defaults to true, so the tip shows until false is stored; the boxed result is never null
        // because getBoolean returns a primitive.
        return prefs.getBoolean(KEY_IS_SHOW_NEXT_TIP, true);
    }

    public void setISShowNextTip(boolean show) {
        prefs.edit().putBoolean(KEY_IS_SHOW_NEXT_TIP, show).apply();
    }

    // Cached data versions

    public int getTextSamplesVersion() {
        return getInt(KEY_TEXT_SAMPLES_VERSION);
    }

    public void setTextSamplesVersion(int version) {
        putInt(KEY_TEXT_SAMPLES_VERSION, version);
    }

    public int getBackgroundMusicVersion() {
        return getInt(KEY_BACKGROUND_MUSIC_VERSION);
    }

    public void setBackgroundMusicVersion(int version) {
        putInt(KEY_BACKGROUND_MUSIC_VERSION, version);
    }

    // Background music and uploads

    public void setBackgroundMusicName(String name) {
        putString(KEY_BACKGROUND_MUSIC_NAME, name);
    }

    public void setBackgroundMusicUrl(String url) {
        putString(KEY_BACKGROUND_MUSIC_URL, url);
    }

    public String getFeedBackUrl() {
        return getString(KEY_FEED_BACK_URL, "");
    }

    public void setFeedBackUrl(String url) {
        putString(KEY_FEED_BACK_URL, url);
    }

    public void setVideoUrl(String url) {
        putString(KEY_VIDEO_URL, url);
    }
}
