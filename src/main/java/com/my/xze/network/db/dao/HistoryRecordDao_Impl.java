/*
 * Stores and reads text history entries (id, timestamp, text) in the SQLite table HistoryRecords
 * through Room. The constructor prepares reusable insert, delete, update and delete-by-id
 * statements bound to the shared RoomDatabase. Read methods either run on the caller's thread and
 * return one object, or wrap the query in LiveData that reruns whenever Room reports the
 * HistoryRecords table changed, or in a ListenableFuture that runs once. Writes run inside an
 * explicit transaction within a ListenableFuture. Every read maps cursor column 0 to recordID, 1
 * to timeStamp and 2 to record, so the select list order must match.
 */
package com.my.xze.network.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.my.xze.network.db.model.HistoryRecordRow;
import com.my.xze.network.requests.bean.HistoryRecords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements HistoryRecordDao by hand-writing each query against the single RoomDatabase passed to
 * the constructor; all fields are set once there and shared by every call.
 */
public final class HistoryRecordDao_Impl implements HistoryRecordDao {
    private final RoomDatabase database;
    /**
     * Adapter used by insertRecord; its SQL replaces an existing row on conflict instead of
     * failing.
     */
    private final EntityInsertionAdapter<HistoryRecords> insertionAdapterOfHistoryRecords;
    /**
     * Adapter used by deleteRecord; it matches rows by recordID alone.
     */
    private final EntityDeletionOrUpdateAdapter<HistoryRecords> deletionAdapterOfHistoryRecords;
    /**
     * Adapter used by updateRecord; it rewrites all three columns of the row whose recordID
     * matches.
     */
    private final EntityDeletionOrUpdateAdapter<HistoryRecords> updateAdapterOfHistoryRecords;
    /**
     * One compiled DELETE statement shared by every deleteRecordById call; callers must acquire
     * and release it around each use.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteRecordById;

    public HistoryRecordDao_Impl(RoomDatabase db) {
        database = db;
        insertionAdapterOfHistoryRecords = new EntityInsertionAdapter<HistoryRecords>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, HistoryRecords records) {
                // Parameter indexes follow the column list in createQuery: 1 recordID, 2
                // timeStamp, 3 record.
                statement.bindLong(1, records.recordID);
                statement.bindLong(2, records.timeStamp);
                String record = records.record;
                // A null text is bound explicitly as SQL NULL rather than passed to bindString.
                if (record == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, record);
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns a recordID of 0 into NULL, leaving the key for SQLite to fill
                // if the column is an integer primary key; a nonzero id such as 7 is kept, and OR
                // REPLACE then overwrites an existing row 7 instead of raising a conflict.
                return "INSERT OR REPLACE INTO `HistoryRecords` (`recordID`,`timeStamp`,`record`) VALUES (nullif(?, 0),?,?)";
            }
        };
        deletionAdapterOfHistoryRecords = new EntityDeletionOrUpdateAdapter<HistoryRecords>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, HistoryRecords records) {
                // Only the key is bound, so timeStamp and record of the passed object do not
                // affect which row is deleted.
                statement.bindLong(1, records.recordID);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `HistoryRecords` WHERE `recordID` = ?";
            }
        };
        updateAdapterOfHistoryRecords = new EntityDeletionOrUpdateAdapter<HistoryRecords>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, HistoryRecords records) {
                statement.bindLong(1, records.recordID);
                statement.bindLong(2, records.timeStamp);
                String record = records.record;
                if (record == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, record);
                }
                // The fourth parameter is the WHERE key; it carries the same value as parameter 1,
                // so the key itself never changes in an update.
                statement.bindLong(4, records.recordID);
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict abort the statement and throw, leaving the
                // enclosing transaction to roll back.
                return "UPDATE OR ABORT `HistoryRecords` SET `recordID` = ?,`timeStamp` = ?,`record` = ? WHERE `recordID` = ?";
            }
        };
        preparedStmtOfDeleteRecordById = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Same effect as the deletion adapter but keyed on a bare id, so callers need no
                // HistoryRecords object.
                return "delete from HistoryRecords where recordID = ?";
            }
        };
    }

    /**
     * No type converters are needed because every column maps to a primitive or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public LiveData<List<HistoryRecordRow>> getAllRecords() {
        // Zero bind arguments; the query object comes from Room's pool and is reused on every
        // rerun of the LiveData.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords", 0);
        // Observes only the HistoryRecords table; the callable runs when the LiveData becomes
        // active and again after each invalidation of that table, with inTransaction false.
        return database.getInvalidationTracker()
                .createLiveData(new String[]{"HistoryRecords"}, false,
                new Callable<List<HistoryRecordRow>>() {
            @Override
            public List<HistoryRecordRow> call() throws Exception {
                // Runs without copying the cursor and without a cancellation signal.
                Cursor cursor = DBUtil.query(HistoryRecordDao_Impl.this.database, query, false, null);
                List<HistoryRecordRow> list;
                try {
                    // The list is presized to the row count; an empty table yields an empty list,
                    // never null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HistoryRecordRow row = new HistoryRecordRow();
                        row.recordID = cursor.getInt(0);
                        row.timeStamp = cursor.getLong(1);
                        if (cursor.isNull(2)) {
                            row.record = null;
                        } else {
                            row.record = cursor.getString(2);
                        }
                        list.add(row);
                    }
                } finally {
                    // Closing in finally releases the cursor even if mapping a row throws.
                    cursor.close();
                }
                return list;
            }

            @Override
            protected void finalize() {
                // The query must stay alive for every rerun, so it is returned to the pool only
                // when this callable is garbage-collected.
                query.release();
            }
        });
    }

    @Override
    public LiveData<HistoryRecordRow> getRecordById(long recordId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords where recordID = ?",
                1);
        // The id is bound once here, so every rerun after a table change looks up the same id.
        query.bindLong(1, recordId);
        return database.getInvalidationTracker()
                .createLiveData(new String[]{"HistoryRecords"}, false,
                new Callable<HistoryRecordRow>() {
            @Override
            public HistoryRecordRow call() throws Exception {
                RoomDatabase db = HistoryRecordDao_Impl.this.database;
                RoomSQLiteQuery boundQuery = query;
                HistoryRecordRow row = null;
                Cursor cursor = DBUtil.query(db, boundQuery, false, null);
                try {
                    // Only the first matching row is read; when nothing matches, row stays null
                    // and the LiveData emits null.
                    if (cursor.moveToFirst()) {
                        row = new HistoryRecordRow();
                        row.recordID = cursor.getInt(0);
                        row.timeStamp = cursor.getLong(1);
                        if (cursor.isNull(2)) {
                            row.record = null;
                        } else {
                            row.record = cursor.getString(2);
                        }
                    }
                } finally {
                    cursor.close();
                }
                return row;
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public ListenableFuture<List<HistoryRecordRow>> getRecentRecords(long limit) {
        // Newest first by timestamp; recordID desc breaks ties so rows with equal timestamps keep
        // a fixed order, e.g. limit 3 yields the three newest rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit ?",
                1);
        query.bindLong(1, limit);
        // The same signal is given to the query and the future, so cancelling the future can
        // interrupt the running cursor query.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // The trailing arguments hand the query to GuavaRoom with release set to true, so it is
        // returned to the pool when the future completes and no finalize override is needed.
        return GuavaRoom.createListenableFuture(database, false,
                new Callable<List<HistoryRecordRow>>() {
            @Override
            public List<HistoryRecordRow> call() throws Exception {
                Cursor cursor = DBUtil.query(HistoryRecordDao_Impl.this.database, query, false, cancellationSignal);
                List<HistoryRecordRow> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HistoryRecordRow row = new HistoryRecordRow();
                        row.recordID = cursor.getInt(0);
                        row.timeStamp = cursor.getLong(1);
                        if (cursor.isNull(2)) {
                            row.record = null;
                        } else {
                            row.record = cursor.getString(2);
                        }
                        list.add(row);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }
        }, query, true, cancellationSignal);
    }

    @Override
    public HistoryRecordRow findEntityByRecord(String record) {
        // Binding NULL here still runs the query, but in SQL record = NULL matches no row, so a
        // null argument always returns null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords where record = ?", 1);
        if (record == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, record);
        }
        // Runs synchronously on the caller's thread; Room's check rejects use from inside a
        // suspending transaction.
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        HistoryRecordRow row = null;
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                row = new HistoryRecordRow();
                row.recordID = cursor.getInt(0);
                row.timeStamp = cursor.getLong(1);
                if (cursor.isNull(2)) {
                    row.record = null;
                } else {
                    row.record = cursor.getString(2);
                }
            }
        } finally {
            cursor.close();
            // Released here because, unlike the LiveData queries, nothing reuses this query after
            // it returns.
            query.release();
        }
        return row;
    }

    @Override
    public ListenableFuture<List<HistoryRecordRow>> getRecentRecordsPage(long offset, long limit) {
        // Same ordering as getRecentRecords with paging: offset 20 and limit 10 give the 21st to
        // 30th newest rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit ? offset ?",
                2);
        query.bindLong(1, limit);
        // Index 1 is the limit and index 2 the offset, matching the order of the placeholders in
        // limit ? offset ?.
        query.bindLong(2, offset);
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // Wired like getRecentRecords: GuavaRoom releases the query when the future finishes, and
        // cancelling the future signals the query.
        return GuavaRoom.createListenableFuture(database, false,
                new Callable<List<HistoryRecordRow>>() {
            @Override
            public List<HistoryRecordRow> call() throws Exception {
                Cursor cursor = DBUtil.query(HistoryRecordDao_Impl.this.database, query, false, cancellationSignal);
                List<HistoryRecordRow> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HistoryRecordRow row = new HistoryRecordRow();
                        row.recordID = cursor.getInt(0);
                        row.timeStamp = cursor.getLong(1);
                        if (cursor.isNull(2)) {
                            row.record = null;
                        } else {
                            row.record = cursor.getString(2);
                        }
                        list.add(row);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }
        }, query, true, cancellationSignal);
    }

    @Override
    public LiveData<List<HistoryRecordRow>> getRecentRecordsLive(long limit) {
        // Live counterpart of getRecentRecords; the limit is fixed at creation and reused on each
        // rerun.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit ?",
                1);
        query.bindLong(1, limit);
        return database.getInvalidationTracker()
                .createLiveData(new String[]{"HistoryRecords"}, false,
                new Callable<List<HistoryRecordRow>>() {
            @Override
            public List<HistoryRecordRow> call() throws Exception {
                Cursor cursor = DBUtil.query(HistoryRecordDao_Impl.this.database, query, false, null);
                List<HistoryRecordRow> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HistoryRecordRow row = new HistoryRecordRow();
                        row.recordID = cursor.getInt(0);
                        row.timeStamp = cursor.getLong(1);
                        if (cursor.isNull(2)) {
                            row.record = null;
                        } else {
                            row.record = cursor.getString(2);
                        }
                        list.add(row);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public LiveData<List<HistoryRecordRow>> getRecordsPageLive(long offset, long limit) {
        // Live counterpart of getRecentRecordsPage, with offset and limit bound once and kept for
        // every rerun.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit ? offset ?",
                2);
        query.bindLong(1, limit);
        query.bindLong(2, offset);
        return database.getInvalidationTracker()
                .createLiveData(new String[]{"HistoryRecords"}, false,
                new Callable<List<HistoryRecordRow>>() {
            @Override
            public List<HistoryRecordRow> call() throws Exception {
                Cursor cursor = DBUtil.query(HistoryRecordDao_Impl.this.database, query, false, null);
                List<HistoryRecordRow> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HistoryRecordRow row = new HistoryRecordRow();
                        row.recordID = cursor.getInt(0);
                        row.timeStamp = cursor.getLong(1);
                        if (cursor.isNull(2)) {
                            row.record = null;
                        } else {
                            row.record = cursor.getString(2);
                        }
                        list.add(row);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public ListenableFuture<Integer> updateRecord(HistoryRecords record) {
        // The true flag marks the callable as a write; the explicit begin, set-successful, end
        // sequence commits only if handle returns, and an exception skips setTransactionSuccessful
        // so endTransaction rolls back.
        return GuavaRoom.createListenableFuture(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                HistoryRecordDao_Impl.this.database.beginTransaction();
                try {
                    // handle returns the number of rows changed, 0 when no row has this recordID;
                    // the added 0 leaves the count unchanged.
                    int count = HistoryRecordDao_Impl.this.updateAdapterOfHistoryRecords.handle(record) + 0;
                    HistoryRecordDao_Impl.this.database.setTransactionSuccessful();
                    return count;
                } finally {
                    HistoryRecordDao_Impl.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public ListenableFuture<Long> insertRecord(HistoryRecords record) {
        return GuavaRoom.createListenableFuture(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                HistoryRecordDao_Impl.this.database.beginTransaction();
                try {
                    // Returns the rowid SQLite reports for the inserted or replacing row, e.g. the
                    // new key when recordID was 0.
                    long id = HistoryRecordDao_Impl.this.insertionAdapterOfHistoryRecords.insertAndReturnId(record);
                    HistoryRecordDao_Impl.this.database.setTransactionSuccessful();
                    return id;
                } finally {
                    HistoryRecordDao_Impl.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public LiveData<List<HistoryRecordRow>> getRecordsRangeLive(long offset, long limit) {
        // SQLite "limit a, b" means offset a, count b
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit ?, ?",
                2);
        // Because of the offset-first form, the offset is bound first here, unlike
        // getRecordsPageLive; offset 20 and limit 10 select the same rows there and here.
        query.bindLong(1, offset);
        query.bindLong(2, limit);
        return database.getInvalidationTracker()
                .createLiveData(new String[]{"HistoryRecords"}, false,
                new Callable<List<HistoryRecordRow>>() {
            @Override
            public List<HistoryRecordRow> call() throws Exception {
                Cursor cursor = DBUtil.query(HistoryRecordDao_Impl.this.database, query, false, null);
                List<HistoryRecordRow> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HistoryRecordRow row = new HistoryRecordRow();
                        row.recordID = cursor.getInt(0);
                        row.timeStamp = cursor.getLong(1);
                        if (cursor.isNull(2)) {
                            row.record = null;
                        } else {
                            row.record = cursor.getString(2);
                        }
                        list.add(row);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public ListenableFuture<Integer> deleteRecord(HistoryRecords record) {
        return GuavaRoom.createListenableFuture(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                HistoryRecordDao_Impl.this.database.beginTransaction();
                try {
                    // The count is 1 when a row with the given recordID was deleted and 0 when
                    // none existed.
                    int count = HistoryRecordDao_Impl.this.deletionAdapterOfHistoryRecords.handle(record) + 0;
                    HistoryRecordDao_Impl.this.database.setTransactionSuccessful();
                    return count;
                } finally {
                    HistoryRecordDao_Impl.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public HistoryRecords getRecordByText(String recordText) {
        // Same lookup as findEntityByRecord, but the first match is mapped into the HistoryRecords
        // type instead of HistoryRecordRow.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords where record = ?", 1);
        if (recordText == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, recordText);
        }
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        HistoryRecords records = null;
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Returns null when no row has exactly this text; with duplicate texts only the first
            // row the cursor yields is returned.
            if (cursor.moveToFirst()) {
                records = new HistoryRecords();
                records.recordID = cursor.getInt(0);
                records.timeStamp = cursor.getLong(1);
                if (cursor.isNull(2)) {
                    records.record = null;
                } else {
                    records.record = cursor.getString(2);
                }
            }
        } finally {
            cursor.close();
            query.release();
        }
        return records;
    }

    @Override
    public ListenableFuture<Integer> deleteRecordById(long recordId) {
        return GuavaRoom.createListenableFuture(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // acquire hands out the shared statement, so it must be released in the finally
                // below or later calls cannot reuse it.
                SupportSQLiteStatement statement = HistoryRecordDao_Impl.this.preparedStmtOfDeleteRecordById.acquire();
                statement.bindLong(1, recordId);
                // The statement is acquired and bound before the transaction starts, and released
                // only after endTransaction.
                HistoryRecordDao_Impl.this.database.beginTransaction();
                Integer integer;
                try {
                    // executeUpdateDelete returns the number of deleted rows, 0 when the id is
                    // absent, and the value is boxed for the Integer future.
                    integer = statement.executeUpdateDelete();
                    HistoryRecordDao_Impl.this.database.setTransactionSuccessful();
                } finally {
                    HistoryRecordDao_Impl.this.database.endTransaction();
                    HistoryRecordDao_Impl.this.preparedStmtOfDeleteRecordById.release(statement);
                }
                return integer;
            }
        });
    }
}
