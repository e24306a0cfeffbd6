/*
 * Saves and reads EpisodeWallModel rows in the `episodeswall` table, running every call through
 * CoroutinesRoom.execute so Kotlin coroutine callers can use it. insertAll writes a batch with
 * INSERT OR REPLACE, and deleteByType removes every row that has one type value. The three list
 * queries each return the rows of one type (0, 1 or 2), sorted by releaseDate descending and then
 * by videoId descending. getEpisodeWallByVideoId returns a single row by videoId, whatever its
 * type, or null. All methods share the database object passed to the constructor, along with the
 * insert adapter and delete statement that are built there once and reused on every call.
 */
package com.peltavia.tube.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltavia.tube.model.EpisodeWallModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import unnamed.he;
import unnamed.hf;
import unnamed.hn;

/**
 * Each method takes a Continuation and returns Object, which is the Java form of a Kotlin suspend
 * function. The result is either the value or a suspension marker that the coroutine machinery
 * handles, so callers should reach these methods from Kotlin rather than use the Object directly.
 */
@SuppressWarnings("unchecked")
public final class EpisodeWallDaoImpl implements EpisodeWallDao {
  /**
   * The same database object is passed to both helpers built in the constructor, to every
   * CoroutinesRoom.execute call, and to every cursor read, so all work in this class goes through
   * this one instance.
   */
  private final androidx.room.l __db;

  /**
   * Built once in the constructor and used only by insertAll. It holds the insert SQL and the
   * per-row binder, so the column list and bind positions live in one place for all inserts.
   */
  private final androidx.room.e __insertionAdapterOfEpisodeWallModel;

  /**
   * One shared delete statement for the class. deleteByType acquires it for each call and must
   * release it afterwards, so the compiled statement can be reused across calls instead of being
   * rebuilt each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  /**
   * The constructor only builds the two reusable helpers and runs no SQL. Nothing touches the
   * table until one of the suspend methods is called, so creating this object costs no database
   * work.
   */
  public EpisodeWallDaoImpl(androidx.room.l __db) {
    this.__db = __db;
    // Anonymous adapter for EpisodeWallModel. The no-argument a() supplies the insert SQL, and the
    // two-argument a() fills the placeholders for one model. Those two must agree on column order,
    // or values will land in the wrong columns.
    this.__insertionAdapterOfEpisodeWallModel = new androidx.room.e<EpisodeWallModel>(__db) {
      @Override
      public String a() {
        // INSERT OR REPLACE makes SQLite delete any existing row that clashes on a unique or
        // primary key constraint before inserting the new one, so re-inserting a known row
        // overwrites it instead of failing. nullif(?, 0) yields NULL when the fourth value, `_id`,
        // is 0, and the value itself otherwise: an `_id` of 0 is stored as NULL, while 7 stays 7.
        // There are 39 columns and 39 placeholders, taken in the same order.
        return "INSERT OR REPLACE INTO `episodeswall`(`animeImage`,`animeTitle`,`type`,`_id`,`videoId`,`animeId`,`videoDub`,`title`,`shareLink`,`description`,`subUrl`,`image`,`duration`,`dubUrl`,`releaseDate`,`videoTimestamp`,`viewers`,`episode`,`seasonId`,`likeCounter`,`seasonNumber`,`seasonType`,`subAltWrapperLinks`,`dubAltWrapperLinks`,`subLinksJson`,`dubLinksJson`,`cMediaId`,`cMediaHDId`,`cDubMediaId`,`cDubMediaHDId`,`fSubUrl`,`fDubUrl`,`apId`,`kaSubId`,`kaDubId`,`ultimaInfo`,`kwikId`,`hydraxSubId`,`hydraxDubId`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 39 in the exact order of the column list in the SQL. For example,
      // position 4 is `_id`, the slot wrapped in nullif, and position 15 is `releaseDate`. Moving
      // or adding a column means renumbering every call after it.
      @Override
      public void a(hn stmt, EpisodeWallModel value) {
        // Each column read with a String getter gets a null check. A null value takes the call
        // with only the position, and anything else takes the call with the position and the
        // value, so the binder never receives a null string.
        if (value.getAnimeImage() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getAnimeImage());
        }
        if (value.getAnimeTitle() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getAnimeTitle());
        }
        // type is bound with no null branch. Its value decides which list query can see the row
        // later: 0 for getAllEpisodeWalls, 1 for getFeaturedEpisodeWalls and 2 for
        // getRecentEpisodeWalls. deleteByType also matches on this value.
        stmt.a(3, value.getType());
        // `_id` goes to position 4, which the SQL passes through nullif, so a model whose _id is 0
        // is written with NULL in that column instead of 0.
        stmt.a(4, value.get_id());
        // videoId is the key getEpisodeWallByVideoId searches on, and it is the second sort key in
        // the three list queries.
        stmt.a(5, value.getVideoId());
        stmt.a(6, value.getAnimeId());
        stmt.a(7, value.getVideoDub());
        if (value.getTitle() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.getTitle());
        }
        if (value.getShareLink() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getShareLink());
        }
        if (value.getDescription() == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.getDescription());
        }
        if (value.getSubUrl() == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.getSubUrl());
        }
        if (value.getImage() == null) {
          stmt.a(12);
        } else {
          stmt.a(12, value.getImage());
        }
        // duration is bound directly with no null branch, like the other values the read methods
        // fill with getInt.
        stmt.a(13, value.getDuration());
        if (value.getDubUrl() == null) {
          stmt.a(14);
        } else {
          stmt.a(14, value.getDubUrl());
        }
        // releaseDate is the main sort key of the list queries. Under SQLite ordering a NULL sorts
        // lowest, so rows bound with NULL here come last in the DESC lists.
        if (value.getReleaseDate() == null) {
          stmt.a(15);
        } else {
          stmt.a(15, value.getReleaseDate());
        }
        if (value.getVideoTimestamp() == null) {
          stmt.a(16);
        } else {
          stmt.a(16, value.getVideoTimestamp());
        }
        // The six values bound from here to seasonType all use the same unconditional form as type
        // and duration, with no null check.
        stmt.a(17, value.getViewers());
        stmt.a(18, value.getEpisode());
        stmt.a(19, value.getSeasonId());
        stmt.a(20, value.getLikeCounter());
        stmt.a(21, value.getSeasonNumber());
        stmt.a(22, value.getSeasonType());
        // Link and JSON fields are kept as plain strings. This class never parses them, so
        // whatever text the model holds is written unchanged and read back unchanged.
        if (value.getSubAltWrapperLinks() == null) {
          stmt.a(23);
        } else {
          stmt.a(23, value.getSubAltWrapperLinks());
        }
        if (value.getDubAltWrapperLinks() == null) {
          stmt.a(24);
        } else {
          stmt.a(24, value.getDubAltWrapperLinks());
        }
        if (value.getSubLinksJson() == null) {
          stmt.a(25);
        } else {
          stmt.a(25, value.getSubLinksJson());
        }
        if (value.getDubLinksJson() == null) {
          stmt.a(26);
        } else {
          stmt.a(26, value.getDubLinksJson());
        }
        // The four media id values are bound without null checks, and the read methods fill them
        // back with getInt.
        stmt.a(27, value.getCMediaId());
        stmt.a(28, value.getCMediaHDId());
        stmt.a(29, value.getCDubMediaId());
        stmt.a(30, value.getCDubMediaHDId());
        // From here to the end, the remaining values are strings and each follows the same
        // null-or-value branching as the earlier string columns.
        if (value.getFSubUrl() == null) {
          stmt.a(31);
        } else {
          stmt.a(31, value.getFSubUrl());
        }
        if (value.getFDubUrl() == null) {
          stmt.a(32);
        } else {
          stmt.a(32, value.getFDubUrl());
        }
        if (value.getApId() == null) {
          stmt.a(33);
        } else {
          stmt.a(33, value.getApId());
        }
        if (value.getKaSubId() == null) {
          stmt.a(34);
        } else {
          stmt.a(34, value.getKaSubId());
        }
        if (value.getKaDubId() == null) {
          stmt.a(35);
        } else {
          stmt.a(35, value.getKaDubId());
        }
        if (value.getUltimaInfo() == null) {
          stmt.a(36);
        } else {
          stmt.a(36, value.getUltimaInfo());
        }
        if (value.getKwikId() == null) {
          stmt.a(37);
        } else {
          stmt.a(37, value.getKwikId());
        }
        if (value.getHydraxSubId() == null) {
          stmt.a(38);
        } else {
          stmt.a(38, value.getHydraxSubId());
        }
        // Position 39 is the last placeholder in the SQL. A new column needs a matching entry in
        // the SQL, a new position here, and a new index lookup plus setter call in each of the
        // four read methods.
        if (value.getHydraxDubId() == null) {
          stmt.a(39);
        } else {
          stmt.a(39, value.getHydraxDubId());
        }
      }
    };
    // This statement matches on the type column, so one run removes every row that has the given
    // type.
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      // SharedSQLiteStatement calls createQuery when it needs to compile the shared statement. The
      // single ? is filled in deleteByType at position 1.
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM episodeswall WHERE type=?";
        return _query;
      }
    };
  }

  /**
   * Runs the whole batch in one CoroutinesRoom.execute call with inTransaction set to true. The
   * adapter call sits between __db.j() and __db.n(), and __db.k() is in the finally block, so k()
   * runs even when the insert throws, while n() is reached only when the insert returns normally.
   */
  @Override
  public Object insertAll(final List<EpisodeWallModel> episodeWalls,
      Continuation<? super kotlin.Unit> $completion) {
    // Passing true asks CoroutinesRoom to run the callable inside a Room transaction, off the
    // caller's thread. The callable's Unit result becomes the suspend function's result.
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        __db.j();
        try {
          // The whole list goes to the adapter in one call, so every row of the batch is written
          // inside the same j()/k() bracket rather than one execute per row.
          __insertionAdapterOfEpisodeWallModel.a(episodeWalls);
          __db.n();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.k();
        }
      }
    }, $completion);
  }

  /**
   * Deletes every row whose type equals the argument. For example, deleteByType(2) empties the set
   * that getRecentEpisodeWalls returns and leaves type 0 and 1 rows untouched. Like insertAll, it
   * passes true so the work runs as a transaction.
   */
  @Override
  public Object deleteByType(final int type, Continuation<? super kotlin.Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        // The shared statement is acquired inside the callable and released in the finally block,
        // so each acquire is paired with exactly one release even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
        // The int type is bound as a long at position 1, the only ? in the delete SQL.
        _stmt.bindLong(1, type);
        __db.j();
        try {
          // executeUpdateDelete returns the number of deleted rows, but that count is dropped
          // here. A caller cannot tell whether any row matched, and a type with no rows finishes
          // without error.
          _stmt.executeUpdateDelete();
          __db.n();
          return kotlin.Unit.INSTANCE;
        } finally {
          // k() runs before the statement is released, so the bracket opened by j() is closed
          // before the shared statement goes back for reuse.
          __db.k();
          __preparedStmtOfDeleteByType.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns only rows with type 0; getFeaturedEpisodeWalls reads type 1 and getRecentEpisodeWalls
   * reads type 2, so a row stored with any other type shows up in none of the three lists and only
   * through getEpisodeWallByVideoId.
   */
  @Override
  public Object getAllEpisodeWalls(Continuation<? super List<EpisodeWallModel>> $completion) {
    // Ties on releaseDate are broken by videoId descending. For example, two type-0 rows with the
    // same releaseDate and videoIds 5 and 9 come back as 9, then 5.
    final String _sql = "SELECT * FROM episodeswall WHERE type = 0 ORDER BY releaseDate DESC, videoId DESC";
    final androidx.room.p _statement = androidx.room.p.a(_sql, 0);
    // Passing false runs this read without wrapping it in a Room transaction. CoroutinesRoom still
    // moves the work off the caller's thread.
    return CoroutinesRoom.execute(__db, false, new Callable<List<EpisodeWallModel>>() {
      @Override
      public List<EpisodeWallModel> call() throws Exception {
        final Cursor _cursor = hf.a(__db, _statement, false);
        try {
          // Each of these ints is later passed to Cursor getters as a column index. Looking them
          // up once by column name, before the loop, keeps the per-row code to plain indexed
          // reads, and it means the order of columns returned by SELECT * does not matter.
          final int _cursorIndexOfAnimeImage = he.a(_cursor, "animeImage");
          final int _cursorIndexOfAnimeTitle = he.a(_cursor, "animeTitle");
          final int _cursorIndexOfType = he.a(_cursor, "type");
          final int _cursorIndexOfId = he.a(_cursor, "_id");
          final int _cursorIndexOfVideoId = he.a(_cursor, "videoId");
          final int _cursorIndexOfAnimeId = he.a(_cursor, "animeId");
          final int _cursorIndexOfVideoDub = he.a(_cursor, "videoDub");
          final int _cursorIndexOfTitle = he.a(_cursor, "title");
          final int _cursorIndexOfShareLink = he.a(_cursor, "shareLink");
          final int _cursorIndexOfDescription = he.a(_cursor, "description");
          final int _cursorIndexOfSubUrl = he.a(_cursor, "subUrl");
          final int _cursorIndexOfImage = he.a(_cursor, "image");
          final int _cursorIndexOfDuration = he.a(_cursor, "duration");
          final int _cursorIndexOfDubUrl = he.a(_cursor, "dubUrl");
          final int _cursorIndexOfReleaseDate = he.a(_cursor, "releaseDate");
          final int _cursorIndexOfVideoTimestamp = he.a(_cursor, "videoTimestamp");
          final int _cursorIndexOfViewers = he.a(_cursor, "viewers");
          final int _cursorIndexOfEpisode = he.a(_cursor, "episode");
          final int _cursorIndexOfSeasonId = he.a(_cursor, "seasonId");
          final int _cursorIndexOfLikeCounter = he.a(_cursor, "likeCounter");
          final int _cursorIndexOfSeasonNumber = he.a(_cursor, "seasonNumber");
          final int _cursorIndexOfSeasonType = he.a(_cursor, "seasonType");
          final int _cursorIndexOfSubAltWrapperLinks = he.a(_cursor, "subAltWrapperLinks");
          final int _cursorIndexOfDubAltWrapperLinks = he.a(_cursor, "dubAltWrapperLinks");
          final int _cursorIndexOfSubLinksJson = he.a(_cursor, "subLinksJson");
          final int _cursorIndexOfDubLinksJson = he.a(_cursor, "dubLinksJson");
          final int _cursorIndexOfCMediaId = he.a(_cursor, "cMediaId");
          final int _cursorIndexOfCMediaHDId = he.a(_cursor, "cMediaHDId");
          final int _cursorIndexOfCDubMediaId = he.a(_cursor, "cDubMediaId");
          final int _cursorIndexOfCDubMediaHDId = he.a(_cursor, "cDubMediaHDId");
          final int _cursorIndexOfFSubUrl = he.a(_cursor, "fSubUrl");
          final int _cursorIndexOfFDubUrl = he.a(_cursor, "fDubUrl");
          final int _cursorIndexOfApId = he.a(_cursor, "apId");
          final int _cursorIndexOfKaSubId = he.a(_cursor, "kaSubId");
          final int _cursorIndexOfKaDubId = he.a(_cursor, "kaDubId");
          final int _cursorIndexOfUltimaInfo = he.a(_cursor, "ultimaInfo");
          final int _cursorIndexOfKwikId = he.a(_cursor, "kwikId");
          final int _cursorIndexOfHydraxSubId = he.a(_cursor, "hydraxSubId");
          final int _cursorIndexOfHydraxDubId = he.a(_cursor, "hydraxDubId");
          // The list is presized from the cursor's row count. With no matching rows, the method
          // returns an empty list rather than null.
          final List<EpisodeWallModel> _result = new ArrayList<EpisodeWallModel>(_cursor.getCount());
          // moveToNext starts before the first row and returns false after the last, so every
          // matching row is visited once, in the query's sort order.
          while(_cursor.moveToNext()) {
            final EpisodeWallModel _item;
            // A fresh model is created for each row and filled through its setters. The list never
            // shares one model object between two rows.
            _item = new EpisodeWallModel();
            _item.setAnimeImage(_cursor.getString(_cursorIndexOfAnimeImage));
            _item.setAnimeTitle(_cursor.getString(_cursorIndexOfAnimeTitle));
            // Because of the WHERE clause, the type read back in this method is always 0.
            _item.setType(_cursor.getInt(_cursorIndexOfType));
            _item.set_id(_cursor.getInt(_cursorIndexOfId));
            _item.setVideoId(_cursor.getInt(_cursorIndexOfVideoId));
            _item.setAnimeId(_cursor.getInt(_cursorIndexOfAnimeId));
            _item.setVideoDub(_cursor.getInt(_cursorIndexOfVideoDub));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setShareLink(_cursor.getString(_cursorIndexOfShareLink));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setSubUrl(_cursor.getString(_cursorIndexOfSubUrl));
            _item.setImage(_cursor.getString(_cursorIndexOfImage));
            _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
            _item.setDubUrl(_cursor.getString(_cursorIndexOfDubUrl));
            _item.setReleaseDate(_cursor.getString(_cursorIndexOfReleaseDate));
            _item.setVideoTimestamp(_cursor.getString(_cursorIndexOfVideoTimestamp));
            _item.setViewers(_cursor.getInt(_cursorIndexOfViewers));
            _item.setEpisode(_cursor.getInt(_cursorIndexOfEpisode));
            _item.setSeasonId(_cursor.getInt(_cursorIndexOfSeasonId));
            _item.setLikeCounter(_cursor.getInt(_cursorIndexOfLikeCounter));
            _item.setSeasonNumber(_cursor.getInt(_cursorIndexOfSeasonNumber));
            _item.setSeasonType(_cursor.getInt(_cursorIndexOfSeasonType));
            _item.setSubAltWrapperLinks(_cursor.getString(_cursorIndexOfSubAltWrapperLinks));
            _item.setDubAltWrapperLinks(_cursor.getString(_cursorIndexOfDubAltWrapperLinks));
            _item.setSubLinksJson(_cursor.getString(_cursorIndexOfSubLinksJson));
            _item.setDubLinksJson(_cursor.getString(_cursorIndexOfDubLinksJson));
            _item.setCMediaId(_cursor.getInt(_cursorIndexOfCMediaId));
            _item.setCMediaHDId(_cursor.getInt(_cursorIndexOfCMediaHDId));
            _item.setCDubMediaId(_cursor.getInt(_cursorIndexOfCDubMediaId));
            _item.setCDubMediaHDId(_cursor.getInt(_cursorIndexOfCDubMediaHDId));
            _item.setFSubUrl(_cursor.getString(_cursorIndexOfFSubUrl));
            _item.setFDubUrl(_cursor.getString(_cursorIndexOfFDubUrl));
            _item.setApId(_cursor.getString(_cursorIndexOfApId));
            _item.setKaSubId(_cursor.getString(_cursorIndexOfKaSubId));
            _item.setKaDubId(_cursor.getString(_cursorIndexOfKaDubId));
            _item.setUltimaInfo(_cursor.getString(_cursorIndexOfUltimaInfo));
            _item.setKwikId(_cursor.getString(_cursorIndexOfKwikId));
            _item.setHydraxSubId(_cursor.getString(_cursorIndexOfHydraxSubId));
            _item.setHydraxDubId(_cursor.getString(_cursorIndexOfHydraxDubId));
            _result.add(_item);
          }
          // The list keeps the cursor's order, so the caller receives rows in
          // releaseDate-then-videoId descending order.
          return _result;
        } finally {
          // Both cleanup steps are in the finally block: the cursor is closed first, then
          // _statement.a() is called. They run whether the mapping finishes or throws partway.
          _cursor.close();
          _statement.a();
        }
      }
    }, $completion);
  }

  /**
   * Same mapping and order as getAllEpisodeWalls. Only the type in the WHERE clause differs (2),
   * so changes to the column handling must be made in all three list methods alike.
   */
  @Override
  public Object getRecentEpisodeWalls(Continuation<? super List<EpisodeWallModel>> $completion) {
    // Same tie-breaking as the other lists: equal releaseDate values are ordered by videoId
    // descending.
    final String _sql = "SELECT * FROM episodeswall WHERE type = 2 ORDER BY releaseDate DESC, videoId DESC";
    final androidx.room.p _statement = androidx.room.p.a(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<EpisodeWallModel>>() {
      @Override
      public List<EpisodeWallModel> call() throws Exception {
        final Cursor _cursor = hf.a(__db, _statement, false);
        try {
          final int _cursorIndexOfAnimeImage = he.a(_cursor, "animeImage");
          final int _cursorIndexOfAnimeTitle = he.a(_cursor, "animeTitle");
          final int _cursorIndexOfType = he.a(_cursor, "type");
          final int _cursorIndexOfId = he.a(_cursor, "_id");
          final int _cursorIndexOfVideoId = he.a(_cursor, "videoId");
          final int _cursorIndexOfAnimeId = he.a(_cursor, "animeId");
          final int _cursorIndexOfVideoDub = he.a(_cursor, "videoDub");
          final int _cursorIndexOfTitle = he.a(_cursor, "title");
          final int _cursorIndexOfShareLink = he.a(_cursor, "shareLink");
          final int _cursorIndexOfDescription = he.a(_cursor, "description");
          final int _cursorIndexOfSubUrl = he.a(_cursor, "subUrl");
          final int _cursorIndexOfImage = he.a(_cursor, "image");
          final int _cursorIndexOfDuration = he.a(_cursor, "duration");
          final int _cursorIndexOfDubUrl = he.a(_cursor, "dubUrl");
          final int _cursorIndexOfReleaseDate = he.a(_cursor, "releaseDate");
          final int _cursorIndexOfVideoTimestamp = he.a(_cursor, "videoTimestamp");
          final int _cursorIndexOfViewers = he.a(_cursor, "viewers");
          final int _cursorIndexOfEpisode = he.a(_cursor, "episode");
          final int _cursorIndexOfSeasonId = he.a(_cursor, "seasonId");
          final int _cursorIndexOfLikeCounter = he.a(_cursor, "likeCounter");
          final int _cursorIndexOfSeasonNumber = he.a(_cursor, "seasonNumber");
          final int _cursorIndexOfSeasonType = he.a(_cursor, "seasonType");
          final int _cursorIndexOfSubAltWrapperLinks = he.a(_cursor, "subAltWrapperLinks");
          final int _cursorIndexOfDubAltWrapperLinks = he.a(_cursor, "dubAltWrapperLinks");
          final int _cursorIndexOfSubLinksJson = he.a(_cursor, "subLinksJson");
          final int _cursorIndexOfDubLinksJson = he.a(_cursor, "dubLinksJson");
          final int _cursorIndexOfCMediaId = he.a(_cursor, "cMediaId");
          final int _cursorIndexOfCMediaHDId = he.a(_cursor, "cMediaHDId");
          final int _cursorIndexOfCDubMediaId = he.a(_cursor, "cDubMediaId");
          final int _cursorIndexOfCDubMediaHDId = he.a(_cursor, "cDubMediaHDId");
          final int _cursorIndexOfFSubUrl = he.a(_cursor, "fSubUrl");
          final int _cursorIndexOfFDubUrl = he.a(_cursor, "fDubUrl");
          final int _cursorIndexOfApId = he.a(_cursor, "apId");
          final int _cursorIndexOfKaSubId = he.a(_cursor, "kaSubId");
          final int _cursorIndexOfKaDubId = he.a(_cursor, "kaDubId");
          final int _cursorIndexOfUltimaInfo = he.a(_cursor, "ultimaInfo");
          final int _cursorIndexOfKwikId = he.a(_cursor, "kwikId");
          final int _cursorIndexOfHydraxSubId = he.a(_cursor, "hydraxSubId");
          final int _cursorIndexOfHydraxDubId = he.a(_cursor, "hydraxDubId");
          // Sized from the cursor's count, so a table with no type-2 rows yields an empty list.
          final List<EpisodeWallModel> _result = new ArrayList<EpisodeWallModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EpisodeWallModel _item;
            _item = new EpisodeWallModel();
            _item.setAnimeImage(_cursor.getString(_cursorIndexOfAnimeImage));
            _item.setAnimeTitle(_cursor.getString(_cursorIndexOfAnimeTitle));
            // The WHERE clause means the type read back here is always 2.
            _item.setType(_cursor.getInt(_cursorIndexOfType));
            _item.set_id(_cursor.getInt(_cursorIndexOfId));
            _item.setVideoId(_cursor.getInt(_cursorIndexOfVideoId));
            _item.setAnimeId(_cursor.getInt(_cursorIndexOfAnimeId));
            _item.setVideoDub(_cursor.getInt(_cursorIndexOfVideoDub));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setShareLink(_cursor.getString(_cursorIndexOfShareLink));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setSubUrl(_cursor.getString(_cursorIndexOfSubUrl));
            _item.setImage(_cursor.getString(_cursorIndexOfImage));
            _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
            _item.setDubUrl(_cursor.getString(_cursorIndexOfDubUrl));
            _item.setReleaseDate(_cursor.getString(_cursorIndexOfReleaseDate));
            _item.setVideoTimestamp(_cursor.getString(_cursorIndexOfVideoTimestamp));
            _item.setViewers(_cursor.getInt(_cursorIndexOfViewers));
            _item.setEpisode(_cursor.getInt(_cursorIndexOfEpisode));
            _item.setSeasonId(_cursor.getInt(_cursorIndexOfSeasonId));
            _item.setLikeCounter(_cursor.getInt(_cursorIndexOfLikeCounter));
            _item.setSeasonNumber(_cursor.getInt(_cursorIndexOfSeasonNumber));
            _item.setSeasonType(_cursor.getInt(_cursorIndexOfSeasonType));
            _item.setSubAltWrapperLinks(_cursor.getString(_cursorIndexOfSubAltWrapperLinks));
            _item.setDubAltWrapperLinks(_cursor.getString(_cursorIndexOfDubAltWrapperLinks));
            _item.setSubLinksJson(_cursor.getString(_cursorIndexOfSubLinksJson));
            _item.setDubLinksJson(_cursor.getString(_cursorIndexOfDubLinksJson));
            _item.setCMediaId(_cursor.getInt(_cursorIndexOfCMediaId));
            _item.setCMediaHDId(_cursor.getInt(_cursorIndexOfCMediaHDId));
            _item.setCDubMediaId(_cursor.getInt(_cursorIndexOfCDubMediaId));
            _item.setCDubMediaHDId(_cursor.getInt(_cursorIndexOfCDubMediaHDId));
            _item.setFSubUrl(_cursor.getString(_cursorIndexOfFSubUrl));
            _item.setFDubUrl(_cursor.getString(_cursorIndexOfFDubUrl));
            _item.setApId(_cursor.getString(_cursorIndexOfApId));
            _item.setKaSubId(_cursor.getString(_cursorIndexOfKaSubId));
            _item.setKaDubId(_cursor.getString(_cursorIndexOfKaDubId));
            _item.setUltimaInfo(_cursor.getString(_cursorIndexOfUltimaInfo));
            _item.setKwikId(_cursor.getString(_cursorIndexOfKwikId));
            _item.setHydraxSubId(_cursor.getString(_cursorIndexOfHydraxSubId));
            _item.setHydraxDubId(_cursor.getString(_cursorIndexOfHydraxDubId));
            _result.add(_item);
          }
          // Rows come back in the order of the query's ORDER BY clause.
          return _result;
        } finally {
          // The cursor is closed before _statement.a() is called, and both happen even if reading
          // a row fails.
          _cursor.close();
          _statement.a();
        }
      }
    }, $completion);
  }

  /**
   * Same mapping and order as the other two list methods, filtered to type 1. A row with any type
   * other than 0, 1 or 2 appears in none of the three lists.
   */
  @Override
  public Object getFeaturedEpisodeWalls(Continuation<? super List<EpisodeWallModel>> $completion) {
    // Equal releaseDate values are ordered by videoId descending, as in the other list queries.
    final String _sql = "SELECT * FROM episodeswall WHERE type = 1 ORDER BY releaseDate DESC, videoId DESC";
    final androidx.room.p _statement = androidx.room.p.a(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<EpisodeWallModel>>() {
      @Override
      public List<EpisodeWallModel> call() throws Exception {
        final Cursor _cursor = hf.a(__db, _statement, false);
        try {
          final int _cursorIndexOfAnimeImage = he.a(_cursor, "animeImage");
          final int _cursorIndexOfAnimeTitle = he.a(_cursor, "animeTitle");
          final int _cursorIndexOfType = he.a(_cursor, "type");
          final int _cursorIndexOfId = he.a(_cursor, "_id");
          final int _cursorIndexOfVideoId = he.a(_cursor, "videoId");
          final int _cursorIndexOfAnimeId = he.a(_cursor, "animeId");
          final int _cursorIndexOfVideoDub = he.a(_cursor, "videoDub");
          final int _cursorIndexOfTitle = he.a(_cursor, "title");
          final int _cursorIndexOfShareLink = he.a(_cursor, "shareLink");
          final int _cursorIndexOfDescription = he.a(_cursor, "description");
          final int _cursorIndexOfSubUrl = he.a(_cursor, "subUrl");
          final int _cursorIndexOfImage = he.a(_cursor, "image");
          final int _cursorIndexOfDuration = he.a(_cursor, "duration");
          final int _cursorIndexOfDubUrl = he.a(_cursor, "dubUrl");
          final int _cursorIndexOfReleaseDate = he.a(_cursor, "releaseDate");
          final int _cursorIndexOfVideoTimestamp = he.a(_cursor, "videoTimestamp");
          final int _cursorIndexOfViewers = he.a(_cursor, "viewers");
          final int _cursorIndexOfEpisode = he.a(_cursor, "episode");
          final int _cursorIndexOfSeasonId = he.a(_cursor, "seasonId");
          final int _cursorIndexOfLikeCounter = he.a(_cursor, "likeCounter");
          final int _cursorIndexOfSeasonNumber = he.a(_cursor, "seasonNumber");
          final int _cursorIndexOfSeasonType = he.a(_cursor, "seasonType");
          final int _cursorIndexOfSubAltWrapperLinks = he.a(_cursor, "subAltWrapperLinks");
          final int _cursorIndexOfDubAltWrapperLinks = he.a(_cursor, "dubAltWrapperLinks");
          final int _cursorIndexOfSubLinksJson = he.a(_cursor, "subLinksJson");
          final int _cursorIndexOfDubLinksJson = he.a(_cursor, "dubLinksJson");
          final int _cursorIndexOfCMediaId = he.a(_cursor, "cMediaId");
          final int _cursorIndexOfCMediaHDId = he.a(_cursor, "cMediaHDId");
          final int _cursorIndexOfCDubMediaId = he.a(_cursor, "cDubMediaId");
          final int _cursorIndexOfCDubMediaHDId = he.a(_cursor, "cDubMediaHDId");
          final int _cursorIndexOfFSubUrl = he.a(_cursor, "fSubUrl");
          final int _cursorIndexOfFDubUrl = he.a(_cursor, "fDubUrl");
          final int _cursorIndexOfApId = he.a(_cursor, "apId");
          final int _cursorIndexOfKaSubId = he.a(_cursor, "kaSubId");
          final int _cursorIndexOfKaDubId = he.a(_cursor, "kaDubId");
          final int _cursorIndexOfUltimaInfo = he.a(_cursor, "ultimaInfo");
          final int _cursorIndexOfKwikId = he.a(_cursor, "kwikId");
          final int _cursorIndexOfHydraxSubId = he.a(_cursor, "hydraxSubId");
          final int _cursorIndexOfHydraxDubId = he.a(_cursor, "hydraxDubId");
          // An empty result gives an empty list, not null.
          final List<EpisodeWallModel> _result = new ArrayList<EpisodeWallModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EpisodeWallModel _item;
            _item = new EpisodeWallModel();
            _item.setAnimeImage(_cursor.getString(_cursorIndexOfAnimeImage));
            _item.setAnimeTitle(_cursor.getString(_cursorIndexOfAnimeTitle));
            // The WHERE clause means the type read back here is always 1.
            _item.setType(_cursor.getInt(_cursorIndexOfType));
            _item.set_id(_cursor.getInt(_cursorIndexOfId));
            _item.setVideoId(_cursor.getInt(_cursorIndexOfVideoId));
            _item.setAnimeId(_cursor.getInt(_cursorIndexOfAnimeId));
            _item.setVideoDub(_cursor.getInt(_cursorIndexOfVideoDub));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setShareLink(_cursor.getString(_cursorIndexOfShareLink));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setSubUrl(_cursor.getString(_cursorIndexOfSubUrl));
            _item.setImage(_cursor.getString(_cursorIndexOfImage));
            _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
            _item.setDubUrl(_cursor.getString(_cursorIndexOfDubUrl));
            _item.setReleaseDate(_cursor.getString(_cursorIndexOfReleaseDate));
            _item.setVideoTimestamp(_cursor.getString(_cursorIndexOfVideoTimestamp));
            _item.setViewers(_cursor.getInt(_cursorIndexOfViewers));
            _item.setEpisode(_cursor.getInt(_cursorIndexOfEpisode));
            _item.setSeasonId(_cursor.getInt(_cursorIndexOfSeasonId));
            _item.setLikeCounter(_cursor.getInt(_cursorIndexOfLikeCounter));
            _item.setSeasonNumber(_cursor.getInt(_cursorIndexOfSeasonNumber));
            _item.setSeasonType(_cursor.getInt(_cursorIndexOfSeasonType));
            _item.setSubAltWrapperLinks(_cursor.getString(_cursorIndexOfSubAltWrapperLinks));
            _item.setDubAltWrapperLinks(_cursor.getString(_cursorIndexOfDubAltWrapperLinks));
            _item.setSubLinksJson(_cursor.getString(_cursorIndexOfSubLinksJson));
            _item.setDubLinksJson(_cursor.getString(_cursorIndexOfDubLinksJson));
            _item.setCMediaId(_cursor.getInt(_cursorIndexOfCMediaId));
            _item.setCMediaHDId(_cursor.getInt(_cursorIndexOfCMediaHDId));
            _item.setCDubMediaId(_cursor.getInt(_cursorIndexOfCDubMediaId));
            _item.setCDubMediaHDId(_cursor.getInt(_cursorIndexOfCDubMediaHDId));
            _item.setFSubUrl(_cursor.getString(_cursorIndexOfFSubUrl));
            _item.setFDubUrl(_cursor.getString(_cursorIndexOfFDubUrl));
            _item.setApId(_cursor.getString(_cursorIndexOfApId));
            _item.setKaSubId(_cursor.getString(_cursorIndexOfKaSubId));
            _item.setKaDubId(_cursor.getString(_cursorIndexOfKaDubId));
            _item.setUltimaInfo(_cursor.getString(_cursorIndexOfUltimaInfo));
            _item.setKwikId(_cursor.getString(_cursorIndexOfKwikId));
            _item.setHydraxSubId(_cursor.getString(_cursorIndexOfHydraxSubId));
            _item.setHydraxDubId(_cursor.getString(_cursorIndexOfHydraxDubId));
            _result.add(_item);
          }
          // Rows are returned in the cursor's sorted order.
          return _result;
        } finally {
          // Cleanup order matches the other read methods: close the cursor, then call
          // _statement.a(), both in the finally block.
          _cursor.close();
          _statement.a();
        }
      }
    }, $completion);
  }

  /**
   * Looks up a row by videoId only, with no type filter, so a row of any type can be returned. If
   * more than one row has the same videoId, only the first one the cursor yields is used, and with
   * no ORDER BY the query does not fix which row that is.
   */
  @Override
  public Object getEpisodeWallByVideoId(final int videoId,
      Continuation<? super EpisodeWallModel> $completion) {
    // The single ? is the only value this read takes; unlike the list queries it has no fixed type
    // literal.
    final String _sql = "SELECT * FROM episodeswall WHERE videoId = ? ";
    final androidx.room.p _statement = androidx.room.p.a(_sql, 1);
    // The videoId is applied at position 1 before execute is called, so the value used is the one
    // passed in when the method was called.
    _statement.a(1, videoId);
    // Passing false runs this lookup without a transaction, like the list queries.
    return CoroutinesRoom.execute(__db, false, new Callable<EpisodeWallModel>() {
      @Override
      public EpisodeWallModel call() throws Exception {
        final Cursor _cursor = hf.a(__db, _statement, false);
        try {
          // The same name-to-index lookups as the list methods, done once even though at most one
          // row is read.
          final int _cursorIndexOfAnimeImage = he.a(_cursor, "animeImage");
          final int _cursorIndexOfAnimeTitle = he.a(_cursor, "animeTitle");
          final int _cursorIndexOfType = he.a(_cursor, "type");
          final int _cursorIndexOfId = he.a(_cursor, "_id");
          final int _cursorIndexOfVideoId = he.a(_cursor, "videoId");
          final int _cursorIndexOfAnimeId = he.a(_cursor, "animeId");
          final int _cursorIndexOfVideoDub = he.a(_cursor, "videoDub");
          final int _cursorIndexOfTitle = he.a(_cursor, "title");
          final int _cursorIndexOfShareLink = he.a(_cursor, "shareLink");
          final int _cursorIndexOfDescription = he.a(_cursor, "description");
          final int _cursorIndexOfSubUrl = he.a(_cursor, "subUrl");
          final int _cursorIndexOfImage = he.a(_cursor, "image");
          final int _cursorIndexOfDuration = he.a(_cursor, "duration");
          final int _cursorIndexOfDubUrl = he.a(_cursor, "dubUrl");
          final int _cursorIndexOfReleaseDate = he.a(_cursor, "releaseDate");
          final int _cursorIndexOfVideoTimestamp = he.a(_cursor, "videoTimestamp");
          final int _cursorIndexOfViewers = he.a(_cursor, "viewers");
          final int _cursorIndexOfEpisode = he.a(_cursor, "episode");
          final int _cursorIndexOfSeasonId = he.a(_cursor, "seasonId");
          final int _cursorIndexOfLikeCounter = he.a(_cursor, "likeCounter");
          final int _cursorIndexOfSeasonNumber = he.a(_cursor, "seasonNumber");
          final int _cursorIndexOfSeasonType = he.a(_cursor, "seasonType");
          final int _cursorIndexOfSubAltWrapperLinks = he.a(_cursor, "subAltWrapperLinks");
          final int _cursorIndexOfDubAltWrapperLinks = he.a(_cursor, "dubAltWrapperLinks");
          final int _cursorIndexOfSubLinksJson = he.a(_cursor, "subLinksJson");
          final int _cursorIndexOfDubLinksJson = he.a(_cursor, "dubLinksJson");
          final int _cursorIndexOfCMediaId = he.a(_cursor, "cMediaId");
          final int _cursorIndexOfCMediaHDId = he.a(_cursor, "cMediaHDId");
          final int _cursorIndexOfCDubMediaId = he.a(_cursor, "cDubMediaId");
          final int _cursorIndexOfCDubMediaHDId = he.a(_cursor, "cDubMediaHDId");
          final int _cursorIndexOfFSubUrl = he.a(_cursor, "fSubUrl");
          final int _cursorIndexOfFDubUrl = he.a(_cursor, "fDubUrl");
          final int _cursorIndexOfApId = he.a(_cursor, "apId");
          final int _cursorIndexOfKaSubId = he.a(_cursor, "kaSubId");
          final int _cursorIndexOfKaDubId = he.a(_cursor, "kaDubId");
          final int _cursorIndexOfUltimaInfo = he.a(_cursor, "ultimaInfo");
          final int _cursorIndexOfKwikId = he.a(_cursor, "kwikId");
          final int _cursorIndexOfHydraxSubId = he.a(_cursor, "hydraxSubId");
          final int _cursorIndexOfHydraxDubId = he.a(_cursor, "hydraxDubId");
          final EpisodeWallModel _result;
          // moveToFirst returns false when no row matched. The method then returns null, so
          // callers must handle a missing row. When it returns true, only that first row is mapped
          // and any later rows are ignored.
          if (_cursor.moveToFirst()) {
            _result = new EpisodeWallModel();
            _result.setAnimeImage(_cursor.getString(_cursorIndexOfAnimeImage));
            _result.setAnimeTitle(_cursor.getString(_cursorIndexOfAnimeTitle));
            _result.setType(_cursor.getInt(_cursorIndexOfType));
            _result.set_id(_cursor.getInt(_cursorIndexOfId));
            _result.setVideoId(_cursor.getInt(_cursorIndexOfVideoId));
            _result.setAnimeId(_cursor.getInt(_cursorIndexOfAnimeId));
            _result.setVideoDub(_cursor.getInt(_cursorIndexOfVideoDub));
            _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _result.setShareLink(_cursor.getString(_cursorIndexOfShareLink));
            _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _result.setSubUrl(_cursor.getString(_cursorIndexOfSubUrl));
            _result.setImage(_cursor.getString(_cursorIndexOfImage));
            _result.setDuration(_cursor.getInt(_cursorIndexOfDuration));
            _result.setDubUrl(_cursor.getString(_cursorIndexOfDubUrl));
            _result.setReleaseDate(_cursor.getString(_cursorIndexOfReleaseDate));
            _result.setVideoTimestamp(_cursor.getString(_cursorIndexOfVideoTimestamp));
            _result.setViewers(_cursor.getInt(_cursorIndexOfViewers));
            _result.setEpisode(_cursor.getInt(_cursorIndexOfEpisode));
            _result.setSeasonId(_cursor.getInt(_cursorIndexOfSeasonId));
            _result.setLikeCounter(_cursor.getInt(_cursorIndexOfLikeCounter));
            _result.setSeasonNumber(_cursor.getInt(_cursorIndexOfSeasonNumber));
            _result.setSeasonType(_cursor.getInt(_cursorIndexOfSeasonType));
            _result.setSubAltWrapperLinks(_cursor.getString(_cursorIndexOfSubAltWrapperLinks));
            _result.setDubAltWrapperLinks(_cursor.getString(_cursorIndexOfDubAltWrapperLinks));
            _result.setSubLinksJson(_cursor.getString(_cursorIndexOfSubLinksJson));
            _result.setDubLinksJson(_cursor.getString(_cursorIndexOfDubLinksJson));
            _result.setCMediaId(_cursor.getInt(_cursorIndexOfCMediaId));
            _result.setCMediaHDId(_cursor.getInt(_cursorIndexOfCMediaHDId));
            _result.setCDubMediaId(_cursor.getInt(_cursorIndexOfCDubMediaId));
            _result.setCDubMediaHDId(_cursor.getInt(_cursorIndexOfCDubMediaHDId));
            _result.setFSubUrl(_cursor.getString(_cursorIndexOfFSubUrl));
            _result.setFDubUrl(_cursor.getString(_cursorIndexOfFDubUrl));
            _result.setApId(_cursor.getString(_cursorIndexOfApId));
            _result.setKaSubId(_cursor.getString(_cursorIndexOfKaSubId));
            _result.setKaDubId(_cursor.getString(_cursorIndexOfKaDubId));
            _result.setUltimaInfo(_cursor.getString(_cursorIndexOfUltimaInfo));
            _result.setKwikId(_cursor.getString(_cursorIndexOfKwikId));
            _result.setHydraxSubId(_cursor.getString(_cursorIndexOfHydraxSubId));
            _result.setHydraxDubId(_cursor.getString(_cursorIndexOfHydraxDubId));
          } else {
            // No matching videoId leads here, and the suspend call completes with null rather than
            // throwing.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and _statement.a() is called in the finally block, so this
          // happens on the found, not-found and failure paths alike.
          _cursor.close();
          _statement.a();
        }
      }
    }, $completion);
  }
}
