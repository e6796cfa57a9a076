/*
 * Stores and reads the upload parts of journeys in the JourneyParts table through Room. The
 * constructor compiles one insert adapter and four shared statements against the given database.
 * Each suspend method wraps its work in CoroutinesRoom.execute: writers run in a transaction, and
 * readers run with a cancellation signal. The insert binds each JourneyPart field in column order,
 * and the two readers map rows back the same way, so all three must change together. A single
 * DateConverter turns the upload date into a nullable Long and back.
 */
package com.bridaren.upload;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dralafen.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class JourneyPartDao_Impl implements JourneyPartDao {
  // Database that every statement is compiled against and every transaction runs on.
  private final RoomDatabase __db;

  // Batch insert adapter, built once in the constructor and reused by every insertAll call.
  private final EntityInsertionAdapter<JourneyPart> __insertionAdapterOfJourneyPart;

  // One converter serves both bind (Date to Long) and the two readers (Long to Date), so a stored
  // date round-trips through the same rules.
  private final DateConverter __dateConverter = new DateConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastPart;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByJourney;

  public JourneyPartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJourneyPart = new EntityInsertionAdapter<JourneyPart>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE overwrites a row whose key already exists instead of failing. The
        // eighth placeholder goes through nullif, so a part id of 0 is stored as NULL and the
        // database assigns the id; any other id is written as given.
        return "INSERT OR REPLACE INTO `JourneyParts` (`journey_id`,`part_number`,`last_part`,`file_name`,`crc`,`uploaded`,`uploaded_at`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, JourneyPart value) {
        // Parameters are bound by position 1 to 8 in the exact column order of the INSERT above,
        // with booleans written as 1 or 0.
        stmt.bindString(1, value.getJourneyId());
        stmt.bindLong(2, value.getPartNumber());
        final int _tmp;
        _tmp = value.isLastPart() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindString(4, value.getFileName());
        stmt.bindString(5, value.getCrc());
        final int _tmp_1;
        _tmp_1 = value.isUploaded() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final Long _tmp_2 = __dateConverter.toTimestamp(value.getUploadedAt());
        // A null from the converter is bound as SQL NULL rather than a number, so uploaded_at
        // stays empty.
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        // Bound last to match nullif(?, 0); passing 0 here lets the database choose the id.
        stmt.bindLong(8, value.getPartId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM JourneyParts";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastPart = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison yields 1 for the row whose part_number equals the first argument and 0
        // for every other row of the journey. For example, with parts 1, 2, 3 and argument 3, only
        // part 3 stays marked as last. If no part has that number, every part of the journey ends
        // with last_part 0.
        final String _query = "UPDATE JourneyParts SET last_part = (part_number = ?) WHERE journey_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM JourneyParts WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByJourney = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM JourneyParts WHERE journey_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final JourneyPart[] journeyParts,
      Continuation<? super Unit> continuation) {
    // The true flag marks this as transactional work. The explicit begin, commit and end cover the
    // whole array, so a failure partway leaves none of the parts inserted.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfJourneyPart.insert(journeyParts);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByJourney(final String journeyId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken here and must go back through release in the outer
        // finally, even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByJourney.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, journeyId);
        try {
          // endTransaction commits only if setTransactionSuccessful was reached; an exception from
          // the delete rolls the change back.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByJourney.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object updateLastPart(final String journeyId, final int partNumber,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastPart.acquire();
        int _argIndex = 1;
        // Argument order follows the SQL: the part number fills the comparison and the journey id
        // fills the WHERE clause.
        _stmt.bindLong(_argIndex, partNumber);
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
          __preparedStmtOfUpdateLastPart.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteById(final int partId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // An id with no matching row deletes nothing and raises no error.
        _stmt.bindLong(_argIndex, partId);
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
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getPartsForJourney(final String journeyId,
      Continuation<? super List<JourneyPart>> continuation) {
    // Rows are sorted by part number so callers get the parts in sequence. The query object is
    // taken from Room's pool and is released in the finally below.
    final String _sql = "SELECT * FROM JourneyParts WHERE journey_id = ? ORDER BY part_number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, journeyId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<JourneyPart>>() {
      @Override
      public List<JourneyPart> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // before any row is read.
          final int _cursorIndexOfJourneyId = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_id");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "part_number");
          final int _cursorIndexOfIsLastPart = CursorUtil.getColumnIndexOrThrow(_cursor, "last_part");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfCrc = CursorUtil.getColumnIndexOrThrow(_cursor, "crc");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfUploadedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_at");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The cursor's row count sizes the list; a journey with no parts returns an empty list,
          // not null.
          final List<JourneyPart> _result = new ArrayList<JourneyPart>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final JourneyPart _item;
            final String _tmpJourneyId;
            _tmpJourneyId = _cursor.getString(_cursorIndexOfJourneyId);
            final int _tmpPartNumber;
            _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
            final boolean _tmpIsLastPart;
            final int _tmp;
            // SQLite has no boolean type, so any nonzero integer reads as true; the 1 written by
            // bind comes back as true.
            _tmp = _cursor.getInt(_cursorIndexOfIsLastPart);
            _tmpIsLastPart = _tmp != 0;
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpCrc;
            _tmpCrc = _cursor.getString(_cursorIndexOfCrc);
            final boolean _tmpUploaded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp_1 != 0;
            final Long _tmpUploadedAt;
            // getLong cannot return null, so a NULL column must be caught here to keep the date
            // absent.
            if (_cursor.isNull(_cursorIndexOfUploadedAt)) {
              _tmpUploadedAt = null;
            } else {
              _tmpUploadedAt = _cursor.getLong(_cursorIndexOfUploadedAt);
            }
            final Date _tmpUploadedAt_1;
            _tmpUploadedAt_1 = __dateConverter.toDate(_tmpUploadedAt);
            final int _tmpPartId;
            _tmpPartId = _cursor.getInt(_cursorIndexOfPartId);
            // Argument order must match JourneyPart's constructor: journey id, number, last flag,
            // file name, crc, uploaded flag, date, id.
            _item = new JourneyPart(_tmpJourneyId,_tmpPartNumber,_tmpIsLastPart,_tmpFileName,_tmpCrc,_tmpUploaded,_tmpUploadedAt_1,_tmpPartId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and returns the query to the pool whether the mapping succeeds or
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPartsToUpload(Continuation<? super List<JourneyPart>> continuation) {
    // Only JourneyParts columns are selected, so Journeys.id cannot be mistaken for the part's own
    // id column. A part qualifies when it is not uploaded and its joined journey row has nonzero
    // min_distance_travelled and min_speed_reached; the inner join drops parts with no journey
    // row. Sorting is by part number alone, so parts with the same number from different journeys
    // come out in no set order.
    final String _sql = "SELECT JourneyParts.* FROM JourneyParts INNER JOIN Journeys ON JourneyParts.journey_id = Journeys.id WHERE NOT JourneyParts.uploaded AND min_distance_travelled AND min_speed_reached ORDER BY part_number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<JourneyPart>>() {
      @Override
      public List<JourneyPart> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The mapping is the same as in getPartsForJourney; a change to the columns must be made
          // in both readers and in bind.
          final int _cursorIndexOfJourneyId = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_id");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "part_number");
          final int _cursorIndexOfIsLastPart = CursorUtil.getColumnIndexOrThrow(_cursor, "last_part");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfCrc = CursorUtil.getColumnIndexOrThrow(_cursor, "crc");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfUploadedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_at");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<JourneyPart> _result = new ArrayList<JourneyPart>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final JourneyPart _item;
            final String _tmpJourneyId;
            _tmpJourneyId = _cursor.getString(_cursorIndexOfJourneyId);
            final int _tmpPartNumber;
            _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
            final boolean _tmpIsLastPart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLastPart);
            _tmpIsLastPart = _tmp != 0;
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpCrc;
            _tmpCrc = _cursor.getString(_cursorIndexOfCrc);
            final boolean _tmpUploaded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp_1 != 0;
            final Long _tmpUploadedAt;
            if (_cursor.isNull(_cursorIndexOfUploadedAt)) {
              _tmpUploadedAt = null;
            } else {
              _tmpUploadedAt = _cursor.getLong(_cursorIndexOfUploadedAt);
            }
            final Date _tmpUploadedAt_1;
            _tmpUploadedAt_1 = __dateConverter.toDate(_tmpUploadedAt);
            final int _tmpPartId;
            _tmpPartId = _cursor.getInt(_cursorIndexOfPartId);
            _item = new JourneyPart(_tmpJourneyId,_tmpPartNumber,_tmpIsLastPart,_tmpFileName,_tmpCrc,_tmpUploaded,_tmpUploadedAt_1,_tmpPartId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Lists no converter classes; the only converter used is the DateConverter that the field above
  // creates directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
