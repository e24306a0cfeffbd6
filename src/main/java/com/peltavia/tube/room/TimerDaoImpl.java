/*
 * Implements TimerDao against the timer table through Room, with one insertion adapter and three
 * shared delete statements created in the constructor. Writes run through CoroutinesRoom.execute
 * with the transaction flag, and each one releases its shared statement in finally.
 * getUnsentTimers reads a bounded batch in ascending id order. deleteTimersUpTo removes everything
 * up to a given id, so passing the highest id from a batch clears that batch along with any row
 * that has a lower or equal id, sent or not.
 */
package com.peltavia.tube.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.peltavia.tube.model.TimerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import unnamed.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TimerDaoImpl implements TimerDao {
  private final androidx.room.l __db;

  /**
   * insertTimer passes a single TimerModel through this adapter.
   */
  private final EntityInsertionAdapter<TimerModel> __insertionAdapterOfTimerModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTimersUpTo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTimerById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTimers;

  public TimerDaoImpl(androidx.room.l __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimerModel = new EntityInsertionAdapter<TimerModel>(__db) {
      // nullif turns an id of 0 into NULL so SQLite assigns a new row id
      @Override
      public String createQuery() {
        // For example, a TimerModel whose id is 0 gets a fresh id, while one whose id is 7 is
        // written as id 7 and replaces any existing row with that id.
        return "INSERT OR REPLACE INTO `timer`(`id`,`sent`,`videoId`,`secs`,`video_type`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimerModel value) {
        stmt.bindLong(1, value.getId());
        // sent and videoId are primitive values and are never NULL; secs and video_type may be
        // NULL.
        stmt.bindLong(2, value.getSent());
        stmt.bindLong(3, value.getVideoId());
        if (value.getSecs() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSecs());
        }
        if (value.getVideo_type() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideo_type());
        }
      }
    };
    this.__preparedStmtOfDeleteTimersUpTo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // For example, maxId 40 removes every row with an id of 40 or less, whether or not it was
        // sent.
        final String _query = "DELETE FROM timer WHERE id<= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTimerById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM timer WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTimers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM timer";
        return _query;
      }
    };
  }

  @Override
  public Object insertTimer(final TimerModel timer, final Continuation<? super Unit> p1) {
    // The insert runs between __db.j() and __db.k(); k is in finally, so it runs even when the
    // insert throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.j();
        try {
          __insertionAdapterOfTimerModel.insert(timer);
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteTimersUpTo(final int maxId, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimersUpTo.acquire();
        // maxId fills the only placeholder. A value below every stored id deletes nothing.
        _stmt.bindLong(1, maxId);
        __db.j();
        try {
          _stmt.executeUpdateDelete();
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
          __preparedStmtOfDeleteTimersUpTo.release(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public Object deleteTimerById(final int id, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimerById.acquire();
        _stmt.bindLong(1, id);
        __db.j();
        try {
          _stmt.executeUpdateDelete();
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
          __preparedStmtOfDeleteTimerById.release(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public Object deleteAllTimers(final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // There is no WHERE clause, so every timer row is removed, sent or not.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTimers.acquire();
        __db.j();
        try {
          _stmt.executeUpdateDelete();
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
          __preparedStmtOfDeleteAllTimers.release(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public Object getUnsentTimers(final Continuation<? super List<TimerModel>> p1) {
    // LIMIT 1000 caps one batch. When more unsent rows exist, the rest appear on later calls once
    // earlier rows are deleted or no longer have sent = 0.
    final String _sql = "SELECT * FROM timer WHERE sent = 0  ORDER BY id ASC LIMIT 1000";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<TimerModel>>() {
      @Override
      public List<TimerModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
          final int _cursorIndexOfSent = CursorUtil.a(_cursor, "sent");
          final int _cursorIndexOfVideoId = CursorUtil.a(_cursor, "videoId");
          final int _cursorIndexOfSecs = CursorUtil.a(_cursor, "secs");
          final int _cursorIndexOfVideoType = CursorUtil.a(_cursor, "video_type");
          // When there are no unsent rows, this returns an empty list.
          final List<TimerModel> _result = new ArrayList<TimerModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TimerModel _item;
            final int _tmpVideoId;
            _tmpVideoId = _cursor.getInt(_cursorIndexOfVideoId);
            final String _tmpSecs;
            _tmpSecs = _cursor.getString(_cursorIndexOfSecs);
            final String _tmpVideo_type;
            _tmpVideo_type = _cursor.getString(_cursorIndexOfVideoType);
            // The constructor takes only videoId, secs and video_type. id and sent are copied
            // afterwards through setters, so the returned model matches the stored row.
            _item = new TimerModel(_tmpVideoId,_tmpSecs,_tmpVideo_type);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setSent(_cursor.getInt(_cursorIndexOfSent));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released after this single read, so every call acquires its own.
          _statement.release();
        }
      }
    }, p1);
  }
}
