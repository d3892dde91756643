package com.velvabex.aiwyc.requests.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity. Renaming the table or a column changes the schema and needs a database migration.
 */
@Entity(tableName = "FavoriteRecords")
public class FavoriteRecords {

    /**
     * With autoGenerate, the value 0 lets Room assign the id on insert. A nonzero value is stored
     * as given.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "recordID")
    public int recordID;

    /**
     * Set to milliseconds since the epoch when the object is created, not when the row is
     * inserted.
     */
    @ColumnInfo(name = "timeStamp")
    public long timeStamp = System.currentTimeMillis();

    /**
     * 聊天记录
     */
    @ColumnInfo(name = "record")
    public String record = "";

}
