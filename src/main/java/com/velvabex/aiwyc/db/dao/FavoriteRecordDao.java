package com.velvabex.aiwyc.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.velvabex.aiwyc.requests.bean.HistoryRecords;
import com.velvabex.aiwyc.requests.bean.FavoriteRecords;

import java.util.List;

/**
 * DAO for FavoriteRecords. It reuses HistoryRecords as the row type, so both tables must keep the
 * same three columns.
 */
@Dao
public interface FavoriteRecordDao extends BaseDao<FavoriteRecords> {

    /**
     * Newest favorites first, capped at queryQuantity rows.
     */
    @Query("select recordID, timeStamp, record from FavoriteRecords order by "
            + "timeStamp desc limit :queryQuantity")
    LiveData<List<HistoryRecords>> getRecent(long queryQuantity);

    /**
     * The offset is applied after sorting, so pages stay stable only while timeStamp values are
     * unique.
     */
    @Query("select recordID, timeStamp, record from FavoriteRecords order by "
            + "timeStamp desc limit :queryQuantity offset :start")
    LiveData<List<HistoryRecords>> getRecentPage(long start, long queryQuantity);


    /**
     * Resolves to the number of removed rows, either 0 or 1 when recordID is the key.
     */
    @Query("delete from FavoriteRecords where recordID = :recordID")
    ListenableFuture<Integer> deleteById(long recordID);

    /**
     * The comma form of limit means offset then count: the same result as getRecentPage with the
     * same arguments.
     */
    @Query("select recordID, timeStamp, record from FavoriteRecords order by "
            + "timeStamp desc limit :start, :queryQuantity")
    LiveData<List<HistoryRecords>> getRecentRange(long start, long queryQuantity);

    /**
     * Unordered.
     */
    @Query("select recordID, timeStamp, record from FavoriteRecords")
    LiveData<List<HistoryRecords>> getAll();

    /**
     * Counts the favorites holding this text, so a non-zero count means it is already saved.
     */
    @Override
    @Query("SELECT COUNT(*) FROM FavoriteRecords WHERE record = :record")
    ListenableFuture<Integer> countByRecord(String record);

}
