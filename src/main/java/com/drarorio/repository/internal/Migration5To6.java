package com.drarorio.repository.internal;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration logic between Repository DB version 5 and 6.
 * This migration adds the score history table.
 */
final class Migration5To6 extends Migration {

    public Migration5To6() {
        super(5, 6);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // This definition matches the ScoreHistory table in LegacyRoomDb_Impl, including the ID
        // column declared without NOT NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `ScoreHistory` (" +
                "`ID` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`DATE` INTEGER NOT NULL, " +
                "`SCORE` REAL NOT NULL, " +
                "`CHART_NAME_FIELD` TEXT NOT NULL" +
                ")");
    }
}
