/*
 * Room migration from schema version 5 to 6 that adds a nullable error text column to WorkInfo;
 * existing rows get NULL.
 */
package com.my.xze.network.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class WorkInfoErrorMigration extends Migration {

    public WorkInfoErrorMigration() {
        super(5, 6);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE WorkInfo ADD COLUMN error TEXT");
    }
}
