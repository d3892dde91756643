/*
 * Keeps every TTSData in one list under a single Hawk key. Each change reads the whole list, edits
 * a copy and writes it back. Hawk is built on the first read if it has not been built yet.
 */
package com.velvabex.aiwyc.login;

import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.velvabex.aiwyc.manager.bean.TTSData;

import java.util.ArrayList;

/**
 * Stores the user's synthesized audio works (TTSData) as one list in Hawk. A work is identified by
 * the id given to it when first saved.
 */
public class TtsDataManager {

    private static final String KEY = "tts_data";

    private static TtsDataManager instance;

    /**
     * The application context, so that Hawk.init later does not hold an Activity.
     */
    private final Context appContext;

    private TtsDataManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized TtsDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new TtsDataManager(context);
        }
        return instance;
    }

    /**
     * All stored works, oldest first; a copy, so changing the list does not change the store.
     */
    public synchronized ArrayList<TTSData> getAllData() {
        ensureInit();
        ArrayList<TTSData> list = Hawk.get(KEY);
        // The copy lets callers edit the list freely, and lets save and update change it before
        // the single put.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Adds the work, or replaces the stored one with the same id.
     */
    public synchronized void saveTtsData(TTSData data) {
        ArrayList<TTSData> list = getAllData();
        int index = indexOf(list, data);
        if (index >= 0) {
            list.set(index, data);
        } else {
            if (data.id == 0) {
                // An id of 0 marks an unsaved work. The current time in milliseconds becomes its
                // id, which is also set on the caller's object.
                data.id = System.currentTimeMillis();
            }
            list.add(data);
        }
        Hawk.put(KEY, list);
    }

    /**
     * Replaces the stored work with the same id; a work that was never saved is left out.
     */
    public synchronized void updateData(TTSData data) {
        ArrayList<TTSData> list = getAllData();
        int index = indexOf(list, data);
        if (index >= 0) {
            list.set(index, data);
            Hawk.put(KEY, list);
        }
    }

    private static int indexOf(ArrayList<TTSData> list, TTSData data) {
        // 0 never matches, so a work without an id is always treated as new.
        if (data.id == 0) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == data.id) {
                return i;
            }
        }
        return -1;
    }

    private void ensureInit() {
        if (!Hawk.isBuilt()) {
            Hawk.init(appContext).build();
        }
    }
}
