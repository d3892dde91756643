/*
 * Wraps two private SharedPreferences files, reached through the application instance, behind
 * helpers that pick the type from the value. Writes choose the editor method from the value's
 * runtime type, and reads choose the getter from the default's type, so a value must be read back
 * with a default of the same type. Writes use apply, so they reach disk asynchronously but later
 * reads in the same process already see them.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvabex.aiwyc.BaseApplication;

/**
 * SharedPreferences access for the app's simple settings. Values are stored and read by the type
 * of the value (or of the default value): String, Integer, Boolean, Float or Long. A second store
 * holds the cached link / media extraction results (getLink / putLink).
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";
    private static final String LINK_FILE_NAME = "link_data";

    private SPUtils() {
    }

    private static SharedPreferences prefs(String name) {
        // The store is looked up on every call; no handle is kept here.
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        save(prefs(FILE_NAME), key, value);
    }

    public static Object get(String key, Object defaultValue) {
        return read(prefs(FILE_NAME), key, defaultValue);
    }

    public static void putLink(String key, Object value) {
        save(prefs(LINK_FILE_NAME), key, value);
    }

    public static Object getLink(String key, Object defaultValue) {
        return read(prefs(LINK_FILE_NAME), key, defaultValue);
    }

    /**
     * Only the main store; link entries can't be removed through this class.
     */
    public static void remove(String key) {
        prefs(FILE_NAME).edit().remove(key).apply();
    }

    /**
     * Clears every value of the main store (the link store is kept).
     */
    public static void clear() {
        prefs(FILE_NAME).edit().clear().apply();
    }

    private static void save(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString, for example a Double 1.5 becomes "1.5" and
            // later reads back as a String. A null value makes SharedPreferences remove the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    private static Object read(SharedPreferences sp, String key, Object defaultValue) {
        try {
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
            // A null or String default reads a String. A default of any other type is turned into
            // its text first, for example Double 2.0 becomes "2.0".
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            // The key holds a value of another type: answer the default.
            return defaultValue;
        }
    }
}
