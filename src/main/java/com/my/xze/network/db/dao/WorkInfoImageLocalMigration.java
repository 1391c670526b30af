/*
 * Room migration from schema version 1 to 2 that adds a nullable imageLocal text column to
 * WorkInfo; existing rows get NULL.
 */
package com.my.xze.network.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class WorkInfoImageLocalMigration extends Migration {

    public WorkInfoImageLocalMigration() {
        super(1, 2);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE WorkInfo ADD COLUMN imageLocal TEXT");
    }
}
