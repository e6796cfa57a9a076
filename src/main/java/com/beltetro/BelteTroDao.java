/*
 * Maps BelteTro rows and their ScoreBands rows between SQLite and objects through Room, running
 * each query or write on a coroutine via CoroutinesRoom. Writes go through the two insertion
 * adapters and the shared delete statement built once in the constructor. Reads build a
 * BelteTroInfo for each BelteTro row and attach the ScoreBands rows whose feedbackId equals that
 * row's id. Enums are stored as their constant names and converted both ways by the private switch
 * helpers, and booleans are stored as 1 or 0.
 */
package com.beltetro;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.model.Sentiment;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access for BelteTro rows and their ScoreBands. Every operation runs inside a
 * transaction.
 */
public final class BelteTroDao extends ScoreSynchronizer {
  /**
   * Database shared by all operations here; every adapter and the shared statement are bound to it
   * in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Inserts BelteTroInfo values into BelteTro; used by insertFeedback.
   */
  private final EntityInsertionAdapter<BelteTroInfo> __insertionAdapterOfBelteTroInfo;

  /**
   * Inserts DbScoreBand values into ScoreBands; used by saveBands.
   */
  private final EntityInsertionAdapter<DbScoreBand> __insertionAdapterOfDbScoreBand;

  /**
   * Prepared once and reused by clearTarget, which must acquire and release it around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTarget;

  public BelteTroDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBelteTroInfo = new EntityInsertionAdapter<BelteTroInfo>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement,
          final BelteTroInfo value) {
        // Bind indexes follow the column list in createQuery: id, target, key, orderId,
        // contributes. Reordering one side without the other puts values in the wrong columns.
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getTarget());
        statement.bindString(3, value.getKey());
        statement.bindLong(4, value.getOrderId());
        // Booleans are stored as 1 or 0; loadEntries reads any nonzero value back as true.
        final int _tmp = value.getContributes() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }

      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the row is written without an explicit id;
        // any other id is inserted as given, and under OR ABORT a constraint violation aborts the
        // statement and throws.
        return "INSERT OR ABORT INTO `BelteTro` (`id`,`target`,`key`,`orderId`,`contributes`) VALUES (nullif(?, 0),?,?,?,?)";
      }
    };
    this.__insertionAdapterOfDbScoreBand = new EntityInsertionAdapter<DbScoreBand>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, final DbScoreBand value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getFeedbackId());
        statement.bindLong(3, value.getOrderId());
        statement.bindString(4, value.getDisplayName());
        // feedbackType is stored as the Sentiment constant name, so Sentiment.POSITIVE becomes
        // "POSITIVE"; a null value makes the switch throw NullPointerException.
        final String _tmp = __Sentiment_enumToString(value.getFeedbackType());
        statement.bindString(5, _tmp);
        statement.bindString(6, value.getFeedback());
        statement.bindString(7, value.getFeedbackColor());
        statement.bindDouble(8, value.getLowerBound());
        final int _tmp_1 = value.getInclusive() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        // roundingMode is stored by name the same way and decoded by __RoundingMode_stringToEnum
        // when bands are loaded.
        final String _tmp_2 = __RoundingMode_enumToString(value.getRoundingMode());
        statement.bindString(10, _tmp_2);
        statement.bindString(11, value.getFeedbackTip());
      }

      @Override
      protected String createQuery() {
        // The same nullif(?, 0) rule applies to id; the eleven placeholders are filled in the bind
        // order above.
        return "INSERT OR ABORT INTO `ScoreBands` (`id`,`feedbackId`,`orderId`,`displayName`,`feedbackType`,`feedback`,`feedbackColor`,`lowerBound`,`inclusive`,`roundingMode`,`feedbackTip`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__preparedStmtOfClearTarget = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only the BelteTro rows for one target. ScoreBands rows are not part of this
        // statement.
        final String _query = "DELETE FROM BelteTro WHERE target = ?";
        return _query;
      }
    };
  }

  @Override
  public Object syncEntries(final List<BelteTro> entries,
      Continuation<? super Unit> continuation) {
    // Runs the superclass implementation inside withTransaction, so the DAO calls it makes share
    // one transaction and are rolled back together if it throws.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.syncEntries(entries, __cont), continuation);
  }

  @Override
  public Object insertFeedback(final BelteTroInfo info,
      Continuation<? super Long> continuation) {
    // The true flag makes Room run this work on its transaction executor; the callable also opens
    // its own transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the row id SQLite gives the new row; if the insert throws,
          // setTransactionSuccessful is skipped and endTransaction rolls back.
          final Long _result = __insertionAdapterOfBelteTroInfo.insertAndReturnId(info);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Reads the BelteTro rows for one target, then fills each row's bands with a second query; both
   * run in one transaction so they see the same data.
   */
  @Override
  public Object loadEntries(final String target,
      Continuation<? super List<BelteTro>> continuation) {
    final String _sql = "SELECT * FROM BelteTro WHERE target = ?";
    // Acquired with one argument slot and released in the inner finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, target);
    // Passed to CoroutinesRoom, which cancels it if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<BelteTro>>() {
      @Override
      public List<BelteTro> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfContributes = CursorUtil.getColumnIndexOrThrow(_cursor, "contributes");
            // Maps each BelteTro id to its list of bands. Every id gets an empty list first, so a
            // row without bands ends up with an empty list rather than null.
            final LongSparseArray<ArrayList<DbScoreBand>> _collectionScoreBands = new LongSparseArray<ArrayList<DbScoreBand>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              // A duplicate id keeps the list already made.
              if (!_collectionScoreBands.containsKey(_tmpKey)) {
                _collectionScoreBands.put(_tmpKey, new ArrayList<DbScoreBand>());
              }
            }
            // Rewinds to before the first row so that the second loop walks every row again.
            _cursor.moveToPosition(-1);
            // Fills all the lists with one query, or with several when there are more ids than the
            // bind limit.
            __fetchRelationshipScoreBandsAsmAppModelDbScoreBand(_collectionScoreBands);
            final List<BelteTro> _result = new ArrayList<BelteTro>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final BelteTro _item;
              final BelteTroInfo _tmpInfo;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final String _tmpTarget;
              _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfKey);
              final int _tmpOrderId;
              _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
              final boolean _tmpContributes;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfContributes);
              _tmpContributes = _tmp != 0;
              _tmpInfo = new BelteTroInfo(_tmpId,_tmpTarget,_tmpKey_1,_tmpOrderId,_tmpContributes);
              final ArrayList<DbScoreBand> _tmpScoreBandsCollection;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              // This id was put in the map during the first pass, so the lookup finds the list
              // filled above.
              _tmpScoreBandsCollection = _collectionScoreBands.get(_tmpKey_2);
              _item = new BelteTro(_tmpInfo,_tmpScoreBandsCollection);
              _result.add(_item);
            }
            // Marked successful only after every row is built; an exception before this point
            // rolls back the read transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * All bands are inserted in one transaction; if any insert fails, none of the list is kept.
   */
  @Override
  public Object saveBands(final List<DbScoreBand> bands, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDbScoreBand.insert(bands);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearTarget(final String target, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The target is bound before the transaction starts. The outer finally releases the shared
        // statement even if the delete or the transaction fails, so the next call can acquire it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTarget.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, target);
        try {
          __db.beginTransaction();
          try {
            // The number of deleted rows is not returned to the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearTarget.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Empty because the enum conversions are done by the private switch methods below rather than by
   * type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Stores each Sentiment as its constant name; any constant not listed throws
   * IllegalArgumentException.
   */
  private String __Sentiment_enumToString(final Sentiment _value) {
    switch (_value) {
      case VERY_NEGATIVE: return "VERY_NEGATIVE";
      case NEGATIVE: return "NEGATIVE";
      case NEUTRAL: return "NEUTRAL";
      case POSITIVE: return "POSITIVE";
      case VERY_POSITIVE: return "VERY_POSITIVE";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Inverse of __Sentiment_enumToString. Matching is exact, so stored text such as "positive"
   * throws IllegalArgumentException, and a null column value makes the switch throw
   * NullPointerException.
   */
  private Sentiment __Sentiment_stringToEnum(final String _value) {
    switch (_value) {
      case "VERY_NEGATIVE": return Sentiment.VERY_NEGATIVE;
      case "NEGATIVE": return Sentiment.NEGATIVE;
      case "NEUTRAL": return Sentiment.NEUTRAL;
      case "POSITIVE": return Sentiment.POSITIVE;
      case "VERY_POSITIVE": return Sentiment.VERY_POSITIVE;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Lists all eight java.math.RoundingMode constants, so each value maps to its own name.
   */
  private String __RoundingMode_enumToString(final RoundingMode _value) {
    switch (_value) {
      case UP: return "UP";
      case DOWN: return "DOWN";
      case CEILING: return "CEILING";
      case FLOOR: return "FLOOR";
      case HALF_UP: return "HALF_UP";
      case HALF_DOWN: return "HALF_DOWN";
      case HALF_EVEN: return "HALF_EVEN";
      case UNNECESSARY: return "UNNECESSARY";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Inverse of __RoundingMode_enumToString, with the same exact-match rule: unknown text throws
   * IllegalArgumentException.
   */
  private RoundingMode __RoundingMode_stringToEnum(final String _value) {
    switch (_value) {
      case "UP": return RoundingMode.UP;
      case "DOWN": return RoundingMode.DOWN;
      case "CEILING": return RoundingMode.CEILING;
      case "FLOOR": return RoundingMode.FLOOR;
      case "HALF_UP": return RoundingMode.HALF_UP;
      case "HALF_DOWN": return RoundingMode.HALF_DOWN;
      case "HALF_EVEN": return RoundingMode.HALF_EVEN;
      case "UNNECESSARY": return RoundingMode.UNNECESSARY;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Fills the lists in _map with the ScoreBands rows whose feedbackId equals a key. It opens no
   * transaction of its own and relies on the caller's.
   */
  private void __fetchRelationshipScoreBandsAsmAppModelDbScoreBand(
      final LongSparseArray<ArrayList<DbScoreBand>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Above the bind-parameter limit, RelationUtil splits the keys into smaller maps, calls this
    // method on each and copies the filled lists back into _map. With 2,500 keys and a limit of
    // 999 that is three queries: 999, 999 and 502 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (_tmpMap) -> {
        __fetchRelationshipScoreBandsAsmAppModelDbScoreBand(_tmpMap);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One placeholder per key, so three keys give IN (?,?,?).
    _stringBuilder.append("SELECT `id`,`feedbackId`,`orderId`,`displayName`,`feedbackType`,`feedback`,`feedbackColor`,`lowerBound`,`inclusive`,`roundingMode`,`feedbackTip` FROM `ScoreBands` WHERE `feedbackId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, starting at parameter 1.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without a feedbackId column no row can be matched, so the lists stay empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "feedbackId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed indexes match the order of the explicit SELECT column list.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfFeedbackId = 1;
      final int _cursorIndexOfOrderId = 2;
      final int _cursorIndexOfDisplayName = 3;
      final int _cursorIndexOfFeedbackType = 4;
      final int _cursorIndexOfFeedback = 5;
      final int _cursorIndexOfFeedbackColor = 6;
      final int _cursorIndexOfLowerBound = 7;
      final int _cursorIndexOfInclusive = 8;
      final int _cursorIndexOfRoundingMode = 9;
      final int _cursorIndexOfFeedbackTip = 10;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<DbScoreBand> _tmpRelation = _map.get(_tmpKey);
        // Rows whose feedbackId is not a key are skipped.
        if (_tmpRelation != null) {
          final DbScoreBand _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpFeedbackId;
          _tmpFeedbackId = _cursor.getLong(_cursorIndexOfFeedbackId);
          final int _tmpOrderId;
          _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
          final String _tmpDisplayName;
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          final Sentiment _tmpFeedbackType;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfFeedbackType);
          // An unknown stored name throws here and aborts the whole loadEntries call.
          _tmpFeedbackType = __Sentiment_stringToEnum(_tmp);
          final String _tmpFeedback;
          _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
          final String _tmpFeedbackColor;
          _tmpFeedbackColor = _cursor.getString(_cursorIndexOfFeedbackColor);
          final double _tmpLowerBound;
          _tmpLowerBound = _cursor.getDouble(_cursorIndexOfLowerBound);
          final boolean _tmpInclusive;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfInclusive);
          _tmpInclusive = _tmp_1 != 0;
          final RoundingMode _tmpRoundingMode;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfRoundingMode);
          _tmpRoundingMode = __RoundingMode_stringToEnum(_tmp_2);
          final String _tmpFeedbackTip;
          _tmpFeedbackTip = _cursor.getString(_cursorIndexOfFeedbackTip);
          _item_1 = new DbScoreBand(_tmpId,_tmpFeedbackId,_tmpOrderId,_tmpDisplayName,_tmpFeedbackType,_tmpFeedback,_tmpFeedbackColor,_tmpLowerBound,_tmpInclusive,_tmpRoundingMode,_tmpFeedbackTip);
          // Bands are appended in cursor order; the query has no ORDER BY, so that order is
          // whatever the database returns.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
