/*
 * Persists app settings in SharedPreferences files obtained from the TrackerManager application,
 * mostly the write_data file. Typed accessors such as the anchor speed delegate to setWriteData
 * and getWriteValue, which call saveValue and getValue with a file name. saveValue picks the
 * storage type from the value's runtime class, while getValue picks it from the default's class. A
 * key must therefore always be read with a default of the type it was written with. Writes go
 * through EditorCommitter, which prefers apply() and falls back to commit().
 */
package com.fenvero.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenvero.common.TrackerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PreferenceHelper {
    /**
     * Name of the main preferences file; most accessors here read and write it.
     */
    public static final String WRITE_DATA_PREFS = "write_data";
    public static final String LINK_DATA_PREFS = "link_data";
    public static final String CHAT_DATA_PREFS = "chat_data";
    public static final String CURRENT_ANCHOR_KEY = "current_anchor"; // 当前选中主播
    public static final String ANCHOR_SPEED_KEY = "anchor_speed"; // 主播速度
    public static final String REWRITE_INTENSITY_KEY = "REWRITE_INTENSITY"; // 改写强度
    public static final String OAID_KEY = "KEY_OAID";
    public static final String ANDROID_KEY = "KEY_ANDROID";
    public static final String TOOLS_RESTRICT_KEY = "TOOLS_RESTRICT";
    public static final String COMMONLY_USED_MATERIALS_KEY = "LIST_OF_COMMONLY_USED_VIDEO_MATERIALS";
    public static final String BACKGROUND_VIDEO_KEY = "BACKGROUND_VIDEO";
    public static String getCurrentAnchor() {
        // The default is the JSON text of an empty object when no anchor is stored.
        return (String) getWriteValue(CURRENT_ANCHOR_KEY,"{}");
    }
    public static void setCurrentAnchor(String jsonstr) {
        setWriteData(CURRENT_ANCHOR_KEY,jsonstr);
    }
    public static void setAnchorSpeed(int speed) {
        setWriteData(ANCHOR_SPEED_KEY,speed);
    }

    public static int getAnchorSpeed() {
        // The literal 50 autoboxes to Integer, so getValue reads with getInt; a value stored under
        // this key as another type makes getInt throw ClassCastException.
        return (int) getWriteValue(ANCHOR_SPEED_KEY,50);
    }

    /**
     * 默认改写方式
     */
    public static int getRewriteIntensity() {
        return (int) getWriteValue(REWRITE_INTENSITY_KEY,3);
    }

    public static void setRewriteIntensity(int type) {
        setWriteData(REWRITE_INTENSITY_KEY,type);
    }
    /**
     * 今日无养号提示
     */
    public static String getRetainToday() {
        String str = "";
        // Returns an empty string when the key has never been written.
        if(PreferenceHelper.containsWriteKey("isRetainToday")){
            str = (String) PreferenceHelper.getWriteValue("isRetainToday","");
        }
        return str;
    }

    public static void setRetainToday(String today) {
        PreferenceHelper.setWriteData("isRetainToday", today);
    }


    public static void setActiveTime(String time) {
        PreferenceHelper.setWriteData("activeTime", time);
    }

    public static String getActiveTime() {
        return (String) PreferenceHelper.getWriteValue("activeTime","");
    }

    public static boolean containsWriteKey(String key) {
        // Checks only for presence in write_data, regardless of the stored type.
        SharedPreferences sp = TrackerManager.getInstance().getApplication().getSharedPreferences(WRITE_DATA_PREFS, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static void clearWriteData() {
        clearPrefs(WRITE_DATA_PREFS);
    }

    public static void setWriteData(String key, Object object) {
        saveValue(WRITE_DATA_PREFS, key, object);
    }

    public static void setLinkData(String key, Object object) {
        saveValue(LINK_DATA_PREFS, key, object);
    }


    public static Object getWriteValue(String key, Object defaultObject) {
        return getValue(WRITE_DATA_PREFS, key, defaultObject);
    }

    public static Object getLinkData(String key, Object defaultObject) {
        return getValue(LINK_DATA_PREFS, key, defaultObject);
    }

    public static void removeValue(String name, String key) {
        Context context = TrackerManager.getInstance().getApplication();
        SharedPreferences user = context.getSharedPreferences(WRITE_DATA_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        editor.remove(key);
        EditorCommitter.commitEditor(editor);
    }

    public static void removeWriteData(String key) {
        removeValue(WRITE_DATA_PREFS, key);
    }

    /**
     * 优先通过 apply() 提交，不可用时回退到 commit()
     */
    private static class EditorCommitter {
        /**
         * Looked up once, when the nested class is first used; it stays null if Editor has no
         * apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // fall through
            }
            return null;
        }

        public static void commitEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply() updates the in-memory values at once and writes to disk
                    // asynchronously, returning no result.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall through
            } catch (IllegalAccessException e) {
                // fall through
            } catch (InvocationTargetException e) {
                // fall through
            }
            // Reached when apply is missing or its reflective call fails; commit() writes
            // synchronously, and its boolean result is ignored here.
            editor.commit();
        }

    }

    public static void saveValue(String name, String key, Object obj) {
        Context context = TrackerManager.getInstance().getApplication();
        SharedPreferences user = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        // The five wrapper types are stored natively, so they can be read back only through a
        // default of the same type.
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            // Any other value, including null, is Java-serialized and stored as Base64 text. A
            // value that is not Serializable makes writeObject throw; the exception is printed and
            // the key keeps its previous value.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            try {
                oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                String objStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                editor.putString(key, objStr);
                //使用commit提交，阻塞, 效率低
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        EditorCommitter.commitEditor(editor);
    }

    public static Object getValue(String name, String key, Object defaultObject) {
        Context context = TrackerManager.getInstance().getApplication();
        SharedPreferences user = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The default's runtime class decides which getter runs, and a null default falls through
        // to the deserializing branch.
        if (defaultObject instanceof String) {
            return user.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return user.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return user.getBoolean(key, (Boolean)defaultObject);
        } else if (defaultObject instanceof Float) {
            return user.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return user.getLong(key, (Long) defaultObject);
        } else {
            // A missing key decodes to no bytes, so ObjectInputStream throws EOFException and the
            // default is returned. Bytes that are not a serialized stream, or a class missing at
            // read time, also return the default.
            String objBase64 = user.getString(key, "");
            byte[] base64Bytes = Base64.decode(objBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            } catch (IOException e) {
                return defaultObject;
            } catch (ClassNotFoundException e) {
                return defaultObject;
            }
        }
    }

    public static void clearPrefs(String name) {
        Context context = TrackerManager.getInstance().getApplication();
        // Clears every entry of write_data and commits through EditorCommitter.
        SharedPreferences sharedPer = context.getSharedPreferences(WRITE_DATA_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPer.edit();
        editor.clear();
        EditorCommitter.commitEditor(editor);
    }

    public static Map<String, ?> getAllWriteData() {
        Context context = TrackerManager.getInstance().getApplication();
        SharedPreferences sharedPer = context.getSharedPreferences(WRITE_DATA_PREFS, Context.MODE_PRIVATE);
        // Serialized objects appear in this map as their Base64 strings.
        return sharedPer.getAll();
    }

}
