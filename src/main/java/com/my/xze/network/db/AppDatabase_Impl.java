/*
 * Supplies the Room plumbing for AppDatabase, and Room's builder finds it by the _Impl suffix. Its
 * open helper creates or drops the HistoryRecords and FavoriteRecords tables and wires the
 * invalidation tracker when the file opens. It also builds one HistoryRecordsDaoImpl lazily for
 * all callers.
 */
package com.my.xze.network.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.my.xze.network.db.dao.HistoryRecordsDao;
import com.my.xze.network.db.dao.HistoryRecordsDaoImpl;

import java.util.HashMap;

/**
 * Room implementation of AppDatabase (the code Room's processor would generate): creates the
 * HistoryRecords table and hands out one HistoryRecordsDaoImpl.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile HistoryRecordsDao historyRecordsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 here is the schema version and agrees with the version in AppDatabase's @Database.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS makes a repeat call harmless. AUTOINCREMENT lets SQLite assign
                // recordID when an insert leaves it out, and SQLite never reuses the id of a
                // deleted row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryRecords` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `record` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteRecords` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `record` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Both tables are dropped together, taking all saved history and collected answers
                // with them.
                db.execSQL("DROP TABLE IF EXISTS `HistoryRecords`");
                db.execSQL("DROP TABLE IF EXISTS `FavoriteRecords`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the open connection in RoomDatabase's field and starts tracking the two
                // tables, so observers are told of later writes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears Room's FTS sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }
        };
        // The string is the schema identity hash that RoomOpenHelper checks against the one
        // recorded in the database file.
        SupportSQLiteOpenHelper.Callback callback =
                new RoomOpenHelper(config, delegate, "d4fbc16ab1795958ec6535eb1c1bd77c");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The table names must match those created above. The two empty maps mean no shadow tables
        // and no views.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "HistoryRecords", "FavoriteRecords");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // One transaction, so both tables are emptied or, if a statement throws, neither is.
            // The finally block always ends it.
            beginTransaction();
            db.execSQL("DELETE FROM `HistoryRecords`");
            db.execSQL("DELETE FROM `FavoriteRecords`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public HistoryRecordsDao historyRecordsDao() {
        // Double-checked locking. The volatile field lets the unlocked check skip the lock once
        // the DAO is set, and the second check under the lock stops two racing threads from each
        // building a DAO.
        if (historyRecordsDao == null) {
            synchronized (this) {
                if (historyRecordsDao == null) {
                    historyRecordsDao = new HistoryRecordsDaoImpl(this);
                }
            }
        }
        return historyRecordsDao;
    }
}
