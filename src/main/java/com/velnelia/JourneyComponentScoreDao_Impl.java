/*
 * Stores and reads per-journey component scores in the JourneyComponentScores table through Room.
 * The constructor prepares an insert adapter and two delete statements once, all tied to the same
 * database. One DateConverter, shared by writes and reads, converts the last-change Date to and
 * from a Long. insertScores writes a whole batch in one transaction, and getScoresForJourney runs
 * its query through CoroutinesRoom, mapping each row back to a JourneyComponentScore.
 */
package com.velnelia;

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

public final class JourneyComponentScoreDao_Impl extends JourneyComponentScoreDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<JourneyComponentScore> __insertionAdapterOfJourneyComponentScore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteScoresForJourney;

  private final DateConverter __dateConverter = new DateConverter();

  public JourneyComponentScoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJourneyComponentScore = new EntityInsertionAdapter<JourneyComponentScore>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, JourneyComponentScore entity) {
        // Placeholders are bound by position and must follow the column order in createQuery:
        // journey_id, last_change, score_name, score_value, id.
        statement.bindString(1, entity.getJourneyId());
        final Long _tmp = __dateConverter.toTimestamp(entity.getLastChange());
        // A last change that the converter cannot turn into a timestamp is written as SQL NULL,
        // which the read path later rejects.
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        statement.bindString(3, entity.getScoreName());
        statement.bindDouble(4, entity.getScoreValue());
        statement.bindLong(5, entity.getScoreId());
      }

      @Override
      protected String createQuery() {
        // nullif turns a score id of 0 into NULL, so 0 stands for no id. OR REPLACE overwrites a
        // row that clashes on a unique key instead of failing the insert.
        return "INSERT OR REPLACE INTO `JourneyComponentScores` (`journey_id`,`last_change`,`score_name`,`score_value`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM JourneyComponentScores";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteScoresForJourney = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM JourneyComponentScores WHERE journey_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertScores(final JourneyComponentScore[] scores,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Together with the inTransaction flag, this makes the batch all-or-nothing. If any insert
        // throws, setTransactionSuccessful is skipped and endTransaction rolls back every row
        // written so far. An empty array commits with no change.
        __db.beginTransaction();
        try {
          __insertionAdapterOfJourneyComponentScore.insert(scores);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getScoresForJourney(final String journeyId,
      Continuation<? super List<JourneyComponentScore>> $completion) {
    final String _sql = "SELECT * FROM JourneyComponentScores WHERE journey_id = ?";
    // The query comes from Room's pool with room for one argument and must be released after use,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, journeyId);
    // The cancellation signal lets a cancelled coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<JourneyComponentScore>>() {
      @Override
      public List<JourneyComponentScore> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfJourneyId = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_id");
          final int _cursorIndexOfLastChange = CursorUtil.getColumnIndexOrThrow(_cursor, "last_change");
          final int _cursorIndexOfScoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "score_name");
          final int _cursorIndexOfScoreValue = CursorUtil.getColumnIndexOrThrow(_cursor, "score_value");
          final int _cursorIndexOfScoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<JourneyComponentScore> _result = new ArrayList<JourneyComponentScore>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final JourneyComponentScore _item;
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
            // If the converter yields no Date for a row, the whole read throws an
            // IllegalStateException rather than returning a score without a last change.
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpLastChange = _tmp_1;
            }
            final String _tmpScoreName;
            _tmpScoreName = _cursor.getString(_cursorIndexOfScoreName);
            final double _tmpScoreValue;
            _tmpScoreValue = _cursor.getDouble(_cursorIndexOfScoreValue);
            final int _tmpScoreId;
            _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
            _item = new JourneyComponentScore(_tmpJourneyId,_tmpLastChange,_tmpScoreName,_tmpScoreValue,_tmpScoreId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs on success and on error, closing the cursor and returning the statement to the
          // pool; a query with no matching rows returns an empty list.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Reports that no converters need to be supplied from outside, since DateConverter is created
   * directly in this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
