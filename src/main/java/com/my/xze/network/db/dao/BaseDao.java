/*
 * Declares the Room writes that every record DAO inherits for its entity type T, plus one lookup
 * in FavoriteRecords. The writes return ListenableFuture, so Room runs them off the calling thread
 * and callers wait or attach listeners.
 */
package com.my.xze.network.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.google.common.util.concurrent.ListenableFuture;
import com.my.xze.network.db.model.HistoryRecordRow;

/**
 * Writes shared by the record DAOs. The futures yield the new row id, or the number of rows
 * changed.
 */
public interface BaseDao<T> {
    /**
     * With REPLACE, inserting a row whose recordID already exists deletes the old row and stores
     * this one, so a duplicate key never makes the insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    ListenableFuture<Long> insertRecord(T records);

    @Update
    ListenableFuture<Integer> updateRecord(T records);

    @Delete
    ListenableFuture<Integer> deleteRecord(T records);

    /**
     * Room fills HistoryRecordRow's fields from the columns of the same names. It returns null
     * when no row matches, and it runs on the calling thread.
     */
    @Query("select recordID, timeStamp, record from FavoriteRecords where record = :recordText")
    HistoryRecordRow getFavoriteByRecord(String recordText);
}
