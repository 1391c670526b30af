/*
 * Room database with two record tables behind one process-wide instance. init builds that
 * instance, and the static getters hand out DAOs over it. Nothing opens it lazily, so every getter
 * needs init to have run first.
 */
package com.my.xze.network.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.my.xze.network.db.dao.HistoryRecordsDao;
import com.my.xze.network.requests.bean.FavoriteRecords;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.network.db.dao.FavoriteRecordsDao;

/**
 * The app's Room database. init opens it once at start-up; the DAO getters reach it from anywhere.
 */
@Database(entities = {HistoryRecords.class, FavoriteRecords.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // volatile so a thread calling a getter sees the instance that init published on another
    // thread.
    private static volatile AppDatabase instance;

    public static void init(Context context) {
        // Uses the application context, not the caller's. Each call builds a new instance and
        // replaces the previous one.
        instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app.db").build();
    }

    // Before init, instance is null and this throws NullPointerException.
    public static HistoryRecordsDao historyRecordDao() {
        return instance.historyRecordsDao();
    }

    public abstract HistoryRecordsDao historyRecordsDao();

    /** The chat answers the user collected. */
    public static FavoriteRecordsDao favoriteRecordsDao() {
        // Builds a new wrapper on every call. It holds only the database reference.
        return new FavoriteRecordsDao(instance);
    }

    public static AppDatabase getInstance() {
        return instance;
    }

    /** The saved history row whose text is exactly record, or null. Runs on the calling thread. */
    public HistoryRecords findRecord(String record) {
        return historyRecordsDao().getRecordByText(record);
    }

    /** Saves the row to the text history. */
    public void insertRecord(HistoryRecords record) {
        historyRecordsDao().insertRecord(record);
    }
}
