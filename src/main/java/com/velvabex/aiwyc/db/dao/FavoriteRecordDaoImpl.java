/*
 * Implements FavoriteRecordDao on a RoomDatabase by turning each declared query into bound SQLite
 * statements over the FavoriteRecords table. Every selected row is mapped into a HistoryRecords
 * object. Writes go through GuavaRoom futures that open their own transaction. They use the entity
 * adapters and the shared delete statement that the constructor builds once and later calls reuse.
 * List reads return LiveData from the invalidation tracker, which re-runs the bound query whenever
 * FavoriteRecords changes, while countByRecord returns a one-shot future that can be cancelled.
 */
package com.velvabex.aiwyc.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.velvabex.aiwyc.requests.bean.HistoryRecords;
import com.velvabex.aiwyc.requests.bean.FavoriteRecords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteRecordDaoImpl implements FavoriteRecordDao {
  // Database that runs every statement here; each write begins, marks successful and ends its
  // transaction on it, always ending it in a finally block.
  private final RoomDatabase __db;

  // Builds INSERT OR REPLACE statements, and both insert and insertOrReplace use it, so a row that
  // conflicts with the new one is replaced in either case.
  private final EntityInsertionAdapter<FavoriteRecords> __insertionAdapterOfFavoriteRecords;

  private final EntityDeletionOrUpdateAdapter<FavoriteRecords> __deletionAdapterOfFavoriteRecords;

  private final EntityDeletionOrUpdateAdapter<FavoriteRecords> __updateAdapterOfFavoriteRecords;

  // One delete statement reused across deleteById calls; each acquire must be matched by a release
  // so it can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public FavoriteRecordDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteRecords = new EntityInsertionAdapter<FavoriteRecords>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a recordID of 0 into NULL, so an entity whose id was never set is
        // inserted without an explicit 0 id; any other id is written as given.
        return "INSERT OR REPLACE INTO `FavoriteRecords` (`recordID`,`timeStamp`,`record`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final FavoriteRecords entity) {
        final FavoriteRecords _tmp = entity;
        statement.bindLong(1, _tmp.recordID);
        statement.bindLong(2, _tmp.timeStamp);
        // bindString cannot take null, so a missing record is stored as SQL NULL instead.
        if (_tmp.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp.record);
        }
      }
    };
    this.__deletionAdapterOfFavoriteRecords = new EntityDeletionOrUpdateAdapter<FavoriteRecords>(__db) {
      @Override
      public String createQuery() {
        // Only recordID is bound, so a delete matches the row by id alone and ignores the entity's
        // other fields.
        return "DELETE FROM `FavoriteRecords` WHERE `recordID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final FavoriteRecords entity) {
        final FavoriteRecords _tmp = entity;
        statement.bindLong(1, _tmp.recordID);
      }
    };
    this.__updateAdapterOfFavoriteRecords = new EntityDeletionOrUpdateAdapter<FavoriteRecords>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `FavoriteRecords` SET `recordID` = ?,`timeStamp` = ?,`record` = ? WHERE `recordID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final FavoriteRecords entity) {
        final FavoriteRecords _tmp = entity;
        statement.bindLong(1, _tmp.recordID);
        statement.bindLong(2, _tmp.timeStamp);
        if (_tmp.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp.record);
        }
        // The fourth slot repeats recordID for the WHERE clause, so the row is found by the same
        // id that the first slot writes back.
        statement.bindLong(4, _tmp.recordID);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from FavoriteRecords where recordID = ?";
        return _query;
      }
    };
  }

  // Empty because every column maps directly to a SQLite integer or text value, so no type
  // converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<List<HistoryRecords>> getRecent(final long queryQuantity) {
    final String _sql = "select recordID, timeStamp, record from FavoriteRecords order by timeStamp desc limit ?";
    // A pooled query with one argument slot; it is released only in the callable's finalize,
    // because the LiveData may re-run it each time the table changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, queryQuantity);
    // Watches only FavoriteRecords, and false runs the query outside a transaction; each run
    // builds a fresh list, so observers get a new list on every change.
    return __db.getInvalidationTracker().createLiveData(new String[]{"FavoriteRecords"}, false, new Callable<List<HistoryRecords>>() {
      @Override
      public List<HistoryRecords> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // The cursor's row count sizes the list up front; an empty table yields an empty list,
          // not null.
          final List<HistoryRecords> _result = new ArrayList<HistoryRecords>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryRecords _item;
            _item = new HistoryRecords();
            _item.recordID = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs when the callable is garbage collected and returns the query to Room's pool once no
        // LiveData can re-run it.
        _statement.release();
      }
    });
  }

  @Override
  public ListenableFuture<Long> insert(final FavoriteRecords obj) {
    // The true flag makes the callable run inside a transaction. The future resolves to the new
    // row id.
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the insertion adapter, so the entity's row is inserted or replaced by its recordID.
          final Long _result = __insertionAdapterOfFavoriteRecords.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<HistoryRecords>> getRecentPage(final long start, final long queryQuantity) {
    final String _sql = "select recordID, timeStamp, record from FavoriteRecords order by timeStamp desc limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // LIMIT takes queryQuantity and OFFSET takes start, so the slots are filled in the reverse
    // order of the parameters; start 20 with queryQuantity 10 gives the 21st to 30th newest
    // favorites.
    _statement.bindLong(_argIndex, queryQuantity);
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    return __db.getInvalidationTracker().createLiveData(new String[]{"FavoriteRecords"}, false, new Callable<List<HistoryRecords>>() {
      @Override
      public List<HistoryRecords> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final List<HistoryRecords> _result = new ArrayList<HistoryRecords>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryRecords _item;
            _item = new HistoryRecords();
            _item.recordID = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ListenableFuture<Integer> countByRecord(final String record) {
    // A null record binds NULL, and "= NULL" never matches, so the count is 0.
    final String _sql = "SELECT COUNT(*) FROM FavoriteRecords WHERE record = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (record == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, record);
    }
    // The signal lets a cancelled future abort the query while it is running.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Unlike the LiveData reads, this hands the statement to the future with true so it is
    // released once the query finishes or is cancelled.
    return GuavaRoom.createListenableFuture(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final Integer _result;
          // COUNT(*) always yields exactly one row, so the null branches cover only an empty or
          // NULL cursor.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, _statement, true, _cancellationSignal);
  }

  @Override
  public ListenableFuture<Integer> deleteById(final long recordID) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired and bound before the transaction begins and released
        // after it ends, so the next call can take it again.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, recordID);
        __db.beginTransaction();
        try {
          // Resolves to the number of rows removed, which is 0 when no row has that id.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }

  @Override
  public LiveData<List<HistoryRecords>> getRecentRange(final long start, final long queryQuantity) {
    final String _sql = "select recordID, timeStamp, record from FavoriteRecords order by timeStamp desc limit ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // In the comma form LIMIT a, b, SQLite reads a as the offset and b as the count, so start
    // fills the first slot; start 20 with queryQuantity 10 returns the same rows as
    // getRecentPage(20, 10).
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, queryQuantity);
    return __db.getInvalidationTracker().createLiveData(new String[]{"FavoriteRecords"}, false, new Callable<List<HistoryRecords>>() {
      @Override
      public List<HistoryRecords> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final List<HistoryRecords> _result = new ArrayList<HistoryRecords>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryRecords _item;
            _item = new HistoryRecords();
            _item.recordID = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<HistoryRecords>> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite scans them.
    final String _sql = "select recordID, timeStamp, record from FavoriteRecords";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"FavoriteRecords"}, false, new Callable<List<HistoryRecords>>() {
      @Override
      public List<HistoryRecords> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final List<HistoryRecords> _result = new ArrayList<HistoryRecords>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryRecords _item;
            _item = new HistoryRecords();
            _item.recordID = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ListenableFuture<Long> insertOrReplace(final FavoriteRecords obj) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the same adapter as insert, so both calls behave alike; the future resolves to
          // the row id of the inserted or replaced row.
          final Long _result = __insertionAdapterOfFavoriteRecords.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public ListenableFuture<Integer> delete(final FavoriteRecords note) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // Uses the deletion adapter: the row with the entity's recordID is removed. The result
          // is the number of removed rows, 0 if that id is absent.
          _total += __deletionAdapterOfFavoriteRecords.handle(note);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
