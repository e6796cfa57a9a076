/*
 * Defines a ten-table SQLite schema and wires it into a RoomOpenHelper, which builds it on a new
 * database, drops it when migrations run destructively, and checks it against the file on every
 * open. The helper calls back into the delegate built in createOpenHelper. createAllTables or the
 * registered migrations run first, then onValidateSchema compares every table with its expected
 * TableInfo, then onOpen turns on foreign keys and starts the invalidation tracker. The table
 * names passed to createInvalidationTracker must match the tables created here. DAO getters share
 * one lazily built instance per DAO through volatile fields locked on this. clearAllTables empties
 * every table in one transaction.
 */
package com.drarorio.repository.internal;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.di.BaseRepository;
import com.di.NoModules;
import com.velrivia.AbstractPlaceholder;
import com.velrivia.ClassListProvider;
import com.bridaren.JourneyDao;
import com.bridaren.JourneyDaoImpl;
import com.bridaren.upload.JourneyPartDao;
import com.bridaren.upload.JourneyPartDao_Impl;
import com.velnelia.JourneyComponentScoreDao;
import com.velnelia.JourneyComponentScoreDao_Impl;
import com.tallalor.PauseDao;
import com.tallalor.PauseDaoImpl;
import com.beltetro.BelteTroDao;
import com.beltetro.ScoreHistoryStore_RepositoryDb_Impl;
import com.beltetro.ScoreHistoryStore;
import com.beltetro.ScoreSynchronizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete RepositoryDb that supplies the schema, the open helper, the invalidation tracker, the
 * converter and migration lists, and one cached DAO per abstract getter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RepositoryDb_Impl extends RepositoryDb {
  // Cache for getJourneyDao. It is volatile so that a thread reading it outside the lock sees a
  // fully built JourneyDaoImpl and never a half-constructed one.
  private volatile JourneyDao _journeyDao;

  // Cache for getPauseDao, filled once with a PauseDaoImpl under the same double-checked lock.
  private volatile PauseDao _pauseDao;

  // Cache for getStatsDao; it holds a BelteTroDao typed as ScoreSynchronizer.
  private volatile ScoreSynchronizer _statsDao;

  // Cache for getLegacyImportDao; it holds a ScoreHistoryStore_RepositoryDb_Impl typed as
  // ScoreHistoryStore.
  private volatile ScoreHistoryStore _legacyImportDao;

  // Cache for getJourneyPartDao, filled with a JourneyPartDao_Impl.
  private volatile JourneyPartDao _journeyPartDao;

  // Cache for getJourneyComponentScoreDao, filled with a JourneyComponentScoreDao_Impl.
  private volatile JourneyComponentScoreDao _journeyComponentScoreDao;

  // Builds the helper that owns the connection. Schema work happens only through the callback
  // assembled here, and the returned helper comes from whatever factory the configuration carries.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // The delegate is created with schema version 7. The first string passed after the delegate is
    // the same identity hash that createAllTables writes into room_master_table. RoomOpenHelper
    // compares the stored value with it on open, so any change to a table here needs the version
    // and both copies of that hash changed together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // Runs only when the file has no schema yet. IF NOT EXISTS makes each statement harmless
        // if a table is already there. The FaqCategories id has no AUTOINCREMENT, unlike
        // FaqEntries and SmartTags.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FaqCategories` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // categoryId carries no FOREIGN KEY clause, so SQLite does not check that the category
        // exists. Deleting a FaqCategories row leaves its entries in place, and the validation for
        // FaqEntries expects no foreign keys either.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FaqEntries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `question` TEXT NOT NULL, `answer` TEXT NOT NULL)");
        // Every SmartTags column is NOT NULL, so each insert must supply a value for every column
        // except the autoincrement id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SmartTags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `version` INTEGER NOT NULL, `identifier` TEXT NOT NULL, `secret` TEXT NOT NULL, `onPlatform` INTEGER NOT NULL)");
        // Journeys is keyed by a TEXT id, so callers must supply it. Every nullable column here,
        // for example device_id or score, must also be marked notNull false in the Journeys
        // validation map, or onValidateSchema rejects the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Journeys` (`id` TEXT NOT NULL, `device_id` TEXT, `driver_id` TEXT NOT NULL, `vehicle_id` TEXT NOT NULL, `date` INTEGER, `distance` REAL, `duration` INTEGER, `synced` INTEGER NOT NULL, `score` REAL, `local_date` INTEGER NOT NULL, `local_distance` REAL NOT NULL, `local_duration` INTEGER NOT NULL, `tag_id` INTEGER NOT NULL, `auto_tag_id` INTEGER NOT NULL, `tag_locked` INTEGER, `tag_locked_date` INTEGER, `start_lat` REAL, `start_lng` REAL, `end_lat` REAL, `end_lng` REAL, `bounding_box_NE_lat` REAL, `bounding_box_NE_lng` REAL, `bounding_box_SW_lat` REAL, `bounding_box_SW_lng` REAL, `voided` INTEGER NOT NULL, `valid` INTEGER NOT NULL, `average_speed` REAL, `in_progress` INTEGER NOT NULL, `skeletal` INTEGER NOT NULL, `trial_state_id` INTEGER, `tag_history_size` INTEGER NOT NULL, `excluded` INTEGER NOT NULL, `exclusion_reason_ID` INTEGER, `updated_at` INTEGER, `policy_id` TEXT, `failed_quality_checks` INTEGER NOT NULL, `time_on_call` INTEGER, `min_distance_travelled` INTEGER NOT NULL, `min_speed_reached` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The primary key is the trailing autoincrement id. Nothing in the schema stops two rows
        // with the same journey_id and part_number, and journey_id has no foreign key to Journeys.
        db.execSQL("CREATE TABLE IF NOT EXISTS `JourneyParts` (`journey_id` TEXT NOT NULL, `part_number` INTEGER NOT NULL, `last_part` INTEGER NOT NULL, `file_name` TEXT NOT NULL, `crc` TEXT NOT NULL, `uploaded` INTEGER NOT NULL, `uploaded_at` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // server_id and device_id are nullable, and the end_* columns and duration may stay null
        // while other columns are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Pauses` (`type` INTEGER NOT NULL, `action_type` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `start_date` INTEGER NOT NULL, `start_battery_level` REAL NOT NULL, `battery_threshold` REAL NOT NULL, `end_battery_level` REAL, `duration` INTEGER, `end_date` INTEGER, `server_id` TEXT, `device_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // A unique index treats NULLs as distinct in SQLite, so any number of Pauses rows may lack
        // a server_id. Two rows with the same non-null server_id raise a constraint error.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Pauses_server_id` ON `Pauses` (`server_id`)");
        // journey_id has no foreign key to Journeys, so removing a journey does not remove its
        // component scores at the schema level.
        db.execSQL("CREATE TABLE IF NOT EXISTS `JourneyComponentScores` (`journey_id` TEXT NOT NULL, `last_change` INTEGER NOT NULL, `score_name` TEXT NOT NULL, `score_value` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // BelteTro is the parent table of ScoreBands. Its id is the value that
        // ScoreBands.feedbackId points to.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BelteTro` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `target` TEXT NOT NULL, `key` TEXT NOT NULL, `orderId` INTEGER NOT NULL, `contributes` INTEGER NOT NULL)");
        // Deleting a BelteTro row deletes its bands, but only on connections with foreign
        // keys enabled, as onOpen does. With ON UPDATE NO ACTION, a change to a referenced id is
        // not carried over to the bands.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ScoreBands` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feedbackId` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `displayName` TEXT NOT NULL, `feedbackType` TEXT NOT NULL, `feedback` TEXT NOT NULL, `feedbackColor` TEXT NOT NULL, `lowerBound` REAL NOT NULL, `inclusive` INTEGER NOT NULL, `roundingMode` TEXT NOT NULL, `feedbackTip` TEXT NOT NULL, FOREIGN KEY(`feedbackId`) REFERENCES `BelteTro`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Non-unique index on the child key. It lets cascaded deletes and lookups by feedbackId
        // find bands without scanning the table. The validation for ScoreBands expects exactly
        // this index, with unique set to false.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ScoreBands_feedbackId` ON `ScoreBands` (`feedbackId`)");
        // ID is declared without NOT NULL, so the validation for ScoreHistory marks it notNull
        // false. The upper-case column names must match exactly in that map.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ScoreHistory` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `DATE` INTEGER NOT NULL, `SCORE` REAL NOT NULL, `CHART_NAME_FIELD` TEXT NOT NULL)");
        // room_master_table keeps the identity hash of the schema so that later opens can detect a
        // file built from a different schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, overwritten each time the
        // tables are created.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9c974975311c86db87453d1d979760dd')");
      }

      // Used when the database is rebuilt destructively. It drops the ten schema tables, but not
      // room_master_table, and then tells each registered callback about the destructive
      // migration.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `FaqCategories`");
        db.execSQL("DROP TABLE IF EXISTS `FaqEntries`");
        db.execSQL("DROP TABLE IF EXISTS `SmartTags`");
        db.execSQL("DROP TABLE IF EXISTS `Journeys`");
        db.execSQL("DROP TABLE IF EXISTS `JourneyParts`");
        db.execSQL("DROP TABLE IF EXISTS `Pauses`");
        db.execSQL("DROP TABLE IF EXISTS `JourneyComponentScores`");
        db.execSQL("DROP TABLE IF EXISTS `BelteTro`");
        db.execSQL("DROP TABLE IF EXISTS `ScoreBands`");
        db.execSQL("DROP TABLE IF EXISTS `ScoreHistory`");
        // mCallbacks may be null when no callbacks were registered, so each loop checks it before
        // iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a brand-new database and only forwards the event to the
      // registered callbacks.
      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open after any create, migrate and validate step. The connection is stored
      // in mDatabase first, then foreign keys are enabled and the tracker is started, and only
      // after that do callbacks run. Writes made by a callback therefore already enforce the
      // cascade and are seen by the tracker.
      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite leaves foreign key enforcement off on each new connection, so this has to run on
        // every open. Without it the ON DELETE CASCADE from ScoreBands to BelteTro is not
        // applied.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection, so that changes to the tables
        // listed in createInvalidationTracker can reach observers.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Runs before migrations. It removes the FTS content-sync triggers that DBUtil manages, so
      // that migrations can alter tables without those triggers in the way.
      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // For each table in turn, builds the expected TableInfo and compares it with what
      // TableInfo.read finds in the file. The first table that differs ends the check, and the
      // message names the table and its entity class and prints both descriptions. In each Column
      // the arguments are the name, the SQL type, notNull, the 1-based position in the primary key
      // (0 means not part of it), the default value, and where the column description came from.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        // The initial capacity matches the two columns declared for FaqCategories.
        final HashMap<String, TableInfo.Column> _columnsFaqCategories = new HashMap<String, TableInfo.Column>(2);
        // Position 1 marks id as the only primary-key column. A value of 0, as for name, means the
        // column is not part of the key.
        _columnsFaqCategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaqCategories.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFaqCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFaqCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFaqCategories = new TableInfo("FaqCategories", _columnsFaqCategories, _foreignKeysFaqCategories, _indicesFaqCategories);
        final TableInfo _existingFaqCategories = TableInfo.read(db, "FaqCategories");
        // The expected and found descriptions must agree on columns, foreign keys and indices. Any
        // mismatch fails the whole open with this message.
        if (!_infoFaqCategories.equals(_existingFaqCategories)) {
          return new RoomOpenHelper.ValidationResult(false, "FaqCategories(com.drarorio.repository.faqs.DbFaqCategory).\n"
                  + " Expected:\n" + _infoFaqCategories + "\n"
                  + " Found:\n" + _existingFaqCategories);
        }
        // FaqEntries expects four NOT NULL columns and, as in its CREATE statement, no foreign key
        // to FaqCategories.
        final HashMap<String, TableInfo.Column> _columnsFaqEntries = new HashMap<String, TableInfo.Column>(4);
        _columnsFaqEntries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaqEntries.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaqEntries.put("question", new TableInfo.Column("question", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaqEntries.put("answer", new TableInfo.Column("answer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFaqEntries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFaqEntries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFaqEntries = new TableInfo("FaqEntries", _columnsFaqEntries, _foreignKeysFaqEntries, _indicesFaqEntries);
        final TableInfo _existingFaqEntries = TableInfo.read(db, "FaqEntries");
        if (!_infoFaqEntries.equals(_existingFaqEntries)) {
          return new RoomOpenHelper.ValidationResult(false, "FaqEntries(com.drarorio.repository.faqs.DbFaqEntry).\n"
                  + " Expected:\n" + _infoFaqEntries + "\n"
                  + " Found:\n" + _existingFaqEntries);
        }
        // All six SmartTags columns are NOT NULL here, matching the CREATE text.
        final HashMap<String, TableInfo.Column> _columnsSmartTags = new HashMap<String, TableInfo.Column>(6);
        _columnsSmartTags.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmartTags.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmartTags.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmartTags.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmartTags.put("secret", new TableInfo.Column("secret", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmartTags.put("onPlatform", new TableInfo.Column("onPlatform", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSmartTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSmartTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSmartTags = new TableInfo("SmartTags", _columnsSmartTags, _foreignKeysSmartTags, _indicesSmartTags);
        final TableInfo _existingSmartTags = TableInfo.read(db, "SmartTags");
        if (!_infoSmartTags.equals(_existingSmartTags)) {
          return new RoomOpenHelper.ValidationResult(false, "SmartTags(com.drarorio.repository.smarttags.DbSmartTag).\n"
                  + " Expected:\n" + _infoSmartTags + "\n"
                  + " Found:\n" + _existingSmartTags);
        }
        // The map holds all 39 Journeys columns. Each notNull flag mirrors the CREATE text:
        // device_id false, driver_id true, and so on. A column added to one place and not the
        // other fails validation.
        final HashMap<String, TableInfo.Column> _columnsJourneys = new HashMap<String, TableInfo.Column>(39);
        _columnsJourneys.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("driver_id", new TableInfo.Column("driver_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("vehicle_id", new TableInfo.Column("vehicle_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("local_date", new TableInfo.Column("local_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("local_distance", new TableInfo.Column("local_distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("local_duration", new TableInfo.Column("local_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("auto_tag_id", new TableInfo.Column("auto_tag_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("tag_locked", new TableInfo.Column("tag_locked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("tag_locked_date", new TableInfo.Column("tag_locked_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("start_lat", new TableInfo.Column("start_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("start_lng", new TableInfo.Column("start_lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("end_lat", new TableInfo.Column("end_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("end_lng", new TableInfo.Column("end_lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("bounding_box_NE_lat", new TableInfo.Column("bounding_box_NE_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("bounding_box_NE_lng", new TableInfo.Column("bounding_box_NE_lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("bounding_box_SW_lat", new TableInfo.Column("bounding_box_SW_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("bounding_box_SW_lng", new TableInfo.Column("bounding_box_SW_lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("voided", new TableInfo.Column("voided", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("valid", new TableInfo.Column("valid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("average_speed", new TableInfo.Column("average_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("in_progress", new TableInfo.Column("in_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("skeletal", new TableInfo.Column("skeletal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("trial_state_id", new TableInfo.Column("trial_state_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("tag_history_size", new TableInfo.Column("tag_history_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("excluded", new TableInfo.Column("excluded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("exclusion_reason_ID", new TableInfo.Column("exclusion_reason_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("policy_id", new TableInfo.Column("policy_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("failed_quality_checks", new TableInfo.Column("failed_quality_checks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("time_on_call", new TableInfo.Column("time_on_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("min_distance_travelled", new TableInfo.Column("min_distance_travelled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneys.put("min_speed_reached", new TableInfo.Column("min_speed_reached", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJourneys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJourneys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJourneys = new TableInfo("Journeys", _columnsJourneys, _foreignKeysJourneys, _indicesJourneys);
        final TableInfo _existingJourneys = TableInfo.read(db, "Journeys");
        if (!_infoJourneys.equals(_existingJourneys)) {
          return new RoomOpenHelper.ValidationResult(false, "Journeys(com.drarorio.repository.journeys.DbJourney).\n"
                  + " Expected:\n" + _infoJourneys + "\n"
                  + " Found:\n" + _existingJourneys);
        }
        // id is listed last, just as in the CREATE statement, yet it still carries primary-key
        // position 1. Map order plays no part in the comparison.
        final HashMap<String, TableInfo.Column> _columnsJourneyParts = new HashMap<String, TableInfo.Column>(8);
        _columnsJourneyParts.put("journey_id", new TableInfo.Column("journey_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyParts.put("part_number", new TableInfo.Column("part_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyParts.put("last_part", new TableInfo.Column("last_part", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyParts.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyParts.put("crc", new TableInfo.Column("crc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyParts.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyParts.put("uploaded_at", new TableInfo.Column("uploaded_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyParts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJourneyParts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJourneyParts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJourneyParts = new TableInfo("JourneyParts", _columnsJourneyParts, _foreignKeysJourneyParts, _indicesJourneyParts);
        final TableInfo _existingJourneyParts = TableInfo.read(db, "JourneyParts");
        if (!_infoJourneyParts.equals(_existingJourneyParts)) {
          return new RoomOpenHelper.ValidationResult(false, "JourneyParts(com.drarorio.repository.journeyparts.DbJourneyPart).\n"
                  + " Expected:\n" + _infoJourneyParts + "\n"
                  + " Found:\n" + _existingJourneyParts);
        }
        // Pauses is the one table here whose expected indices are non-empty without a foreign key.
        final HashMap<String, TableInfo.Column> _columnsPauses = new HashMap<String, TableInfo.Column>(12);
        _columnsPauses.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("action_type", new TableInfo.Column("action_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("start_date", new TableInfo.Column("start_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("start_battery_level", new TableInfo.Column("start_battery_level", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("battery_threshold", new TableInfo.Column("battery_threshold", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("end_battery_level", new TableInfo.Column("end_battery_level", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("end_date", new TableInfo.Column("end_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("server_id", new TableInfo.Column("server_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPauses.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPauses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPauses = new HashSet<TableInfo.Index>(1);
        // The expected index is unique on server_id in ascending order. It must match the CREATE
        // UNIQUE INDEX in createAllTables in name, uniqueness and column.
        _indicesPauses.add(new TableInfo.Index("index_Pauses_server_id", true, Arrays.asList("server_id"), Arrays.asList("ASC")));
        final TableInfo _infoPauses = new TableInfo("Pauses", _columnsPauses, _foreignKeysPauses, _indicesPauses);
        final TableInfo _existingPauses = TableInfo.read(db, "Pauses");
        if (!_infoPauses.equals(_existingPauses)) {
          return new RoomOpenHelper.ValidationResult(false, "Pauses(com.drarorio.repository.pauses.DbPause).\n"
                  + " Expected:\n" + _infoPauses + "\n"
                  + " Found:\n" + _existingPauses);
        }
        // Five columns, with id as the primary key and no foreign key to Journeys.
        final HashMap<String, TableInfo.Column> _columnsJourneyComponentScores = new HashMap<String, TableInfo.Column>(5);
        _columnsJourneyComponentScores.put("journey_id", new TableInfo.Column("journey_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyComponentScores.put("last_change", new TableInfo.Column("last_change", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyComponentScores.put("score_name", new TableInfo.Column("score_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyComponentScores.put("score_value", new TableInfo.Column("score_value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJourneyComponentScores.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJourneyComponentScores = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJourneyComponentScores = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJourneyComponentScores = new TableInfo("JourneyComponentScores", _columnsJourneyComponentScores, _foreignKeysJourneyComponentScores, _indicesJourneyComponentScores);
        final TableInfo _existingJourneyComponentScores = TableInfo.read(db, "JourneyComponentScores");
        if (!_infoJourneyComponentScores.equals(_existingJourneyComponentScores)) {
          return new RoomOpenHelper.ValidationResult(false, "JourneyComponentScores(com.drarorio.repository.journey_component_scores.DbJourneyComponentScore).\n"
                  + " Expected:\n" + _infoJourneyComponentScores + "\n"
                  + " Found:\n" + _existingJourneyComponentScores);
        }
        // BelteTro has no foreign keys of its own. It is referenced only from ScoreBands.
        final HashMap<String, TableInfo.Column> _columnsBelteTro = new HashMap<String, TableInfo.Column>(5);
        _columnsBelteTro.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBelteTro.put("target", new TableInfo.Column("target", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBelteTro.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBelteTro.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBelteTro.put("contributes", new TableInfo.Column("contributes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBelteTro = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBelteTro = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBelteTro = new TableInfo("BelteTro", _columnsBelteTro, _foreignKeysBelteTro, _indicesBelteTro);
        final TableInfo _existingBelteTro = TableInfo.read(db, "BelteTro");
        if (!_infoBelteTro.equals(_existingBelteTro)) {
          return new RoomOpenHelper.ValidationResult(false, "BelteTro(com.drarorio.repository.scores.DbBelteTroInfo).\n"
                  + " Expected:\n" + _infoBelteTro + "\n"
                  + " Found:\n" + _existingBelteTro);
        }
        // ScoreBands is checked after BelteTro, and it is the only table here with both an
        // expected foreign key and an index.
        final HashMap<String, TableInfo.Column> _columnsScoreBands = new HashMap<String, TableInfo.Column>(11);
        _columnsScoreBands.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreBands.put("feedbackId", new TableInfo.Column("feedbackId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreBands.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreBands.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreBands.put("feedbackType", new TableInfo.Column("feedbackType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreBands.put("feedback", new TableInfo.Column("feedback", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreBands.put("feedbackColor", new TableInfo.Column("feedbackColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreBands.put("lowerBound", new TableInfo.Column("lowerBound", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreBands.put("inclusive", new TableInfo.Column("inclusive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreBands.put("roundingMode", new TableInfo.Column("roundingMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreBands.put("feedbackTip", new TableInfo.Column("feedbackTip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScoreBands = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the delete action CASCADE, the update action NO
        // ACTION, the local column feedbackId and the referenced column id. All of them must match
        // the FOREIGN KEY clause in the CREATE statement.
        _foreignKeysScoreBands.add(new TableInfo.ForeignKey("BelteTro", "CASCADE", "NO ACTION", Arrays.asList("feedbackId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesScoreBands = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique, so many bands may share one feedbackId.
        _indicesScoreBands.add(new TableInfo.Index("index_ScoreBands_feedbackId", false, Arrays.asList("feedbackId"), Arrays.asList("ASC")));
        final TableInfo _infoScoreBands = new TableInfo("ScoreBands", _columnsScoreBands, _foreignKeysScoreBands, _indicesScoreBands);
        final TableInfo _existingScoreBands = TableInfo.read(db, "ScoreBands");
        if (!_infoScoreBands.equals(_existingScoreBands)) {
          return new RoomOpenHelper.ValidationResult(false, "ScoreBands(com.drarorio.repository.scores.DbScoreBand).\n"
                  + " Expected:\n" + _infoScoreBands + "\n"
                  + " Found:\n" + _existingScoreBands);
        }
        final HashMap<String, TableInfo.Column> _columnsScoreHistory = new HashMap<String, TableInfo.Column>(4);
        // notNull is false because ID is declared INTEGER PRIMARY KEY AUTOINCREMENT without NOT
        // NULL.
        _columnsScoreHistory.put("ID", new TableInfo.Column("ID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreHistory.put("DATE", new TableInfo.Column("DATE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreHistory.put("SCORE", new TableInfo.Column("SCORE", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreHistory.put("CHART_NAME_FIELD", new TableInfo.Column("CHART_NAME_FIELD", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScoreHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScoreHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScoreHistory = new TableInfo("ScoreHistory", _columnsScoreHistory, _foreignKeysScoreHistory, _indicesScoreHistory);
        final TableInfo _existingScoreHistory = TableInfo.read(db, "ScoreHistory");
        if (!_infoScoreHistory.equals(_existingScoreHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "ScoreHistory(com.drarorio.repository.scores.DbScoreHistory).\n"
                  + " Expected:\n" + _infoScoreHistory + "\n"
                  + " Found:\n" + _existingScoreHistory);
        }
        // Reached only when all ten tables match. A null message signals success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing is needed after migrations, because validation and onOpen follow.
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }
    }, "9c974975311c86db87453d1d979760dd", "803a3b7411574d1ea45dfc1534568901");
    // The file name comes from the configuration. A null name gives an in-memory database, the
    // standard SupportSQLiteOpenHelper behaviour.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory carried by the configuration decides which SQLite implementation backs the
    // helper. This class only supplies the configuration and callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The schema has no FTS shadow tables and no views, so both maps are empty. The ten names must
  // match the created tables; changes to a table left out would never reach observers.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FaqCategories","FaqEntries","SmartTags","Journeys","JourneyParts","Pauses","JourneyComponentScores","BelteTro","ScoreBands","ScoreHistory");
  }

  // Empties every table while keeping the schema. assertNotMainThread throws on the main thread
  // unless main-thread queries were allowed.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // The writable connection is fetched before the transaction starts. It is used both inside the
    // transaction and for the checkpoint and VACUUM afterwards.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the database class, not on _db. That way the invalidation
      // tracker syncs first and can notify observers once the transaction ends.
      super.beginTransaction();
      // Defers foreign key checks to commit, so the order of the deletes below cannot fail on a
      // constraint. BelteTro is cleared before ScoreBands, whose rows also go by cascade.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // If any DELETE throws, setTransactionSuccessful is skipped, and endTransaction then rolls
      // back every delete in this block.
      _db.execSQL("DELETE FROM `FaqCategories`");
      _db.execSQL("DELETE FROM `FaqEntries`");
      _db.execSQL("DELETE FROM `SmartTags`");
      _db.execSQL("DELETE FROM `Journeys`");
      _db.execSQL("DELETE FROM `JourneyParts`");
      _db.execSQL("DELETE FROM `Pauses`");
      _db.execSQL("DELETE FROM `JourneyComponentScores`");
      _db.execSQL("DELETE FROM `BelteTro`");
      _db.execSQL("DELETE FROM `ScoreBands`");
      _db.execSQL("DELETE FROM `ScoreHistory`");
      // Marks the transaction for commit. The commit itself happens in endTransaction, together
      // with the deferred foreign key check.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure. It commits or rolls back, and it only ends the outermost
      // transaction if the caller had one open.
      super.endTransaction();
      // Copies the write-ahead log back into the main file so that VACUUM can shrink it. The
      // cursor is closed at once because the result is not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If a caller's outer transaction is still open
      // after endTransaction, the rows are gone but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each type to the converter classes its implementation reports needing. The lists come
  // from static methods on the implementation classes and are returned as a fresh map on each
  // call.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AbstractPlaceholder.class, ClassListProvider.getTestClasses());
    _typeConvertersMap.put(BaseRepository.class, NoModules.getModules());
    _typeConvertersMap.put(JourneyDao.class, JourneyDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(JourneyPartDao.class, JourneyPartDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PauseDao.class, PauseDaoImpl.emptyClassList());
    _typeConvertersMap.put(JourneyComponentScoreDao.class, JourneyComponentScoreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScoreSynchronizer.class, BelteTroDao.getRequiredConverters());
    _typeConvertersMap.put(ScoreHistoryStore.class, ScoreHistoryStore_RepositoryDb_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so the returned set is always empty.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns five migration objects, each built with no arguments. The spec map passed in is not
  // consulted.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new Migration1To2());
    _autoMigrations.add(new Migration2To3());
    _autoMigrations.add(new Migration3To4());
    _autoMigrations.add(new Migration4To5());
    _autoMigrations.add(new Migration5To6());
    return _autoMigrations;
  }

  // Double-checked locking. The unlocked check returns a cached instance with no lock. The second
  // check under the lock stops two threads that both saw null from each building an instance. The
  // lock is this database object, shared with the other DAO getters.
  @Override
  public JourneyDao getJourneyDao() {
    if (_journeyDao != null) {
      return _journeyDao;
    } else {
      synchronized(this) {
        if(_journeyDao == null) {
          _journeyDao = new JourneyDaoImpl(this);
        }
        return _journeyDao;
      }
    }
  }

  // Same pattern as getJourneyDao, building a PauseDaoImpl bound to this database at most once.
  @Override
  public PauseDao getPauseDao() {
    if (_pauseDao != null) {
      return _pauseDao;
    } else {
      synchronized(this) {
        if(_pauseDao == null) {
          _pauseDao = new PauseDaoImpl(this);
        }
        return _pauseDao;
      }
    }
  }

  // Same pattern. The ScoreSynchronizer handed out is a BelteTroDao built at most once.
  @Override
  public ScoreSynchronizer getStatsDao() {
    if (_statsDao != null) {
      return _statsDao;
    } else {
      synchronized(this) {
        if(_statsDao == null) {
          _statsDao = new BelteTroDao(this);
        }
        return _statsDao;
      }
    }
  }

  // Same pattern. It returns a ScoreHistoryStore_RepositoryDb_Impl created on first use.
  @Override
  public ScoreHistoryStore getLegacyImportDao() {
    if (_legacyImportDao != null) {
      return _legacyImportDao;
    } else {
      synchronized(this) {
        if(_legacyImportDao == null) {
          _legacyImportDao = new ScoreHistoryStore_RepositoryDb_Impl(this);
        }
        return _legacyImportDao;
      }
    }
  }

  // Same pattern, building a JourneyPartDao_Impl at most once.
  @Override
  public JourneyPartDao getJourneyPartDao() {
    if (_journeyPartDao != null) {
      return _journeyPartDao;
    } else {
      synchronized(this) {
        if(_journeyPartDao == null) {
          _journeyPartDao = new JourneyPartDao_Impl(this);
        }
        return _journeyPartDao;
      }
    }
  }

  // Same pattern, building a JourneyComponentScoreDao_Impl at most once. Each of the six getters
  // uses this lock on this.
  @Override
  public JourneyComponentScoreDao getJourneyComponentScoreDao() {
    if (_journeyComponentScoreDao != null) {
      return _journeyComponentScoreDao;
    } else {
      synchronized(this) {
        if(_journeyComponentScoreDao == null) {
          _journeyComponentScoreDao = new JourneyComponentScoreDao_Impl(this);
        }
        return _journeyComponentScoreDao;
      }
    }
  }
}
