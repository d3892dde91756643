/*
 * Converts between Java objects and JSON text with one shared Gson built when the class loads, and
 * reads or writes such text to files as UTF-8. The conversion methods catch Gson syntax errors and
 * log them under the class name. They then return a fallback: null for beans and maps, or an empty
 * or partly filled list for jsonToList. readJsonFromFile and saveJsonToFile only move strings and
 * never touch Gson, so callers chain them with the converters, for example beanToJson followed by
 * saveJsonToFile.
 */
package com.velvabex.aiwyc.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    private static final String TAG = GsonUtils.class.getSimpleName();
    private static final String DATE_FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss";

    private GsonUtils() {
        // Do nothing
    }

    /**
     * Shared by every conversion method. The guards below skip conversion and return the fallback
     * whenever this is null.
     */
    private static Gson gson = null;

    static {
        // Runs once, at class load, so every call sees the same Gson configured by buildGson.
        if (gson == null) {
            gson = buildGson();
        }
    }

    /**
     * bean to json
     *
     * @param value obj
     * @return json, or null if conversion failed
     */
    public static String beanToJson(Object value) {
        String json = null;
        try {
            if (gson != null) {
                json = gson.toJson(value);
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Bean cast Json format exception:" + e);
        }
        // Null both when Gson is unavailable and when serialisation threw the caught exception.
        return json;
    }

    /**
     * json to bean
     *
     * @param gsonString json
     * @param cls        clazz
     */
    public static <T> T jsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        try {
            if (gson != null) {
                // Gson returns null here for a null or empty input string, so callers must check
                // the result even without an exception.
                t = gson.fromJson(gsonString, cls);
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Json cast Bean Json format exception:" + e);
        }
        return t;
    }

    /**
     * json array to list
     *
     * @param gsonString json
     * @param cls clazz
     * @param <T> T
     * @return List<T>
     */
    public static <T> List<T> jsonToList(String gsonString, Class<T> cls) {
        // Created before parsing, so callers get a non-null list even when the input cannot be
        // parsed.
        List<T> list = new ArrayList<>();
        try {
            if (gson != null) {
                JsonArray jsonArray = JsonParser.parseString(gsonString).getAsJsonArray();
                for (JsonElement jsonElement : jsonArray) {
                    // Each element is mapped on its own. If the third element fails with a syntax
                    // error, the returned list still holds the first two.
                    T t = gson.fromJson(jsonElement, cls);
                    list.add(t);
                }
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Json cast List Json format exception:" + e);
        }
        return list;
    }

    /**
     * json to maps
     *
     * @param gsonString json
     */
    public static <T> Map<String, T> JsonToMaps(String gsonString) {
        Map<String, T> map = null;
        try {
            if (gson != null) {
                // The target map type comes from an anonymous TypeToken subclass; malformed input
                // leaves the result null.
                map = gson.fromJson(gsonString,
                        new TypeToken<Map<String, T>>() {
                        }.getType());
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Json cast Map Json format exception:" + e);
        }
        return map;
    }

    /**
     * json to listMaps
     *
     * @param gsonString json
     */
    public static <T> List<Map<String, T>> jsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        try {
            if (gson != null) {
                // Same approach as JsonToMaps, but for a top-level array of objects.
                list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>(){}.getType());
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Json cast List Json format exception:" + e);
        }
        return list;
    }

    public static Gson buildGson() {
        // Dates use DATE_FORMAT_DEFAULT when writing and when parsing, so dates written by
        // beanToJson read back through jsonToBean.
        return new Gson().newBuilder().setDateFormat(DATE_FORMAT_DEFAULT).create();
    }

    public static String readJsonFromFile(String fileName) {
        StringBuffer sb = new StringBuffer();

        // An empty name yields an empty string instead of an exception.
        if (TextUtils.isEmpty(fileName)) {
            return sb.toString();
        }

        try (
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(
                                new FileInputStream(fileName), StandardCharsets.UTF_8))
        ) {
            String str;
            // readLine drops line breaks, so the lines "{" and "\"a\":1}" come back joined as
            // {"a":1}. A failure partway through returns what was read so far.
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
        }  catch (FileNotFoundException e) {
            Log.e(TAG, "readStrFromFile FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG, "readStrFromFile IOException");
        }
        return sb.toString();
    }


    public static File saveJsonToFile(String string, String fileName) {
        File file = new File(fileName);

        // Invalid input still returns the File object, but nothing is written, so callers cannot
        // tell success from the return value alone.
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "saveStrToFile param invalid");
            return file;
        }

        // The old file is removed first; if the delete fails, the method returns without writing
        // and the old content stays in place.
        if (file.exists()) {
            if (!file.delete()) {
                Log.e(TAG, "file exist but delete fail");
                return file;
            }
        }

        try {
            FileOutputStream stream = new FileOutputStream(fileName);
            FileChannel fileChannel = stream.getChannel();
            // The string is encoded as UTF-8, matching how readJsonFromFile decodes it.
            ByteBuffer buffer = ByteBuffer.wrap(string.getBytes(StandardCharsets.UTF_8));
            fileChannel.write(buffer);
            fileChannel.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveStrToFile FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG, "saveStrToFile IOException");
        }
        return file;
    }


}
