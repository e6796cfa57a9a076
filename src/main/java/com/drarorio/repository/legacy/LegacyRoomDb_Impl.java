/*
 * Room database implementation for a legacy store at schema version 2 holding one table,
 * ScoreHistory. createOpenHelper builds the SQLite open helper whose delegate creates, drops,
 * opens and validates that table, and onOpen stores the database handle and starts the
 * invalidation tracker that createInvalidationTracker set up to watch ScoreHistory. Data access
 * goes through a single ScoreHistoryStore, built lazily by getLegacyDao and shared by every caller
 * of this instance. No auto-migrations or auto-migration specs are declared.
 */
package com.drarorio.repository.legacy;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.beltetro.ScoreHistoryDao;
import com.beltetro.ScoreHistoryStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LegacyRoomDb_Impl extends LegacyRoomDb {
    /**
     * Written once under the lock in getLegacyDao; volatile lets the unlocked first check see a
     * fully built object published by another thread.
     */
    private volatile ScoreHistoryStore scoreHistoryDao;

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless the database builder allowed main-thread
        // queries, since the delete, checkpoint and VACUUM below block on disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ScoreHistory`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, after the transaction has ended, so a full WAL checkpoint still
            // happens even if the delete threw and was rolled back.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open on this connection, for example when clearAllTables was
            // called from within another transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Registers ScoreHistory as the only observed table, with no shadow tables or views, so
        // change notifications fire only for writes to it.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
                "ScoreHistory");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 2 is the schema version this class expects; RoomOpenHelper compares the
        // two hash strings passed below with the value stored in room_master_table to decide
        // whether the stored schema matches.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // This table shape must match onValidateSchema exactly, or a freshly created
                // database would fail its own validation on open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ScoreHistory` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `DATE` INTEGER NOT NULL, `SCORE` REAL NOT NULL, `CHART_NAME_FIELD` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 records the schema identity hash that RoomOpenHelper checks on later
                // opens; INSERT OR REPLACE keeps it a single row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e9acf18469cc0d2d46ee21e7b99f4d3')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ScoreHistory`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored before the tracker is initialised and before user callbacks
                // run, so both can use the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsScoreHistory = new HashMap<String, TableInfo.Column>(4);
                // Column arguments are name, type, not-null flag and primary key position: ID is
                // the only key column (position 1) and, matching the CREATE TABLE, it is not
                // declared NOT NULL.
                _columnsScoreHistory.put("ID", new TableInfo.Column("ID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScoreHistory.put("DATE", new TableInfo.Column("DATE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScoreHistory.put("SCORE", new TableInfo.Column("SCORE", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScoreHistory.put("CHART_NAME_FIELD", new TableInfo.Column("CHART_NAME_FIELD", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysScoreHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesScoreHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoScoreHistory = new TableInfo("ScoreHistory", _columnsScoreHistory, _foreignKeysScoreHistory, _indicesScoreHistory);
                final TableInfo _existingScoreHistory = TableInfo.read(_db, "ScoreHistory");
                // Any difference in columns, types, nullability, keys, foreign keys or indices
                // fails validation, and the message shows the expected and found layouts side by
                // side.
                if (!_infoScoreHistory.equals(_existingScoreHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "ScoreHistory(com.drarorio.repository.scores.DbScoreHistory).\n"
                            + " Expected:\n" + _infoScoreHistory + "\n"
                            + " Found:\n" + _existingScoreHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7e9acf18469cc0d2d46ee21e7b99f4d3", "c1ade8f28d26e82684f1b77f898608ab");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Declares which type converters ScoreHistoryStore needs, taking the list from
        // ScoreHistoryDao.
        _typeConvertersMap.put(ScoreHistoryStore.class, ScoreHistoryDao.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public ScoreHistoryStore getLegacyDao() {
        // Double-checked locking: the fast path returns without locking once the store exists, and
        // the second check inside the lock stops two threads from each building one.
        if (scoreHistoryDao != null) {
            return scoreHistoryDao;
        } else {
            synchronized(this) {
                if (scoreHistoryDao == null) {
                    scoreHistoryDao = new ScoreHistoryDao(this);
                }
                return scoreHistoryDao;
            }
        }
    }
}
