/*
 * Saves and reads ScoreHistory rows through Room, running each operation on a coroutine via
 * CoroutinesRoom. saveScoreHistory writes a whole list with INSERT OR REPLACE in one transaction.
 * loadScoreHistory returns every row of the table, in no set order, outside any transaction. The
 * constructor also prepares a delete statement keyed on CHART_NAME_FIELD that can be reused
 * through acquire and release.
 */
package com.beltetro;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ScoreHistoryDao extends ScoreHistoryStore {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ScoreHistory> __insertionAdapterOfScoreHistory;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ScoreHistoryDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScoreHistory = new EntityInsertionAdapter<ScoreHistory>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final ScoreHistory value) {
        // A null id binds NULL, so the row is written without an explicit ID; a set id that
        // clashes with a unique key makes OR REPLACE delete the old row first.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        statement.bindLong(2, value.getDate());
        // Bound as a double but read back in loadScoreHistory with getFloat, so any precision
        // beyond float is dropped on load.
        statement.bindDouble(3, value.getScore());
        statement.bindString(4, value.getChartName());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ScoreHistory` (`ID`,`DATE`,`SCORE`,`CHART_NAME_FIELD`) VALUES (?,?,?,?)";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ScoreHistory WHERE CHART_NAME_FIELD = ?";
        return _query;
      }
    };
  }

  /**
   * All items go in one transaction; if any insert throws, none of them is kept.
   */
  @Override
  public Object saveScoreHistory(final List<ScoreHistory> items,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfScoreHistory.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object loadScoreHistory(Continuation<? super List<ScoreHistory>> continuation) {
    // Reads the whole table with no WHERE or ORDER BY; the false flag below runs it outside a
    // transaction.
    final String _sql = "SELECT * FROM ScoreHistory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ScoreHistory>>() {
      @Override
      public List<ScoreHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so a missing column makes getColumnIndexOrThrow throw
          // IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "SCORE");
          final int _cursorIndexOfChartName = CursorUtil.getColumnIndexOrThrow(_cursor, "CHART_NAME_FIELD");
          final List<ScoreHistory> _result = new ArrayList<ScoreHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScoreHistory _item;
            final Long _tmpId;
            // A NULL ID is kept as null rather than read as 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final float _tmpScore;
            _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
            final String _tmpChartName;
            _tmpChartName = _cursor.getString(_cursorIndexOfChartName);
            _item = new ScoreHistory(_tmpId,_tmpDate,_tmpScore,_tmpChartName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query object released on every exit, including an
          // exception.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * No type converters are needed, because every column is a number or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
