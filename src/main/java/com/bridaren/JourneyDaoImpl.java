/*
 * Reads and writes journey rows in the Journeys SQLite table through Room, giving JourneyDao
 * concrete SQL for each of its operations. Writes take one of two routes. Whole rows go through an
 * insertion adapter that binds 39 entity properties in column order. Single-column changes and
 * deletes by id go through shared compiled statements. Each write runs in its own transaction.
 * Reads take a pooled query and map each cursor row column by column into a DbJourney, using one
 * shared date converter and enum mapper. Observing methods return Flows that re-run their query
 * whenever the listed tables change, and observeJourneysRaw also attaches the journeys'
 * JourneyComponentScores rows, fetched with batched IN queries.
 */
package com.bridaren;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.model.TravelMode;
import com.dralafen.DateConverter;
import com.velnelia.JourneyComponentScore;
import com.velnelia.JourneyComponentScoreDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Concrete DAO over the abstract JourneyDao. The protected raw-query methods here run
 * SupportSQLiteQuery objects supplied by the caller. saveJourneys runs the parent's own
 * implementation inside a transaction instead of adding SQL of its own.
 */
public final class JourneyDaoImpl extends JourneyDao {
  /**
   * Database that every statement, query, transaction and Flow in this class runs against. The
   * insertion adapter and the shared statements are tied to it in the constructor, so they all
   * share its connections and transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Turns one DbJourney into one execution of a 39-placeholder INSERT OR REPLACE. upsertJourneys
   * hands it a whole array inside a single transaction, so a batch is written completely or not at
   * all.
   */
  private final EntityInsertionAdapter<DbJourney> __insertionAdapterOfDbJourney;

  /**
   * Converts between Date and the Long stored in date, local_date, tag_locked_date, updated_at and
   * the score table's last_change. The same instance is used for writing and for reading. Whatever
   * scale toTimestamp produces is therefore what those columns hold, and raw numeric comparisons
   * against them, such as the since argument of getUnsyncedJourneysSince, must use that same
   * scale.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Maps travel modes, trial states and exclusion reasons to the integer codes stored in tag_id,
   * auto_tag_id, trial_state_id and exclusion_reason_ID, and back again. When a stored tag code
   * does not map back to a TravelMode, the read throws and no list is returned.
   */
  private final JourneyEnumMapper __journeyEnumMapper = new JourneyEnumMapper();

  /**
   * Shared statement that removes every row from Journeys. It takes no arguments, so nothing needs
   * binding before execution.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Sets min_distance_travelled on one row. Argument 1 is the 0/1 flag and argument 2 the journey
   * id, which is the order setTravelled binds them in.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMinDistance;

  /**
   * Sets min_speed_reached on one row. Argument 1 is the 0/1 flag and argument 2 the journey id,
   * which is the order setReached binds them in.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMinSpeed;

  /**
   * Deletes the row whose id equals the single bound argument. deleteJourney acquires it, binds
   * the id at index 1 and releases it after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Wires each statement object to the given database. Every anonymous subclass supplies only its
   * SQL text, and the insertion adapter also supplies its binding. The fields are final, so these
   * definitions stay fixed for the life of the DAO.
   */
  public JourneyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // bind's indexes must match the column list in createQuery: the value bound at index n goes
    // into the n-th listed column. Adding, removing or reordering a column means changing both
    // places together and keeping exactly 39 placeholders. Otherwise values land silently in the
    // wrong columns or the statement fails to bind.
    this.__insertionAdapterOfDbJourney = new EntityInsertionAdapter<DbJourney>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, DbJourney entity) {
        // id, driver_id and vehicle_id are bound with bindString and no null branch, so the entity
        // is expected to hold non-null strings there. The readers below also read these three
        // columns without a null check. Every nullable property instead gets an explicit bindNull
        // branch.
        statement.bindString(1, entity.getJourneyId());
        // device_id is the only nullable string among the identifiers. A null device id is stored
        // as SQL NULL, and the readers turn it back into null.
        if (entity.getDeviceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDeviceId());
        }
        statement.bindString(3, entity.getDriverId());
        statement.bindString(4, entity.getVehicleId());
        // Dates pass through the converter first, and its Long result decides the branch. A null
        // result, whether from a null Date or returned by the converter itself, stores SQL NULL in
        // date. Otherwise the Long is bound as an integer.
        final Long _tmp = __dateConverter.toTimestamp(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        // Boxed Double and Long properties are checked for null before they are bound, because
        // unboxing a null would throw NullPointerException in the middle of a batch. That
        // exception would roll back the whole upsert. distance and duration can therefore be NULL
        // in the table.
        if (entity.getDistance() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getDistance());
        }
        if (entity.getDuration() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getDuration());
        }
        // Plain booleans are stored as 1 or 0, because SQLite has no boolean type. The NOT-based
        // WHERE clauses in the queries below, for example NOT synced, rely on exactly this
        // encoding: NOT 0 is true and NOT 1 is false.
        final int _tmp_1 = entity.isSynced() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        if (entity.getScore() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getScore());
        }
        final Long _tmp_2 = __dateConverter.toTimestamp(entity.getLocalDate());
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_2);
        }
        // local_distance and local_duration are primitives on the entity and are bound directly,
        // so this insert never writes NULL into them. The readers below read them back without
        // null checks.
        statement.bindDouble(11, entity.getLocalDistance());
        statement.bindLong(12, entity.getLocalDuration());
        // The tag is stored as an integer code from the enum mapper, and a null code becomes NULL.
        // Every reader runs the stored value back through parseTransportType and throws
        // IllegalStateException when that yields null. A value written here is therefore only
        // readable if the mapper can map it back.
        final Integer _tmp_3 = __journeyEnumMapper.transportTypeToCode(entity.getTag());
        if (_tmp_3 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_3);
        }
        // The automatic tag uses the same code space and the same mapper method as the manual tag.
        // Both columns are decoded by parseTransportType and both must decode to a non-null
        // TravelMode when read.
        final Integer _tmp_4 = __journeyEnumMapper.transportTypeToCode(entity.getAutomaticTag());
        if (_tmp_4 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_4);
        }
        // tag_locked has three states: null stays NULL, true becomes 1 and false becomes 0. A
        // reader can therefore tell a lock that was never set from one set to false. For example
        // getTagLocked() == Boolean.FALSE stores 0, which the readers turn back into false, not
        // null.
        final Integer _tmp_5;
        if (entity.getTagLocked() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = entity.getTagLocked() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_5);
        }
        // tag_locked_date goes through the converter like the other dates. A null result stores
        // NULL, and the readers pass the NULL read back to toDate without treating it as an error.
        final Long _tmp_6 = __dateConverter.toTimestamp(entity.getTagLockedDate());
        if (_tmp_6 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_6);
        }
        // Start, end and the four bounding-box coordinates are each nullable on their own. A
        // journey may carry some of them and not others. For instance a start point with no end
        // point stores start_lat and start_lng and leaves end_lat and end_lng NULL.
        if (entity.getStartLat() == null) {
          statement.bindNull(17);
        } else {
          statement.bindDouble(17, entity.getStartLat());
        }
        if (entity.getStartLng() == null) {
          statement.bindNull(18);
        } else {
          statement.bindDouble(18, entity.getStartLng());
        }
        if (entity.getEndLat() == null) {
          statement.bindNull(19);
        } else {
          statement.bindDouble(19, entity.getEndLat());
        }
        if (entity.getEndLng() == null) {
          statement.bindNull(20);
        } else {
          statement.bindDouble(20, entity.getEndLng());
        }
        // The bounding box is stored as two corners, NE and SW, each split into latitude and
        // longitude columns. Nothing here checks that NE lies north-east of SW; the values are
        // stored as given.
        if (entity.getBoundingBoxNELat() == null) {
          statement.bindNull(21);
        } else {
          statement.bindDouble(21, entity.getBoundingBoxNELat());
        }
        if (entity.getBoundingBoxNELng() == null) {
          statement.bindNull(22);
        } else {
          statement.bindDouble(22, entity.getBoundingBoxNELng());
        }
        if (entity.getBoundingBoxSWLat() == null) {
          statement.bindNull(23);
        } else {
          statement.bindDouble(23, entity.getBoundingBoxSWLat());
        }
        if (entity.getBoundingBoxSWLng() == null) {
          statement.bindNull(24);
        } else {
          statement.bindDouble(24, entity.getBoundingBoxSWLng());
        }
        // voided and valid are non-null booleans stored as 1 or 0. getUnsyncedJourneys and
        // countUnsyncedJourneys filter on NOT voided, so a row with voided = 1 never appears in
        // either.
        final int _tmp_7 = entity.isVoided() ? 1 : 0;
        statement.bindLong(25, _tmp_7);
        final int _tmp_8 = entity.isValid() ? 1 : 0;
        statement.bindLong(26, _tmp_8);
        if (entity.getAverageSpeed() == null) {
          statement.bindNull(27);
        } else {
          statement.bindDouble(27, entity.getAverageSpeed());
        }
        final int _tmp_9 = entity.isInProgress() ? 1 : 0;
        statement.bindLong(28, _tmp_9);
        final int _tmp_10 = entity.isSkeletal() ? 1 : 0;
        statement.bindLong(29, _tmp_10);
        // The trial state is stored as an integer code, and a null code becomes NULL. Unlike the
        // tags, the readers accept a null result from parseTrialState, so a NULL here reads back
        // as a null trial state without an error.
        final Integer _tmp_11 = __journeyEnumMapper.trialStateToCode(entity.getTrialState());
        if (_tmp_11 == null) {
          statement.bindNull(30);
        } else {
          statement.bindLong(30, _tmp_11);
        }
        // tag_history_size is a primitive int, widened to long for bindLong. The stored value is
        // read back with getInt, so it stays within int range.
        statement.bindLong(31, entity.getTagHistorySize());
        final int _tmp_12 = entity.isExcluded() ? 1 : 0;
        statement.bindLong(32, _tmp_12);
        // The exclusion reason is stored as a nullable integer code. Like the trial state, a null
        // parse result on read is kept as null rather than raising an error.
        final Integer _tmp_13 = __journeyEnumMapper.exclusionReasonToCode(entity.getExclusionReason());
        if (_tmp_13 == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, _tmp_13);
        }
        // updated_at is another converter-backed date. A null converter result stores NULL, and
        // the readers pass the stored Long back through toDate unchanged.
        final Long _tmp_14 = __dateConverter.toTimestamp(entity.getUpdatedAt());
        if (_tmp_14 == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, _tmp_14);
        }
        // policy_id is a nullable string and is stored as NULL when absent.
        if (entity.getPolicyId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getPolicyId());
        }
        final int _tmp_15 = entity.isFailedQualityChecks() ? 1 : 0;
        statement.bindLong(36, _tmp_15);
        // time_on_call is a nullable Long, checked before unboxing in the same way as duration.
        if (entity.getTimeOnCall() == null) {
          statement.bindNull(37);
        } else {
          statement.bindLong(37, entity.getTimeOnCall());
        }
        // The last two flags are what getAllJourneys filters on. setTravelled and setReached also
        // overwrite each of them on its own without rewriting the row. An upsert stores whatever
        // the entity holds, so it can undo an earlier setTravelled or setReached.
        final int _tmp_16 = entity.isMinDistanceTravelled() ? 1 : 0;
        statement.bindLong(38, _tmp_16);
        final int _tmp_17 = entity.isMinSpeedReached() ? 1 : 0;
        statement.bindLong(39, _tmp_17);
      }

      @Override
      protected String createQuery() {
        // With INSERT OR REPLACE, a new row that clashes with an existing one on a unique or
        // primary-key constraint makes SQLite delete the old row and insert the new one. Saving a
        // journey whose id already exists therefore overwrites all 39 columns rather than failing.
        return "INSERT OR REPLACE INTO `Journeys` (`id`,`device_id`,`driver_id`,`vehicle_id`,`date`,`distance`,`duration`,`synced`,`score`,`local_date`,`local_distance`,`local_duration`,`tag_id`,`auto_tag_id`,`tag_locked`,`tag_locked_date`,`start_lat`,`start_lng`,`end_lat`,`end_lng`,`bounding_box_NE_lat`,`bounding_box_NE_lng`,`bounding_box_SW_lat`,`bounding_box_SW_lng`,`voided`,`valid`,`average_speed`,`in_progress`,`skeletal`,`trial_state_id`,`tag_history_size`,`excluded`,`exclusion_reason_ID`,`updated_at`,`policy_id`,`failed_quality_checks`,`time_on_call`,`min_distance_travelled`,`min_speed_reached`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The statement object is only defined here. The SQL it returns is compiled when a caller
    // first acquires it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Journeys";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMinDistance = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An id with no matching row is not an error. The UPDATE simply changes zero rows, and the
        // calling method still completes normally.
        final String _query = "UPDATE Journeys SET min_distance_travelled = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMinSpeed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Journeys SET min_speed_reached = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // As with the updates, deleting an id that is not present removes nothing and raises no
        // error.
        final String _query = "DELETE FROM Journeys WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Writes all given journeys in one transaction. The adapter runs its statement once per array
   * element. If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls
   * back every row of the batch. An empty array just opens and commits an empty transaction.
   * Passing true tells CoroutinesRoom.execute that the work is transactional, so it runs on Room's
   * transaction dispatcher.
   */
  @Override
  public Object upsertJourneys(final DbJourney[] journeys,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The order matters. beginTransaction comes first, setTransactionSuccessful only after
        // every insert succeeded, and endTransaction sits in finally so the transaction closes on
        // both paths. Without the success mark, endTransaction discards all inserts.
        __db.beginTransaction();
        try {
          // The adapter acquires its shared statement, binds and executes it for each journey in
          // array order, then releases it. A later element with the same id replaces an earlier
          // one in the same batch.
          __insertionAdapterOfDbJourney.insert(journeys);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns the journeys that have not passed both minimum checks: a row is included when
   * min_distance_travelled is 0 or min_speed_reached is 0. For example flags (1,0), (0,1) and
   * (0,0) are returned, while (1,1) is not. The false flag means the read does not open a
   * transaction, and the result is a fresh list that later writes do not update.
   */
  @Override
  public Object getAllJourneys(final Continuation<? super List<DbJourney>> $completion) {
    // Both flag columns are written from primitive booleans as 0 or 1, so NOT never meets a NULL
    // here. Rows written that way fall cleanly into "included" or "excluded".
    final String _sql = "SELECT * FROM Journeys WHERE NOT min_distance_travelled OR NOT min_speed_reached";
    // acquire takes a query object sized for zero arguments from Room's shared pool. It must be
    // released exactly once after use, which the finally block below does after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute, so cancelling the calling coroutine can
    // cancel the pending work.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DbJourney>>() {
      @Override
      public List<DbJourney> call() throws Exception {
        // maybeCopy is false, so rows are read straight from the returned cursor while it is open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, not once per row.
          // getColumnIndexOrThrow fails at once if an expected column is missing. Adding a column
          // to the table is harmless, but renaming one breaks every reader here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
          final int _cursorIndexOfLocalDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "local_distance");
          final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "local_duration");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfAutoTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_tag_id");
          final int _cursorIndexOfTagLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_locked");
          final int _cursorIndexOfTagLockedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_locked_date");
          final int _cursorIndexOfStartLat = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lat");
          final int _cursorIndexOfStartLng = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lng");
          final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lat");
          final int _cursorIndexOfEndLng = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lng");
          final int _cursorIndexOfBoundingBoxNELat = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_NE_lat");
          final int _cursorIndexOfBoundingBoxNELng = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_NE_lng");
          final int _cursorIndexOfBoundingBoxSWLat = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_SW_lat");
          final int _cursorIndexOfBoundingBoxSWLng = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_SW_lng");
          final int _cursorIndexOfVoided = CursorUtil.getColumnIndexOrThrow(_cursor, "voided");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "in_progress");
          final int _cursorIndexOfSkeletal = CursorUtil.getColumnIndexOrThrow(_cursor, "skeletal");
          final int _cursorIndexOfTrialStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "trial_state_id");
          final int _cursorIndexOfTagHistorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_history_size");
          final int _cursorIndexOfExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "excluded");
          final int _cursorIndexOfExclusionReasonID = CursorUtil.getColumnIndexOrThrow(_cursor, "exclusion_reason_ID");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_id");
          final int _cursorIndexOfFailedQualityChecks = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_quality_checks");
          final int _cursorIndexOfTimeOnCall = CursorUtil.getColumnIndexOrThrow(_cursor, "time_on_call");
          final int _cursorIndexOfMinDistanceTravelled = CursorUtil.getColumnIndexOrThrow(_cursor, "min_distance_travelled");
          final int _cursorIndexOfMinSpeedReached = CursorUtil.getColumnIndexOrThrow(_cursor, "min_speed_reached");
          // The list is presized to the cursor's row count so it never has to grow while rows are
          // added. An empty result returns an empty list, never null.
          final List<DbJourney> _result = new ArrayList<DbJourney>(_cursor.getCount());
          // moveToNext starts from before the first row, so the loop visits every row once, in the
          // order SQLite returns them. The SQL has no ORDER BY, so callers should not rely on any
          // particular order.
          while (_cursor.moveToNext()) {
            final DbJourney _item;
            final String _tmpId;
            // id, driver_id and vehicle_id are read without an isNull check, matching the non-null
            // binding in the insertion adapter.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpDriverId;
            _tmpDriverId = _cursor.getString(_cursorIndexOfDriverId);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            // date may be NULL. The value read, Long or null, is passed to the converter, and
            // whatever it returns, possibly null, is stored on the entity without further checks.
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.toDate(_tmp);
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final boolean _tmpSynced;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_1 != 0;
            // The score keeps its null. A NULL score and a score of 0.0 stay distinct on the
            // entity, just as they differ in the SQL filters of getUnsyncedJourneys.
            final Double _tmpScore;
            if (_cursor.isNull(_cursorIndexOfScore)) {
              _tmpScore = null;
            } else {
              _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
            }
            final Date _tmpLocalDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocalDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLocalDate);
            }
            // local_date is required. If the converter returns null for the stored value, the
            // whole read fails with IllegalStateException rather than skipping the row, and the
            // cursor and query are still released by the finally block.
            final Date _tmp_3 = __dateConverter.toDate(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpLocalDate = _tmp_3;
            }
            final double _tmpLocalDistance;
            _tmpLocalDistance = _cursor.getDouble(_cursorIndexOfLocalDistance);
            final long _tmpLocalDuration;
            _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
            final TravelMode _tmpTag;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTagId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfTagId);
            }
            // A tag code that the mapper turns into null aborts the read in the same way. The
            // manual tag and the automatic tag below are both required to decode to a TravelMode.
            final TravelMode _tmp_5 = __journeyEnumMapper.parseTransportType(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
            } else {
              _tmpTag = _tmp_5;
            }
            final TravelMode _tmpAutomaticTag;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAutoTagId)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfAutoTagId);
            }
            final TravelMode _tmp_7 = __journeyEnumMapper.parseTransportType(_tmp_6);
            if (_tmp_7 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
            } else {
              _tmpAutomaticTag = _tmp_7;
            }
            // The stored tag_locked value becomes a three-state Boolean: NULL gives null, 0 gives
            // false and any other number gives true. For example a stored 2 would read as true.
            final Boolean _tmpTagLocked;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfTagLocked)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfTagLocked);
            }
            if (_tmp_8 == null) {
              _tmpTagLocked = null;
            } else {
              _tmpTagLocked = _tmp_8 != 0;
            }
            final Date _tmpTagLockedDate;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfTagLockedDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfTagLockedDate);
            }
            _tmpTagLockedDate = __dateConverter.toDate(_tmp_9);
            final Double _tmpStartLat;
            if (_cursor.isNull(_cursorIndexOfStartLat)) {
              _tmpStartLat = null;
            } else {
              _tmpStartLat = _cursor.getDouble(_cursorIndexOfStartLat);
            }
            final Double _tmpStartLng;
            if (_cursor.isNull(_cursorIndexOfStartLng)) {
              _tmpStartLng = null;
            } else {
              _tmpStartLng = _cursor.getDouble(_cursorIndexOfStartLng);
            }
            final Double _tmpEndLat;
            if (_cursor.isNull(_cursorIndexOfEndLat)) {
              _tmpEndLat = null;
            } else {
              _tmpEndLat = _cursor.getDouble(_cursorIndexOfEndLat);
            }
            final Double _tmpEndLng;
            if (_cursor.isNull(_cursorIndexOfEndLng)) {
              _tmpEndLng = null;
            } else {
              _tmpEndLng = _cursor.getDouble(_cursorIndexOfEndLng);
            }
            final Double _tmpBoundingBoxNELat;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxNELat)) {
              _tmpBoundingBoxNELat = null;
            } else {
              _tmpBoundingBoxNELat = _cursor.getDouble(_cursorIndexOfBoundingBoxNELat);
            }
            final Double _tmpBoundingBoxNELng;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxNELng)) {
              _tmpBoundingBoxNELng = null;
            } else {
              _tmpBoundingBoxNELng = _cursor.getDouble(_cursorIndexOfBoundingBoxNELng);
            }
            final Double _tmpBoundingBoxSWLat;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLat)) {
              _tmpBoundingBoxSWLat = null;
            } else {
              _tmpBoundingBoxSWLat = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLat);
            }
            final Double _tmpBoundingBoxSWLng;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLng)) {
              _tmpBoundingBoxSWLng = null;
            } else {
              _tmpBoundingBoxSWLng = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLng);
            }
            final boolean _tmpVoided;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfVoided);
            _tmpVoided = _tmp_10 != 0;
            final boolean _tmpValid;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfValid);
            _tmpValid = _tmp_11 != 0;
            final Double _tmpAverageSpeed;
            if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
              _tmpAverageSpeed = null;
            } else {
              _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
            }
            final boolean _tmpInProgress;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfInProgress);
            _tmpInProgress = _tmp_12 != 0;
            final boolean _tmpSkeletal;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfSkeletal);
            _tmpSkeletal = _tmp_13 != 0;
            // The trial state is decoded with the same null-in, null-out pattern.
            // parseTrialState's result is taken as is, with no non-null check.
            final TrialPhase _tmpTrialState;
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfTrialStateId)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfTrialStateId);
            }
            // A null parse result is kept, so a journey whose trial_state_id is NULL or unknown to
            // the mapper reads back with a null trial state instead of failing.
            _tmpTrialState = __journeyEnumMapper.parseTrialState(_tmp_14);
            final int _tmpTagHistorySize;
            _tmpTagHistorySize = _cursor.getInt(_cursorIndexOfTagHistorySize);
            final boolean _tmpExcluded;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfExcluded);
            _tmpExcluded = _tmp_15 != 0;
            final JourneyExclusionReason _tmpExclusionReason;
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfExclusionReasonID)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfExclusionReasonID);
            }
            // The exclusion reason follows the same lenient rule as the trial state: the mapper's
            // result, null or not, is passed straight into the entity.
            _tmpExclusionReason = __journeyEnumMapper.parseExclusionReason(_tmp_16);
            final Date _tmpUpdatedAt;
            final Long _tmp_17;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = __dateConverter.toDate(_tmp_17);
            final String _tmpPolicyId;
            if (_cursor.isNull(_cursorIndexOfPolicyId)) {
              _tmpPolicyId = null;
            } else {
              _tmpPolicyId = _cursor.getString(_cursorIndexOfPolicyId);
            }
            final boolean _tmpFailedQualityChecks;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfFailedQualityChecks);
            _tmpFailedQualityChecks = _tmp_18 != 0;
            final Long _tmpTimeOnCall;
            if (_cursor.isNull(_cursorIndexOfTimeOnCall)) {
              _tmpTimeOnCall = null;
            } else {
              _tmpTimeOnCall = _cursor.getLong(_cursorIndexOfTimeOnCall);
            }
            final boolean _tmpMinDistanceTravelled;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfMinDistanceTravelled);
            _tmpMinDistanceTravelled = _tmp_19 != 0;
            final boolean _tmpMinSpeedReached;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfMinSpeedReached);
            _tmpMinSpeedReached = _tmp_20 != 0;
            // The 39 values are passed to DbJourney's constructor in the same order as the INSERT
            // column list. If a field is added to the entity, every constructor call in this class
            // has to change with it.
            _item = new DbJourney(_tmpId,_tmpDeviceId,_tmpDriverId,_tmpVehicleId,_tmpDate,_tmpDistance,_tmpDuration,_tmpSynced,_tmpScore,_tmpLocalDate,_tmpLocalDistance,_tmpLocalDuration,_tmpTag,_tmpAutomaticTag,_tmpTagLocked,_tmpTagLockedDate,_tmpStartLat,_tmpStartLng,_tmpEndLat,_tmpEndLng,_tmpBoundingBoxNELat,_tmpBoundingBoxNELng,_tmpBoundingBoxSWLat,_tmpBoundingBoxSWLng,_tmpVoided,_tmpValid,_tmpAverageSpeed,_tmpInProgress,_tmpSkeletal,_tmpTrialState,_tmpTagHistorySize,_tmpExcluded,_tmpExclusionReason,_tmpUpdatedAt,_tmpPolicyId,_tmpFailedQualityChecks,_tmpTimeOnCall,_tmpMinDistanceTravelled,_tmpMinSpeedReached);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released. Both happen even when
          // mapping throws, for example with the IllegalStateException for a null local_date.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Removes one journey row by id inside its own transaction. An id with no row deletes nothing
   * and still completes normally. The shared delete statement is used here and nowhere else in
   * this class.
   */
  @Override
  public Object deleteJourney(final String journeyId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement, and the id is bound before the try. The
        // outer finally returns the statement for reuse whether or not the delete succeeded.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, journeyId);
        try {
          // Nested try blocks give a fixed order: the inner finally ends the transaction, then the
          // outer finally releases the statement. The transaction is always closed before the
          // statement is handed back.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Overwrites only min_distance_travelled of one row with 1 or 0 and leaves every other column
   * alone, unlike upsertJourneys, which rewrites the whole row. For example setTravelled("a",
   * true) sets the flag to 1 on row "a". Once both this flag and min_speed_reached are 1, the row
   * no longer appears in getAllJourneys.
   */
  @Override
  public Object setTravelled(final String journeyId, final boolean travelled,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMinDistance.acquire();
        int _argIndex = 1;
        // Argument indexes follow the order of the placeholders in the SQL: index 1 is the flag in
        // SET and index 2 the id in WHERE. Swapping them would write the id into the flag column
        // and match rows by the flag value.
        final int _tmp = travelled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindString(_argIndex, journeyId);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows changed, which is ignored here. A
            // missing id is indistinguishable from a successful update to the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMinDistance.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Counterpart of setTravelled for min_speed_reached. It has its own shared statement, so the two
   * updates do not compete for one compiled statement and each keeps its own SQL.
   */
  @Override
  public Object setReached(final String journeyId, final boolean reached,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released only after the
        // transaction has ended. The bind order matches the SET and WHERE placeholders.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMinSpeed.acquire();
        int _argIndex = 1;
        final int _tmp = reached ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindString(_argIndex, journeyId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMinSpeed.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Emits the journeys selected by a caller-supplied query, together with their component scores.
   * The query re-runs whenever Journeys or JourneyComponentScores changes. Because the query may
   * select any subset of columns, a missing column falls back to null for objects and 0 or false
   * for primitives. The whole read runs in one transaction, so the journeys and the scores
   * attached to them come from the same database state.
   */
  @Override
  protected Flow<List<DbJourneyWithScores>> observeJourneysRaw(SupportSQLiteQuery query) {
    return CoroutinesRoom.createFlow(__db, true, new String[] {"JourneyComponentScores",
        "Journeys"}, new Callable<List<DbJourneyWithScores>>() {
      @Override
      public List<DbJourneyWithScores> call() throws Exception {
        // The transaction spans both the journey query and the score query issued by the
        // relationship fetch. It is marked successful only after every row is mapped, and
        // endTransaction in finally closes it either way.
        __db.beginTransaction();
        try {
          // maybeCopy is true here, which permits DBUtil to copy the cursor into memory before
          // use. That copy is still walked twice, once to collect the ids and once to build the
          // results.
          final Cursor _cursor = DBUtil.query(__db, query, true, null);
          try {
            // getColumnIndex returns -1 for a column the query did not select, instead of
            // throwing. Each field below checks for -1 before reading.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndex(_cursor, "device_id");
            final int _cursorIndexOfDriverId = CursorUtil.getColumnIndex(_cursor, "driver_id");
            final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndex(_cursor, "vehicle_id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndex(_cursor, "distance");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndex(_cursor, "synced");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndex(_cursor, "score");
            final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndex(_cursor, "local_date");
            final int _cursorIndexOfLocalDistance = CursorUtil.getColumnIndex(_cursor, "local_distance");
            final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndex(_cursor, "local_duration");
            final int _cursorIndexOfTagId = CursorUtil.getColumnIndex(_cursor, "tag_id");
            final int _cursorIndexOfAutoTagId = CursorUtil.getColumnIndex(_cursor, "auto_tag_id");
            final int _cursorIndexOfTagLocked = CursorUtil.getColumnIndex(_cursor, "tag_locked");
            final int _cursorIndexOfTagLockedDate = CursorUtil.getColumnIndex(_cursor, "tag_locked_date");
            final int _cursorIndexOfStartLat = CursorUtil.getColumnIndex(_cursor, "start_lat");
            final int _cursorIndexOfStartLng = CursorUtil.getColumnIndex(_cursor, "start_lng");
            final int _cursorIndexOfEndLat = CursorUtil.getColumnIndex(_cursor, "end_lat");
            final int _cursorIndexOfEndLng = CursorUtil.getColumnIndex(_cursor, "end_lng");
            final int _cursorIndexOfBoundingBoxNELat = CursorUtil.getColumnIndex(_cursor, "bounding_box_NE_lat");
            final int _cursorIndexOfBoundingBoxNELng = CursorUtil.getColumnIndex(_cursor, "bounding_box_NE_lng");
            final int _cursorIndexOfBoundingBoxSWLat = CursorUtil.getColumnIndex(_cursor, "bounding_box_SW_lat");
            final int _cursorIndexOfBoundingBoxSWLng = CursorUtil.getColumnIndex(_cursor, "bounding_box_SW_lng");
            final int _cursorIndexOfVoided = CursorUtil.getColumnIndex(_cursor, "voided");
            final int _cursorIndexOfValid = CursorUtil.getColumnIndex(_cursor, "valid");
            final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndex(_cursor, "average_speed");
            final int _cursorIndexOfInProgress = CursorUtil.getColumnIndex(_cursor, "in_progress");
            final int _cursorIndexOfSkeletal = CursorUtil.getColumnIndex(_cursor, "skeletal");
            final int _cursorIndexOfTrialStateId = CursorUtil.getColumnIndex(_cursor, "trial_state_id");
            final int _cursorIndexOfTagHistorySize = CursorUtil.getColumnIndex(_cursor, "tag_history_size");
            final int _cursorIndexOfExcluded = CursorUtil.getColumnIndex(_cursor, "excluded");
            final int _cursorIndexOfExclusionReasonID = CursorUtil.getColumnIndex(_cursor, "exclusion_reason_ID");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndex(_cursor, "updated_at");
            final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndex(_cursor, "policy_id");
            final int _cursorIndexOfFailedQualityChecks = CursorUtil.getColumnIndex(_cursor, "failed_quality_checks");
            final int _cursorIndexOfTimeOnCall = CursorUtil.getColumnIndex(_cursor, "time_on_call");
            final int _cursorIndexOfMinDistanceTravelled = CursorUtil.getColumnIndex(_cursor, "min_distance_travelled");
            final int _cursorIndexOfMinSpeedReached = CursorUtil.getColumnIndex(_cursor, "min_speed_reached");
            // The map is keyed by journey id, and each value starts as an empty list. A journey
            // with no score rows therefore ends up with an empty list rather than null.
            final ArrayMap<String, ArrayList<JourneyComponentScore>> _collectionScores = new ArrayMap<String, ArrayList<JourneyComponentScore>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              _tmpKey = _cursor.getString(_cursorIndexOfId);
              // The containsKey check keeps the first list for an id. If the query returns the
              // same id on two rows, both journeys later receive the same list instance instead of
              // one losing its scores.
              if (!_collectionScores.containsKey(_tmpKey)) {
                _collectionScores.put(_tmpKey, new ArrayList<JourneyComponentScore>());
              }
            }
            // Rewinds to before the first row, so the second moveToNext loop starts again at row
            // 0. Without this the loop would find no rows and the Flow would emit an empty list.
            _cursor.moveToPosition(-1);
            // Fills each list in the map with that journey's scores using one IN query. Past 999
            // ids it uses several, instead of one query per journey.
            __fetchRelationshipJourneyComponentScores(_collectionScores);
            final List<DbJourneyWithScores> _result = new ArrayList<DbJourneyWithScores>(_cursor.getCount());
            // Second pass over the same rows: each row builds its DbJourney and pairs it with the
            // score list collected for its id.
            while (_cursor.moveToNext()) {
              final DbJourneyWithScores _item;
              final DbJourney _tmp;
              final String _tmpJourneyId;
              // A query that does not select id gives journeys with a null id. The row is still
              // built, and a missing column never raises an error.
              if (_cursorIndexOfId == -1) {
                _tmpJourneyId = null;
              } else {
                _tmpJourneyId = _cursor.getString(_cursorIndexOfId);
              }
              final String _tmpDeviceId;
              if (_cursorIndexOfDeviceId == -1) {
                _tmpDeviceId = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                  _tmpDeviceId = null;
                } else {
                  _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
              }
              final String _tmpDriverId;
              if (_cursorIndexOfDriverId == -1) {
                _tmpDriverId = null;
              } else {
                _tmpDriverId = _cursor.getString(_cursorIndexOfDriverId);
              }
              final String _tmpVehicleId;
              if (_cursorIndexOfVehicleId == -1) {
                _tmpVehicleId = null;
              } else {
                _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
              }
              final Date _tmpDate;
              if (_cursorIndexOfDate == -1) {
                _tmpDate = null;
              } else {
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
                }
                _tmpDate = __dateConverter.toDate(_tmp_1);
              }
              final Double _tmpDistance;
              if (_cursorIndexOfDistance == -1) {
                _tmpDistance = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                  _tmpDistance = null;
                } else {
                  _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
                }
              }
              final Long _tmpDuration;
              if (_cursorIndexOfDuration == -1) {
                _tmpDuration = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                  _tmpDuration = null;
                } else {
                  _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                }
              }
              final boolean _tmpSynced;
              final int _tmp_2;
              // Primitive fields get defaults when their column is absent. A query selecting only
              // id and date yields synced = false, local_distance = 0 and tag_history_size = 0 for
              // every row.
              if (_cursorIndexOfSynced == -1) {
                _tmp_2 = 0;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
              }
              _tmpSynced = _tmp_2 != 0;
              final Double _tmpScore;
              if (_cursorIndexOfScore == -1) {
                _tmpScore = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfScore)) {
                  _tmpScore = null;
                } else {
                  _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
                }
              }
              final Date _tmpLocalDate;
              // local_date behaves differently depending on the column: when it is not selected
              // the field is null, but when it is selected and the converter returns null, the
              // read throws.
              if (_cursorIndexOfLocalDate == -1) {
                _tmpLocalDate = null;
              } else {
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfLocalDate)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getLong(_cursorIndexOfLocalDate);
                }
                final Date _tmp_4 = __dateConverter.toDate(_tmp_3);
                if (_tmp_4 == null) {
                  throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                } else {
                  _tmpLocalDate = _tmp_4;
                }
              }
              final double _tmpLocalDistance;
              if (_cursorIndexOfLocalDistance == -1) {
                _tmpLocalDistance = 0;
              } else {
                _tmpLocalDistance = _cursor.getDouble(_cursorIndexOfLocalDistance);
              }
              final long _tmpLocalDuration;
              if (_cursorIndexOfLocalDuration == -1) {
                _tmpLocalDuration = 0;
              } else {
                _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
              }
              final TravelMode _tmpTag;
              // The tags follow the same rule as local_date. Not selected gives null, while
              // selected but undecodable throws IllegalStateException and ends this emission with
              // an error.
              if (_cursorIndexOfTagId == -1) {
                _tmpTag = null;
              } else {
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfTagId)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getInt(_cursorIndexOfTagId);
                }
                final TravelMode _tmp_6 = __journeyEnumMapper.parseTransportType(_tmp_5);
                if (_tmp_6 == null) {
                  throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
                } else {
                  _tmpTag = _tmp_6;
                }
              }
              final TravelMode _tmpAutomaticTag;
              if (_cursorIndexOfAutoTagId == -1) {
                _tmpAutomaticTag = null;
              } else {
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfAutoTagId)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getInt(_cursorIndexOfAutoTagId);
                }
                final TravelMode _tmp_8 = __journeyEnumMapper.parseTransportType(_tmp_7);
                if (_tmp_8 == null) {
                  throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
                } else {
                  _tmpAutomaticTag = _tmp_8;
                }
              }
              // tag_locked has two routes to null: the column was not selected, or the column
              // holds NULL. A stored 0 still reads as false.
              final Boolean _tmpTagLocked;
              if (_cursorIndexOfTagLocked == -1) {
                _tmpTagLocked = null;
              } else {
                final Integer _tmp_9;
                if (_cursor.isNull(_cursorIndexOfTagLocked)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getInt(_cursorIndexOfTagLocked);
                }
                if (_tmp_9 == null) {
                  _tmpTagLocked = null;
                } else {
                  _tmpTagLocked = _tmp_9 != 0;
                }
              }
              final Date _tmpTagLockedDate;
              if (_cursorIndexOfTagLockedDate == -1) {
                _tmpTagLockedDate = null;
              } else {
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfTagLockedDate)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfTagLockedDate);
                }
                _tmpTagLockedDate = __dateConverter.toDate(_tmp_10);
              }
              final Double _tmpStartLat;
              if (_cursorIndexOfStartLat == -1) {
                _tmpStartLat = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfStartLat)) {
                  _tmpStartLat = null;
                } else {
                  _tmpStartLat = _cursor.getDouble(_cursorIndexOfStartLat);
                }
              }
              final Double _tmpStartLng;
              if (_cursorIndexOfStartLng == -1) {
                _tmpStartLng = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfStartLng)) {
                  _tmpStartLng = null;
                } else {
                  _tmpStartLng = _cursor.getDouble(_cursorIndexOfStartLng);
                }
              }
              final Double _tmpEndLat;
              if (_cursorIndexOfEndLat == -1) {
                _tmpEndLat = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfEndLat)) {
                  _tmpEndLat = null;
                } else {
                  _tmpEndLat = _cursor.getDouble(_cursorIndexOfEndLat);
                }
              }
              final Double _tmpEndLng;
              if (_cursorIndexOfEndLng == -1) {
                _tmpEndLng = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfEndLng)) {
                  _tmpEndLng = null;
                } else {
                  _tmpEndLng = _cursor.getDouble(_cursorIndexOfEndLng);
                }
              }
              final Double _tmpBoundingBoxNELat;
              if (_cursorIndexOfBoundingBoxNELat == -1) {
                _tmpBoundingBoxNELat = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfBoundingBoxNELat)) {
                  _tmpBoundingBoxNELat = null;
                } else {
                  _tmpBoundingBoxNELat = _cursor.getDouble(_cursorIndexOfBoundingBoxNELat);
                }
              }
              final Double _tmpBoundingBoxNELng;
              if (_cursorIndexOfBoundingBoxNELng == -1) {
                _tmpBoundingBoxNELng = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfBoundingBoxNELng)) {
                  _tmpBoundingBoxNELng = null;
                } else {
                  _tmpBoundingBoxNELng = _cursor.getDouble(_cursorIndexOfBoundingBoxNELng);
                }
              }
              final Double _tmpBoundingBoxSWLat;
              if (_cursorIndexOfBoundingBoxSWLat == -1) {
                _tmpBoundingBoxSWLat = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLat)) {
                  _tmpBoundingBoxSWLat = null;
                } else {
                  _tmpBoundingBoxSWLat = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLat);
                }
              }
              final Double _tmpBoundingBoxSWLng;
              if (_cursorIndexOfBoundingBoxSWLng == -1) {
                _tmpBoundingBoxSWLng = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLng)) {
                  _tmpBoundingBoxSWLng = null;
                } else {
                  _tmpBoundingBoxSWLng = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLng);
                }
              }
              final boolean _tmpVoided;
              final int _tmp_11;
              if (_cursorIndexOfVoided == -1) {
                _tmp_11 = 0;
              } else {
                _tmp_11 = _cursor.getInt(_cursorIndexOfVoided);
              }
              _tmpVoided = _tmp_11 != 0;
              final boolean _tmpValid;
              final int _tmp_12;
              if (_cursorIndexOfValid == -1) {
                _tmp_12 = 0;
              } else {
                _tmp_12 = _cursor.getInt(_cursorIndexOfValid);
              }
              _tmpValid = _tmp_12 != 0;
              final Double _tmpAverageSpeed;
              if (_cursorIndexOfAverageSpeed == -1) {
                _tmpAverageSpeed = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
                  _tmpAverageSpeed = null;
                } else {
                  _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
                }
              }
              final boolean _tmpInProgress;
              final int _tmp_13;
              if (_cursorIndexOfInProgress == -1) {
                _tmp_13 = 0;
              } else {
                _tmp_13 = _cursor.getInt(_cursorIndexOfInProgress);
              }
              _tmpInProgress = _tmp_13 != 0;
              final boolean _tmpSkeletal;
              final int _tmp_14;
              if (_cursorIndexOfSkeletal == -1) {
                _tmp_14 = 0;
              } else {
                _tmp_14 = _cursor.getInt(_cursorIndexOfSkeletal);
              }
              _tmpSkeletal = _tmp_14 != 0;
              final TrialPhase _tmpTrialState;
              // The trial state is null both when the column is absent and when parseTrialState
              // yields null, with no error either way.
              if (_cursorIndexOfTrialStateId == -1) {
                _tmpTrialState = null;
              } else {
                final Integer _tmp_15;
                if (_cursor.isNull(_cursorIndexOfTrialStateId)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getInt(_cursorIndexOfTrialStateId);
                }
                _tmpTrialState = __journeyEnumMapper.parseTrialState(_tmp_15);
              }
              final int _tmpTagHistorySize;
              if (_cursorIndexOfTagHistorySize == -1) {
                _tmpTagHistorySize = 0;
              } else {
                _tmpTagHistorySize = _cursor.getInt(_cursorIndexOfTagHistorySize);
              }
              final boolean _tmpExcluded;
              final int _tmp_16;
              if (_cursorIndexOfExcluded == -1) {
                _tmp_16 = 0;
              } else {
                _tmp_16 = _cursor.getInt(_cursorIndexOfExcluded);
              }
              _tmpExcluded = _tmp_16 != 0;
              final JourneyExclusionReason _tmpExclusionReason;
              if (_cursorIndexOfExclusionReasonID == -1) {
                _tmpExclusionReason = null;
              } else {
                final Integer _tmp_17;
                if (_cursor.isNull(_cursorIndexOfExclusionReasonID)) {
                  _tmp_17 = null;
                } else {
                  _tmp_17 = _cursor.getInt(_cursorIndexOfExclusionReasonID);
                }
                _tmpExclusionReason = __journeyEnumMapper.parseExclusionReason(_tmp_17);
              }
              final Date _tmpUpdatedAt;
              if (_cursorIndexOfUpdatedAt == -1) {
                _tmpUpdatedAt = null;
              } else {
                final Long _tmp_18;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_18 = null;
                } else {
                  _tmp_18 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.toDate(_tmp_18);
              }
              final String _tmpPolicyId;
              if (_cursorIndexOfPolicyId == -1) {
                _tmpPolicyId = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfPolicyId)) {
                  _tmpPolicyId = null;
                } else {
                  _tmpPolicyId = _cursor.getString(_cursorIndexOfPolicyId);
                }
              }
              final boolean _tmpFailedQualityChecks;
              final int _tmp_19;
              if (_cursorIndexOfFailedQualityChecks == -1) {
                _tmp_19 = 0;
              } else {
                _tmp_19 = _cursor.getInt(_cursorIndexOfFailedQualityChecks);
              }
              _tmpFailedQualityChecks = _tmp_19 != 0;
              final Long _tmpTimeOnCall;
              if (_cursorIndexOfTimeOnCall == -1) {
                _tmpTimeOnCall = null;
              } else {
                if (_cursor.isNull(_cursorIndexOfTimeOnCall)) {
                  _tmpTimeOnCall = null;
                } else {
                  _tmpTimeOnCall = _cursor.getLong(_cursorIndexOfTimeOnCall);
                }
              }
              final boolean _tmpMinDistanceTravelled;
              final int _tmp_20;
              if (_cursorIndexOfMinDistanceTravelled == -1) {
                _tmp_20 = 0;
              } else {
                _tmp_20 = _cursor.getInt(_cursorIndexOfMinDistanceTravelled);
              }
              _tmpMinDistanceTravelled = _tmp_20 != 0;
              final boolean _tmpMinSpeedReached;
              final int _tmp_21;
              if (_cursorIndexOfMinSpeedReached == -1) {
                _tmp_21 = 0;
              } else {
                _tmp_21 = _cursor.getInt(_cursorIndexOfMinSpeedReached);
              }
              _tmpMinSpeedReached = _tmp_21 != 0;
              // The entity is built with the same 39-argument order as in the non-relational
              // readers, whatever subset of columns the query selected.
              _tmp = new DbJourney(_tmpJourneyId,_tmpDeviceId,_tmpDriverId,_tmpVehicleId,_tmpDate,_tmpDistance,_tmpDuration,_tmpSynced,_tmpScore,_tmpLocalDate,_tmpLocalDistance,_tmpLocalDuration,_tmpTag,_tmpAutomaticTag,_tmpTagLocked,_tmpTagLockedDate,_tmpStartLat,_tmpStartLng,_tmpEndLat,_tmpEndLng,_tmpBoundingBoxNELat,_tmpBoundingBoxNELng,_tmpBoundingBoxSWLat,_tmpBoundingBoxSWLng,_tmpVoided,_tmpValid,_tmpAverageSpeed,_tmpInProgress,_tmpSkeletal,_tmpTrialState,_tmpTagHistorySize,_tmpExcluded,_tmpExclusionReason,_tmpUpdatedAt,_tmpPolicyId,_tmpFailedQualityChecks,_tmpTimeOnCall,_tmpMinDistanceTravelled,_tmpMinSpeedReached);
              final ArrayList<JourneyComponentScore> _tmpScores;
              final String _tmpKey_1;
              // The score list is looked up by the id read from the current row, so it is the list
              // the relationship fetch filled for this journey.
              _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              _tmpScores = _collectionScores.get(_tmpKey_1);
              _item = new DbJourneyWithScores(_tmp,_tmpScores);
              _result.add(_item);
            }
            // Setting success only after the loop means any exception during mapping leaves the
            // transaction unmarked. endTransaction then rolls it back and the error reaches the
            // Flow's collector.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed here. The query object came from the caller and is not
            // released by this method.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs the parent's saveJourneys inside Room's withTransaction. The journey and score writes it
   * makes on this database commit together, or none of them do if it throws.
   */
  @Override
  public Object saveJourneys(final List<DbJourneyWithScores> journeys,
      final JourneyComponentScoreDao scoreDao, final Continuation<? super Unit> $completion) {
    // super.saveJourneys receives the continuation handed in by withTransaction, not the outer
    // $completion, so its suspending work runs inside the transaction block.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.saveJourneys(journeys, scoreDao, __cont), $completion);
  }

  /**
   * Returns journeys that have some distance, a score of exactly 0, and are neither skeletal nor
   * voided. For example local_distance 5, distance NULL, score 0, skeletal 0 and voided 0 is
   * returned. The same row with score NULL is not, because NULL = 0 is not true in SQL.
   */
  @Override
  public Object getUnsyncedJourneys(
      final Continuation<? super List<DbJourney>> $completion) {
    // The distance test is an OR of two comparisons. A row with local_distance 0 and distance 3
    // qualifies, while local_distance 0 and distance NULL does not, because 0 <> 0 is false and
    // NULL <> 0 is NULL. countUnsyncedJourneys repeats this exact WHERE clause.
    final String _sql = "SELECT * FROM Journeys WHERE (local_distance <> 0 OR distance <> 0) AND score = 0 AND NOT skeletal AND NOT voided";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DbJourney>>() {
      @Override
      public List<DbJourney> call() throws Exception {
        // The cursor is read directly, and the rows are mapped exactly as in getAllJourneys, so
        // the same required-column checks apply.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
          final int _cursorIndexOfLocalDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "local_distance");
          final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "local_duration");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfAutoTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_tag_id");
          final int _cursorIndexOfTagLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_locked");
          final int _cursorIndexOfTagLockedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_locked_date");
          final int _cursorIndexOfStartLat = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lat");
          final int _cursorIndexOfStartLng = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lng");
          final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lat");
          final int _cursorIndexOfEndLng = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lng");
          final int _cursorIndexOfBoundingBoxNELat = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_NE_lat");
          final int _cursorIndexOfBoundingBoxNELng = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_NE_lng");
          final int _cursorIndexOfBoundingBoxSWLat = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_SW_lat");
          final int _cursorIndexOfBoundingBoxSWLng = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_SW_lng");
          final int _cursorIndexOfVoided = CursorUtil.getColumnIndexOrThrow(_cursor, "voided");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "in_progress");
          final int _cursorIndexOfSkeletal = CursorUtil.getColumnIndexOrThrow(_cursor, "skeletal");
          final int _cursorIndexOfTrialStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "trial_state_id");
          final int _cursorIndexOfTagHistorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_history_size");
          final int _cursorIndexOfExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "excluded");
          final int _cursorIndexOfExclusionReasonID = CursorUtil.getColumnIndexOrThrow(_cursor, "exclusion_reason_ID");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_id");
          final int _cursorIndexOfFailedQualityChecks = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_quality_checks");
          final int _cursorIndexOfTimeOnCall = CursorUtil.getColumnIndexOrThrow(_cursor, "time_on_call");
          final int _cursorIndexOfMinDistanceTravelled = CursorUtil.getColumnIndexOrThrow(_cursor, "min_distance_travelled");
          final int _cursorIndexOfMinSpeedReached = CursorUtil.getColumnIndexOrThrow(_cursor, "min_speed_reached");
          // An empty result returns an empty list. Any row that fails mapping, for example because
          // a tag does not decode, throws and the whole list is lost.
          final List<DbJourney> _result = new ArrayList<DbJourney>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbJourney _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpDriverId;
            _tmpDriverId = _cursor.getString(_cursorIndexOfDriverId);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.toDate(_tmp);
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final boolean _tmpSynced;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_1 != 0;
            final Double _tmpScore;
            if (_cursor.isNull(_cursorIndexOfScore)) {
              _tmpScore = null;
            } else {
              _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
            }
            final Date _tmpLocalDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocalDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLocalDate);
            }
            // local_date is required here too. A qualifying row whose local date converts to null
            // makes this call throw instead of returning the other rows.
            final Date _tmp_3 = __dateConverter.toDate(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpLocalDate = _tmp_3;
            }
            final double _tmpLocalDistance;
            _tmpLocalDistance = _cursor.getDouble(_cursorIndexOfLocalDistance);
            final long _tmpLocalDuration;
            _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
            final TravelMode _tmpTag;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTagId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfTagId);
            }
            final TravelMode _tmp_5 = __journeyEnumMapper.parseTransportType(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
            } else {
              _tmpTag = _tmp_5;
            }
            final TravelMode _tmpAutomaticTag;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAutoTagId)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfAutoTagId);
            }
            final TravelMode _tmp_7 = __journeyEnumMapper.parseTransportType(_tmp_6);
            if (_tmp_7 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
            } else {
              _tmpAutomaticTag = _tmp_7;
            }
            final Boolean _tmpTagLocked;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfTagLocked)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfTagLocked);
            }
            if (_tmp_8 == null) {
              _tmpTagLocked = null;
            } else {
              _tmpTagLocked = _tmp_8 != 0;
            }
            final Date _tmpTagLockedDate;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfTagLockedDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfTagLockedDate);
            }
            _tmpTagLockedDate = __dateConverter.toDate(_tmp_9);
            final Double _tmpStartLat;
            if (_cursor.isNull(_cursorIndexOfStartLat)) {
              _tmpStartLat = null;
            } else {
              _tmpStartLat = _cursor.getDouble(_cursorIndexOfStartLat);
            }
            final Double _tmpStartLng;
            if (_cursor.isNull(_cursorIndexOfStartLng)) {
              _tmpStartLng = null;
            } else {
              _tmpStartLng = _cursor.getDouble(_cursorIndexOfStartLng);
            }
            final Double _tmpEndLat;
            if (_cursor.isNull(_cursorIndexOfEndLat)) {
              _tmpEndLat = null;
            } else {
              _tmpEndLat = _cursor.getDouble(_cursorIndexOfEndLat);
            }
            final Double _tmpEndLng;
            if (_cursor.isNull(_cursorIndexOfEndLng)) {
              _tmpEndLng = null;
            } else {
              _tmpEndLng = _cursor.getDouble(_cursorIndexOfEndLng);
            }
            final Double _tmpBoundingBoxNELat;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxNELat)) {
              _tmpBoundingBoxNELat = null;
            } else {
              _tmpBoundingBoxNELat = _cursor.getDouble(_cursorIndexOfBoundingBoxNELat);
            }
            final Double _tmpBoundingBoxNELng;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxNELng)) {
              _tmpBoundingBoxNELng = null;
            } else {
              _tmpBoundingBoxNELng = _cursor.getDouble(_cursorIndexOfBoundingBoxNELng);
            }
            final Double _tmpBoundingBoxSWLat;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLat)) {
              _tmpBoundingBoxSWLat = null;
            } else {
              _tmpBoundingBoxSWLat = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLat);
            }
            final Double _tmpBoundingBoxSWLng;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLng)) {
              _tmpBoundingBoxSWLng = null;
            } else {
              _tmpBoundingBoxSWLng = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLng);
            }
            final boolean _tmpVoided;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfVoided);
            _tmpVoided = _tmp_10 != 0;
            final boolean _tmpValid;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfValid);
            _tmpValid = _tmp_11 != 0;
            final Double _tmpAverageSpeed;
            if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
              _tmpAverageSpeed = null;
            } else {
              _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
            }
            final boolean _tmpInProgress;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfInProgress);
            _tmpInProgress = _tmp_12 != 0;
            final boolean _tmpSkeletal;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfSkeletal);
            _tmpSkeletal = _tmp_13 != 0;
            final TrialPhase _tmpTrialState;
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfTrialStateId)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfTrialStateId);
            }
            _tmpTrialState = __journeyEnumMapper.parseTrialState(_tmp_14);
            final int _tmpTagHistorySize;
            _tmpTagHistorySize = _cursor.getInt(_cursorIndexOfTagHistorySize);
            final boolean _tmpExcluded;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfExcluded);
            _tmpExcluded = _tmp_15 != 0;
            final JourneyExclusionReason _tmpExclusionReason;
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfExclusionReasonID)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfExclusionReasonID);
            }
            _tmpExclusionReason = __journeyEnumMapper.parseExclusionReason(_tmp_16);
            final Date _tmpUpdatedAt;
            final Long _tmp_17;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = __dateConverter.toDate(_tmp_17);
            final String _tmpPolicyId;
            if (_cursor.isNull(_cursorIndexOfPolicyId)) {
              _tmpPolicyId = null;
            } else {
              _tmpPolicyId = _cursor.getString(_cursorIndexOfPolicyId);
            }
            final boolean _tmpFailedQualityChecks;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfFailedQualityChecks);
            _tmpFailedQualityChecks = _tmp_18 != 0;
            final Long _tmpTimeOnCall;
            if (_cursor.isNull(_cursorIndexOfTimeOnCall)) {
              _tmpTimeOnCall = null;
            } else {
              _tmpTimeOnCall = _cursor.getLong(_cursorIndexOfTimeOnCall);
            }
            final boolean _tmpMinDistanceTravelled;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfMinDistanceTravelled);
            _tmpMinDistanceTravelled = _tmp_19 != 0;
            final boolean _tmpMinSpeedReached;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfMinSpeedReached);
            _tmpMinSpeedReached = _tmp_20 != 0;
            // Each qualifying row becomes one DbJourney. The SQL has no ORDER BY, so the list
            // order is whatever SQLite returns.
            _item = new DbJourney(_tmpId,_tmpDeviceId,_tmpDriverId,_tmpVehicleId,_tmpDate,_tmpDistance,_tmpDuration,_tmpSynced,_tmpScore,_tmpLocalDate,_tmpLocalDistance,_tmpLocalDuration,_tmpTag,_tmpAutomaticTag,_tmpTagLocked,_tmpTagLockedDate,_tmpStartLat,_tmpStartLng,_tmpEndLat,_tmpEndLng,_tmpBoundingBoxNELat,_tmpBoundingBoxNELng,_tmpBoundingBoxSWLat,_tmpBoundingBoxSWLng,_tmpVoided,_tmpValid,_tmpAverageSpeed,_tmpInProgress,_tmpSkeletal,_tmpTrialState,_tmpTagHistorySize,_tmpExcluded,_tmpExclusionReason,_tmpUpdatedAt,_tmpPolicyId,_tmpFailedQualityChecks,_tmpTimeOnCall,_tmpMinDistanceTravelled,_tmpMinSpeedReached);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Counts the rows getUnsyncedJourneys would return, using the identical WHERE clause. The two
   * SQL strings must change together, or the count and the list will disagree.
   */
  @Override
  public Object countUnsyncedJourneys(final Continuation<? super Integer> $completion) {
    // COUNT(*) counts rows without decoding any column. Rows that would make getUnsyncedJourneys
    // throw, for example because a tag does not decode, are still counted here.
    final String _sql = "SELECT COUNT(*) FROM Journeys WHERE (local_distance <> 0 OR distance <> 0) AND score = 0 AND NOT skeletal AND NOT voided";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields exactly one row, even for an empty table. The 0 fallback only
          // applies if the cursor came back with no row at all.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns the single journey with the latest of its two dates, or null when Journeys is empty.
   * The two-argument MAX is SQLite's scalar maximum, not an aggregate. For example date 100 and
   * local_date 200 rank the row by 200.
   */
  @Override
  public Object getLatestJourney(final Continuation<? super DbJourney> $completion) {
    // SQLite's scalar MAX returns NULL when either argument is NULL, and NULLs sort last in DESC
    // order. A row with a NULL date is therefore picked only when every row's sort key is NULL.
    // Ties between equal keys are broken in no defined order.
    final String _sql = "SELECT * FROM Journeys ORDER BY MAX(date, local_date) DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DbJourney>() {
      @Override
      public DbJourney call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
          final int _cursorIndexOfLocalDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "local_distance");
          final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "local_duration");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfAutoTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_tag_id");
          final int _cursorIndexOfTagLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_locked");
          final int _cursorIndexOfTagLockedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_locked_date");
          final int _cursorIndexOfStartLat = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lat");
          final int _cursorIndexOfStartLng = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lng");
          final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lat");
          final int _cursorIndexOfEndLng = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lng");
          final int _cursorIndexOfBoundingBoxNELat = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_NE_lat");
          final int _cursorIndexOfBoundingBoxNELng = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_NE_lng");
          final int _cursorIndexOfBoundingBoxSWLat = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_SW_lat");
          final int _cursorIndexOfBoundingBoxSWLng = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_SW_lng");
          final int _cursorIndexOfVoided = CursorUtil.getColumnIndexOrThrow(_cursor, "voided");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "in_progress");
          final int _cursorIndexOfSkeletal = CursorUtil.getColumnIndexOrThrow(_cursor, "skeletal");
          final int _cursorIndexOfTrialStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "trial_state_id");
          final int _cursorIndexOfTagHistorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_history_size");
          final int _cursorIndexOfExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "excluded");
          final int _cursorIndexOfExclusionReasonID = CursorUtil.getColumnIndexOrThrow(_cursor, "exclusion_reason_ID");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_id");
          final int _cursorIndexOfFailedQualityChecks = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_quality_checks");
          final int _cursorIndexOfTimeOnCall = CursorUtil.getColumnIndexOrThrow(_cursor, "time_on_call");
          final int _cursorIndexOfMinDistanceTravelled = CursorUtil.getColumnIndexOrThrow(_cursor, "min_distance_travelled");
          final int _cursorIndexOfMinSpeedReached = CursorUtil.getColumnIndexOrThrow(_cursor, "min_speed_reached");
          final DbJourney _result;
          // moveToFirst returns false only when the query produced no row, which here means the
          // table is empty. LIMIT 1 makes the first row the only one.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpDriverId;
            _tmpDriverId = _cursor.getString(_cursorIndexOfDriverId);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.toDate(_tmp);
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final boolean _tmpSynced;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_1 != 0;
            final Double _tmpScore;
            if (_cursor.isNull(_cursorIndexOfScore)) {
              _tmpScore = null;
            } else {
              _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
            }
            final Date _tmpLocalDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocalDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLocalDate);
            }
            final Date _tmp_3 = __dateConverter.toDate(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpLocalDate = _tmp_3;
            }
            final double _tmpLocalDistance;
            _tmpLocalDistance = _cursor.getDouble(_cursorIndexOfLocalDistance);
            final long _tmpLocalDuration;
            _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
            final TravelMode _tmpTag;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTagId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfTagId);
            }
            final TravelMode _tmp_5 = __journeyEnumMapper.parseTransportType(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
            } else {
              _tmpTag = _tmp_5;
            }
            final TravelMode _tmpAutomaticTag;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAutoTagId)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfAutoTagId);
            }
            final TravelMode _tmp_7 = __journeyEnumMapper.parseTransportType(_tmp_6);
            if (_tmp_7 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
            } else {
              _tmpAutomaticTag = _tmp_7;
            }
            final Boolean _tmpTagLocked;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfTagLocked)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfTagLocked);
            }
            if (_tmp_8 == null) {
              _tmpTagLocked = null;
            } else {
              _tmpTagLocked = _tmp_8 != 0;
            }
            final Date _tmpTagLockedDate;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfTagLockedDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfTagLockedDate);
            }
            _tmpTagLockedDate = __dateConverter.toDate(_tmp_9);
            final Double _tmpStartLat;
            if (_cursor.isNull(_cursorIndexOfStartLat)) {
              _tmpStartLat = null;
            } else {
              _tmpStartLat = _cursor.getDouble(_cursorIndexOfStartLat);
            }
            final Double _tmpStartLng;
            if (_cursor.isNull(_cursorIndexOfStartLng)) {
              _tmpStartLng = null;
            } else {
              _tmpStartLng = _cursor.getDouble(_cursorIndexOfStartLng);
            }
            final Double _tmpEndLat;
            if (_cursor.isNull(_cursorIndexOfEndLat)) {
              _tmpEndLat = null;
            } else {
              _tmpEndLat = _cursor.getDouble(_cursorIndexOfEndLat);
            }
            final Double _tmpEndLng;
            if (_cursor.isNull(_cursorIndexOfEndLng)) {
              _tmpEndLng = null;
            } else {
              _tmpEndLng = _cursor.getDouble(_cursorIndexOfEndLng);
            }
            final Double _tmpBoundingBoxNELat;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxNELat)) {
              _tmpBoundingBoxNELat = null;
            } else {
              _tmpBoundingBoxNELat = _cursor.getDouble(_cursorIndexOfBoundingBoxNELat);
            }
            final Double _tmpBoundingBoxNELng;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxNELng)) {
              _tmpBoundingBoxNELng = null;
            } else {
              _tmpBoundingBoxNELng = _cursor.getDouble(_cursorIndexOfBoundingBoxNELng);
            }
            final Double _tmpBoundingBoxSWLat;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLat)) {
              _tmpBoundingBoxSWLat = null;
            } else {
              _tmpBoundingBoxSWLat = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLat);
            }
            final Double _tmpBoundingBoxSWLng;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLng)) {
              _tmpBoundingBoxSWLng = null;
            } else {
              _tmpBoundingBoxSWLng = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLng);
            }
            final boolean _tmpVoided;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfVoided);
            _tmpVoided = _tmp_10 != 0;
            final boolean _tmpValid;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfValid);
            _tmpValid = _tmp_11 != 0;
            final Double _tmpAverageSpeed;
            if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
              _tmpAverageSpeed = null;
            } else {
              _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
            }
            final boolean _tmpInProgress;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfInProgress);
            _tmpInProgress = _tmp_12 != 0;
            final boolean _tmpSkeletal;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfSkeletal);
            _tmpSkeletal = _tmp_13 != 0;
            final TrialPhase _tmpTrialState;
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfTrialStateId)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfTrialStateId);
            }
            _tmpTrialState = __journeyEnumMapper.parseTrialState(_tmp_14);
            final int _tmpTagHistorySize;
            _tmpTagHistorySize = _cursor.getInt(_cursorIndexOfTagHistorySize);
            final boolean _tmpExcluded;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfExcluded);
            _tmpExcluded = _tmp_15 != 0;
            final JourneyExclusionReason _tmpExclusionReason;
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfExclusionReasonID)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfExclusionReasonID);
            }
            _tmpExclusionReason = __journeyEnumMapper.parseExclusionReason(_tmp_16);
            final Date _tmpUpdatedAt;
            final Long _tmp_17;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = __dateConverter.toDate(_tmp_17);
            final String _tmpPolicyId;
            if (_cursor.isNull(_cursorIndexOfPolicyId)) {
              _tmpPolicyId = null;
            } else {
              _tmpPolicyId = _cursor.getString(_cursorIndexOfPolicyId);
            }
            final boolean _tmpFailedQualityChecks;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfFailedQualityChecks);
            _tmpFailedQualityChecks = _tmp_18 != 0;
            final Long _tmpTimeOnCall;
            if (_cursor.isNull(_cursorIndexOfTimeOnCall)) {
              _tmpTimeOnCall = null;
            } else {
              _tmpTimeOnCall = _cursor.getLong(_cursorIndexOfTimeOnCall);
            }
            final boolean _tmpMinDistanceTravelled;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfMinDistanceTravelled);
            _tmpMinDistanceTravelled = _tmp_19 != 0;
            final boolean _tmpMinSpeedReached;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfMinSpeedReached);
            _tmpMinSpeedReached = _tmp_20 != 0;
            _result = new DbJourney(_tmpId,_tmpDeviceId,_tmpDriverId,_tmpVehicleId,_tmpDate,_tmpDistance,_tmpDuration,_tmpSynced,_tmpScore,_tmpLocalDate,_tmpLocalDistance,_tmpLocalDuration,_tmpTag,_tmpAutomaticTag,_tmpTagLocked,_tmpTagLockedDate,_tmpStartLat,_tmpStartLng,_tmpEndLat,_tmpEndLng,_tmpBoundingBoxNELat,_tmpBoundingBoxNELng,_tmpBoundingBoxSWLat,_tmpBoundingBoxSWLng,_tmpVoided,_tmpValid,_tmpAverageSpeed,_tmpInProgress,_tmpSkeletal,_tmpTrialState,_tmpTagHistorySize,_tmpExcluded,_tmpExclusionReason,_tmpUpdatedAt,_tmpPolicyId,_tmpFailedQualityChecks,_tmpTimeOnCall,_tmpMinDistanceTravelled,_tmpMinSpeedReached);
          } else {
            // An empty table gives null rather than an exception. Callers must handle a null
            // journey.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Emits the journey with the given id and emits again every time the Journeys table changes,
   * including changes to other rows. It emits null while no row has that id, for example after
   * deleteJourney removes it. The Flow does not complete on deletion.
   */
  @Override
  public Flow<DbJourney> observeJourney(final String journeyId) {
    final String _sql = "SELECT * FROM Journeys WHERE id = ?";
    // The query is acquired once, when the Flow is created, not on each run. Every re-run of the
    // Flow reuses this same query object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound here, before the Flow exists, so every emission looks up the same journey.
    // The parameter cannot change during the Flow's lifetime.
    _statement.bindString(_argIndex, journeyId);
    // Only Journeys is observed. Changes to other tables do not trigger a new emission, and the
    // false flag means each run happens outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Journeys"}, new Callable<DbJourney>() {
      @Override
      public DbJourney call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
          final int _cursorIndexOfLocalDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "local_distance");
          final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "local_duration");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfAutoTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_tag_id");
          final int _cursorIndexOfTagLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_locked");
          final int _cursorIndexOfTagLockedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_locked_date");
          final int _cursorIndexOfStartLat = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lat");
          final int _cursorIndexOfStartLng = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lng");
          final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lat");
          final int _cursorIndexOfEndLng = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lng");
          final int _cursorIndexOfBoundingBoxNELat = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_NE_lat");
          final int _cursorIndexOfBoundingBoxNELng = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_NE_lng");
          final int _cursorIndexOfBoundingBoxSWLat = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_SW_lat");
          final int _cursorIndexOfBoundingBoxSWLng = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_SW_lng");
          final int _cursorIndexOfVoided = CursorUtil.getColumnIndexOrThrow(_cursor, "voided");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "in_progress");
          final int _cursorIndexOfSkeletal = CursorUtil.getColumnIndexOrThrow(_cursor, "skeletal");
          final int _cursorIndexOfTrialStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "trial_state_id");
          final int _cursorIndexOfTagHistorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_history_size");
          final int _cursorIndexOfExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "excluded");
          final int _cursorIndexOfExclusionReasonID = CursorUtil.getColumnIndexOrThrow(_cursor, "exclusion_reason_ID");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_id");
          final int _cursorIndexOfFailedQualityChecks = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_quality_checks");
          final int _cursorIndexOfTimeOnCall = CursorUtil.getColumnIndexOrThrow(_cursor, "time_on_call");
          final int _cursorIndexOfMinDistanceTravelled = CursorUtil.getColumnIndexOrThrow(_cursor, "min_distance_travelled");
          final int _cursorIndexOfMinSpeedReached = CursorUtil.getColumnIndexOrThrow(_cursor, "min_speed_reached");
          final DbJourney _result;
          // No row means null is emitted. A later insert with this id makes the next run emit the
          // journey again.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpDriverId;
            _tmpDriverId = _cursor.getString(_cursorIndexOfDriverId);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.toDate(_tmp);
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final boolean _tmpSynced;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_1 != 0;
            final Double _tmpScore;
            if (_cursor.isNull(_cursorIndexOfScore)) {
              _tmpScore = null;
            } else {
              _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
            }
            final Date _tmpLocalDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocalDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLocalDate);
            }
            final Date _tmp_3 = __dateConverter.toDate(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpLocalDate = _tmp_3;
            }
            final double _tmpLocalDistance;
            _tmpLocalDistance = _cursor.getDouble(_cursorIndexOfLocalDistance);
            final long _tmpLocalDuration;
            _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
            final TravelMode _tmpTag;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTagId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfTagId);
            }
            final TravelMode _tmp_5 = __journeyEnumMapper.parseTransportType(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
            } else {
              _tmpTag = _tmp_5;
            }
            final TravelMode _tmpAutomaticTag;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAutoTagId)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfAutoTagId);
            }
            final TravelMode _tmp_7 = __journeyEnumMapper.parseTransportType(_tmp_6);
            if (_tmp_7 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
            } else {
              _tmpAutomaticTag = _tmp_7;
            }
            final Boolean _tmpTagLocked;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfTagLocked)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfTagLocked);
            }
            if (_tmp_8 == null) {
              _tmpTagLocked = null;
            } else {
              _tmpTagLocked = _tmp_8 != 0;
            }
            final Date _tmpTagLockedDate;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfTagLockedDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfTagLockedDate);
            }
            _tmpTagLockedDate = __dateConverter.toDate(_tmp_9);
            final Double _tmpStartLat;
            if (_cursor.isNull(_cursorIndexOfStartLat)) {
              _tmpStartLat = null;
            } else {
              _tmpStartLat = _cursor.getDouble(_cursorIndexOfStartLat);
            }
            final Double _tmpStartLng;
            if (_cursor.isNull(_cursorIndexOfStartLng)) {
              _tmpStartLng = null;
            } else {
              _tmpStartLng = _cursor.getDouble(_cursorIndexOfStartLng);
            }
            final Double _tmpEndLat;
            if (_cursor.isNull(_cursorIndexOfEndLat)) {
              _tmpEndLat = null;
            } else {
              _tmpEndLat = _cursor.getDouble(_cursorIndexOfEndLat);
            }
            final Double _tmpEndLng;
            if (_cursor.isNull(_cursorIndexOfEndLng)) {
              _tmpEndLng = null;
            } else {
              _tmpEndLng = _cursor.getDouble(_cursorIndexOfEndLng);
            }
            final Double _tmpBoundingBoxNELat;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxNELat)) {
              _tmpBoundingBoxNELat = null;
            } else {
              _tmpBoundingBoxNELat = _cursor.getDouble(_cursorIndexOfBoundingBoxNELat);
            }
            final Double _tmpBoundingBoxNELng;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxNELng)) {
              _tmpBoundingBoxNELng = null;
            } else {
              _tmpBoundingBoxNELng = _cursor.getDouble(_cursorIndexOfBoundingBoxNELng);
            }
            final Double _tmpBoundingBoxSWLat;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLat)) {
              _tmpBoundingBoxSWLat = null;
            } else {
              _tmpBoundingBoxSWLat = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLat);
            }
            final Double _tmpBoundingBoxSWLng;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLng)) {
              _tmpBoundingBoxSWLng = null;
            } else {
              _tmpBoundingBoxSWLng = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLng);
            }
            final boolean _tmpVoided;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfVoided);
            _tmpVoided = _tmp_10 != 0;
            final boolean _tmpValid;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfValid);
            _tmpValid = _tmp_11 != 0;
            final Double _tmpAverageSpeed;
            if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
              _tmpAverageSpeed = null;
            } else {
              _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
            }
            final boolean _tmpInProgress;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfInProgress);
            _tmpInProgress = _tmp_12 != 0;
            final boolean _tmpSkeletal;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfSkeletal);
            _tmpSkeletal = _tmp_13 != 0;
            final TrialPhase _tmpTrialState;
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfTrialStateId)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfTrialStateId);
            }
            _tmpTrialState = __journeyEnumMapper.parseTrialState(_tmp_14);
            final int _tmpTagHistorySize;
            _tmpTagHistorySize = _cursor.getInt(_cursorIndexOfTagHistorySize);
            final boolean _tmpExcluded;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfExcluded);
            _tmpExcluded = _tmp_15 != 0;
            final JourneyExclusionReason _tmpExclusionReason;
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfExclusionReasonID)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfExclusionReasonID);
            }
            _tmpExclusionReason = __journeyEnumMapper.parseExclusionReason(_tmp_16);
            final Date _tmpUpdatedAt;
            final Long _tmp_17;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = __dateConverter.toDate(_tmp_17);
            final String _tmpPolicyId;
            if (_cursor.isNull(_cursorIndexOfPolicyId)) {
              _tmpPolicyId = null;
            } else {
              _tmpPolicyId = _cursor.getString(_cursorIndexOfPolicyId);
            }
            final boolean _tmpFailedQualityChecks;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfFailedQualityChecks);
            _tmpFailedQualityChecks = _tmp_18 != 0;
            final Long _tmpTimeOnCall;
            if (_cursor.isNull(_cursorIndexOfTimeOnCall)) {
              _tmpTimeOnCall = null;
            } else {
              _tmpTimeOnCall = _cursor.getLong(_cursorIndexOfTimeOnCall);
            }
            final boolean _tmpMinDistanceTravelled;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfMinDistanceTravelled);
            _tmpMinDistanceTravelled = _tmp_19 != 0;
            final boolean _tmpMinSpeedReached;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfMinSpeedReached);
            _tmpMinSpeedReached = _tmp_20 != 0;
            _result = new DbJourney(_tmpId,_tmpDeviceId,_tmpDriverId,_tmpVehicleId,_tmpDate,_tmpDistance,_tmpDuration,_tmpSynced,_tmpScore,_tmpLocalDate,_tmpLocalDistance,_tmpLocalDuration,_tmpTag,_tmpAutomaticTag,_tmpTagLocked,_tmpTagLockedDate,_tmpStartLat,_tmpStartLng,_tmpEndLat,_tmpEndLng,_tmpBoundingBoxNELat,_tmpBoundingBoxNELng,_tmpBoundingBoxSWLat,_tmpBoundingBoxSWLng,_tmpVoided,_tmpValid,_tmpAverageSpeed,_tmpInProgress,_tmpSkeletal,_tmpTrialState,_tmpTagHistorySize,_tmpExcluded,_tmpExclusionReason,_tmpUpdatedAt,_tmpPolicyId,_tmpFailedQualityChecks,_tmpTimeOnCall,_tmpMinDistanceTravelled,_tmpMinSpeedReached);
          } else {
            // The null result is emitted like any other value, so collectors see a gap in the
            // row's existence rather than an error.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The flow re-runs the query on every change, so the statement is released only when collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns journeys other than excludedId whose local_date is at or after since and whose synced
   * flag is 0. For example with since = 1000, a row with local_date 999 is skipped, one with 1000
   * is included, and one with local_date NULL is skipped because NULL >= 1000 is not true.
   */
  @Override
  public Object getUnsyncedJourneysSince(final String excludedId, final long since,
      final Continuation<? super List<DbJourney>> $completion) {
    // local_date >= ? compares against the raw Long the converter stored. since must therefore be
    // on the same scale as DateConverter.toTimestamp's output, or the comparison selects the wrong
    // rows.
    final String _sql = "SELECT * FROM Journeys WHERE id <> ? AND local_date >= ? AND NOT synced";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // excludedId is bound at index 1 and since at index 2, following the left-to-right order of
    // the placeholders in the WHERE clause.
    _statement.bindString(_argIndex, excludedId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, since);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DbJourney>>() {
      @Override
      public List<DbJourney> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
          final int _cursorIndexOfLocalDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "local_distance");
          final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "local_duration");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfAutoTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_tag_id");
          final int _cursorIndexOfTagLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_locked");
          final int _cursorIndexOfTagLockedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_locked_date");
          final int _cursorIndexOfStartLat = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lat");
          final int _cursorIndexOfStartLng = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lng");
          final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lat");
          final int _cursorIndexOfEndLng = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lng");
          final int _cursorIndexOfBoundingBoxNELat = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_NE_lat");
          final int _cursorIndexOfBoundingBoxNELng = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_NE_lng");
          final int _cursorIndexOfBoundingBoxSWLat = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_SW_lat");
          final int _cursorIndexOfBoundingBoxSWLng = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_box_SW_lng");
          final int _cursorIndexOfVoided = CursorUtil.getColumnIndexOrThrow(_cursor, "voided");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "in_progress");
          final int _cursorIndexOfSkeletal = CursorUtil.getColumnIndexOrThrow(_cursor, "skeletal");
          final int _cursorIndexOfTrialStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "trial_state_id");
          final int _cursorIndexOfTagHistorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_history_size");
          final int _cursorIndexOfExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "excluded");
          final int _cursorIndexOfExclusionReasonID = CursorUtil.getColumnIndexOrThrow(_cursor, "exclusion_reason_ID");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_id");
          final int _cursorIndexOfFailedQualityChecks = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_quality_checks");
          final int _cursorIndexOfTimeOnCall = CursorUtil.getColumnIndexOrThrow(_cursor, "time_on_call");
          final int _cursorIndexOfMinDistanceTravelled = CursorUtil.getColumnIndexOrThrow(_cursor, "min_distance_travelled");
          final int _cursorIndexOfMinSpeedReached = CursorUtil.getColumnIndexOrThrow(_cursor, "min_speed_reached");
          // Only unsynced rows match, and they are mapped with the same required-column checks as
          // the other list readers.
          final List<DbJourney> _result = new ArrayList<DbJourney>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbJourney _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpDriverId;
            _tmpDriverId = _cursor.getString(_cursorIndexOfDriverId);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.toDate(_tmp);
            final Double _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final boolean _tmpSynced;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_1 != 0;
            final Double _tmpScore;
            if (_cursor.isNull(_cursorIndexOfScore)) {
              _tmpScore = null;
            } else {
              _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
            }
            final Date _tmpLocalDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocalDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLocalDate);
            }
            // A matching row whose local date converts to null makes the whole call throw. The
            // date filter in the SQL does not prevent this.
            final Date _tmp_3 = __dateConverter.toDate(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpLocalDate = _tmp_3;
            }
            final double _tmpLocalDistance;
            _tmpLocalDistance = _cursor.getDouble(_cursorIndexOfLocalDistance);
            final long _tmpLocalDuration;
            _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
            final TravelMode _tmpTag;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTagId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfTagId);
            }
            final TravelMode _tmp_5 = __journeyEnumMapper.parseTransportType(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
            } else {
              _tmpTag = _tmp_5;
            }
            final TravelMode _tmpAutomaticTag;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAutoTagId)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfAutoTagId);
            }
            final TravelMode _tmp_7 = __journeyEnumMapper.parseTransportType(_tmp_6);
            if (_tmp_7 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.drarorio.domain.TagType', but it was NULL.");
            } else {
              _tmpAutomaticTag = _tmp_7;
            }
            final Boolean _tmpTagLocked;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfTagLocked)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfTagLocked);
            }
            if (_tmp_8 == null) {
              _tmpTagLocked = null;
            } else {
              _tmpTagLocked = _tmp_8 != 0;
            }
            final Date _tmpTagLockedDate;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfTagLockedDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfTagLockedDate);
            }
            _tmpTagLockedDate = __dateConverter.toDate(_tmp_9);
            final Double _tmpStartLat;
            if (_cursor.isNull(_cursorIndexOfStartLat)) {
              _tmpStartLat = null;
            } else {
              _tmpStartLat = _cursor.getDouble(_cursorIndexOfStartLat);
            }
            final Double _tmpStartLng;
            if (_cursor.isNull(_cursorIndexOfStartLng)) {
              _tmpStartLng = null;
            } else {
              _tmpStartLng = _cursor.getDouble(_cursorIndexOfStartLng);
            }
            final Double _tmpEndLat;
            if (_cursor.isNull(_cursorIndexOfEndLat)) {
              _tmpEndLat = null;
            } else {
              _tmpEndLat = _cursor.getDouble(_cursorIndexOfEndLat);
            }
            final Double _tmpEndLng;
            if (_cursor.isNull(_cursorIndexOfEndLng)) {
              _tmpEndLng = null;
            } else {
              _tmpEndLng = _cursor.getDouble(_cursorIndexOfEndLng);
            }
            final Double _tmpBoundingBoxNELat;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxNELat)) {
              _tmpBoundingBoxNELat = null;
            } else {
              _tmpBoundingBoxNELat = _cursor.getDouble(_cursorIndexOfBoundingBoxNELat);
            }
            final Double _tmpBoundingBoxNELng;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxNELng)) {
              _tmpBoundingBoxNELng = null;
            } else {
              _tmpBoundingBoxNELng = _cursor.getDouble(_cursorIndexOfBoundingBoxNELng);
            }
            final Double _tmpBoundingBoxSWLat;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLat)) {
              _tmpBoundingBoxSWLat = null;
            } else {
              _tmpBoundingBoxSWLat = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLat);
            }
            final Double _tmpBoundingBoxSWLng;
            if (_cursor.isNull(_cursorIndexOfBoundingBoxSWLng)) {
              _tmpBoundingBoxSWLng = null;
            } else {
              _tmpBoundingBoxSWLng = _cursor.getDouble(_cursorIndexOfBoundingBoxSWLng);
            }
            final boolean _tmpVoided;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfVoided);
            _tmpVoided = _tmp_10 != 0;
            final boolean _tmpValid;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfValid);
            _tmpValid = _tmp_11 != 0;
            final Double _tmpAverageSpeed;
            if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
              _tmpAverageSpeed = null;
            } else {
              _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
            }
            final boolean _tmpInProgress;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfInProgress);
            _tmpInProgress = _tmp_12 != 0;
            final boolean _tmpSkeletal;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfSkeletal);
            _tmpSkeletal = _tmp_13 != 0;
            final TrialPhase _tmpTrialState;
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfTrialStateId)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfTrialStateId);
            }
            _tmpTrialState = __journeyEnumMapper.parseTrialState(_tmp_14);
            final int _tmpTagHistorySize;
            _tmpTagHistorySize = _cursor.getInt(_cursorIndexOfTagHistorySize);
            final boolean _tmpExcluded;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfExcluded);
            _tmpExcluded = _tmp_15 != 0;
            final JourneyExclusionReason _tmpExclusionReason;
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfExclusionReasonID)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfExclusionReasonID);
            }
            _tmpExclusionReason = __journeyEnumMapper.parseExclusionReason(_tmp_16);
            final Date _tmpUpdatedAt;
            final Long _tmp_17;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = __dateConverter.toDate(_tmp_17);
            final String _tmpPolicyId;
            if (_cursor.isNull(_cursorIndexOfPolicyId)) {
              _tmpPolicyId = null;
            } else {
              _tmpPolicyId = _cursor.getString(_cursorIndexOfPolicyId);
            }
            final boolean _tmpFailedQualityChecks;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfFailedQualityChecks);
            _tmpFailedQualityChecks = _tmp_18 != 0;
            final Long _tmpTimeOnCall;
            if (_cursor.isNull(_cursorIndexOfTimeOnCall)) {
              _tmpTimeOnCall = null;
            } else {
              _tmpTimeOnCall = _cursor.getLong(_cursorIndexOfTimeOnCall);
            }
            final boolean _tmpMinDistanceTravelled;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfMinDistanceTravelled);
            _tmpMinDistanceTravelled = _tmp_19 != 0;
            final boolean _tmpMinSpeedReached;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfMinSpeedReached);
            _tmpMinSpeedReached = _tmp_20 != 0;
            _item = new DbJourney(_tmpId,_tmpDeviceId,_tmpDriverId,_tmpVehicleId,_tmpDate,_tmpDistance,_tmpDuration,_tmpSynced,_tmpScore,_tmpLocalDate,_tmpLocalDistance,_tmpLocalDuration,_tmpTag,_tmpAutomaticTag,_tmpTagLocked,_tmpTagLockedDate,_tmpStartLat,_tmpStartLng,_tmpEndLat,_tmpEndLng,_tmpBoundingBoxNELat,_tmpBoundingBoxNELng,_tmpBoundingBoxSWLat,_tmpBoundingBoxSWLng,_tmpVoided,_tmpValid,_tmpAverageSpeed,_tmpInProgress,_tmpSkeletal,_tmpTrialState,_tmpTagHistorySize,_tmpExcluded,_tmpExclusionReason,_tmpUpdatedAt,_tmpPolicyId,_tmpFailedQualityChecks,_tmpTimeOnCall,_tmpMinDistanceTravelled,_tmpMinSpeedReached);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Runs a caller-supplied query and returns column 0 of its first row as a Long. It returns null
   * when there is no row or when that value is NULL. The query object belongs to the caller and is
   * not released here, unlike the pooled queries above.
   */
  @Override
  protected Object queryLatestUpdate(final SupportSQLiteQuery query,
      final Continuation<? super Long> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // maybeCopy is false and only one cell is read, so the query's shape beyond its first
        // column does not matter.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            // Checking isNull first keeps a NULL result, such as an aggregate over no rows, as
            // null instead of turning it into a number.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  /**
   * Emits an integer taken from column 0 of the first row of a caller-supplied query, re-running
   * whenever Journeys changes. Changes to other tables the query may read do not trigger a new
   * emission.
   */
  @Override
  protected Flow<Integer> countJourneysRaw(SupportSQLiteQuery s) {
    // Only Journeys is observed and no transaction is opened, so each emission is a single
    // independent read.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Journeys"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, s, false, null);
        try {
          final Integer _result;
          // For a COUNT query there is always one row, so the emitted value is that count. Any
          // other query emits its first row's first column read as an int.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            // When the query returns no row, 0 is emitted rather than null, so collectors always
            // receive a number.
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Fills the lists in a map, keyed by journey id, with rows from JourneyComponentScores whose
   * journey_id matches a key. It builds one IN query over all keys and appends each result row to
   * its journey's list. observeJourneysRaw calls it between its two passes over the journey
   * cursor, inside its transaction.
   */
  private void __fetchRelationshipJourneyComponentScores(
      final ArrayMap<String, ArrayList<JourneyComponentScore>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map returns at once, which avoids building an invalid "IN ()" query and an empty
    // round trip.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for one IN (...) query: fetch in chunks
    if (_map.size() > 999) {
      // recursiveFetchArrayMap splits the map into smaller maps and calls this method again for
      // each. Each recursive call repeats the size check above, so every query that actually runs
      // binds at most 999 ids.
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipJourneyComponentScores(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SELECT lists its five columns in a fixed order. The reading code below relies on that
    // order through hard-coded positions 0 to 4.
    _stringBuilder.append("SELECT `journey_id`,`last_change`,`score_name`,`score_value`,`id` FROM `JourneyComponentScores` WHERE `journey_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key. For example three journey ids produce "IN (?,?,?)" and an argument
    // count of 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the IN list contributes arguments, so the argument count equals the number of keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound at indexes 1 to n in the key set's iteration order. Order does not matter for
    // IN, only that each key is bound exactly once.
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    // The query runs on this database without a transaction of its own. When called from
    // observeJourneysRaw, it shares that method's transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "journey_id");
      // If the result has no journey_id column, nothing is added and every list stays empty. The
      // journeys are still returned, each with an empty score list.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions are fixed to the SELECT order above, so these reads never look up column names.
      // Changing the SELECT list means changing these constants too.
      final int _cursorIndexOfJourneyId = 0;
      final int _cursorIndexOfLastChange = 1;
      final int _cursorIndexOfScoreName = 2;
      final int _cursorIndexOfScoreValue = 3;
      final int _cursorIndexOfId = 4;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // The row's journey_id picks the list to append to. A key not present in the map returns
        // null from get.
        final ArrayList<JourneyComponentScore> _tmpRelation = _map.get(_tmpKey);
        // Rows whose journey_id is not a key in the map are skipped. This also covers rows from a
        // chunk whose ids were not queried in this call.
        if (_tmpRelation != null) {
          final JourneyComponentScore _item_1;
          final String _tmpJourneyId;
          _tmpJourneyId = _cursor.getString(_cursorIndexOfJourneyId);
          final Date _tmpLastChange;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfLastChange)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfLastChange);
          }
          final Date _tmp_1 = __dateConverter.toDate(_tmp);
          // last_change is required. A score row whose last change converts to null throws, which
          // aborts the whole relationship fetch and, through it, the emission of
          // observeJourneysRaw.
          if (_tmp_1 == null) {
            throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
          } else {
            _tmpLastChange = _tmp_1;
          }
          final String _tmpScoreName;
          _tmpScoreName = _cursor.getString(_cursorIndexOfScoreName);
          final double _tmpScoreValue;
          _tmpScoreValue = _cursor.getDouble(_cursorIndexOfScoreValue);
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item_1 = new JourneyComponentScore(_tmpJourneyId,_tmpLastChange,_tmpScoreName,_tmpScoreValue,_tmpId);
          // The score is appended to the list object held in the map. observeJourneysRaw later
          // hands that same object to DbJourneyWithScores, so the scores show up there without
          // copying.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed on every path, including the early return for a missing journey_id
      // column and any exception thrown while mapping.
      _cursor.close();
    }
  }

  /**
   * Returns an empty list, so this DAO asks the database for no externally supplied type
   * converters. The date converter and enum mapper it uses are created in its own field
   * initialisers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
