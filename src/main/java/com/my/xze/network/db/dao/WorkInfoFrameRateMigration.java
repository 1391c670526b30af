/*
 * Room migration from schema version 3 to 4 that adds frameRate to WorkInfo.
 */
package com.my.xze.network.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class WorkInfoFrameRateMigration extends Migration {

    public WorkInfoFrameRateMigration() {
        super(3, 4);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // SQLite needs the DEFAULT to add a NOT NULL column, and the DEFAULT fills existing rows
        // with 25.
        database.execSQL("ALTER TABLE WorkInfo ADD COLUMN frameRate INTEGER NOT NULL DEFAULT 25");
        database.execSQL("UPDATE WorkInfo SET frameRate = 25 WHERE frameRate IS NULL");
    }
}
