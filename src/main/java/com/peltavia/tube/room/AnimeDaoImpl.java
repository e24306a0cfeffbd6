/*
 * Stores and reads AnimeModel rows in the SQLite table anime through Room, copying all thirteen
 * columns in one fixed order in each direction. Direct writes run as Callables under
 * CoroutinesRoom.execute with its transaction flag set, each wrapped in the db handle's j, n and k
 * calls, while the multi-step update runs inside RoomDatabaseKt.withTransaction. Single-row reads
 * return null when nothing matches. Paged lists are DataSource.Factory objects whose
 * LimitOffsetDataSource reruns one pre-bound query, and the subscription list is a LiveData that
 * refreshes after writes to anime. The db handle and the five statements built in the constructor
 * are shared by every call.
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

import com.peltavia.tube.model.AnimeModel;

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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements AnimeDao for the anime table alone. Every query and statement below names that table
 * and no other, and every row read is turned back into a fresh AnimeModel by the same
 * column-by-column copy.
 */
@SuppressWarnings("unchecked")
public final class AnimeDaoImpl implements AnimeDao {
  /**
   * Database handle given to the insertion adapter, every shared statement, every executor call
   * and every data source, so all SQL in this class runs through it.
   */
  private final androidx.room.l __db;

  /**
   * Compiled INSERT OR REPLACE over all thirteen columns. Both insert methods reuse it, so the SQL
   * text is built once per DAO instance rather than on each call.
   */
  private final EntityInsertionAdapter<AnimeModel> __insertionAdapterOfAnimeModel;

  /**
   * Reusable DELETE with no WHERE clause. deleteAllAnimes acquires it and releases it afterwards
   * so that the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAnimes;

  /**
   * Reusable single-key DELETE. deleteAnime binds its one ? mark fresh on each acquire.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAnime;

  /**
   * Reusable UPDATE that sets subscribedUserId to NULL on all rows, used only by
   * clearSubscriptions.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearSubscriptions;

  /**
   * Reusable two-argument UPDATE used by updateSubscribedUserId. The order of its arguments is
   * fixed by the createQuery text below.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubscribedUserId;

  /**
   * Builds the adapter and the four statements from their SQL text only. No SQL runs here, so
   * constructing the DAO touches no rows. Each anonymous subclass supplies createQuery, and the
   * insertion adapter also supplies bind.
   */
  public AnimeDaoImpl(final androidx.room.l __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnimeModel = new EntityInsertionAdapter<AnimeModel>(__db) {
      @Override
      public String createQuery() {
        // The column list and the thirteen ? marks line up one to one with the indexes used in
        // bind below. With OR REPLACE, a new row that breaks a unique or primary key constraint
        // replaces the old row whole. No column of the old row survives, subscribedUserId
        // included.
        return "INSERT OR REPLACE INTO `anime`(`animeId`,`subscribedUserId`,`animeDub`,`tmdbAnimeId`,`title`,`alternativeTitles`,`image`,`imageTall`,`description`,`releaseDate`,`genres`,`animeTimestamp`,`animePopularity`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement st, AnimeModel value) {
        // animeId, animeDub and animePopularity are bound with no null check. Every other field
        // may be bound as SQL NULL.
        st.bindLong(1, value.getAnimeId());
        // A null subscribedUserId is written as SQL NULL, not 0. The row then stays out of
        // getSubscribedAnimes for every user id, and reads turn it back into a null Integer.
        if (value.getSubscribedUserId() == null) {
          st.bindNull(2);
        } else {
          st.bindLong(2, value.getSubscribedUserId());
        }
        st.bindLong(3, value.getAnimeDub());
        // tmdbAnimeId follows the same null rule. A row stored with NULL here can never be found
        // by getAnimeByTmdbId, because NULL fails the equality test.
        if (value.getTmdbAnimeId() == null) {
          st.bindNull(4);
        } else {
          st.bindLong(4, value.getTmdbAnimeId());
        }
        // Text columns 5 to 12 each take SQL NULL for a null value and the bound string otherwise.
        if (value.getTitle() == null) {
          st.bindNull(5);
        } else {
          st.bindString(5, value.getTitle());
        }
        if (value.getAlternativeTitles() == null) {
          st.bindNull(6);
        } else {
          st.bindString(6, value.getAlternativeTitles());
        }
        if (value.getImage() == null) {
          st.bindNull(7);
        } else {
          st.bindString(7, value.getImage());
        }
        if (value.getImageTall() == null) {
          st.bindNull(8);
        } else {
          st.bindString(8, value.getImageTall());
        }
        if (value.getDescription() == null) {
          st.bindNull(9);
        } else {
          st.bindString(9, value.getDescription());
        }
        if (value.getReleaseDate() == null) {
          st.bindNull(10);
        } else {
          st.bindString(10, value.getReleaseDate());
        }
        // genres is stored as one string. getAnimeFactoryByGenre matches against this text with
        // LIKE, so the layout of the string decides which patterns find a row.
        if (value.getGenres() == null) {
          st.bindNull(11);
        } else {
          st.bindString(11, value.getGenres());
        }
        // animeTimestamp is bound as text. getAnimeFactoryByTimestamp therefore orders it by
        // string comparison, not by numeric or date value.
        if (value.getAnimeTimestamp() == null) {
          st.bindNull(12);
        } else {
          st.bindString(12, value.getAnimeTimestamp());
        }
        // animePopularity fills the last index. getAnimeFactory and getDubAnimeFactory sort on it,
        // highest first.
        st.bindLong(13, value.getAnimePopularity());
      }
    };
    // With no WHERE clause, every row of anime is deleted, subscribed ones included. Any paged
    // source or LiveData tied to the table is invalidated afterwards.
    this.__preparedStmtOfDeleteAllAnimes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM anime";
        return _query;
      }
    };
    // The single ? is the key. An id with no row deletes nothing and raises no error.
    this.__preparedStmtOfDeleteAnime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM anime WHERE animeId=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearSubscriptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row loses its subscribedUserId at once. After this,
        // getSubscribedAnimes matches nothing until updateSubscribedUserId sets the column again.
        final String _query = "UPDATE anime SET subscribedUserId=null";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSubscribedUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET value comes first and the key second; updateSubscribedUserId binds in that same order.
        final String _query = "UPDATE anime SET subscribedUserId = ? WHERE animeId = ?";
        return _query;
      }
    };
  }

  /**
   * Suspends until the whole list is written. All rows go through one callable, so the adapter
   * loop runs inside a single j, n, k sequence for the whole list. An empty list runs the sequence
   * with no insert.
   */
  @Override
  public Object insertAnimeList(final List<AnimeModel> animeList,
      Continuation<? super Unit> p1) {
    // The true flag makes Room run the callable on its transaction executor. The returned Object
    // is the Java form of the suspend result: either the coroutine suspension marker or Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Every execute-based write in this class uses the same three-call pattern: j before the
        // work, n only after the work returns without throwing, and k in the finally block on
        // every path.
        __db.j();
        try {
          // insert(list) binds and runs the adapter statement once per element. If any element
          // throws, control jumps to finally and n is skipped for the whole list.
          __insertionAdapterOfAnimeModel.insert(animeList);
          __db.n();
          // Kotlin Unit is what Java sees as the result of a suspend function that returns
          // nothing.
          return Unit.INSTANCE;
        } finally {
          __db.k();
        }
      }
    }, p1);
  }

  /**
   * Single-row form of insertAnimeList, with the same j, n, k shape and the same REPLACE rule.
   */
  @Override
  public Object insertAnime(final AnimeModel anime, Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.j();
        try {
          // Because of OR REPLACE, a model whose key already exists overwrites the stored row. For
          // example, a stored row with subscribedUserId 3 is re-inserted from a model whose
          // subscribedUserId is null. The row now holds NULL and drops out of
          // getSubscribedAnimes(3).
          __insertionAdapterOfAnimeModel.insert(anime);
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
        }
      }
    }, p1);
  }

  /**
   * Unlike the other writes, this body is a suspending function that calls back into this DAO. It
   * therefore goes to RoomDatabaseKt.withTransaction as a Function1 over a Continuation instead of
   * as a Callable. The inner p1 shadows the outer one and is the continuation that withTransaction
   * supplies.
   */
  @Override
  public Object updateAnimes(final List<AnimeModel> animeList,
      Continuation<? super Unit> p1) {
    // Runs the interface's default implementation inside a transaction
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> p1) {
        // The body is the interface default updateAnimes, called with this DAO as its receiver.
        // Any DAO calls it makes run inside the surrounding withTransaction block, so they commit
        // or roll back as one unit.
        return AnimeDao.DefaultImpls.updateAnimes(AnimeDaoImpl.this, animeList, p1);
      }
    }, p1);
  }

  /**
   * Empties the table in one statement. Afterwards countAnimes returns 0 and every paged factory
   * produces empty pages.
   */
  @Override
  public Object deleteAllAnimes(Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire sits before the try, so if it throws there is nothing to release. Once it
        // returns, the finally block releases the statement after k, so a failing delete still
        // hands the statement back for reuse.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAnimes.acquire();
        __db.j();
        try {
          // The count of deleted rows returned here is discarded, so callers learn nothing about
          // how many rows were removed.
          _stmt.executeUpdateDelete();
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
          __preparedStmtOfDeleteAllAnimes.release(_stmt);
        }
      }
    }, p0);
  }

  /**
   * Removes only the rows whose animeId equals the argument. No other row is touched.
   */
  @Override
  public Object deleteAnime(final int animeId, Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnime.acquire();
        int _argIndex = 1;
        // Binds the only ? mark, at index 1, before j. For animeId 42 the statement runs as DELETE
        // FROM anime WHERE animeId=42.
        _stmt.bindLong(_argIndex, animeId);
        __db.j();
        try {
          _stmt.executeUpdateDelete();
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
          __preparedStmtOfDeleteAnime.release(_stmt);
        }
      }
    }, p1);
  }

  /**
   * Runs the shared null-all UPDATE, which has no arguments to bind. acquire, j, n, k and release
   * follow the same order as in deleteAllAnimes.
   */
  @Override
  public Object clearSubscriptions(Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearSubscriptions.acquire();
        __db.j();
        try {
          _stmt.executeUpdateDelete();
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
          __preparedStmtOfClearSubscriptions.release(_stmt);
        }
      }
    }, p0);
  }

  /**
   * Changes only an existing row. If no row has this animeId, the UPDATE touches nothing, so an
   * anime must be inserted before it can be subscribed. A row holds one subscriber at a time, and
   * a second call for the same animeId replaces the earlier userId.
   */
  @Override
  public Object updateSubscribedUserId(final int animeId, final int userId, Continuation<? super Unit> p2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubscribedUserId.acquire();
        int _argIndex = 1;
        // Index 1 is the SET value and index 2 the WHERE key, matching the order of the ? marks.
        // For animeId 42 and userId 3 the statement runs as SET subscribedUserId = 3 WHERE
        // animeId = 42. Swapping the indexes would write 42 into the row whose animeId is 3.
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, animeId);
        // Both bindings are done before j, so the try block holds only the execution and n.
        __db.j();
        try {
          _stmt.executeUpdateDelete();
          __db.n();
          return Unit.INSTANCE;
        } finally {
          __db.k();
          __preparedStmtOfUpdateSubscribedUserId.release(_stmt);
        }
      }
    }, p2);
  }

  /**
   * Returns a boxed row count through the continuation. COUNT(*) on an empty table still yields
   * one row holding 0, so the null branches below apply only to a missing row or a NULL value.
   */
  @Override
  public Object countAnimes(Continuation<? super Integer> p0) {
    final String _sql = "SELECT COUNT(*) FROM anime";
    // Pooled query with zero arguments. It is released in the finally block below once the cursor
    // is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs this read without the transaction flag that the writes use.
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          Integer _result;
          // Only column 0 of the first row is read. For a table holding 7 rows, the result is 7.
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
          // The cursor is closed before the query goes back to the pool, on both the success path
          // and the failure path.
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  /**
   * Returns a factory, not rows. No SQL runs until the paging code calls create and loads a page.
   */
  @Override
  public DataSource.Factory<Integer, AnimeModel> getAnimeFactory() {
    // Highest animePopularity comes first. Rows with equal popularity have no tie-break, so SQL
    // does not fix their relative order between page loads.
    final String _sql = "SELECT * FROM anime ORDER BY animePopularity DESC";
    // Acquired once when the factory is built and shared by every data source this factory
    // creates. The query takes no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, AnimeModel>() {
      @Override
      public DataSource create() {
        return createDataSource();
      }

      public LimitOffsetDataSource<AnimeModel> createDataSource() {
        // The table array names only anime, so writes to other tables leave the source valid.
        // false is the inTransaction flag, so page queries run outside a transaction.
        return new LimitOffsetDataSource<AnimeModel>(__db, _statement, false, "anime") {
          @Override
          protected List<AnimeModel> convertRows(Cursor cursor) {
            // Column positions are looked up by name once per page, before the loop, and reused
            // for every row. Looking them up by name keeps the mapping right even if SELECT *
            // returns the columns in another order.
            final int _cursorIndexOfAnimeId = CursorUtil.a(cursor, "animeId");
            final int _cursorIndexOfSubscribedUserId = CursorUtil.a(cursor, "subscribedUserId");
            final int _cursorIndexOfAnimeDub = CursorUtil.a(cursor, "animeDub");
            final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(cursor, "tmdbAnimeId");
            final int _cursorIndexOfTitle = CursorUtil.a(cursor, "title");
            final int _cursorIndexOfAlternativeTitles = CursorUtil.a(cursor, "alternativeTitles");
            final int _cursorIndexOfImage = CursorUtil.a(cursor, "image");
            final int _cursorIndexOfImageTall = CursorUtil.a(cursor, "imageTall");
            final int _cursorIndexOfDescription = CursorUtil.a(cursor, "description");
            final int _cursorIndexOfReleaseDate = CursorUtil.a(cursor, "releaseDate");
            final int _cursorIndexOfGenres = CursorUtil.a(cursor, "genres");
            final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(cursor, "animeTimestamp");
            final int _cursorIndexOfAnimePopularity = CursorUtil.a(cursor, "animePopularity");
            // The initial capacity is the page's row count, so the list does not need to grow
            // during the loop.
            final List<AnimeModel> _result = new ArrayList<AnimeModel>(cursor.getCount());
            // The loop starts from the cursor's position before its first row. Each step builds a
            // new AnimeModel, so no instance is shared between rows or pages.
            while(cursor.moveToNext()) {
              final AnimeModel _item;
              _item = new AnimeModel();
              final int _tmpAnimeId;
              _tmpAnimeId = cursor.getInt(_cursorIndexOfAnimeId);
              _item.setAnimeId(_tmpAnimeId);
              final Integer _tmpSubscribedUserId;
              // The isNull check keeps an unsubscribed row as a null Integer instead of the int 0.
              if (cursor.isNull(_cursorIndexOfSubscribedUserId)) {
                _tmpSubscribedUserId = null;
              } else {
                _tmpSubscribedUserId = cursor.getInt(_cursorIndexOfSubscribedUserId);
              }
              _item.setSubscribedUserId(_tmpSubscribedUserId);
              final int _tmpAnimeDub;
              // animeDub is read as a plain int with no null check, matching the unconditional
              // bindLong on insert.
              _tmpAnimeDub = cursor.getInt(_cursorIndexOfAnimeDub);
              _item.setAnimeDub(_tmpAnimeDub);
              final Integer _tmpTmdbAnimeId;
              if (cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
                _tmpTmdbAnimeId = null;
              } else {
                _tmpTmdbAnimeId = cursor.getInt(_cursorIndexOfTmdbAnimeId);
              }
              _item.setTmdbAnimeId(_tmpTmdbAnimeId);
              final String _tmpTitle;
              // Each text column is copied straight into the model with getString and no check.
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpAlternativeTitles;
              _tmpAlternativeTitles = cursor.getString(_cursorIndexOfAlternativeTitles);
              _item.setAlternativeTitles(_tmpAlternativeTitles);
              final String _tmpImage;
              _tmpImage = cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              final String _tmpImageTall;
              _tmpImageTall = cursor.getString(_cursorIndexOfImageTall);
              _item.setImageTall(_tmpImageTall);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpReleaseDate;
              _tmpReleaseDate = cursor.getString(_cursorIndexOfReleaseDate);
              _item.setReleaseDate(_tmpReleaseDate);
              final String _tmpGenres;
              _tmpGenres = cursor.getString(_cursorIndexOfGenres);
              _item.setGenres(_tmpGenres);
              final String _tmpAnimeTimestamp;
              _tmpAnimeTimestamp = cursor.getString(_cursorIndexOfAnimeTimestamp);
              _item.setAnimeTimestamp(_tmpAnimeTimestamp);
              final long _tmpAnimePopularity;
              // Read with getLong into a long, so values beyond the int range, such as 3000000000,
              // come back whole.
              _tmpAnimePopularity = cursor.getLong(_cursorIndexOfAnimePopularity);
              _item.setAnimePopularity(_tmpAnimePopularity);
              // Rows are appended in cursor order, so the list keeps the ORDER BY of the page
              // query.
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Same paging pattern as getAnimeFactory, but ordered by title instead of by popularity.
   */
  @Override
  public DataSource.Factory<Integer, AnimeModel> getAnimeFactoryByTitle() {
    // Ascending order puts any NULL titles first, because SQLite sorts NULL lowest.
    final String _sql = "SELECT * FROM anime ORDER BY title";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, AnimeModel>() {
      @Override
      public DataSource create() {
        return createDataSource();
      }

      public LimitOffsetDataSource<AnimeModel> createDataSource() {
        // Each create call builds a new data source, but all of them run this one statement. Only
        // the LIMIT and OFFSET that the data source applies change between page loads.
        return new LimitOffsetDataSource<AnimeModel>(__db, _statement, false, "anime") {
          @Override
          protected List<AnimeModel> convertRows(Cursor cursor) {
            // These lookups mirror the ones in getAnimeFactory. Every query method keeps its own
            // copy of this block, so a new column must be added to each copy.
            final int _cursorIndexOfAnimeId = CursorUtil.a(cursor, "animeId");
            final int _cursorIndexOfSubscribedUserId = CursorUtil.a(cursor, "subscribedUserId");
            final int _cursorIndexOfAnimeDub = CursorUtil.a(cursor, "animeDub");
            final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(cursor, "tmdbAnimeId");
            final int _cursorIndexOfTitle = CursorUtil.a(cursor, "title");
            final int _cursorIndexOfAlternativeTitles = CursorUtil.a(cursor, "alternativeTitles");
            final int _cursorIndexOfImage = CursorUtil.a(cursor, "image");
            final int _cursorIndexOfImageTall = CursorUtil.a(cursor, "imageTall");
            final int _cursorIndexOfDescription = CursorUtil.a(cursor, "description");
            final int _cursorIndexOfReleaseDate = CursorUtil.a(cursor, "releaseDate");
            final int _cursorIndexOfGenres = CursorUtil.a(cursor, "genres");
            final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(cursor, "animeTimestamp");
            final int _cursorIndexOfAnimePopularity = CursorUtil.a(cursor, "animePopularity");
            final List<AnimeModel> _result = new ArrayList<AnimeModel>(cursor.getCount());
            while(cursor.moveToNext()) {
              final AnimeModel _item;
              _item = new AnimeModel();
              final int _tmpAnimeId;
              _tmpAnimeId = cursor.getInt(_cursorIndexOfAnimeId);
              _item.setAnimeId(_tmpAnimeId);
              final Integer _tmpSubscribedUserId;
              if (cursor.isNull(_cursorIndexOfSubscribedUserId)) {
                _tmpSubscribedUserId = null;
              } else {
                _tmpSubscribedUserId = cursor.getInt(_cursorIndexOfSubscribedUserId);
              }
              _item.setSubscribedUserId(_tmpSubscribedUserId);
              final int _tmpAnimeDub;
              _tmpAnimeDub = cursor.getInt(_cursorIndexOfAnimeDub);
              _item.setAnimeDub(_tmpAnimeDub);
              final Integer _tmpTmdbAnimeId;
              if (cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
                _tmpTmdbAnimeId = null;
              } else {
                _tmpTmdbAnimeId = cursor.getInt(_cursorIndexOfTmdbAnimeId);
              }
              _item.setTmdbAnimeId(_tmpTmdbAnimeId);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpAlternativeTitles;
              _tmpAlternativeTitles = cursor.getString(_cursorIndexOfAlternativeTitles);
              _item.setAlternativeTitles(_tmpAlternativeTitles);
              final String _tmpImage;
              _tmpImage = cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              final String _tmpImageTall;
              _tmpImageTall = cursor.getString(_cursorIndexOfImageTall);
              _item.setImageTall(_tmpImageTall);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpReleaseDate;
              _tmpReleaseDate = cursor.getString(_cursorIndexOfReleaseDate);
              _item.setReleaseDate(_tmpReleaseDate);
              final String _tmpGenres;
              _tmpGenres = cursor.getString(_cursorIndexOfGenres);
              _item.setGenres(_tmpGenres);
              final String _tmpAnimeTimestamp;
              _tmpAnimeTimestamp = cursor.getString(_cursorIndexOfAnimeTimestamp);
              _item.setAnimeTimestamp(_tmpAnimeTimestamp);
              final long _tmpAnimePopularity;
              _tmpAnimePopularity = cursor.getLong(_cursorIndexOfAnimePopularity);
              _item.setAnimePopularity(_tmpAnimePopularity);
              _result.add(_item);
            }
            // The returned page holds its rows in title order.
            return _result;
          }
        };
      }
    };
  }

  /**
   * Same paging pattern, limited to rows whose animeDub is exactly 1.
   */
  @Override
  public DataSource.Factory<Integer, AnimeModel> getDubAnimeFactory() {
    // Only animeDub = 1 passes. A row stored with 0, or any other value such as 2, is left out.
    // Order is by popularity, highest first.
    final String _sql = "SELECT * FROM anime WHERE animeDub = 1 ORDER BY animePopularity DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, AnimeModel>() {
      @Override
      public DataSource create() {
        return createDataSource();
      }

      public LimitOffsetDataSource<AnimeModel> createDataSource() {
        // Tied to the anime table like the other factories. Changing a row's animeDub through
        // insertAnime removes it from, or adds it to, the next data source.
        return new LimitOffsetDataSource<AnimeModel>(__db, _statement, false, "anime") {
          @Override
          protected List<AnimeModel> convertRows(Cursor cursor) {
            final int _cursorIndexOfAnimeId = CursorUtil.a(cursor, "animeId");
            final int _cursorIndexOfSubscribedUserId = CursorUtil.a(cursor, "subscribedUserId");
            final int _cursorIndexOfAnimeDub = CursorUtil.a(cursor, "animeDub");
            final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(cursor, "tmdbAnimeId");
            final int _cursorIndexOfTitle = CursorUtil.a(cursor, "title");
            final int _cursorIndexOfAlternativeTitles = CursorUtil.a(cursor, "alternativeTitles");
            final int _cursorIndexOfImage = CursorUtil.a(cursor, "image");
            final int _cursorIndexOfImageTall = CursorUtil.a(cursor, "imageTall");
            final int _cursorIndexOfDescription = CursorUtil.a(cursor, "description");
            final int _cursorIndexOfReleaseDate = CursorUtil.a(cursor, "releaseDate");
            final int _cursorIndexOfGenres = CursorUtil.a(cursor, "genres");
            final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(cursor, "animeTimestamp");
            final int _cursorIndexOfAnimePopularity = CursorUtil.a(cursor, "animePopularity");
            // An empty page yields an empty list, because the loop body never runs.
            final List<AnimeModel> _result = new ArrayList<AnimeModel>(cursor.getCount());
            while(cursor.moveToNext()) {
              final AnimeModel _item;
              _item = new AnimeModel();
              final int _tmpAnimeId;
              _tmpAnimeId = cursor.getInt(_cursorIndexOfAnimeId);
              _item.setAnimeId(_tmpAnimeId);
              final Integer _tmpSubscribedUserId;
              if (cursor.isNull(_cursorIndexOfSubscribedUserId)) {
                _tmpSubscribedUserId = null;
              } else {
                _tmpSubscribedUserId = cursor.getInt(_cursorIndexOfSubscribedUserId);
              }
              _item.setSubscribedUserId(_tmpSubscribedUserId);
              final int _tmpAnimeDub;
              // The stored animeDub is copied back even though the query fixes it, so every item
              // here reads 1.
              _tmpAnimeDub = cursor.getInt(_cursorIndexOfAnimeDub);
              _item.setAnimeDub(_tmpAnimeDub);
              final Integer _tmpTmdbAnimeId;
              if (cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
                _tmpTmdbAnimeId = null;
              } else {
                _tmpTmdbAnimeId = cursor.getInt(_cursorIndexOfTmdbAnimeId);
              }
              _item.setTmdbAnimeId(_tmpTmdbAnimeId);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpAlternativeTitles;
              _tmpAlternativeTitles = cursor.getString(_cursorIndexOfAlternativeTitles);
              _item.setAlternativeTitles(_tmpAlternativeTitles);
              final String _tmpImage;
              _tmpImage = cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              final String _tmpImageTall;
              _tmpImageTall = cursor.getString(_cursorIndexOfImageTall);
              _item.setImageTall(_tmpImageTall);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpReleaseDate;
              _tmpReleaseDate = cursor.getString(_cursorIndexOfReleaseDate);
              _item.setReleaseDate(_tmpReleaseDate);
              final String _tmpGenres;
              _tmpGenres = cursor.getString(_cursorIndexOfGenres);
              _item.setGenres(_tmpGenres);
              final String _tmpAnimeTimestamp;
              _tmpAnimeTimestamp = cursor.getString(_cursorIndexOfAnimeTimestamp);
              _item.setAnimeTimestamp(_tmpAnimeTimestamp);
              final long _tmpAnimePopularity;
              _tmpAnimePopularity = cursor.getLong(_cursorIndexOfAnimePopularity);
              _item.setAnimePopularity(_tmpAnimePopularity);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Same paging pattern, with the newest animeTimestamp first by text order.
   */
  @Override
  public DataSource.Factory<Integer, AnimeModel> getAnimeFactoryByTimestamp() {
    // animeTimestamp is text, so DESC compares strings character by character. 9 sorts ahead of 10
    // because the character 9 is greater than 1. Only values padded to the same width sort in
    // numeric order. The double space before ORDER BY has no effect on the SQL.
    final String _sql = "SELECT * FROM anime  ORDER BY animeTimestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, AnimeModel>() {
      @Override
      public DataSource create() {
        return createDataSource();
      }

      public LimitOffsetDataSource<AnimeModel> createDataSource() {
        // Each data source reruns the same argument-free statement under its own LIMIT and OFFSET.
        return new LimitOffsetDataSource<AnimeModel>(__db, _statement, false, "anime") {
          @Override
          protected List<AnimeModel> convertRows(Cursor cursor) {
            final int _cursorIndexOfAnimeId = CursorUtil.a(cursor, "animeId");
            final int _cursorIndexOfSubscribedUserId = CursorUtil.a(cursor, "subscribedUserId");
            final int _cursorIndexOfAnimeDub = CursorUtil.a(cursor, "animeDub");
            final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(cursor, "tmdbAnimeId");
            final int _cursorIndexOfTitle = CursorUtil.a(cursor, "title");
            final int _cursorIndexOfAlternativeTitles = CursorUtil.a(cursor, "alternativeTitles");
            final int _cursorIndexOfImage = CursorUtil.a(cursor, "image");
            final int _cursorIndexOfImageTall = CursorUtil.a(cursor, "imageTall");
            final int _cursorIndexOfDescription = CursorUtil.a(cursor, "description");
            final int _cursorIndexOfReleaseDate = CursorUtil.a(cursor, "releaseDate");
            final int _cursorIndexOfGenres = CursorUtil.a(cursor, "genres");
            final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(cursor, "animeTimestamp");
            final int _cursorIndexOfAnimePopularity = CursorUtil.a(cursor, "animePopularity");
            final List<AnimeModel> _result = new ArrayList<AnimeModel>(cursor.getCount());
            while(cursor.moveToNext()) {
              final AnimeModel _item;
              _item = new AnimeModel();
              final int _tmpAnimeId;
              _tmpAnimeId = cursor.getInt(_cursorIndexOfAnimeId);
              _item.setAnimeId(_tmpAnimeId);
              final Integer _tmpSubscribedUserId;
              if (cursor.isNull(_cursorIndexOfSubscribedUserId)) {
                _tmpSubscribedUserId = null;
              } else {
                _tmpSubscribedUserId = cursor.getInt(_cursorIndexOfSubscribedUserId);
              }
              _item.setSubscribedUserId(_tmpSubscribedUserId);
              final int _tmpAnimeDub;
              _tmpAnimeDub = cursor.getInt(_cursorIndexOfAnimeDub);
              _item.setAnimeDub(_tmpAnimeDub);
              final Integer _tmpTmdbAnimeId;
              if (cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
                _tmpTmdbAnimeId = null;
              } else {
                _tmpTmdbAnimeId = cursor.getInt(_cursorIndexOfTmdbAnimeId);
              }
              _item.setTmdbAnimeId(_tmpTmdbAnimeId);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpAlternativeTitles;
              _tmpAlternativeTitles = cursor.getString(_cursorIndexOfAlternativeTitles);
              _item.setAlternativeTitles(_tmpAlternativeTitles);
              final String _tmpImage;
              _tmpImage = cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              final String _tmpImageTall;
              _tmpImageTall = cursor.getString(_cursorIndexOfImageTall);
              _item.setImageTall(_tmpImageTall);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpReleaseDate;
              _tmpReleaseDate = cursor.getString(_cursorIndexOfReleaseDate);
              _item.setReleaseDate(_tmpReleaseDate);
              final String _tmpGenres;
              _tmpGenres = cursor.getString(_cursorIndexOfGenres);
              _item.setGenres(_tmpGenres);
              final String _tmpAnimeTimestamp;
              // The timestamp comes back as the same string that was stored. No parsing happens
              // here.
              _tmpAnimeTimestamp = cursor.getString(_cursorIndexOfAnimeTimestamp);
              _item.setAnimeTimestamp(_tmpAnimeTimestamp);
              final long _tmpAnimePopularity;
              _tmpAnimePopularity = cursor.getLong(_cursorIndexOfAnimePopularity);
              _item.setAnimePopularity(_tmpAnimePopularity);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Same paging pattern, with the latest releaseDate first by text comparison.
   */
  @Override
  public DataSource.Factory<Integer, AnimeModel> getAnimeFactoryByReleaseDate() {
    // releaseDate is compared as text. Year-first values such as 2020-01-15 and 2019-12-01 sort in
    // date order, but month-first values do not: 12/01/2019 sorts ahead of 01/15/2020 in DESC
    // order because its first character, 1, is greater than 0. NULL dates come last in DESC order.
    final String _sql = "SELECT * FROM anime  ORDER BY releaseDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, AnimeModel>() {
      @Override
      public DataSource create() {
        return createDataSource();
      }

      public LimitOffsetDataSource<AnimeModel> createDataSource() {
        // The statement is bound to no arguments, so recreated data sources all see the same
        // ordering rule.
        return new LimitOffsetDataSource<AnimeModel>(__db, _statement, false, "anime") {
          @Override
          protected List<AnimeModel> convertRows(Cursor cursor) {
            final int _cursorIndexOfAnimeId = CursorUtil.a(cursor, "animeId");
            final int _cursorIndexOfSubscribedUserId = CursorUtil.a(cursor, "subscribedUserId");
            final int _cursorIndexOfAnimeDub = CursorUtil.a(cursor, "animeDub");
            final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(cursor, "tmdbAnimeId");
            final int _cursorIndexOfTitle = CursorUtil.a(cursor, "title");
            final int _cursorIndexOfAlternativeTitles = CursorUtil.a(cursor, "alternativeTitles");
            final int _cursorIndexOfImage = CursorUtil.a(cursor, "image");
            final int _cursorIndexOfImageTall = CursorUtil.a(cursor, "imageTall");
            final int _cursorIndexOfDescription = CursorUtil.a(cursor, "description");
            final int _cursorIndexOfReleaseDate = CursorUtil.a(cursor, "releaseDate");
            final int _cursorIndexOfGenres = CursorUtil.a(cursor, "genres");
            final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(cursor, "animeTimestamp");
            final int _cursorIndexOfAnimePopularity = CursorUtil.a(cursor, "animePopularity");
            final List<AnimeModel> _result = new ArrayList<AnimeModel>(cursor.getCount());
            while(cursor.moveToNext()) {
              final AnimeModel _item;
              _item = new AnimeModel();
              final int _tmpAnimeId;
              _tmpAnimeId = cursor.getInt(_cursorIndexOfAnimeId);
              _item.setAnimeId(_tmpAnimeId);
              final Integer _tmpSubscribedUserId;
              if (cursor.isNull(_cursorIndexOfSubscribedUserId)) {
                _tmpSubscribedUserId = null;
              } else {
                _tmpSubscribedUserId = cursor.getInt(_cursorIndexOfSubscribedUserId);
              }
              _item.setSubscribedUserId(_tmpSubscribedUserId);
              final int _tmpAnimeDub;
              _tmpAnimeDub = cursor.getInt(_cursorIndexOfAnimeDub);
              _item.setAnimeDub(_tmpAnimeDub);
              final Integer _tmpTmdbAnimeId;
              if (cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
                _tmpTmdbAnimeId = null;
              } else {
                _tmpTmdbAnimeId = cursor.getInt(_cursorIndexOfTmdbAnimeId);
              }
              _item.setTmdbAnimeId(_tmpTmdbAnimeId);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpAlternativeTitles;
              _tmpAlternativeTitles = cursor.getString(_cursorIndexOfAlternativeTitles);
              _item.setAlternativeTitles(_tmpAlternativeTitles);
              final String _tmpImage;
              _tmpImage = cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              final String _tmpImageTall;
              _tmpImageTall = cursor.getString(_cursorIndexOfImageTall);
              _item.setImageTall(_tmpImageTall);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpReleaseDate;
              _tmpReleaseDate = cursor.getString(_cursorIndexOfReleaseDate);
              _item.setReleaseDate(_tmpReleaseDate);
              final String _tmpGenres;
              _tmpGenres = cursor.getString(_cursorIndexOfGenres);
              _item.setGenres(_tmpGenres);
              final String _tmpAnimeTimestamp;
              _tmpAnimeTimestamp = cursor.getString(_cursorIndexOfAnimeTimestamp);
              _item.setAnimeTimestamp(_tmpAnimeTimestamp);
              final long _tmpAnimePopularity;
              _tmpAnimePopularity = cursor.getLong(_cursorIndexOfAnimePopularity);
              _item.setAnimePopularity(_tmpAnimePopularity);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Looks up one row by animeId. The argument is bound on the caller's thread before execute, and
   * the callable only reads.
   */
  @Override
  public Object getAnime(final int animeId, Continuation<? super AnimeModel> p1) {
    // LIMIT 1 stops after the first match. With no match, the cursor is empty.
    final String _sql = "SELECT * FROM anime WHERE animeId=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, animeId);
    // Runs without the transaction flag, like countAnimes.
    return CoroutinesRoom.execute(__db, false, new Callable<AnimeModel>() {
      @Override
      public AnimeModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAnimeId = CursorUtil.a(_cursor, "animeId");
          final int _cursorIndexOfSubscribedUserId = CursorUtil.a(_cursor, "subscribedUserId");
          final int _cursorIndexOfAnimeDub = CursorUtil.a(_cursor, "animeDub");
          final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(_cursor, "tmdbAnimeId");
          final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
          final int _cursorIndexOfAlternativeTitles = CursorUtil.a(_cursor, "alternativeTitles");
          final int _cursorIndexOfImage = CursorUtil.a(_cursor, "image");
          final int _cursorIndexOfImageTall = CursorUtil.a(_cursor, "imageTall");
          final int _cursorIndexOfDescription = CursorUtil.a(_cursor, "description");
          final int _cursorIndexOfReleaseDate = CursorUtil.a(_cursor, "releaseDate");
          final int _cursorIndexOfGenres = CursorUtil.a(_cursor, "genres");
          final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(_cursor, "animeTimestamp");
          final int _cursorIndexOfAnimePopularity = CursorUtil.a(_cursor, "animePopularity");
          final AnimeModel _result;
          // moveToFirst returns false on an empty cursor, which is the only way this method
          // returns null.
          if(_cursor.moveToFirst()) {
            _result = new AnimeModel();
            final int _tmpAnimeId;
            _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
            _result.setAnimeId(_tmpAnimeId);
            final Integer _tmpSubscribedUserId;
            if (_cursor.isNull(_cursorIndexOfSubscribedUserId)) {
              _tmpSubscribedUserId = null;
            } else {
              _tmpSubscribedUserId = _cursor.getInt(_cursorIndexOfSubscribedUserId);
            }
            _result.setSubscribedUserId(_tmpSubscribedUserId);
            final int _tmpAnimeDub;
            _tmpAnimeDub = _cursor.getInt(_cursorIndexOfAnimeDub);
            _result.setAnimeDub(_tmpAnimeDub);
            final Integer _tmpTmdbAnimeId;
            if (_cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
              _tmpTmdbAnimeId = null;
            } else {
              _tmpTmdbAnimeId = _cursor.getInt(_cursorIndexOfTmdbAnimeId);
            }
            _result.setTmdbAnimeId(_tmpTmdbAnimeId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpAlternativeTitles;
            _tmpAlternativeTitles = _cursor.getString(_cursorIndexOfAlternativeTitles);
            _result.setAlternativeTitles(_tmpAlternativeTitles);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _result.setImage(_tmpImage);
            final String _tmpImageTall;
            _tmpImageTall = _cursor.getString(_cursorIndexOfImageTall);
            _result.setImageTall(_tmpImageTall);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpReleaseDate;
            _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
            _result.setReleaseDate(_tmpReleaseDate);
            final String _tmpGenres;
            _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            _result.setGenres(_tmpGenres);
            final String _tmpAnimeTimestamp;
            _tmpAnimeTimestamp = _cursor.getString(_cursorIndexOfAnimeTimestamp);
            _result.setAnimeTimestamp(_tmpAnimeTimestamp);
            final long _tmpAnimePopularity;
            _tmpAnimePopularity = _cursor.getLong(_cursorIndexOfAnimePopularity);
            _result.setAnimePopularity(_tmpAnimePopularity);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Cursor and query are both let go in finally, so a failing read still returns the query
          // to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  /**
   * Builds the IN list at call time, with one ? per id. For animeIds [5, 9, 12] the SQL becomes
   * SELECT * FROM anime WHERE animeId IN (?,?,?), with 5, 9 and 12 bound at indexes 1, 2 and 3.
   */
  @Override
  public Object getAnimesByIds(final List<Integer> animeIds,
      Continuation<? super List<AnimeModel>> p1) {
    // The SQL text depends on the list size, so this query cannot be prepared once like the write
    // statements. It is built and acquired again on each call.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM anime WHERE animeId IN (");
    final int _inputSize = animeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size. The 0 is the count of fixed arguments before the
    // list, and this query has none.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding follows the list's iteration order. A null element is bound as NULL, which no IN
    // comparison matches, so it yields no row.
    for (Integer _item : animeIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      // Advanced after each element so that the next id lands on the next ? mark.
      _argIndex ++;
    }
    // A duplicate id still returns its matching row only once. With no ORDER BY, the rows need not
    // follow the order of animeIds.
    return CoroutinesRoom.execute(__db, false, new Callable<List<AnimeModel>>() {
      @Override
      public List<AnimeModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAnimeId = CursorUtil.a(_cursor, "animeId");
          final int _cursorIndexOfSubscribedUserId = CursorUtil.a(_cursor, "subscribedUserId");
          final int _cursorIndexOfAnimeDub = CursorUtil.a(_cursor, "animeDub");
          final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(_cursor, "tmdbAnimeId");
          final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
          final int _cursorIndexOfAlternativeTitles = CursorUtil.a(_cursor, "alternativeTitles");
          final int _cursorIndexOfImage = CursorUtil.a(_cursor, "image");
          final int _cursorIndexOfImageTall = CursorUtil.a(_cursor, "imageTall");
          final int _cursorIndexOfDescription = CursorUtil.a(_cursor, "description");
          final int _cursorIndexOfReleaseDate = CursorUtil.a(_cursor, "releaseDate");
          final int _cursorIndexOfGenres = CursorUtil.a(_cursor, "genres");
          final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(_cursor, "animeTimestamp");
          final int _cursorIndexOfAnimePopularity = CursorUtil.a(_cursor, "animePopularity");
          // Ids with no stored row are simply absent, so the result can be shorter than animeIds,
          // or empty.
          final List<AnimeModel> _result = new ArrayList<AnimeModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AnimeModel _item_1;
            _item_1 = new AnimeModel();
            final int _tmpAnimeId;
            _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
            _item_1.setAnimeId(_tmpAnimeId);
            final Integer _tmpSubscribedUserId;
            if (_cursor.isNull(_cursorIndexOfSubscribedUserId)) {
              _tmpSubscribedUserId = null;
            } else {
              _tmpSubscribedUserId = _cursor.getInt(_cursorIndexOfSubscribedUserId);
            }
            _item_1.setSubscribedUserId(_tmpSubscribedUserId);
            final int _tmpAnimeDub;
            _tmpAnimeDub = _cursor.getInt(_cursorIndexOfAnimeDub);
            _item_1.setAnimeDub(_tmpAnimeDub);
            final Integer _tmpTmdbAnimeId;
            if (_cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
              _tmpTmdbAnimeId = null;
            } else {
              _tmpTmdbAnimeId = _cursor.getInt(_cursorIndexOfTmdbAnimeId);
            }
            _item_1.setTmdbAnimeId(_tmpTmdbAnimeId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item_1.setTitle(_tmpTitle);
            final String _tmpAlternativeTitles;
            _tmpAlternativeTitles = _cursor.getString(_cursorIndexOfAlternativeTitles);
            _item_1.setAlternativeTitles(_tmpAlternativeTitles);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item_1.setImage(_tmpImage);
            final String _tmpImageTall;
            _tmpImageTall = _cursor.getString(_cursorIndexOfImageTall);
            _item_1.setImageTall(_tmpImageTall);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item_1.setDescription(_tmpDescription);
            final String _tmpReleaseDate;
            _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
            _item_1.setReleaseDate(_tmpReleaseDate);
            final String _tmpGenres;
            _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            _item_1.setGenres(_tmpGenres);
            final String _tmpAnimeTimestamp;
            _tmpAnimeTimestamp = _cursor.getString(_cursorIndexOfAnimeTimestamp);
            _item_1.setAnimeTimestamp(_tmpAnimeTimestamp);
            final long _tmpAnimePopularity;
            _tmpAnimePopularity = _cursor.getLong(_cursorIndexOfAnimePopularity);
            _item_1.setAnimePopularity(_tmpAnimePopularity);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  /**
   * Finds a row by tmdbAnimeId. There is no ORDER BY, so if several rows share a value, LIMIT 1
   * picks one of them without a fixed rule.
   */
  @Override
  public Object getAnimeByTmdbId(final int tmdbAnimeId, Continuation<? super AnimeModel> p1) {
    final String _sql = "SELECT * FROM anime WHERE tmdbAnimeId=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the int id at the single ? mark. Rows whose tmdbAnimeId is NULL never match.
    _statement.bindLong(_argIndex, tmdbAnimeId);
    return CoroutinesRoom.execute(__db, false, new Callable<AnimeModel>() {
      @Override
      public AnimeModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAnimeId = CursorUtil.a(_cursor, "animeId");
          final int _cursorIndexOfSubscribedUserId = CursorUtil.a(_cursor, "subscribedUserId");
          final int _cursorIndexOfAnimeDub = CursorUtil.a(_cursor, "animeDub");
          final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(_cursor, "tmdbAnimeId");
          final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
          final int _cursorIndexOfAlternativeTitles = CursorUtil.a(_cursor, "alternativeTitles");
          final int _cursorIndexOfImage = CursorUtil.a(_cursor, "image");
          final int _cursorIndexOfImageTall = CursorUtil.a(_cursor, "imageTall");
          final int _cursorIndexOfDescription = CursorUtil.a(_cursor, "description");
          final int _cursorIndexOfReleaseDate = CursorUtil.a(_cursor, "releaseDate");
          final int _cursorIndexOfGenres = CursorUtil.a(_cursor, "genres");
          final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(_cursor, "animeTimestamp");
          final int _cursorIndexOfAnimePopularity = CursorUtil.a(_cursor, "animePopularity");
          final AnimeModel _result;
          if(_cursor.moveToFirst()) {
            _result = new AnimeModel();
            final int _tmpAnimeId;
            _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
            _result.setAnimeId(_tmpAnimeId);
            final Integer _tmpSubscribedUserId;
            if (_cursor.isNull(_cursorIndexOfSubscribedUserId)) {
              _tmpSubscribedUserId = null;
            } else {
              _tmpSubscribedUserId = _cursor.getInt(_cursorIndexOfSubscribedUserId);
            }
            _result.setSubscribedUserId(_tmpSubscribedUserId);
            final int _tmpAnimeDub;
            _tmpAnimeDub = _cursor.getInt(_cursorIndexOfAnimeDub);
            _result.setAnimeDub(_tmpAnimeDub);
            final Integer _tmpTmdbAnimeId;
            if (_cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
              _tmpTmdbAnimeId = null;
            } else {
              _tmpTmdbAnimeId = _cursor.getInt(_cursorIndexOfTmdbAnimeId);
            }
            _result.setTmdbAnimeId(_tmpTmdbAnimeId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpAlternativeTitles;
            _tmpAlternativeTitles = _cursor.getString(_cursorIndexOfAlternativeTitles);
            _result.setAlternativeTitles(_tmpAlternativeTitles);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _result.setImage(_tmpImage);
            final String _tmpImageTall;
            _tmpImageTall = _cursor.getString(_cursorIndexOfImageTall);
            _result.setImageTall(_tmpImageTall);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpReleaseDate;
            _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
            _result.setReleaseDate(_tmpReleaseDate);
            final String _tmpGenres;
            _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            _result.setGenres(_tmpGenres);
            final String _tmpAnimeTimestamp;
            _tmpAnimeTimestamp = _cursor.getString(_cursorIndexOfAnimeTimestamp);
            _result.setAnimeTimestamp(_tmpAnimeTimestamp);
            final long _tmpAnimePopularity;
            _tmpAnimePopularity = _cursor.getLong(_cursorIndexOfAnimePopularity);
            _result.setAnimePopularity(_tmpAnimePopularity);
          } else {
            // Returns null for a missing tmdbAnimeId, the same way getAnime reports a missing
            // animeId.
            _result = null;
          }
          return _result;
        } finally {
          // Close and release run together in finally, so each call leaves no cursor open and no
          // query held.
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  /**
   * Returns a LiveData instead of suspending. The rows reach callers through its observers rather
   * than as a return value.
   */
  @Override
  public LiveData<List<AnimeModel>> getSubscribedAnimes(final int subscribedUserId) {
    // The id is bound once, when the LiveData is built. Observing a different id needs a new call.
    // Rows whose subscribedUserId is NULL, as after clearSubscriptions, never satisfy the equality.
    final String _sql = "SELECT * FROM anime WHERE subscribedUserId=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, subscribedUserId);
    // The table list names only "anime", so the callable reruns after writes to that table,
    // including updateSubscribedUserId and clearSubscriptions. The false flag keeps each rerun out of a
    // transaction.
    return __db.o().createLiveData(new String[]{"anime"}, false, new Callable<List<AnimeModel>>() {
      @Override
      public List<AnimeModel> call() throws Exception {
        // Opens a new cursor each time the callable reruns, and the finally block below closes it
        // every time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAnimeId = CursorUtil.a(_cursor, "animeId");
          final int _cursorIndexOfSubscribedUserId = CursorUtil.a(_cursor, "subscribedUserId");
          final int _cursorIndexOfAnimeDub = CursorUtil.a(_cursor, "animeDub");
          final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(_cursor, "tmdbAnimeId");
          final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
          final int _cursorIndexOfAlternativeTitles = CursorUtil.a(_cursor, "alternativeTitles");
          final int _cursorIndexOfImage = CursorUtil.a(_cursor, "image");
          final int _cursorIndexOfImageTall = CursorUtil.a(_cursor, "imageTall");
          final int _cursorIndexOfDescription = CursorUtil.a(_cursor, "description");
          final int _cursorIndexOfReleaseDate = CursorUtil.a(_cursor, "releaseDate");
          final int _cursorIndexOfGenres = CursorUtil.a(_cursor, "genres");
          final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(_cursor, "animeTimestamp");
          final int _cursorIndexOfAnimePopularity = CursorUtil.a(_cursor, "animePopularity");
          // When no row has this subscribedUserId, an empty list is delivered, not null.
          final List<AnimeModel> _result = new ArrayList<AnimeModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AnimeModel _item;
            _item = new AnimeModel();
            final int _tmpAnimeId;
            _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
            _item.setAnimeId(_tmpAnimeId);
            final Integer _tmpSubscribedUserId;
            if (_cursor.isNull(_cursorIndexOfSubscribedUserId)) {
              _tmpSubscribedUserId = null;
            } else {
              _tmpSubscribedUserId = _cursor.getInt(_cursorIndexOfSubscribedUserId);
            }
            _item.setSubscribedUserId(_tmpSubscribedUserId);
            final int _tmpAnimeDub;
            _tmpAnimeDub = _cursor.getInt(_cursorIndexOfAnimeDub);
            _item.setAnimeDub(_tmpAnimeDub);
            final Integer _tmpTmdbAnimeId;
            if (_cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
              _tmpTmdbAnimeId = null;
            } else {
              _tmpTmdbAnimeId = _cursor.getInt(_cursorIndexOfTmdbAnimeId);
            }
            _item.setTmdbAnimeId(_tmpTmdbAnimeId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpAlternativeTitles;
            _tmpAlternativeTitles = _cursor.getString(_cursorIndexOfAlternativeTitles);
            _item.setAlternativeTitles(_tmpAlternativeTitles);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpImageTall;
            _tmpImageTall = _cursor.getString(_cursorIndexOfImageTall);
            _item.setImageTall(_tmpImageTall);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpReleaseDate;
            _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
            _item.setReleaseDate(_tmpReleaseDate);
            final String _tmpGenres;
            _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            _item.setGenres(_tmpGenres);
            final String _tmpAnimeTimestamp;
            _tmpAnimeTimestamp = _cursor.getString(_cursorIndexOfAnimeTimestamp);
            _item.setAnimeTimestamp(_tmpAnimeTimestamp);
            final long _tmpAnimePopularity;
            _tmpAnimePopularity = _cursor.getLong(_cursorIndexOfAnimePopularity);
            _item.setAnimePopularity(_tmpAnimePopularity);
            // The query has no ORDER BY, so SQLite decides the order of the list.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every refresh, so it is only released once the callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Searches title and alternativeTitles with the same bound text in both ? marks. No % is added
   * here, so a query of abc matches only cells equal to abc, ignoring ASCII case, while %abc%
   * matches any cell that contains it. A null query binds NULL, for which LIKE yields NULL, so no
   * row passes.
   */
  @Override
  public DataSource.Factory<Integer, AnimeModel> getAnimeFactoryByQuery(final String query) {
    // Because of OR, a row matching either column is returned once. There is no ORDER BY, so pages
    // follow whatever order SQLite returns.
    final String _sql = "SELECT * FROM anime WHERE title LIKE ? OR alternativeTitles LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The second ? receives the same value as the first. Matching the two columns against
    // different text would need another parameter.
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The search text is bound before the factory is built, so a new search string needs a new
    // call to this method. Recreated data sources keep the old text.
    return new DataSource.Factory<Integer, AnimeModel>() {
      @Override
      public DataSource create() {
        return createDataSource();
      }

      public LimitOffsetDataSource<AnimeModel> createDataSource() {
        // Tied to the anime table, so a write invalidates the source and the next one reruns the
        // same search.
        return new LimitOffsetDataSource<AnimeModel>(__db, _statement, false, "anime") {
          @Override
          protected List<AnimeModel> convertRows(Cursor cursor) {
            final int _cursorIndexOfAnimeId = CursorUtil.a(cursor, "animeId");
            final int _cursorIndexOfSubscribedUserId = CursorUtil.a(cursor, "subscribedUserId");
            final int _cursorIndexOfAnimeDub = CursorUtil.a(cursor, "animeDub");
            final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(cursor, "tmdbAnimeId");
            final int _cursorIndexOfTitle = CursorUtil.a(cursor, "title");
            final int _cursorIndexOfAlternativeTitles = CursorUtil.a(cursor, "alternativeTitles");
            final int _cursorIndexOfImage = CursorUtil.a(cursor, "image");
            final int _cursorIndexOfImageTall = CursorUtil.a(cursor, "imageTall");
            final int _cursorIndexOfDescription = CursorUtil.a(cursor, "description");
            final int _cursorIndexOfReleaseDate = CursorUtil.a(cursor, "releaseDate");
            final int _cursorIndexOfGenres = CursorUtil.a(cursor, "genres");
            final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(cursor, "animeTimestamp");
            final int _cursorIndexOfAnimePopularity = CursorUtil.a(cursor, "animePopularity");
            // A search with no hits gives an empty page, because the loop body never runs.
            final List<AnimeModel> _result = new ArrayList<AnimeModel>(cursor.getCount());
            while(cursor.moveToNext()) {
              final AnimeModel _item;
              _item = new AnimeModel();
              final int _tmpAnimeId;
              _tmpAnimeId = cursor.getInt(_cursorIndexOfAnimeId);
              _item.setAnimeId(_tmpAnimeId);
              final Integer _tmpSubscribedUserId;
              if (cursor.isNull(_cursorIndexOfSubscribedUserId)) {
                _tmpSubscribedUserId = null;
              } else {
                _tmpSubscribedUserId = cursor.getInt(_cursorIndexOfSubscribedUserId);
              }
              _item.setSubscribedUserId(_tmpSubscribedUserId);
              final int _tmpAnimeDub;
              _tmpAnimeDub = cursor.getInt(_cursorIndexOfAnimeDub);
              _item.setAnimeDub(_tmpAnimeDub);
              final Integer _tmpTmdbAnimeId;
              if (cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
                _tmpTmdbAnimeId = null;
              } else {
                _tmpTmdbAnimeId = cursor.getInt(_cursorIndexOfTmdbAnimeId);
              }
              _item.setTmdbAnimeId(_tmpTmdbAnimeId);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpAlternativeTitles;
              _tmpAlternativeTitles = cursor.getString(_cursorIndexOfAlternativeTitles);
              _item.setAlternativeTitles(_tmpAlternativeTitles);
              final String _tmpImage;
              _tmpImage = cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              final String _tmpImageTall;
              _tmpImageTall = cursor.getString(_cursorIndexOfImageTall);
              _item.setImageTall(_tmpImageTall);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpReleaseDate;
              _tmpReleaseDate = cursor.getString(_cursorIndexOfReleaseDate);
              _item.setReleaseDate(_tmpReleaseDate);
              final String _tmpGenres;
              _tmpGenres = cursor.getString(_cursorIndexOfGenres);
              _item.setGenres(_tmpGenres);
              final String _tmpAnimeTimestamp;
              _tmpAnimeTimestamp = cursor.getString(_cursorIndexOfAnimeTimestamp);
              _item.setAnimeTimestamp(_tmpAnimeTimestamp);
              final long _tmpAnimePopularity;
              _tmpAnimePopularity = cursor.getLong(_cursorIndexOfAnimePopularity);
              _item.setAnimePopularity(_tmpAnimePopularity);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Returns paged rows whose genres text matches the LIKE pattern. As with the title search, any
   * wildcards must be in the argument: %Drama% matches genres text containing Drama anywhere,
   * while Drama alone matches only a cell equal to it, ignoring ASCII case.
   */
  @Override
  public DataSource.Factory<Integer, AnimeModel> getAnimeFactoryByGenre(final String query) {
    final String _sql = "SELECT * FROM anime WHERE genres LIKE ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pattern is bound as NULL, so every page is empty.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Like the other factories, every data source it creates shares the statement bound above.
    return new DataSource.Factory<Integer, AnimeModel>() {
      @Override
      public DataSource create() {
        return createDataSource();
      }

      public LimitOffsetDataSource<AnimeModel> createDataSource() {
        // A write that changes a row's genres invalidates the current source, and the next source
        // evaluates the same pattern again.
        return new LimitOffsetDataSource<AnimeModel>(__db, _statement, false, "anime") {
          @Override
          protected List<AnimeModel> convertRows(Cursor cursor) {
            final int _cursorIndexOfAnimeId = CursorUtil.a(cursor, "animeId");
            final int _cursorIndexOfSubscribedUserId = CursorUtil.a(cursor, "subscribedUserId");
            final int _cursorIndexOfAnimeDub = CursorUtil.a(cursor, "animeDub");
            final int _cursorIndexOfTmdbAnimeId = CursorUtil.a(cursor, "tmdbAnimeId");
            final int _cursorIndexOfTitle = CursorUtil.a(cursor, "title");
            final int _cursorIndexOfAlternativeTitles = CursorUtil.a(cursor, "alternativeTitles");
            final int _cursorIndexOfImage = CursorUtil.a(cursor, "image");
            final int _cursorIndexOfImageTall = CursorUtil.a(cursor, "imageTall");
            final int _cursorIndexOfDescription = CursorUtil.a(cursor, "description");
            final int _cursorIndexOfReleaseDate = CursorUtil.a(cursor, "releaseDate");
            final int _cursorIndexOfGenres = CursorUtil.a(cursor, "genres");
            final int _cursorIndexOfAnimeTimestamp = CursorUtil.a(cursor, "animeTimestamp");
            final int _cursorIndexOfAnimePopularity = CursorUtil.a(cursor, "animePopularity");
            final List<AnimeModel> _result = new ArrayList<AnimeModel>(cursor.getCount());
            while(cursor.moveToNext()) {
              final AnimeModel _item;
              _item = new AnimeModel();
              final int _tmpAnimeId;
              _tmpAnimeId = cursor.getInt(_cursorIndexOfAnimeId);
              _item.setAnimeId(_tmpAnimeId);
              final Integer _tmpSubscribedUserId;
              if (cursor.isNull(_cursorIndexOfSubscribedUserId)) {
                _tmpSubscribedUserId = null;
              } else {
                _tmpSubscribedUserId = cursor.getInt(_cursorIndexOfSubscribedUserId);
              }
              _item.setSubscribedUserId(_tmpSubscribedUserId);
              final int _tmpAnimeDub;
              _tmpAnimeDub = cursor.getInt(_cursorIndexOfAnimeDub);
              _item.setAnimeDub(_tmpAnimeDub);
              final Integer _tmpTmdbAnimeId;
              if (cursor.isNull(_cursorIndexOfTmdbAnimeId)) {
                _tmpTmdbAnimeId = null;
              } else {
                _tmpTmdbAnimeId = cursor.getInt(_cursorIndexOfTmdbAnimeId);
              }
              _item.setTmdbAnimeId(_tmpTmdbAnimeId);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpAlternativeTitles;
              _tmpAlternativeTitles = cursor.getString(_cursorIndexOfAlternativeTitles);
              _item.setAlternativeTitles(_tmpAlternativeTitles);
              final String _tmpImage;
              _tmpImage = cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              final String _tmpImageTall;
              _tmpImageTall = cursor.getString(_cursorIndexOfImageTall);
              _item.setImageTall(_tmpImageTall);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpReleaseDate;
              _tmpReleaseDate = cursor.getString(_cursorIndexOfReleaseDate);
              _item.setReleaseDate(_tmpReleaseDate);
              final String _tmpGenres;
              // No parsing of genres happens in this class. The stored text is copied back as is.
              _tmpGenres = cursor.getString(_cursorIndexOfGenres);
              _item.setGenres(_tmpGenres);
              final String _tmpAnimeTimestamp;
              _tmpAnimeTimestamp = cursor.getString(_cursorIndexOfAnimeTimestamp);
              _item.setAnimeTimestamp(_tmpAnimeTimestamp);
              final long _tmpAnimePopularity;
              _tmpAnimePopularity = cursor.getLong(_cursorIndexOfAnimePopularity);
              _item.setAnimePopularity(_tmpAnimePopularity);
              _result.add(_item);
            }
            // Every paged and one-shot row read in this class ends with this same thirteen-column
            // mapping, so its copies must stay in step.
            return _result;
          }
        };
      }
    };
  }
}
