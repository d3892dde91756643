/*
 * Builds the Room database once per process with double-checked locking and hands out its
 * HistoryRecords DAO; historyRecordDao throws until init has run.
 */
package com.velvabex.aiwyc.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.velvabex.aiwyc.db.dao.HistoryRecordDao;
import com.velvabex.aiwyc.requests.bean.HistoryRecords;

/**
 * The app's Room database, holding the saved writing results (HistoryRecords). Opened once by
 * init at start; its DAO is then reached through the static accessor.
 */
@Database(entities = {HistoryRecords.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DB_NAME = "aiwyc.db";

    // volatile so that a thread which sees the instance outside the lock sees it fully built.
    private static volatile AppDatabase instance;

    public abstract HistoryRecordDao getHistoryRecordDao();

    public static void init(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is used, so the database does not hold on to the
                    // Activity or Service that called init.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME).build();
                }
            }
        }
    }

    /**
     * Requires init to have run.
     */
    public static HistoryRecordDao historyRecordDao() {
        if (instance == null) {
            throw new IllegalStateException("AppDatabase.init has not been called");
        }
        return instance.getHistoryRecordDao();
    }
}
