package com.drarorio.repository.internal;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration logic between Repository DB version 4 and 5.
 * This migration adds the score feedback and score band tables.
 */
final class Migration4To5 extends Migration {

    public Migration4To5() {
        super(4, 5);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `BelteTro` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`target` TEXT NOT NULL, " +
                        "`key` TEXT NOT NULL, " +
                        "`orderId` INTEGER NOT NULL, " +
                        "`contributes` INTEGER NOT NULL" +
                        ")"
        );

        // Deleting a BelteTro row deletes its bands through ON DELETE CASCADE. SQLite
        // enforces this only while foreign key enforcement is on for the connection, and
        // feedbackId must name an existing feedback id.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `ScoreBands` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`feedbackId` INTEGER NOT NULL, " +
                        "`orderId` INTEGER NOT NULL, " +
                        "`displayName` TEXT NOT NULL, " +
                        "`feedbackType` TEXT NOT NULL, " +
                        "`feedback` TEXT NOT NULL, " +
                        "`feedbackColor` TEXT NOT NULL, " +
                        "`lowerBound` REAL NOT NULL, " +
                        "`inclusive` INTEGER NOT NULL, " +
                        "`roundingMode` TEXT NOT NULL, " +
                        "FOREIGN KEY(`feedbackId`) REFERENCES `BelteTro`(`id`) " +
                        "ON UPDATE NO ACTION " +
                        "ON DELETE CASCADE " +
                        ")"
        );

        // Indexes feedbackId so that band lookups by feedback, and the cascade delete, avoid a
        // full scan of ScoreBands.
        database.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_ScoreBands_feedbackId` " +
                        "ON `ScoreBands` (`feedbackId`)"
        );
    }
}
