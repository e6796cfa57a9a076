/*
 * Stores and reads pause records in an SQLite table named Pauses through Room. Writes go through
 * one insertion adapter that binds each DbPause into an INSERT OR REPLACE statement inside a
 * transaction, and savePause runs the interface's default logic inside a transaction. Each of the
 * three reads acquires a pooled RoomSQLiteQuery, binds its parameters and passes it to a callable.
 * That callable maps every cursor row back into a DbPause and then releases the query. Reads and
 * writes share the same two converter instances, so enums, booleans and dates are encoded and
 * decoded the same way. Every DAO method takes a Continuation and returns Object, which is how a
 * Kotlin suspend function looks from Java.
 */
package com.tallalor;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.model.RecordingCommand;
import com.app.model.TaggingMode;
import com.dralafen.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * One instance owns one RoomDatabase; the converters and insertion adapter below live as long as
 * the instance and are shared by every method.
 */
public final class PauseDaoImpl implements PauseDao {
    private final RoomDatabase database;
    /**
     * Converts TaggingMode and RecordingCommand to and from the integers stored in the type and
     * action_type columns; the write path and all three reads use this one instance.
     */
    private final PauseConverters enumConverter = new PauseConverters();
    /**
     * Converts Date to a Long timestamp for start_date and end_date, and back again when rows are
     * read.
     */
    private final DateConverter dateConverter = new DateConverter();
    /**
     * Built once in the constructor and reused by every insertAll call.
     */
    private final EntityInsertionAdapter<DbPause> insertionAdapter;

    /**
     * Binds one DbPause per insert, converting enums and dates to the integer columns and nullable
     * fields to SQL NULL.
     */
    private final class PauseInsertionAdapter extends EntityInsertionAdapter<DbPause> {
        PauseInsertionAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        protected void bind(SupportSQLiteStatement statement, DbPause pause) {
            // A null result from the converter is written as SQL NULL rather than as a number.
            Integer type = enumConverter.fromTaggingMode(pause.getType());
            if (type == null) {
                statement.bindNull(1);
            } else {
                statement.bindLong(1, type.intValue());
            }
            Integer actionType = enumConverter.fromRecordingCommand(pause.getActionType());
            if (actionType == null) {
                statement.bindNull(2);
            } else {
                statement.bindLong(2, actionType.intValue());
            }
            // Booleans are stored as 1 or 0, so a pause with synced false is stored as 0 and
            // matches getUnsynced's WHERE NOT synced.
            statement.bindLong(3, pause.getSynced() ? 1L : 0L);
            Long startDate = dateConverter.toTimestamp(pause.getStartDate());
            if (startDate == null) {
                statement.bindNull(4);
            } else {
                statement.bindLong(4, startDate.longValue());
            }
            // Both battery values are primitives, so they are always bound and never NULL.
            statement.bindDouble(5, pause.getStartBatteryLevel());
            statement.bindDouble(6, pause.getBatteryThreshold());
            // The optional fields from here to device_id follow one rule: a Java null becomes SQL
            // NULL and any other value is bound as is.
            if (pause.getEndBatteryLevel() == null) {
                statement.bindNull(7);
            } else {
                statement.bindDouble(7, pause.getEndBatteryLevel().doubleValue());
            }
            if (pause.getDuration() == null) {
                statement.bindNull(8);
            } else {
                statement.bindLong(8, pause.getDuration().longValue());
            }
            Long endDate = dateConverter.toTimestamp(pause.getEndDate());
            if (endDate == null) {
                statement.bindNull(9);
            } else {
                statement.bindLong(9, endDate.longValue());
            }
            if (pause.getServerId() == null) {
                statement.bindNull(10);
            } else {
                statement.bindString(10, pause.getServerId());
            }
            if (pause.getDeviceId() == null) {
                statement.bindNull(11);
            } else {
                statement.bindString(11, pause.getDeviceId());
            }
            // The id goes to position 12, the one createQuery wraps in nullif. An id of 0 is
            // therefore stored as NULL, and any other id is stored unchanged.
            statement.bindLong(12, pause.getId());
        }

        @Override
        protected String createQuery() {
            // Placeholders are positional, so the column list here and the bind indexes above must
            // stay in the same order. nullif(?, 0) turns an id of 0 into NULL; for an INTEGER
            // PRIMARY KEY column, SQLite then assigns a new key. OR REPLACE means a pause with id
            // 7 overwrites an existing row 7 instead of failing.
            return "INSERT OR REPLACE INTO `Pauses` (`type`,`action_type`,`synced`,`start_date`,`start_battery_level`,`battery_threshold`,`end_battery_level`,`duration`,`end_date`,`server_id`,`device_id`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
        }
    }

    /**
     * The database must be assigned before the adapter is built, because the adapter is bound to
     * the same database.
     */
    public PauseDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new PauseInsertionAdapter(database);
    }

    @Override
    public Object insertAll(DbPause[] pauses, Continuation<? super Unit> continuation) {
        // The true flag makes Room run the callable on its transaction dispatcher; the callable
        // still opens its own transaction.
        return CoroutinesRoom.execute(database, true, new InsertAllCallable(pauses), continuation);
    }

    /**
     * Holds the array until Room runs it, so the caller must not change the array before the
     * insert finishes.
     */
    private final class InsertAllCallable implements Callable<Unit> {
        private final DbPause[] pauses;

        InsertAllCallable(DbPause[] pauses) {
            this.pauses = pauses;
        }

        @Override
        public Unit call() throws Exception {
            // One transaction for the whole array: either every pause is written or none is.
            database.beginTransaction();
            try {
                insertionAdapter.insert(pauses);
                // Reached only if insert did not throw. A failure on any element skips this line,
                // so endTransaction rolls back every row already written.
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                // Runs on success and on failure, so the transaction is always closed and the
                // database is never left inside an open transaction.
                database.endTransaction();
            }
        }
    }

    /**
     * withTransaction commits only when the block returns normally. An exception thrown inside the
     * default logic rolls back every write made during the block.
     */
    @Override
    public Object savePause(DbPause pause, Continuation<? super Unit> continuation) {
        // Runs the interface's default save logic inside a single transaction.
        return RoomDatabaseKt.withTransaction(database,
                transactionContinuation -> PauseDao.DefaultImpls.savePause(this, pause, transactionContinuation),
                continuation);
    }

    @Override
    public Object getUnsynced(Continuation<? super List<DbPause>> continuation) {
        // The query takes 0 arguments; since synced is stored as 0 or 1, NOT synced selects the
        // rows written with synced false.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Pauses WHERE NOT synced", 0);
        // The false flag runs the read outside a transaction; the cancellation signal lets a
        // cancelled coroutine stop the query.
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new UnsyncedQueryCallable(acquire), continuation);
    }

    /**
     * Maps every row of the unsynced query to a DbPause, in cursor order.
     */
    private final class UnsyncedQueryCallable implements Callable<List<DbPause>> {
        private final RoomSQLiteQuery statement;

        UnsyncedQueryCallable(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        @Override
        public List<DbPause> call() throws Exception {
            // The cursor opened here must be closed in the finally block below, whether or not
            // mapping succeeds.
            Cursor query = DBUtil.query(database, statement, false, null);
            List<DbPause> arrayList;
            try {
                // Column positions are looked up once per cursor rather than once per row.
                // getColumnIndexOrThrow throws if the table lacks a column, before any row is
                // read.
                int typeIndex = CursorUtil.getColumnIndexOrThrow(query, "type");
                int actionTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "action_type");
                int syncedIndex = CursorUtil.getColumnIndexOrThrow(query, "synced");
                int startDateIndex = CursorUtil.getColumnIndexOrThrow(query, "start_date");
                int startBatteryLevelIndex = CursorUtil.getColumnIndexOrThrow(query, "start_battery_level");
                int batteryThresholdIndex = CursorUtil.getColumnIndexOrThrow(query, "battery_threshold");
                int endBatteryLevelIndex = CursorUtil.getColumnIndexOrThrow(query, "end_battery_level");
                int durationIndex = CursorUtil.getColumnIndexOrThrow(query, "duration");
                int endDateIndex = CursorUtil.getColumnIndexOrThrow(query, "end_date");
                int serverIdIndex = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                int deviceIdIndex = CursorUtil.getColumnIndexOrThrow(query, "device_id");
                int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                // Sized to the row count so the list does not grow during the loop; zero rows
                // gives an empty list, not null.
                arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    Integer num;
                    // getInt cannot report NULL, so isNull is checked first and the converter
                    // receives a real null instead of a 0.
                    if (query.isNull(typeIndex)) {
                        num = null;
                    } else {
                        num = query.getInt(typeIndex);
                    }
                    TaggingMode type = enumConverter.toTaggingMode(num);
                    // type is required: a null enum aborts the whole read with
                    // IllegalStateException, no partial list is returned, and the finally block
                    // still runs.
                    if (type == null) {
                        throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.PauseType', but it was NULL.");
                    }
                    Integer num2 = query.isNull(actionTypeIndex) ? null
                            : Integer.valueOf(query.getInt(actionTypeIndex));
                    RecordingCommand actionType = enumConverter.toRecordingCommand(num2);
                    if (actionType == null) {
                        throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.PauseActionType', but it was NULL.");
                    }
                    // Reverses the write encoding: 1 becomes true and 0 becomes false; any other
                    // non-zero value also reads as true.
                    boolean synced = query.getInt(syncedIndex) != 0;
                    Long startTimestamp = query.isNull(startDateIndex) ? null
                            : Long.valueOf(query.getLong(startDateIndex));
                    Date startDate = dateConverter.toDate(startTimestamp);
                    // start_date is required like type and action_type, while end_date below may
                    // stay null.
                    if (startDate == null) {
                        throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                    }
                    double startBatteryLevel = query.getDouble(startBatteryLevelIndex);
                    double batteryThreshold = query.getDouble(batteryThresholdIndex);
                    Double endBatteryLevel = query.isNull(endBatteryLevelIndex) ? null
                            : Double.valueOf(query.getDouble(endBatteryLevelIndex));
                    Long duration = query.isNull(durationIndex) ? null
                            : Long.valueOf(query.getLong(durationIndex));
                    Long endTimestamp = query.isNull(endDateIndex) ? null
                            : Long.valueOf(query.getLong(endDateIndex));
                    // A null endDate is kept and passed to DbPause as is; getOpenByType selects
                    // such rows along with rows whose end_date is 0.
                    Date endDate = dateConverter.toDate(endTimestamp);
                    String serverId = query.isNull(serverIdIndex) ? null : query.getString(serverIdIndex);
                    String deviceId = query.isNull(deviceIdIndex) ? null : query.getString(deviceIdIndex);
                    // Read with getInt, so the key comes back as an int, matching the int id bound
                    // on insert.
                    int id = query.getInt(idIndex);
                    arrayList.add(new DbPause(type, actionType, synced, startDate, startBatteryLevel, batteryThreshold,
                            endBatteryLevel, duration, endDate, serverId, deviceId, id));
                }
            } finally {
                // Closing the cursor and releasing the query happen on every path. After release
                // the query object returns to Room's pool and must not be used again.
                query.close();
                statement.release();
            }
            // Rows come back in cursor order, which this query leaves to SQLite because it has no
            // ORDER BY.
            return arrayList;
        }
    }

    @Override
    public Object getByServerId(String str, Continuation<? super List<DbPause>> continuation) {
        // SQL equality never matches NULL, so pauses without a server_id are never returned here,
        // whatever string is passed.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Pauses WHERE server_id = ?", 1);
        acquire.bindString(1, str);
        // Like getUnsynced, this runs outside a transaction and can be cancelled through the
        // signal.
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new ServerIdQueryCallable(acquire), continuation);
    }

    /**
     * Maps rows exactly as UnsyncedQueryCallable does and owns its query until it releases it in
     * the finally block.
     */
    private final class ServerIdQueryCallable implements Callable<List<DbPause>> {
        private final RoomSQLiteQuery statement;

        ServerIdQueryCallable(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        @Override
        public List<DbPause> call() throws Exception {
            Cursor query = DBUtil.query(database, statement, false, null);
            List<DbPause> arrayList;
            try {
                int typeIndex = CursorUtil.getColumnIndexOrThrow(query, "type");
                int actionTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "action_type");
                int syncedIndex = CursorUtil.getColumnIndexOrThrow(query, "synced");
                int startDateIndex = CursorUtil.getColumnIndexOrThrow(query, "start_date");
                int startBatteryLevelIndex = CursorUtil.getColumnIndexOrThrow(query, "start_battery_level");
                int batteryThresholdIndex = CursorUtil.getColumnIndexOrThrow(query, "battery_threshold");
                int endBatteryLevelIndex = CursorUtil.getColumnIndexOrThrow(query, "end_battery_level");
                int durationIndex = CursorUtil.getColumnIndexOrThrow(query, "duration");
                int endDateIndex = CursorUtil.getColumnIndexOrThrow(query, "end_date");
                int serverIdIndex = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                int deviceIdIndex = CursorUtil.getColumnIndexOrThrow(query, "device_id");
                int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    Integer num;
                    if (query.isNull(typeIndex)) {
                        num = null;
                    } else {
                        num = query.getInt(typeIndex);
                    }
                    TaggingMode type = enumConverter.toTaggingMode(num);
                    // Same required-field check as the unsynced read: one bad row fails the whole
                    // lookup.
                    if (type == null) {
                        throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.PauseType', but it was NULL.");
                    }
                    Integer num2 = query.isNull(actionTypeIndex) ? null
                            : Integer.valueOf(query.getInt(actionTypeIndex));
                    RecordingCommand actionType = enumConverter.toRecordingCommand(num2);
                    if (actionType == null) {
                        throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.PauseActionType', but it was NULL.");
                    }
                    boolean synced = query.getInt(syncedIndex) != 0;
                    Long startTimestamp = query.isNull(startDateIndex) ? null
                            : Long.valueOf(query.getLong(startDateIndex));
                    Date startDate = dateConverter.toDate(startTimestamp);
                    if (startDate == null) {
                        throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                    }
                    double startBatteryLevel = query.getDouble(startBatteryLevelIndex);
                    double batteryThreshold = query.getDouble(batteryThresholdIndex);
                    Double endBatteryLevel = query.isNull(endBatteryLevelIndex) ? null
                            : Double.valueOf(query.getDouble(endBatteryLevelIndex));
                    Long duration = query.isNull(durationIndex) ? null
                            : Long.valueOf(query.getLong(durationIndex));
                    Long endTimestamp = query.isNull(endDateIndex) ? null
                            : Long.valueOf(query.getLong(endDateIndex));
                    Date endDate = dateConverter.toDate(endTimestamp);
                    String serverId = query.isNull(serverIdIndex) ? null : query.getString(serverIdIndex);
                    String deviceId = query.isNull(deviceIdIndex) ? null : query.getString(deviceIdIndex);
                    int id = query.getInt(idIndex);
                    arrayList.add(new DbPause(type, actionType, synced, startDate, startBatteryLevel, batteryThreshold,
                            endBatteryLevel, duration, endDate, serverId, deviceId, id));
                }
            } finally {
                // The release returns the bound query to Room's pool; the server id bound to it is
                // not kept.
                query.close();
                statement.release();
            }
            return arrayList;
        }
    }

    @Override
    public Object getOpenByType(TaggingMode taggingMode, Continuation<? super List<DbPause>> continuation) {
        // A pause counts as open when end_date is NULL or 0. Newest start comes first: rows
        // starting at 200 and 100 are returned as 200, then 100.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Pauses WHERE type = ? AND (end_date IS NULL OR end_date = 0) ORDER BY start_date DESC", 1);
        Integer type = enumConverter.fromTaggingMode(taggingMode);
        // Binding NULL makes the condition type = NULL, which matches no row, so a TaggingMode
        // with no integer gives an empty list.
        if (type == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, type.intValue());
        }
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new OpenPausesQueryCallable(acquire), continuation);
    }

    /**
     * Same row mapping as the other two callables; the list keeps the ORDER BY start_date DESC
     * order from the query.
     */
    private final class OpenPausesQueryCallable implements Callable<List<DbPause>> {
        private final RoomSQLiteQuery statement;

        OpenPausesQueryCallable(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        @Override
        public List<DbPause> call() throws Exception {
            Cursor query = DBUtil.query(database, statement, false, null);
            List<DbPause> arrayList;
            try {
                int typeIndex = CursorUtil.getColumnIndexOrThrow(query, "type");
                int actionTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "action_type");
                int syncedIndex = CursorUtil.getColumnIndexOrThrow(query, "synced");
                int startDateIndex = CursorUtil.getColumnIndexOrThrow(query, "start_date");
                int startBatteryLevelIndex = CursorUtil.getColumnIndexOrThrow(query, "start_battery_level");
                int batteryThresholdIndex = CursorUtil.getColumnIndexOrThrow(query, "battery_threshold");
                int endBatteryLevelIndex = CursorUtil.getColumnIndexOrThrow(query, "end_battery_level");
                int durationIndex = CursorUtil.getColumnIndexOrThrow(query, "duration");
                int endDateIndex = CursorUtil.getColumnIndexOrThrow(query, "end_date");
                int serverIdIndex = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                int deviceIdIndex = CursorUtil.getColumnIndexOrThrow(query, "device_id");
                int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                arrayList = new ArrayList<>(query.getCount());
                // Rows are appended in cursor order, so index 0 holds the most recently started
                // open pause.
                while (query.moveToNext()) {
                    Integer num;
                    if (query.isNull(typeIndex)) {
                        num = null;
                    } else {
                        num = query.getInt(typeIndex);
                    }
                    TaggingMode type = enumConverter.toTaggingMode(num);
                    if (type == null) {
                        throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.PauseType', but it was NULL.");
                    }
                    Integer num2 = query.isNull(actionTypeIndex) ? null
                            : Integer.valueOf(query.getInt(actionTypeIndex));
                    RecordingCommand actionType = enumConverter.toRecordingCommand(num2);
                    if (actionType == null) {
                        throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.PauseActionType', but it was NULL.");
                    }
                    boolean synced = query.getInt(syncedIndex) != 0;
                    Long startTimestamp = query.isNull(startDateIndex) ? null
                            : Long.valueOf(query.getLong(startDateIndex));
                    Date startDate = dateConverter.toDate(startTimestamp);
                    if (startDate == null) {
                        throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                    }
                    double startBatteryLevel = query.getDouble(startBatteryLevelIndex);
                    double batteryThreshold = query.getDouble(batteryThresholdIndex);
                    Double endBatteryLevel = query.isNull(endBatteryLevelIndex) ? null
                            : Double.valueOf(query.getDouble(endBatteryLevelIndex));
                    Long duration = query.isNull(durationIndex) ? null
                            : Long.valueOf(query.getLong(durationIndex));
                    Long endTimestamp = query.isNull(endDateIndex) ? null
                            : Long.valueOf(query.getLong(endDateIndex));
                    Date endDate = dateConverter.toDate(endTimestamp);
                    String serverId = query.isNull(serverIdIndex) ? null : query.getString(serverIdIndex);
                    String deviceId = query.isNull(deviceIdIndex) ? null : query.getString(deviceIdIndex);
                    int id = query.getInt(idIndex);
                    arrayList.add(new DbPause(type, actionType, synced, startDate, startBatteryLevel, batteryThreshold,
                            endBatteryLevel, duration, endDate, serverId, deviceId, id));
                }
            } finally {
                query.close();
                statement.release();
            }
            return arrayList;
        }
    }

    /**
     * Returns the shared immutable empty list from Collections, so callers cannot add to it.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
