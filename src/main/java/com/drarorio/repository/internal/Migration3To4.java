/*
 * Upgrades the repository database from version 3 to 4 by rebuilding two tables that SQLite cannot
 * reshape in place. For Journeys it renames bounding_box_SW_lon to bounding_box_SW_lng, and for
 * Pauses it replaces the two battery threshold columns with one and removes pause_end_cause. Each
 * rebuild follows the same order: create a _new_ table, copy rows across with INSERT ... SELECT,
 * drop the old table, then rename the new one into its place. After both rebuilds the unique index
 * on Pauses is recreated and the stored auto-migration spec gets its onPostMigrate call.
 */
package com.drarorio.repository.internal;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration3To4 extends Migration {
    /**
     * Held so migrate can call its onPostMigrate hook once both tables are rebuilt; created once
     * per instance in the constructor.
     */
    private final AutoMigrationSpec autoMigrationSpec;

    public Migration3To4() {
        super(3, 4);
        autoMigrationSpec = new RepositoryDb.EmptyAutoMigration();
    }

    @SuppressWarnings("LineLength")
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // The new Journeys layout matches the version 3 one column for column except that the
        // southwest longitude is named bounding_box_SW_lng. Every NOT NULL column is the same as
        // before, so the copy below cannot fail on a null constraint for rows the old table
        // accepted.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `_new_Journeys` ("
                        + "`id` TEXT NOT NULL, "
                        + "`device_id` TEXT, "
                        + "`driver_id` TEXT NOT NULL, "
                        + "`vehicle_id` TEXT NOT NULL, "
                        + "`date` INTEGER, "
                        + "`distance` REAL, "
                        + "`duration` INTEGER, "
                        + "`synced` INTEGER NOT NULL, "
                        + "`score` REAL, "
                        + "`local_date` INTEGER NOT NULL, "
                        + "`local_distance` REAL NOT NULL, "
                        + "`local_duration` INTEGER NOT NULL, "
                        + "`tag_id` INTEGER NOT NULL, "
                        + "`auto_tag_id` INTEGER NOT NULL, "
                        + "`tag_locked` INTEGER, "
                        + "`tag_locked_date` INTEGER, "
                        + "`start_lat` REAL, "
                        + "`start_lng` REAL, "
                        + "`end_lat` REAL, "
                        + "`end_lng` REAL, "
                        + "`bounding_box_NE_lat` REAL, "
                        + "`bounding_box_NE_lng` REAL, "
                        + "`bounding_box_SW_lat` REAL, "
                        + "`bounding_box_SW_lng` REAL, "
                        + "`voided` INTEGER NOT NULL, "
                        + "`valid` INTEGER NOT NULL, "
                        + "`average_speed` REAL, "
                        + "`in_progress` INTEGER NOT NULL, "
                        + "`skeletal` INTEGER NOT NULL, "
                        + "`trial_state_id` INTEGER, "
                        + "`tag_history_size` INTEGER NOT NULL, "
                        + "`excluded` INTEGER NOT NULL, "
                        + "`exclusion_reason_ID` INTEGER, "
                        + "`updated_at` INTEGER, "
                        + "`policy_id` TEXT, "
                        + "`failed_quality_checks` INTEGER NOT NULL, "
                        + "`time_on_call` INTEGER, "
                        + "`min_distance_travelled` INTEGER NOT NULL, "
                        + "`min_speed_reached` INTEGER NOT NULL, "
                        + "PRIMARY KEY(`id`)"
                        + ")"
        );

        // INSERT ... SELECT matches columns by position, not by name: the twenty-fourth selected
        // column, bounding_box_SW_lon, fills the twenty-fourth target, bounding_box_SW_lng. Both
        // lists hold 39 columns in the same order; a mismatch in count makes SQLite reject the
        // statement, and a reordering silently puts values in the wrong columns.
        database.execSQL(
                "INSERT INTO `_new_Journeys` ("
                        + "`id`,"
                        + "`device_id`,"
                        + "`driver_id`,"
                        + "`vehicle_id`,"
                        + "`date`,"
                        + "`distance`,"
                        + "`duration`,"
                        + "`synced`,"
                        + "`score`,"
                        + "`local_date`,"
                        + "`local_distance`,"
                        + "`local_duration`,"
                        + "`tag_id`,"
                        + "`auto_tag_id`,"
                        + "`tag_locked`,"
                        + "`tag_locked_date`,"
                        + "`start_lat`,"
                        + "`start_lng`,"
                        + "`end_lat`,"
                        + "`end_lng`,"
                        + "`bounding_box_NE_lat`,"
                        + "`bounding_box_NE_lng`,"
                        + "`bounding_box_SW_lat`,"
                        + "`bounding_box_SW_lng`,"
                        + "`voided`,"
                        + "`valid`,"
                        + "`average_speed`,"
                        + "`in_progress`,"
                        + "`skeletal`,"
                        + "`trial_state_id`,"
                        + "`tag_history_size`,"
                        + "`excluded`,"
                        + "`exclusion_reason_ID`,"
                        + "`updated_at`,"
                        + "`policy_id`,"
                        + "`failed_quality_checks`,"
                        + "`time_on_call`,"
                        + "`min_distance_travelled`,"
                        + "`min_speed_reached`"
                        + ") SELECT "
                        + "`id`,"
                        + "`device_id`,"
                        + "`driver_id`,"
                        + "`vehicle_id`,"
                        + "`date`,"
                        + "`distance`,"
                        + "`duration`,"
                        + "`synced`,"
                        + "`score`,"
                        + "`local_date`,"
                        + "`local_distance`,"
                        + "`local_duration`,"
                        + "`tag_id`,"
                        + "`auto_tag_id`,"
                        + "`tag_locked`,"
                        + "`tag_locked_date`,"
                        + "`start_lat`,"
                        + "`start_lng`,"
                        + "`end_lat`,"
                        + "`end_lng`,"
                        + "`bounding_box_NE_lat`,"
                        + "`bounding_box_NE_lng`,"
                        + "`bounding_box_SW_lat`,"
                        + "`bounding_box_SW_lon`," // DBv4 upgrade.
                        + "`voided`,"
                        + "`valid`,"
                        + "`average_speed`,"
                        + "`in_progress`,"
                        + "`skeletal`,"
                        + "`trial_state_id`,"
                        + "`tag_history_size`,"
                        + "`excluded`,"
                        + "`exclusion_reason_ID`,"
                        + "`updated_at`,"
                        + "`policy_id`,"
                        + "`failed_quality_checks`,"
                        + "`time_on_call`,"
                        + "`min_distance_travelled`,"
                        + "`min_speed_reached`"
                        + " FROM `Journeys`"
        );
        // Dropping the old table must come before the rename, because the name Journeys is still
        // taken until then; at this point the rows survive only in _new_Journeys.
        database.execSQL("DROP TABLE `Journeys`");
        // After the rename the table is back under its original name with every id copied
        // unchanged, so journey_id values stored in other tables still match.
        database.execSQL("ALTER TABLE `_new_Journeys` RENAME TO `Journeys`");

        // battery_threshold takes the place of start_battery_threshold and keeps its NOT NULL
        // rule; the value copied into it comes from a column that was already NOT NULL, so every
        // existing row fits.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `_new_Pauses` ("
                        + "`type` INTEGER NOT NULL, "
                        + "`action_type` INTEGER NOT NULL, "
                        + "`synced` INTEGER NOT NULL, "
                        + "`start_date` INTEGER NOT NULL, "
                        + "`start_battery_level` REAL NOT NULL, "
                        + "`battery_threshold` REAL NOT NULL, "
                        + "`end_battery_level` REAL, "
                        + "`duration` INTEGER, "
                        + "`end_date` INTEGER, "
                        + "`server_id` TEXT, "
                        + "`device_id` TEXT, "
                        + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ")"
        );

        // add new column 'battery_threshold' copying the value from the old 'start_battery_threshold' column
        // the 'end_battery_threshold' and 'pause_end_cause' columns are dropped

        database.execSQL(
                "INSERT INTO `_new_Pauses` ("
                        + "`type`,"
                        + "`action_type`,"
                        + "`synced`,"
                        + "`start_date`,"
                        + "`start_battery_level`,"
                        + "`battery_threshold`,"
                        + "`end_battery_level`,"
                        + "`duration`,"
                        + "`end_date`,"
                        + "`server_id`,"
                        + "`device_id`,"
                        + "`id`"
                        + ") SELECT "
                        + "`type`,"
                        + "`action_type`,"
                        + "`synced`,"
                        + "`start_date`,"
                        + "`start_battery_level`,"
                        + "`start_battery_threshold`,"
                        + "`end_battery_level`,"
                        + "`duration`,"
                        + "`end_date`,"
                        + "`server_id`,"
                        + "`device_id`,"
                        + "`id`"
                        + " FROM `Pauses`"
        );
        // Same drop-before-rename order as for Journeys: the name Pauses has to be free before
        // _new_Pauses can take it.
        database.execSQL("DROP TABLE `Pauses`");
        // The renamed table keeps each pause's original id, since the copy listed id explicitly
        // instead of letting AUTOINCREMENT assign new ones.
        database.execSQL("ALTER TABLE `_new_Pauses` RENAME TO `Pauses`");
        // SQLite removes a table's indexes when the table is dropped, so the unique server_id
        // index is gone at this point and must be rebuilt on the renamed table. The old table had
        // the same unique index, so the copied rows hold no duplicate non-null server_id and the
        // build cannot fail on them.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Pauses_server_id` ON `Pauses` (`server_id`)");
        // Called last so the spec sees both rebuilt tables and the restored index; it receives the
        // same database handle used above.
        autoMigrationSpec.onPostMigrate(database);
    }

}
