/*
 * Upgrades the repository database from version 2 to 3 by creating four tables, Journeys,
 * JourneyParts, Pauses and JourneyComponentScores, plus a unique index on Pauses.server_id. Every
 * statement uses IF NOT EXISTS, so a table that is already present keeps its existing shape and
 * contents and the step moves on. No rows are copied or altered, and the statements run in the
 * order written.
 */
package com.drarorio.repository.internal;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration2To3 extends Migration {

    public Migration2To3() {
        // Room picks this object when the stored version is 2 and the target is 3 or later,
        // chaining it with the other steps as needed.
        super(2, 3);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Journeys is keyed by a TEXT id rather than an integer, so callers must supply the id
        // themselves. The southwest corner column is spelled bounding_box_SW_lon here while the
        // other corners use lng; the version 4 step rebuilds the table with that name changed.
        database.execSQL("CREATE TABLE IF NOT EXISTS `Journeys` " +
                "(`id` TEXT NOT NULL, " +
                "`device_id` TEXT, " +
                "`driver_id` TEXT NOT NULL, " +
                "`vehicle_id` TEXT NOT NULL, " +
                "`date` INTEGER, " +
                "`distance` REAL, " +
                "`duration` INTEGER, " +
                "`synced` INTEGER NOT NULL, " +
                "`score` REAL, " +
                "`local_date` INTEGER NOT NULL, " +
                "`local_distance` REAL NOT NULL, " +
                "`local_duration` INTEGER NOT NULL, " +
                "`tag_id` INTEGER NOT NULL, " +
                "`auto_tag_id` INTEGER NOT NULL, " +
                "`tag_locked` INTEGER, " +
                "`tag_locked_date` INTEGER, " +
                "`start_lat` REAL, " +
                "`start_lng` REAL, " +
                "`end_lat` REAL, " +
                "`end_lng` REAL, " +
                "`bounding_box_NE_lat` REAL, " +
                "`bounding_box_NE_lng` REAL, " +
                "`bounding_box_SW_lat` REAL, " +
                "`bounding_box_SW_lon` REAL, " +
                "`voided` INTEGER NOT NULL, " +
                "`valid` INTEGER NOT NULL, " +
                "`average_speed` REAL, " +
                "`in_progress` INTEGER NOT NULL, " +
                "`skeletal` INTEGER NOT NULL, " +
                "`trial_state_id` INTEGER, " +
                "`tag_history_size` INTEGER NOT NULL, " +
                "`excluded` INTEGER NOT NULL, " +
                "`exclusion_reason_ID` INTEGER, " +
                "`updated_at` INTEGER, " +
                "`policy_id` TEXT, " +
                "`failed_quality_checks` INTEGER NOT NULL, " +
                "`time_on_call` INTEGER, " +
                "`min_distance_travelled` INTEGER NOT NULL, " +
                "`min_speed_reached` INTEGER NOT NULL, " +
                "PRIMARY KEY(`id`))");
        // journey_id is plain TEXT with no foreign key, so SQLite neither checks that the journey
        // exists nor removes parts when a journey row goes.
        database.execSQL("CREATE TABLE IF NOT EXISTS `JourneyParts` " +
                "(`journey_id` TEXT NOT NULL, " +
                "`part_number` INTEGER NOT NULL, " +
                "`last_part` INTEGER NOT NULL, " +
                "`file_name` TEXT NOT NULL, " +
                "`crc` TEXT NOT NULL, " +
                "`uploaded` INTEGER NOT NULL, " +
                "`uploaded_at` INTEGER, " +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `Pauses` " +
                "(`type` INTEGER NOT NULL, " +
                "`action_type` INTEGER NOT NULL, " +
                "`synced` INTEGER NOT NULL, " +
                "`start_date` INTEGER NOT NULL, " +
                "`start_battery_level` REAL NOT NULL, " +
                "`start_battery_threshold` REAL NOT NULL, " +
                "`end_battery_threshold` REAL NOT NULL, " +
                "`end_battery_level` REAL, " +
                "`duration` INTEGER, " +
                "`end_date` INTEGER, " +
                "`pause_end_cause` INTEGER, " +
                "`server_id` TEXT, " +
                "`device_id` TEXT, " +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The UNIQUE index rejects a second Pauses row with the same non-null server_id; SQLite
        // treats each NULL as distinct, so any number of rows without a server id can coexist. It
        // must come after the Pauses CREATE TABLE.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Pauses_server_id` ON `Pauses` (`server_id`)");
        // Like JourneyParts, journey_id carries no foreign key, so scores for a missing journey
        // are not rejected.
        database.execSQL("CREATE TABLE IF NOT EXISTS `JourneyComponentScores` " +
                "(`journey_id` TEXT NOT NULL, " +
                "`last_change` INTEGER NOT NULL, " +
                "`score_name` TEXT NOT NULL, " +
                "`score_value` REAL NOT NULL, " +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    }
}
