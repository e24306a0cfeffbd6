/*
 * Implements SeasonDao against the season table through Room. Writes go through one insertion
 * adapter and two shared delete statements, all built once in the constructor, while each read
 * builds its own RoomSQLiteQuery. Most suspend-style methods hand their work to
 * CoroutinesRoom.execute, writes with the transaction flag set and reads without it. Each read
 * that returns seasons copies the same eleven columns onto a new SeasonModel, reading type as a
 * nullable Integer and passing episodes through Converters. Paged reads return DataSource.Factory
 * objects, getSeasonsLive returns LiveData tied to the season table, and replaceMovies runs the
 * interface's default body inside withTransaction.
 */
package com.peltavia.tube.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.peltavia.tube.model.Converters;
import com.peltavia.tube.model.SeasonModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import unnamed.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.paging.DataSource;
import kotlin.jvm.functions.Function1;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The DAO keeps no mutable state of its own; the adapter and both delete statements are created
 * once per instance and reused by every call.
 */
public final class SeasonDaoImpl implements SeasonDao {
  /**
   * Every adapter, shared statement, query, paging source and LiveData in this class is created
   * against this one database object.
   */
  private final androidx.room.l __db;

  /**
   * insertSeasonList sends a whole list through this adapter, and bind runs once for each element.
   */
  private final EntityInsertionAdapter<SeasonModel> __insertionAdapterOfSeasonModel;

  /**
   * Shared statements are reused across calls: acquire hands out the compiled statement and
   * release returns it, so every delete method releases in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSeasonsByAnimeId;

  /**
   * There is nothing to bind, because the type value 2 is written directly into the SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMovies;

  public SeasonDaoImpl(androidx.room.l __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeasonModel = new EntityInsertionAdapter<SeasonModel>(__db) {
      @Override
      public String createQuery() {
        // The eleven columns are listed in the same order bind fills positions 1 to 11. OR REPLACE
        // deletes any row that conflicts with the new one on a unique key and then inserts, so
        // writing a season again overwrites it instead of throwing.
        return "INSERT OR REPLACE INTO `season`(`seasonId`,`animeId`,`seasonDub`,`title`,`seasonNumber`,`type`,`image`,`description`,`seasonTimestamp`,`seasonReleaseDate`,`episodes`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SeasonModel value) {
        // seasonId, animeId, seasonDub and seasonNumber come from int getters and are bound with
        // bindLong, so they are never NULL; the other seven columns may be NULL.
        stmt.bindLong(1, value.getSeasonId());
        stmt.bindLong(2, value.getAnimeId());
        stmt.bindLong(3, value.getSeasonDub());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getSeasonNumber());
        // type is a nullable Integer, so a null value is stored as NULL. Such rows never match the
        // type = 2 or type=? filters below, because NULL compared with a number is not true.
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getType());
        }
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImage());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescription());
        }
        if (value.getSeasonTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSeasonTimestamp());
        }
        if (value.getSeasonReleaseDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSeasonReleaseDate());
        }
        // Converters.fromInstant turns episodes into a string for column 11, and a null string is
        // stored as NULL. Every read reverses this with Converters.toInstant.
        final String _tmp = Converters.fromInstant(value.getEpisodes());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteSeasonsByAnimeId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This removes every row for one animeId, whatever its type.
        final String _query = "DELETE FROM season WHERE animeId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMovies = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This is the same type = 2 filter that getMovieFactory and countMovies read, so after it
        // runs countMovies gives 0.
        final String _query = "DELETE FROM season WHERE type = 2";
        return _query;
      }
    };
  }

  @Override
  public Object insertSeasonList(final List<SeasonModel> seasons,
      final Continuation<? super Unit> p1) {
    // The true flag sends the call through Room's transaction path. __db.k() is in finally, so it
    // runs even when insert throws, and __db.n() is reached only after the insert returns
    // normally.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.j();
        try {
          // An empty list inserts nothing and still returns Unit.
          __insertionAdapterOfSeasonModel.insert(seasons);
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
        }
      }
    }, p1);
  }

  @Override
  public Object replaceMovies(final List<SeasonModel> seasons,
      final Continuation<? super Unit> p1) {
    // withTransaction runs everything DefaultImpls.replaceMovies does as one Room
    // transaction, so a failure part way through applies none of it.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> p1) {
        // This instance is passed in, so the interface's default body runs against this
        // implementation inside the withTransaction block.
        return SeasonDao.DefaultImpls.replaceMovies(SeasonDaoImpl.this, seasons, p1);
      }
    }, p1);
  }

  @Override
  public Object deleteSeasonsByAnimeId(final int animeId, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the try and released in the finally after __db.k(), so
        // a failed delete still hands it back for the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSeasonsByAnimeId.acquire();
        // animeId fills the only placeholder. An id with no rows deletes nothing and completes
        // normally.
        _stmt.bindLong(1, animeId);
        __db.j();
        try {
          _stmt.executeUpdateDelete();
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
          __preparedStmtOfDeleteSeasonsByAnimeId.release(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public Object deleteAllMovies(final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Nothing is bound here, so the same acquired statement can run again unchanged on the
        // next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMovies.acquire();
        __db.j();
        try {
          _stmt.executeUpdateDelete();
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
          __preparedStmtOfDeleteAllMovies.release(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public DataSource.Factory<Integer, SeasonModel> getMovieFactory() {
    // Rows are ordered by seasonReleaseDate, newest value first, and rows that share a release
    // date fall back to seasonNumber, highest first.
    final String _sql = "SELECT * FROM season WHERE type = 2 ORDER BY seasonReleaseDate DESC, seasonNumber DESC";
    // The query has no placeholders, and this one statement object is shared by every data source
    // the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, SeasonModel>() {
      @Override
      public LimitOffsetDataSource<SeasonModel> create() {
        // LimitOffsetDataSource reads the query in LIMIT/OFFSET pages and is invalidated when the
        // "season" table changes, which makes the paging source reload. false means the pages are
        // not read inside a transaction.
        return new LimitOffsetDataSource<SeasonModel>(__db, _statement, false, "season") {
          @Override
          protected List<SeasonModel> convertRows(Cursor _cursor) {
            // Each _cursorIndexOf value is computed once, before the row loop, and reused for
            // every row in the page.
            final int _cursorIndexOfSeasonId = CursorUtil.a(_cursor, "seasonId");
            final int _cursorIndexOfAnimeId = CursorUtil.a(_cursor, "animeId");
            final int _cursorIndexOfSeasonDub = CursorUtil.a(_cursor, "seasonDub");
            final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
            final int _cursorIndexOfSeasonNumber = CursorUtil.a(_cursor, "seasonNumber");
            final int _cursorIndexOfType = CursorUtil.a(_cursor, "type");
            final int _cursorIndexOfImage = CursorUtil.a(_cursor, "image");
            final int _cursorIndexOfDescription = CursorUtil.a(_cursor, "description");
            final int _cursorIndexOfSeasonTimestamp = CursorUtil.a(_cursor, "seasonTimestamp");
            final int _cursorIndexOfSeasonReleaseDate = CursorUtil.a(_cursor, "seasonReleaseDate");
            final int _cursorIndexOfEpisodes = CursorUtil.a(_cursor, "episodes");
            // The list is sized to the page's row count, so it does not grow while it fills.
            final List<SeasonModel> _result = new ArrayList<SeasonModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final SeasonModel _item;
              _item = new SeasonModel();
              final int _tmpSeasonId;
              _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
              _item.setSeasonId(_tmpSeasonId);
              final int _tmpAnimeId;
              _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
              _item.setAnimeId(_tmpAnimeId);
              final int _tmpSeasonDub;
              _tmpSeasonDub = _cursor.getInt(_cursorIndexOfSeasonDub);
              _item.setSeasonDub(_tmpSeasonDub);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final int _tmpSeasonNumber;
              _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
              _item.setSeasonNumber(_tmpSeasonNumber);
              final Integer _tmpType;
              // type is checked with isNull first because getInt alone cannot keep a NULL column
              // apart from 0; this keeps the Integer null, as bind wrote it.
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getInt(_cursorIndexOfType);
              }
              _item.setType(_tmpType);
              final String _tmpImage;
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpSeasonTimestamp;
              _tmpSeasonTimestamp = _cursor.getString(_cursorIndexOfSeasonTimestamp);
              _item.setSeasonTimestamp(_tmpSeasonTimestamp);
              final String _tmpSeasonReleaseDate;
              _tmpSeasonReleaseDate = _cursor.getString(_cursorIndexOfSeasonReleaseDate);
              _item.setSeasonReleaseDate(_tmpSeasonReleaseDate);
              final String _tmp;
              // A NULL episodes column reaches Converters.toInstant as a null string.
              _tmp = _cursor.getString(_cursorIndexOfEpisodes);
              _item.setEpisodes(Converters.toInstant(_tmp));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Object countMovies(final Continuation<? super Integer> p1) {
    // Uses the same type = 2 filter as getMovieFactory, so the count matches the rows that
    // factory pages through. COUNT(*) always returns one row, so the result is 0, not null, when
    // nothing matches.
    final String _sql = "SELECT COUNT(*) as total FROM season WHERE type = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means this is a read and runs without the transaction flag.
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          // COUNT(*) always yields one row, so in practice this branch is always taken.
          if(_cursor.moveToFirst()) {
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
          // The statement is released after this single run, so each countMovies call acquires a
          // fresh one.
          _statement.release();
        }
      }
    }, p1);
  }

  @Override
  public DataSource.Factory<Integer, SeasonModel> getSeasonFactoryByQuery(final String search) {
    // search is bound unchanged into LIKE, so the caller supplies any wildcards. For example,
    // "ab%" matches titles that start with "ab", and a plain "ab" matches only a title equal to
    // "ab", ignoring ASCII case as SQLite's LIKE does by default. Ties on seasonReleaseDate are
    // ordered by seasonId here, not by seasonNumber.
    final String _sql = "SELECT * FROM season WHERE title LIKE ? ORDER BY seasonReleaseDate DESC, seasonId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null search binds NULL; title LIKE NULL is never true, so the factory produces no rows.
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    return new DataSource.Factory<Integer, SeasonModel>() {
      @Override
      public LimitOffsetDataSource<SeasonModel> create() {
        // The bound statement captured above is reused by every data source this factory creates,
        // so every reload pages through the same search.
        return new LimitOffsetDataSource<SeasonModel>(__db, _statement, false, "season") {
          @Override
          protected List<SeasonModel> convertRows(Cursor _cursor) {
            final int _cursorIndexOfSeasonId = CursorUtil.a(_cursor, "seasonId");
            final int _cursorIndexOfAnimeId = CursorUtil.a(_cursor, "animeId");
            final int _cursorIndexOfSeasonDub = CursorUtil.a(_cursor, "seasonDub");
            final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
            final int _cursorIndexOfSeasonNumber = CursorUtil.a(_cursor, "seasonNumber");
            final int _cursorIndexOfType = CursorUtil.a(_cursor, "type");
            final int _cursorIndexOfImage = CursorUtil.a(_cursor, "image");
            final int _cursorIndexOfDescription = CursorUtil.a(_cursor, "description");
            final int _cursorIndexOfSeasonTimestamp = CursorUtil.a(_cursor, "seasonTimestamp");
            final int _cursorIndexOfSeasonReleaseDate = CursorUtil.a(_cursor, "seasonReleaseDate");
            final int _cursorIndexOfEpisodes = CursorUtil.a(_cursor, "episodes");
            // The mapping is the same as in getMovieFactory: eleven columns are copied per row,
            // type is kept as a nullable Integer and episodes is decoded through
            // Converters.toInstant.
            final List<SeasonModel> _result = new ArrayList<SeasonModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final SeasonModel _item;
              _item = new SeasonModel();
              final int _tmpSeasonId;
              _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
              _item.setSeasonId(_tmpSeasonId);
              final int _tmpAnimeId;
              _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
              _item.setAnimeId(_tmpAnimeId);
              final int _tmpSeasonDub;
              _tmpSeasonDub = _cursor.getInt(_cursorIndexOfSeasonDub);
              _item.setSeasonDub(_tmpSeasonDub);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final int _tmpSeasonNumber;
              _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
              _item.setSeasonNumber(_tmpSeasonNumber);
              final Integer _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getInt(_cursorIndexOfType);
              }
              _item.setType(_tmpType);
              final String _tmpImage;
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpSeasonTimestamp;
              _tmpSeasonTimestamp = _cursor.getString(_cursorIndexOfSeasonTimestamp);
              _item.setSeasonTimestamp(_tmpSeasonTimestamp);
              final String _tmpSeasonReleaseDate;
              _tmpSeasonReleaseDate = _cursor.getString(_cursorIndexOfSeasonReleaseDate);
              _item.setSeasonReleaseDate(_tmpSeasonReleaseDate);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfEpisodes);
              _item.setEpisodes(Converters.toInstant(_tmp));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<SeasonModel>> getSeasonsLive(final int id, final int type) {
    // Both filters must match, and the newest seasonNumber comes first. For example, id 5 with
    // type 1 returns only animeId 5 rows whose type is 1.
    final String _sql = "SELECT * FROM season WHERE animeId=? AND type=? ORDER BY seasonNumber DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    // createLiveData watches the "season" table, so the Callable runs again after any write to
    // that table, including writes for other animeIds. false means the query does not run in a
    // transaction.
    return __db.o().createLiveData(new String[]{"season"}, false, new Callable<List<SeasonModel>>() {
      @Override
      public List<SeasonModel> call() throws Exception {
        // Each run opens a new cursor on the same bound statement, which is why only the cursor is
        // closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfSeasonId = CursorUtil.a(_cursor, "seasonId");
          final int _cursorIndexOfAnimeId = CursorUtil.a(_cursor, "animeId");
          final int _cursorIndexOfSeasonDub = CursorUtil.a(_cursor, "seasonDub");
          final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
          final int _cursorIndexOfSeasonNumber = CursorUtil.a(_cursor, "seasonNumber");
          final int _cursorIndexOfType = CursorUtil.a(_cursor, "type");
          final int _cursorIndexOfImage = CursorUtil.a(_cursor, "image");
          final int _cursorIndexOfDescription = CursorUtil.a(_cursor, "description");
          final int _cursorIndexOfSeasonTimestamp = CursorUtil.a(_cursor, "seasonTimestamp");
          final int _cursorIndexOfSeasonReleaseDate = CursorUtil.a(_cursor, "seasonReleaseDate");
          final int _cursorIndexOfEpisodes = CursorUtil.a(_cursor, "episodes");
          // When no rows match, this returns an empty list, not null.
          final List<SeasonModel> _result = new ArrayList<SeasonModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SeasonModel _item;
            _item = new SeasonModel();
            final int _tmpSeasonId;
            _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
            _item.setSeasonId(_tmpSeasonId);
            final int _tmpAnimeId;
            _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
            _item.setAnimeId(_tmpAnimeId);
            final int _tmpSeasonDub;
            _tmpSeasonDub = _cursor.getInt(_cursorIndexOfSeasonDub);
            _item.setSeasonDub(_tmpSeasonDub);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final int _tmpSeasonNumber;
            _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
            _item.setSeasonNumber(_tmpSeasonNumber);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpSeasonTimestamp;
            _tmpSeasonTimestamp = _cursor.getString(_cursorIndexOfSeasonTimestamp);
            _item.setSeasonTimestamp(_tmpSeasonTimestamp);
            final String _tmpSeasonReleaseDate;
            _tmpSeasonReleaseDate = _cursor.getString(_cursorIndexOfSeasonReleaseDate);
            _item.setSeasonReleaseDate(_tmpSeasonReleaseDate);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfEpisodes);
            _item.setEpisodes(Converters.toInstant(_tmp));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even if mapping throws.
          _cursor.close();
        }
      }

      // The query is rerun on every refresh of the LiveData, so it is only released here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object countSeasonsByType(final int id, final int type,
      final Continuation<? super Integer> p2) {
    // It counts the rows for this animeId and type, and returns 0 when none match.
    final String _sql = "SELECT COUNT(*) FROM season WHERE animeId=? AND type=? ORDER BY seasonId DESC";
    // COUNT(*) returns a single row, so the ORDER BY clause does not change the result.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          // The count is read from column 0, the only column the query returns.
          if(_cursor.moveToFirst()) {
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
          // Both the cursor and the statement are finished with after one read, so both are
          // released here.
          _statement.release();
        }
      }
    }, p2);
  }

  @Override
  public Object getSeason(final int id, final Continuation<? super SeasonModel> p1) {
    // LIMIT 1 stops after the first row, so this returns at most one season.
    final String _sql = "SELECT * FROM season WHERE seasonId=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.execute(__db, false, new Callable<SeasonModel>() {
      @Override
      public SeasonModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfSeasonId = CursorUtil.a(_cursor, "seasonId");
          final int _cursorIndexOfAnimeId = CursorUtil.a(_cursor, "animeId");
          final int _cursorIndexOfSeasonDub = CursorUtil.a(_cursor, "seasonDub");
          final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
          final int _cursorIndexOfSeasonNumber = CursorUtil.a(_cursor, "seasonNumber");
          final int _cursorIndexOfType = CursorUtil.a(_cursor, "type");
          final int _cursorIndexOfImage = CursorUtil.a(_cursor, "image");
          final int _cursorIndexOfDescription = CursorUtil.a(_cursor, "description");
          final int _cursorIndexOfSeasonTimestamp = CursorUtil.a(_cursor, "seasonTimestamp");
          final int _cursorIndexOfSeasonReleaseDate = CursorUtil.a(_cursor, "seasonReleaseDate");
          final int _cursorIndexOfEpisodes = CursorUtil.a(_cursor, "episodes");
          final SeasonModel _result;
          // moveToFirst is false when no row has this seasonId; the method then returns null
          // instead of throwing.
          if(_cursor.moveToFirst()) {
            _result = new SeasonModel();
            final int _tmpSeasonId;
            _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
            _result.setSeasonId(_tmpSeasonId);
            final int _tmpAnimeId;
            _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
            _result.setAnimeId(_tmpAnimeId);
            final int _tmpSeasonDub;
            _tmpSeasonDub = _cursor.getInt(_cursorIndexOfSeasonDub);
            _result.setSeasonDub(_tmpSeasonDub);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final int _tmpSeasonNumber;
            _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
            _result.setSeasonNumber(_tmpSeasonNumber);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _result.setType(_tmpType);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _result.setImage(_tmpImage);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpSeasonTimestamp;
            _tmpSeasonTimestamp = _cursor.getString(_cursorIndexOfSeasonTimestamp);
            _result.setSeasonTimestamp(_tmpSeasonTimestamp);
            final String _tmpSeasonReleaseDate;
            _tmpSeasonReleaseDate = _cursor.getString(_cursorIndexOfSeasonReleaseDate);
            _result.setSeasonReleaseDate(_tmpSeasonReleaseDate);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfEpisodes);
            // episodes goes back through Converters.toInstant, the reverse of the fromInstant call
            // in bind.
            _result.setEpisodes(Converters.toInstant(_tmp));
          } else {
            // Callers of getSeason must handle a null result for an unknown id.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }
}
