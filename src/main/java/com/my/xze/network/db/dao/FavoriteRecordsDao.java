/*
 * Reads and writes the FavoriteRecords table by hand through the database's open helper instead of
 * Room-generated code. Both lookups share one query helper that maps each row by column position.
 * insert writes the SQLite-assigned row id back into the object, and delete removes a row by id.
 */
package com.my.xze.network.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import com.my.xze.network.requests.bean.FavoriteRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * The collected chat answers (table FavoriteRecords). Each call runs on the calling thread, which
 * must not be the main one.
 */
public class FavoriteRecordsDao {

    /**
     * Only its open helper is used, and the connection it yields is the one the rest of the
     * database shares.
     */
    private final RoomDatabase database;

    public FavoriteRecordsDao(RoomDatabase database) {
        this.database = database;
    }

    /** The collected answer with exactly this text, or null. */
    public FavoriteRecords findByRecord(String record) {
        List<FavoriteRecords> found = query("select recordID, timeStamp, record from FavoriteRecords where record = ?",
                new Object[]{record});
        // Several rows can share the same text, and then only the first row returned is used.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every collected answer, newest first. */
    public List<FavoriteRecords> getAll() {
        // Rows with equal timeStamp are ordered by the higher recordID first, which keeps the
        // order stable.
        return query("select recordID, timeStamp, record from FavoriteRecords order by timeStamp desc, recordID desc",
                new Object[0]);
    }

    public void insert(FavoriteRecords records) {
        ContentValues values = new ContentValues();
        values.put("timeStamp", records.timeStamp);
        values.put("record", records.record);
        // recordID is left out of values so SQLite assigns it. insert returns the new row id, or
        // -1 on failure, and that number is stored in records.recordID. With CONFLICT_REPLACE a
        // clashing row is replaced instead of failing.
        records.recordID = (int) database.getOpenHelper().getWritableDatabase()
                .insert("FavoriteRecords", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    public void delete(int recordID) {
        // Deleting an id that no longer exists removes nothing and does not throw.
        database.getOpenHelper().getWritableDatabase()
                .delete("FavoriteRecords", "recordID = ?", new Object[]{recordID});
    }

    private List<FavoriteRecords> query(String sql, Object[] args) {
        List<FavoriteRecords> rows = new ArrayList<>();
        // Columns are read by position 0, 1 and 2, so every SQL passed here must select recordID,
        // timeStamp, record in that order. Try-with-resources closes the cursor even if a read
        // throws.
        try (Cursor cursor = database.getOpenHelper().getReadableDatabase().query(sql, args)) {
            while (cursor.moveToNext()) {
                FavoriteRecords row = new FavoriteRecords();
                row.recordID = cursor.getInt(0);
                row.timeStamp = cursor.getLong(1);
                row.record = cursor.getString(2);
                rows.add(row);
            }
        }
        return rows;
    }
}
