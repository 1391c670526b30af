/*
 * Implements HistoryRecordsDao over a shared RoomDatabase: each method binds its arguments into
 * SQL and maps cursor rows into HistoryRecordRow or HistoryRecords objects. The constructor
 * prepares insert, update, delete and delete-by-id statements once, and the write methods reuse
 * them inside a transaction that GuavaRoom runs on a background executor. LiveData readers
 * register with the invalidation tracker on HistoryRecords, so their Callable reruns after every
 * change and keeps its bound query until it is finalized. Future readers hand the query to
 * GuavaRoom to release after one run, and blocking readers release it themselves in finally.
 */
package com.my.xze.network.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.my.xze.network.db.model.HistoryRecordRow;
import com.my.xze.network.requests.bean.HistoryRecords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryRecordsDaoImpl implements HistoryRecordsDao {
  // Source of every query, transaction and invalidation tracker below; set once in the
  // constructor.
  private final RoomDatabase database;

  private final EntityInsertionAdapter<HistoryRecords> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<HistoryRecords> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<HistoryRecords> updateAdapter;

  private final SharedSQLiteStatement deleteByIdStatement;

  // Only builds the statement adapters; no SQL runs here, and each adapter supplies its SQL
  // through createQuery.
  public HistoryRecordsDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<HistoryRecords>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a recordID of 0 into NULL, so an entity whose id was never set is not
        // stored under key 0, while any other id is written as given. OR REPLACE makes an insert
        // that conflicts on a constraint, such as an existing recordID, replace the old row
        // instead of failing.
        return "INSERT OR REPLACE INTO `HistoryRecords` (`recordID`,`timeStamp`,`record`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final HistoryRecords entity) {
        statement.bindLong(1, entity.recordID);
        statement.bindLong(2, entity.timeStamp);
        // A null record is bound with bindNull rather than bindString, so it is stored as SQL
        // NULL.
        if (entity.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.record);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HistoryRecords>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on recordID alone; the entity's timeStamp and record are ignored.
        return "DELETE FROM `HistoryRecords` WHERE `recordID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final HistoryRecords entity) {
        statement.bindLong(1, entity.recordID);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<HistoryRecords>(__db) {
      @Override
      public String createQuery() {
        // The first three placeholders are the new values and the fourth selects the row. Both key
        // bindings come from entity.recordID, so the key itself never changes, and an entity whose
        // id has no row updates nothing. OR ABORT makes a constraint violation stop the statement
        // and throw.
        return "UPDATE OR ABORT `HistoryRecords` SET `recordID` = ?,`timeStamp` = ?,`record` = ? WHERE `recordID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final HistoryRecords entity) {
        statement.bindLong(1, entity.recordID);
        statement.bindLong(2, entity.timeStamp);
        if (entity.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.record);
        }
        // Binds the WHERE key with the same recordID that was written to placeholder 1.
        statement.bindLong(4, entity.recordID);
      }
    };
    // One compiled delete shared by all calls; deleteRecordById acquires it and gives it back
    // around each run.
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from HistoryRecords where recordID = ?";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<HistoryRecordRow>> getAllRecords() {
    final String _sql = "select recordID, timeStamp, record from HistoryRecords";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list names what the tracker watches: any write to HistoryRecords reruns this
    // Callable and pushes a fresh list to observers.
    return database.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<HistoryRecordRow>>() {
      @Override
      public List<HistoryRecordRow> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // getCount sizes the list to the number of rows, so adding them never grows the array.
          final List<HistoryRecordRow> _result = new ArrayList<HistoryRecordRow>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryRecordRow _item;
            _item = new HistoryRecordRow();
            _item.recordID = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            // The NULL check keeps a missing record as null in the row object.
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

      // The bound query is reused on every rerun, so it is only given back once the Callable
      // itself is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits null when no row has this id, for example after deleteRecordById removed it, and emits
  // the row again if it is reinserted.
  @Override
  public LiveData<HistoryRecordRow> getRecordById(long recordID) {
    final String _sql = "select recordID, timeStamp, record from HistoryRecords where recordID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recordID);
    return database.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<HistoryRecordRow>() {
      @Override
      public HistoryRecordRow call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final HistoryRecordRow _result;
          // Only the first row is read; any further matches are ignored.
          if (_cursor.moveToFirst()) {
            _result = new HistoryRecordRow();
            _result.recordID = _cursor.getInt(0);
            _result.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _result.record = null;
            } else {
              _result.record = _cursor.getString(2);
            }
          } else {
            _result = null;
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

  // For example, queryQuantity 3 yields the three newest rows, and SQLite treats a negative limit
  // as no limit, so it yields all rows.
  @Override
  public ListenableFuture<List<HistoryRecordRow>> getRecentRecords(long queryQuantity) {
    final String _sql = "select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, queryQuantity);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing true after the statement lets GuavaRoom release the query once the future finishes,
    // and the cancellation signal lets cancelling the future stop a running query.
    return GuavaRoom.createListenableFuture(database, false, new Callable<List<HistoryRecordRow>>() {
      @Override
      public List<HistoryRecordRow> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          final List<HistoryRecordRow> _result = new ArrayList<HistoryRecordRow>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryRecordRow _item;
            _item = new HistoryRecordRow();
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
    }, _statement, true, _cancellationSignal);
  }

  // Reads the FavoriteRecords table, not HistoryRecords, and maps the first match into a
  // HistoryRecordRow on the calling thread. A null recordText binds NULL, and "record = NULL" is
  // never true in SQL, so that case returns null.
  @Override
  public HistoryRecordRow getFavoriteByRecord(final String recordText) {
    final String _sql = "select recordID, timeStamp, record from FavoriteRecords where record = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recordText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recordText);
    }
    // Room throws here if the caller is inside a suspending transaction, where a blocking query is
    // not allowed.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final HistoryRecordRow _result;
      if (_cursor.moveToFirst()) {
        _result = new HistoryRecordRow();
        _result.recordID = _cursor.getInt(0);
        _result.timeStamp = _cursor.getLong(1);
        if (_cursor.isNull(2)) {
          _result.record = null;
        } else {
          _result.record = _cursor.getString(2);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The query is used only once here, so it is released right after the cursor closes.
      _cursor.close();
      _statement.release();
    }
  }

  // Pages newest-first; for example, start 20 with queryQuantity 10 skips the 20 newest rows and
  // returns the 21st to 30th.
  @Override
  public ListenableFuture<List<HistoryRecordRow>> getRecentRecordsPage(long start,
      long queryQuantity) {
    final String _sql = "select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The binding order follows the placeholders, limit first and then offset, so queryQuantity is
    // bound before start.
    _statement.bindLong(_argIndex, queryQuantity);
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return GuavaRoom.createListenableFuture(database, false, new Callable<List<HistoryRecordRow>>() {
      @Override
      public List<HistoryRecordRow> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          final List<HistoryRecordRow> _result = new ArrayList<HistoryRecordRow>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryRecordRow _item;
            _item = new HistoryRecordRow();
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
    }, _statement, true, _cancellationSignal);
  }

  // Runs the same query as getRecentRecords but stays subscribed: inserting a newer record
  // re-emits a list in which that record comes first.
  @Override
  public LiveData<List<HistoryRecordRow>> getRecentRecordsLive(long queryQuantity) {
    final String _sql = "select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, queryQuantity);
    return database.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<HistoryRecordRow>>() {
      @Override
      public List<HistoryRecordRow> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<HistoryRecordRow> _result = new ArrayList<HistoryRecordRow>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryRecordRow _item;
            _item = new HistoryRecordRow();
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

  // The window is fixed by offset, so each newer insert shifts every row down by one and the
  // emitted page changes even if its old rows are untouched.
  @Override
  public LiveData<List<HistoryRecordRow>> getRecordsPageLive(long start, long queryQuantity) {
    final String _sql = "select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, queryQuantity);
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    return database.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<HistoryRecordRow>>() {
      @Override
      public List<HistoryRecordRow> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<HistoryRecordRow> _result = new ArrayList<HistoryRecordRow>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryRecordRow _item;
            _item = new HistoryRecordRow();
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

  // Resolves to the number of rows changed, which is 0 when no row has the entity's recordID.
  // setTransactionSuccessful runs before endTransaction so the change commits; an exception skips
  // it, and endTransaction then rolls back.
  @Override
  public ListenableFuture<Integer> updateRecord(final HistoryRecords records) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _result = 0;
        database.beginTransaction();
        try {
          _result += updateAdapter.handle(records);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  // Resolves to the row id reported by insertAndReturnId; for an entity with recordID 0, nullif
  // leaves the id to SQLite and that id is the value returned.
  @Override
  public ListenableFuture<Long> insertRecord(final HistoryRecords records) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          long _result = insertionAdapter.insertAndReturnId(records);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  // Because "limit ?, ?" puts the offset first, start is bound before queryQuantity. For example,
  // start 5 with count 2 returns the 6th and 7th newest rows.
  @Override
  public LiveData<List<HistoryRecordRow>> getRecentRecordsRange(long start, long queryQuantity) {
    final String _sql = "select recordID, timeStamp, record from HistoryRecords order by timeStamp desc, recordID desc limit ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, queryQuantity);
    return database.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<HistoryRecordRow>>() {
      @Override
      public List<HistoryRecordRow> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<HistoryRecordRow> _result = new ArrayList<HistoryRecordRow>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryRecordRow _item;
            _item = new HistoryRecordRow();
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

  // Resolves to the number of rows removed, 0 when the entity's recordID matches nothing; the
  // transaction commits only if handle returns without throwing.
  @Override
  public ListenableFuture<Integer> deleteRecord(final HistoryRecords records) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _result = 0;
        database.beginTransaction();
        try {
          _result += deletionAdapter.handle(records);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  // Blocks the caller, and a null recordText matches nothing because "record = NULL" is never true
  // in SQL.
  @Override
  public HistoryRecords getRecordByText(final String recordText) {
    final String _sql = "select recordID, timeStamp, record from HistoryRecords where record = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recordText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recordText);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final HistoryRecords _result;
      if (_cursor.moveToFirst()) {
        // Builds the HistoryRecords entity type, unlike the readers above, so the caller can pass
        // the result straight to updateRecord or deleteRecord.
        _result = new HistoryRecords();
        _result.recordID = _cursor.getInt(0);
        _result.timeStamp = _cursor.getLong(1);
        if (_cursor.isNull(2)) {
          _result.record = null;
        } else {
          _result.record = _cursor.getString(2);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Resolves to the number of deleted rows, 0 for an unknown id.
  @Override
  public ListenableFuture<Integer> deleteRecordById(final long recordID) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired before the transaction and released in finally, so it
        // is freed for the next call even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, recordID);
        database.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          deleteByIdStatement.release(_stmt);
        }
      }
    });
  }

  // This DAO reads and writes only plain longs and strings, so it needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
