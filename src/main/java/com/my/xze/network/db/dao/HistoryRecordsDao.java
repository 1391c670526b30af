/*
 * Declares the Room queries on the HistoryRecords table that the generated implementation runs,
 * while insert, update and delete come from BaseDao. Methods returning LiveData re-emit after each
 * change to the table, ListenableFuture methods run once off the calling thread, and
 * getRecordByText blocks its caller. Each ordered query sorts by newest timeStamp, then by higher
 * recordID, so rows that share a timestamp keep a fixed order across pages.
 */
package com.my.xze.network.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.my.xze.network.db.model.HistoryRecordRow;
import com.my.xze.network.requests.bean.HistoryRecords;

import java.util.List;

@Dao
public interface HistoryRecordsDao extends BaseDao<HistoryRecords> {
    @Query("select recordID, timeStamp, record from HistoryRecords")
    LiveData<List<HistoryRecordRow>> getAllRecords();

    @Query("select recordID, timeStamp, record from HistoryRecords where recordID = :recordID")
    LiveData<HistoryRecordRow> getRecordById(long recordID);

    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit :queryQuantity")
    LiveData<List<HistoryRecordRow>> getRecentRecordsLive(long queryQuantity);

    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit :queryQuantity offset :start")
    LiveData<List<HistoryRecordRow>> getRecordsPageLive(long start, long queryQuantity);

    /**
     * SQLite reads "limit a, b" as offset a, then count b, so this returns the same rows as
     * getRecordsPageLive given the same arguments.
     */
    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit :start, :queryQuantity")
    LiveData<List<HistoryRecordRow>> getRecentRecordsRange(long start, long queryQuantity);

    /**
     * Returns the first row whose text equals record exactly, or null when no row matches.
     */
    @Query("select recordID, timeStamp, record from HistoryRecords where record = :record")
    HistoryRecords getRecordByText(String record);

    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit :queryQuantity")
    ListenableFuture<List<HistoryRecordRow>> getRecentRecords(long queryQuantity);

    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit :queryQuantity offset :start")
    ListenableFuture<List<HistoryRecordRow>> getRecentRecordsPage(long start, long queryQuantity);

    @Query("delete from HistoryRecords where recordID = :recordID")
    ListenableFuture<Integer> deleteRecordById(long recordID);
}
