package com.velvabex.aiwyc.requests.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Same structure as FavoriteRecords but a separate table. Schema changes need their own migration.
 */
@Entity(tableName = "HistoryRecords")
public class HistoryRecords {

    /**
     * Left at 0, Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "recordID")
    public int recordID;

    /**
     * Creation time in milliseconds, fixed when the object is constructed.
     */
    @ColumnInfo(name = "timeStamp")
    public long timeStamp = System.currentTimeMillis();

    /**
     * 聊天记录
     */
    @ColumnInfo(name = "record")
    public String record = "";

}
