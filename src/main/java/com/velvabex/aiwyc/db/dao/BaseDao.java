package com.velvabex.aiwyc.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Write operations shared by both record DAOs. Each returns a future that runs off the calling
 * thread.
 */
public interface BaseDao<T> {

    /**
     * REPLACE drops any conflicting row before inserting. The future resolves to the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    ListenableFuture<Long> insertOrReplace(T obj);

    // Deletes the given entity; resolves to the number of removed rows.
    @Delete
    ListenableFuture<Integer> delete(T note);

    // Inserts the given entity; resolves to the new row id.
    @Insert
    ListenableFuture<Long> insert(T obj);
    /**
     * Counts rows in HistoryRecords; FavoriteRecordDao declares its own count over FavoriteRecords.
     */
    @Query("SELECT COUNT(*) FROM HistoryRecords WHERE record = :record")
    ListenableFuture<Integer> countByRecord(String  record);

}
