/*
 * Row of the saved-text table, with the same shape as FavoriteRecords but a separate entity, so
 * Room keeps it in its own table named after the class.
 */
package com.my.xze.network.requests.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved text result (the HistoryRecords table). recordID 0 means not stored yet: the insert binds
 * it as NULL, so the database assigns the key. The screens only set record, so the time stamp is
 * taken when the object is made.
 */
@Entity
public class HistoryRecords {
    @PrimaryKey(autoGenerate = true)
    public int recordID;
    public long timeStamp = System.currentTimeMillis();
    /**
     * record holds the whole saved text in one column; the class sets no limit on its length.
     */
    public String record;
}
