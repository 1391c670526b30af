/*
 * Room table of collected answers; recordID is generated on insert when left 0, and timeStamp is
 * taken when the object is built, not when it is saved.
 */
package com.my.xze.network.requests.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A chat answer the user collected (the assistant's "收藏"), with the time it was collected.
 */
@Entity
public class FavoriteRecords {
    @PrimaryKey(autoGenerate = true)
    public int recordID;
    public long timeStamp = System.currentTimeMillis();
    public String record;
}
