/*
 * Implements ScoreHistoryStore over a Room database, writing and reading rows of the ScoreHistory
 * table. Both methods hand a Callable to CoroutinesRoom.execute, which runs it on Room's executor
 * and resumes the given continuation with the result, so Kotlin callers see them as suspend
 * functions. The insertion adapter and delete statement are built once in the constructor and
 * reuse their compiled SQL against the same database.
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

public final class ScoreHistoryStore_RepositoryDb_Impl extends ScoreHistoryStore {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ScoreHistory> insertionAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public ScoreHistoryStore_RepositoryDb_Impl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ScoreHistory>(database) {
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                                final ScoreHistory value) {
                // A null id is bound as SQL NULL rather than a number; any other id is written as
                // given, and a row that conflicts with an existing key replaces it because of OR
                // REPLACE.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                statement.bindLong(2, value.getDate());
                // Bound as a double but read back with getFloat in loadScoreHistory, so stored
                // scores come back at float precision.
                statement.bindDouble(3, value.getScore());
                statement.bindString(4, value.getChartName());
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ScoreHistory` (`ID`,`DATE`,`SCORE`,`CHART_NAME_FIELD`) VALUES (?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row whose chart name equals the single bound argument.
                final String _query = "DELETE FROM ScoreHistory WHERE CHART_NAME_FIELD = ?";
                return _query;
            }
        };
    }

    @Override
    public Object saveScoreHistory(final List<ScoreHistory> items,
                                   final Continuation<? super Unit> continuation) {
        // The true flag tells Room this work runs in a transaction; the explicit begin,
        // setTransactionSuccessful and end make the whole list atomic, so if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every row back.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(items);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object loadScoreHistory(final Continuation<? super List<ScoreHistory>> continuation) {
        final String _sql = "SELECT * FROM ScoreHistory";
        // The query has no bind arguments, so it is acquired from Room's pool with a count of
        // zero; it must be released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Lets cancellation of the calling coroutine abort the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ScoreHistory>>() {
            @Override
            public List<ScoreHistory> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are found by name and a missing one throws, so a renamed column
                    // fails here instead of being read from the wrong index.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
                    final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "SCORE");
                    final int _cursorIndexOfChartName = CursorUtil.getColumnIndexOrThrow(_cursor, "CHART_NAME_FIELD");
                    // Presized to the row count; an empty table yields an empty list, not null.
                    final List<ScoreHistory> _result = new ArrayList<ScoreHistory>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Long _tmpId;
                        // ID is nullable, so SQL NULL becomes a null Long instead of being read as
                        // a number.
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
                        final ScoreHistory _item = new ScoreHistory(_tmpId,_tmpDate,_tmpScore,_tmpChartName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the statement returned to the pool even if reading
                    // a row throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * ScoreHistory needs no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() { return Collections.emptyList(); }
}
