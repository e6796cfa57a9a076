/*
 * Upgrades the repository database from schema version 1 to 2 by adding one table, SmartTags, with
 * an auto-incrementing integer key and five required columns; no existing rows are read or
 * changed.
 */
package com.drarorio.repository.internal;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration logic between Repository DB version 1 and 2.
 * This migration adds the new tag table.
 */
final class Migration1To2 extends Migration {

    public Migration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase database) {
        // IF NOT EXISTS turns a second run into a no-op when the table is already present.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `SmartTags` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`type` INTEGER NOT NULL, " +
                        "`version` INTEGER NOT NULL, " +
                        "`identifier` TEXT NOT NULL, " +
                        "`secret` TEXT NOT NULL, " +
                        "`onPlatform` INTEGER NOT NULL)"
        );
    }
}
