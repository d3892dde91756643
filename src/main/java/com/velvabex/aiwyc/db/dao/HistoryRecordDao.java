/*
 * Declares the queries Room implements over the HistoryRecords table, which add to the inherited
 * insert, delete and count a newest-first window, two paged reads, removal by id and a single-row
 * lookup.
 */
package com.velvabex.aiwyc.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.velvabex.aiwyc.requests.bean.HistoryRecords;

import java.util.List;

/**
 * Room DAO for the HistoryRecords table. Every list query maps rows into HistoryRecords, and
 * LiveData results re-run whenever the table changes.
 */
@Dao
public interface HistoryRecordDao extends BaseDao<HistoryRecords> {

    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit :queryQuantity")
    LiveData<List<HistoryRecords>> getRecent(long queryQuantity);

    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit :queryQuantity offset :start")
    LiveData<List<HistoryRecords>> getRecentPage(long start, long queryQuantity);
    @Query("delete from HistoryRecords where recordID = :recordID")
    ListenableFuture<Integer> deleteById(long recordID);

    /**
     * The comma form reads LIMIT a, b as offset a then count b, so this returns the same rows as
     * getRecentPage with the same arguments.
     */
    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit :start, :queryQuantity")
    LiveData<List<HistoryRecords>> getRecentRange(long start, long queryQuantity);

    @Query("select recordID, timeStamp, record from HistoryRecords")
    LiveData<List<HistoryRecords>> getAll();

    /**
     * Emits null when no row has this id.
     */
    @Query("select recordID, timeStamp, record from HistoryRecords where recordID = :recordID")
    LiveData<HistoryRecords> getById(long recordID);


}
