/*
 * Opens a SQLite database file named music.db, stored in the directory that
 * CommonConfig.getVoiceDataPath() returns, at schema version 1. When the file is first created it
 * builds two tables with identical columns: MusicData and ChoiceMusic. getInstance hands out one
 * shared helper.
 */
package com.velvabex.aiwyc.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.utils.CommonConfig;

public class MusicDatabaseHelper extends SQLiteOpenHelper {
    private static MusicDatabaseHelper instance;

    public MusicDatabaseHelper(@NonNull Context context) {
        // The path is built by plain string concatenation, so getVoiceDataPath() must end with a
        // separator for music.db to go inside that directory.
        super(context, CommonConfig.getVoiceDataPath()+ "music.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. Later calls ignore their
     * context argument.
     */
    public static synchronized MusicDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDatabaseHelper(context);
        }
        return instance;
    }

    private void createMusicTable(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE IF NOT EXISTS MusicData (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "singer TEXT," +
                "name TEXT," +
                "path TEXT," +
                "pathUrl TEXT," +
                "duration INTEGER," +
                "size LONG" +
                ")";
        sqLiteDatabase.execSQL(sql);
    }

    private void createChoiceTable(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE IF NOT EXISTS ChoiceMusic (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "singer TEXT," +
                "name TEXT," +
                "path TEXT," +
                "pathUrl TEXT," +
                "duration INTEGER," +
                "size LONG" +
                ")";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper calls onCreate only when the database file does not yet exist. IF NOT
        // EXISTS keeps each statement harmless if its table is already present.
        createMusicTable(sqLiteDatabase);
        createChoiceTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
