/*
 * Builds Mp3Info items from a media store query of external audio and formats their sizes and
 * dates for display. getMp3Infos reads columns by position, so the projection order and the cursor
 * indexes must change together.
 */
package com.velvabex.aiwyc.manager.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.velvabex.aiwyc.requests.bean.Mp3Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads the audio files on the device from the media store, newest first.
 */
public class LocalMusic {

    /**
     * All audio files known to the media store; empty when none or when storage access is denied.
     */
    public static List<Mp3Info> getMp3Infos(Context context) {
        List<Mp3Info> infos = new ArrayList<>();
        // This order fixes the indexes below: 0 title, 1 display name, 2 artist, 3 data path, 4
        // size, 5 duration, 6 date added.
        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED};
        // A single formatter serves every row; it is local to this call, so no other thread shares
        // it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            // query can return null instead of a cursor; the empty list is returned then.
            if (cursor == null) {
                return infos;
            }
            while (cursor.moveToNext()) {
                Mp3Info info = new Mp3Info();
                info.setTitle(cursor.getString(0));
                info.setFileName(cursor.getString(1));
                String artist = cursor.getString(2);
                // The media store reports files without artist tag as "<unknown>".
                info.setArtist(MediaStore.UNKNOWN_STRING.equals(artist) ? "" : artist);
                info.setUrl(cursor.getString(3));
                info.setFileSize(formatSize(cursor.getLong(4)));
                info.setDuration(cursor.getLong(5));
                // DATE_ADDED is in seconds and Date wants milliseconds: 60 becomes 60000.
                info.setCreateTime(format.format(new Date(cursor.getLong(6) * 1000)));
                infos.add(info);
            }
        } catch (SecurityException e) {
            // If permission is denied, the list keeps whatever rows were read before the
            // exception, usually none.
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Milliseconds as "mm:ss", for example 75000 gives "01:15".
     */
    public static String formatTime(int time) {
        // Integer division drops the remainder: 75999 ms is 75 s, which still gives "01:15".
        int seconds = time / 1000;
        // Minutes are not capped: 6000000 ms gives "100:00".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String formatSize(long size) {
        // 1048576 bytes and up are shown in MB, smaller sizes in KB, with two decimals in the
        // default locale: 1572864 gives "1.50MB" and 512 gives "0.50KB".
        if (size >= 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.getDefault(), "%.2fKB", size / 1024f);
    }
}
