/*
 * Stores and loads episode rows in the `episodes` table of a Room database, mapping them to and
 * from EpisodeModel. Writes include an insert-or-replace of one or many models, a duration update
 * keyed by videoId, and deletes by seasonId or animeId; each write runs inside its own database
 * transaction. Reads bind their arguments into a pooled RoomSQLiteQuery and build EpisodeModel
 * objects from the cursor, looking up the same 37 columns by name. Most reads are suspending and
 * return once; the season reader built on LiveData re-runs its query whenever the table changes.
 * All methods share one RoomDatabase handle, one insertion adapter and three reusable statements,
 * all created in the constructor.
 */
package com.peltavia.tube.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import com.peltavia.tube.model.EpisodeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import unnamed.CursorColumns;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements EpisodeDao on top of one RoomDatabase. Every public method either suspends through
 * CoroutinesRoom or returns LiveData, so none of them touches the database on the caller's thread.
 * The class keeps no mutable state of its own; its fields are fixed in the constructor and only
 * lend out statements.
 */
public final class EpisodeDaoImpl implements EpisodeDao {
    /**
     * Single handle for every operation here: write transactions, cursor queries and the
     * invalidation tracker behind the LiveData reader all go through it. It is also passed to each
     * statement wrapper so they compile against the same database.
     */
    private final RoomDatabase database;

    /**
     * Holds the insert-or-replace SQL and the code that binds one EpisodeModel into it.
     * insertEpisode and insertEpisodes both use this one adapter, so any column added to the table
     * must be added here once, in both the column list and the binding code.
     */
    private final EntityInsertionAdapter<EpisodeModel> __insertionAdapterOfEpisodeModel;

    /**
     * Reusable UPDATE statement used only by updateDuration. It is taken with acquire and must be
     * handed back with release after each use, which updateDuration does in its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDuration;

    /**
     * Reusable DELETE keyed by seasonId, acquired and released once per deleteBySeasonId call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBySeasonId;

    /**
     * Reusable DELETE keyed by animeId, acquired and released once per deleteByAnimeId call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByAnimeId;

    /**
     * Runs no SQL; it only stores the database and builds the adapter and statement wrappers, each
     * of which supplies its own query text. Because the wrappers are built here, the DAO must be
     * constructed with the same database that later runs the calls.
     */
    public EpisodeDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Anonymous adapter whose createQuery and bind must stay in step: the column list and the
        // bind positions below form one contract, checked only at run time.
        this.__insertionAdapterOfEpisodeModel = new EntityInsertionAdapter<EpisodeModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes on a unique or primary key is replaced
                // rather than rejected. There are 37 columns and 37 placeholders. The second
                // placeholder is wrapped in nullif, so an _id of 0 is sent as SQL NULL instead of
                // the number 0; what the table then stores for a NULL _id depends on how `_id` is
                // declared, not on this code.
                return "INSERT OR REPLACE INTO `episodes`(`watched`,`_id`,`videoId`,`animeId`,`videoDub`,`title`,`shareLink`,`description`,`subUrl`,`image`,`duration`,`dubUrl`,`releaseDate`,`videoTimestamp`,`viewers`,`episode`,`seasonId`,`likeCounter`,`seasonNumber`,`seasonType`,`subAltWrapperLinks`,`dubAltWrapperLinks`,`subLinksJson`,`dubLinksJson`,`cMediaId`,`cMediaHDId`,`cDubMediaId`,`cDubMediaHDId`,`fSubUrl`,`fDubUrl`,`apId`,`kaSubId`,`kaDubId`,`ultimaInfo`,`kwikId`,`hydraxSubId`,`hydraxDubId`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EpisodeModel value) {
                // Positions are 1-based and follow the column list in createQuery exactly: watched
                // is 1, _id is 2, title is 6, and so on up to hydraxDubId at 37. Moving a line
                // here without moving its column in the query would silently write values into the
                // wrong columns.
                stmt.bindLong(1, value.getWatched());
                // This value lands in nullif(?, 0). For example, a new model whose get_id()
                // returns 0 binds 0, which the query turns into NULL, while a model with id 57
                // keeps 57 and, if that key already exists, replaces that row.
                stmt.bindLong(2, value.get_id());
                stmt.bindLong(3, value.getVideoId());
                stmt.bindLong(4, value.getAnimeId());
                // Numeric fields use bindLong with no null check, so every one of them is always
                // written as a number. An int is widened to long with no change in value.
                stmt.bindLong(5, value.getVideoDub());
                // Text fields check for null first and bind an explicit SQL NULL. A model with no
                // title therefore stores NULL in the title column rather than an empty string, and
                // the same pattern repeats for every text column below.
                if (value.getTitle() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTitle());
                }
                if (value.getShareLink() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getShareLink());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDescription());
                }
                // subUrl and, further down, dubUrl, fSubUrl and fDubUrl are stored as plain text;
                // nothing here checks or normalises their format.
                if (value.getSubUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSubUrl());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getImage());
                }
                // duration is position 11. updateDuration later rewrites only this column for rows
                // matched by videoId, so a value written here can be changed without re-inserting
                // the whole model.
                stmt.bindLong(11, value.getDuration());
                if (value.getDubUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDubUrl());
                }
                // releaseDate and videoTimestamp are bound as text, so whatever string form the
                // model holds is stored and later read back unchanged; this code does no date
                // parsing.
                if (value.getReleaseDate() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getReleaseDate());
                }
                if (value.getVideoTimestamp() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getVideoTimestamp());
                }
                // Positions 15 to 20 are numeric. episode and seasonId are the columns that the
                // season readers filter and sort on, so the values bound here decide how rows
                // appear in those lists.
                stmt.bindLong(15, value.getViewers());
                stmt.bindLong(16, value.getEpisode());
                stmt.bindLong(17, value.getSeasonId());
                stmt.bindLong(18, value.getLikeCounter());
                stmt.bindLong(19, value.getSeasonNumber());
                stmt.bindLong(20, value.getSeasonType());
                // The link and JSON columns at positions 21 to 24 are stored verbatim as text. No
                // JSON is parsed or checked on either the write or the read path, so a malformed
                // string round-trips as it is.
                if (value.getSubAltWrapperLinks() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getSubAltWrapperLinks());
                }
                if (value.getDubAltWrapperLinks() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getDubAltWrapperLinks());
                }
                if (value.getSubLinksJson() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getSubLinksJson());
                }
                if (value.getDubLinksJson() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getDubLinksJson());
                }
                // Positions 25 to 28 are numeric and always bound, so a model that never set them
                // stores whatever its getters return, for example 0 for an unset int.
                stmt.bindLong(25, value.getCMediaId());
                stmt.bindLong(26, value.getCMediaHDId());
                stmt.bindLong(27, value.getCDubMediaId());
                stmt.bindLong(28, value.getCDubMediaHDId());
                // The remaining positions, 29 to 37, are all text and use the same null-or-string
                // pattern. The last index, 37, must equal the placeholder count in createQuery.
                if (value.getFSubUrl() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getFSubUrl());
                }
                if (value.getFDubUrl() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getFDubUrl());
                }
                if (value.getApId() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getApId());
                }
                if (value.getKaSubId() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getKaSubId());
                }
                if (value.getKaDubId() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getKaDubId());
                }
                if (value.getUltimaInfo() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getUltimaInfo());
                }
                if (value.getKwikId() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getKwikId());
                }
                if (value.getHydraxSubId() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getHydraxSubId());
                }
                if (value.getHydraxDubId() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.getHydraxDubId());
                }
            }
        };
        // Wraps the duration update. Its query has two placeholders, filled by updateDuration in
        // the order the SQL names them.
        this.__preparedStmtOfUpdateDuration = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the new duration and placeholder 2 is the videoId filter. Every
                // row with that videoId is updated, not just one.
                final String _query = "UPDATE episodes set duration = ? WHERE videoId = ?";
                return _query;
            }
        };
        // Wraps the season delete; one placeholder, filled with the seasonId by deleteBySeasonId.
        this.__preparedStmtOfDeleteBySeasonId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row whose seasonId matches. If none match, the statement simply
                // changes nothing.
                final String _query = "DELETE FROM episodes WHERE seasonId=?";
                return _query;
            }
        };
        // Wraps the anime delete; one placeholder, filled with the animeId by deleteByAnimeId.
        this.__preparedStmtOfDeleteByAnimeId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row for that animeId across all its seasons, so it can delete more
                // rows than a season delete.
                final String _query = "DELETE FROM episodes WHERE animeId=?";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces one episode. The Object return type is how a Kotlin suspend function
     * appears to Java: the caller's coroutine resumes with Unit once the write has committed. A
     * failure inside the callable reaches the caller as an exception through the continuation.
     */
    @Override
    public Object insertEpisode(final EpisodeModel episode,
            Continuation<? super Unit> $completion) {
        // The true flag asks Room to run this callable as a write transaction off the caller's
        // thread. The explicit begin and end calls below then mark the transaction's bounds inside
        // that callable.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The begin, try, mark-successful and end-in-finally order is what makes the write
                // atomic. endTransaction commits only if setTransactionSuccessful ran first; if
                // insert throws, that call is skipped and the transaction rolls back.
                database.beginTransaction();
                try {
                    // Because of OR REPLACE, inserting a model whose key matches an existing row
                    // overwrites all 37 columns of that row, including any columns the caller left
                    // null or 0.
                    __insertionAdapterOfEpisodeModel.insert(episode);
                    // Must come after the insert and before endTransaction. Moving it earlier
                    // would let a later failure still commit, and dropping it would make every
                    // insert roll back.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on success and on failure alike, so the transaction opened above is
                    // always closed.
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Inserts or replaces a list of episodes in one transaction. For example, with three models
     * where the second fails, the exception skips setTransactionSuccessful and none of the three
     * is stored. An empty list opens and commits a transaction that writes nothing.
     */
    @Override
    public Object insertEpisodes(final List<EpisodeModel> episodes,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // The adapter's list insert reuses the single prepared statement and binds
                    // each model in turn, in list order. If two models in the list share a key,
                    // the later one overwrites the earlier one because of OR REPLACE.
                    __insertionAdapterOfEpisodeModel.insert(episodes);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Closes the transaction whether the list insert finished or threw partway
                    // through.
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Sets the duration of every episode row with the given videoId. For example,
     * updateDuration(42, 1500) writes 1500 into each row whose videoId is 42. A videoId with no
     * rows leaves the table as it was and does not raise an error.
     */
    @Override
    public Object updateDuration(final int videoId, final int duration,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Borrows the shared statement. Every acquire must be matched by a release, which
                // the finally block below guarantees even when the update fails.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDuration.acquire();
                // Binding order mirrors the SQL: duration goes to placeholder 1 and videoId to
                // placeholder 2. Swapping them would filter on the duration value and write the
                // videoId as the duration.
                _stmt.bindLong(1, duration);
                _stmt.bindLong(2, videoId);
                // Binding happens before the transaction opens; only the execute step needs to be
                // inside it.
                database.beginTransaction();
                try {
                    // Returns the number of rows changed, which is ignored here, so callers cannot
                    // tell whether any row matched.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Ends the transaction first and then hands the statement back, so the
                    // statement is not released while the transaction that used it is still open.
                    database.endTransaction();
                    __preparedStmtOfUpdateDuration.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Deletes every episode row with the given seasonId in one transaction and resumes with Unit.
     * Deleting a season that has no rows completes normally.
     */
    @Override
    public Object deleteBySeasonId(final int seasonId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Borrows the shared season delete statement; it is returned in the finally block
                // below after the transaction has ended.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySeasonId.acquire();
                _stmt.bindLong(1, seasonId);
                database.beginTransaction();
                try {
                    // The deleted-row count is discarded; a caller that needs it would have to
                    // query first.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    __preparedStmtOfDeleteBySeasonId.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Deletes every episode row with the given animeId, across all seasons, in one transaction. It
     * follows the same acquire, bind, transact and release steps as deleteBySeasonId.
     */
    @Override
    public Object deleteByAnimeId(final int animeId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Borrows the shared anime delete statement, which is released in finally after
                // endTransaction.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAnimeId.acquire();
                _stmt.bindLong(1, animeId);
                database.beginTransaction();
                try {
                    // Runs inside the transaction opened just above; on failure the finally block
                    // still ends the transaction and releases the statement.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    __preparedStmtOfDeleteByAnimeId.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Loads the episode whose videoId matches, or null if there is none. Only the first row the
     * cursor returns is mapped, so if several rows share a videoId the others are ignored and the
     * query does not say which one comes first.
     */
    @Override
    public Object getEpisodeByVideoId(final int videoId,
            Continuation<? super EpisodeModel> $completion) {
        final String _sql = "SELECT * FROM episodes WHERE videoId=? ";
        // Takes a pooled query object sized for one argument and binds it right away on the
        // calling thread. The callable below captures this object and releases it once the cursor
        // is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, videoId);
        // The false flag means this read does not ask for a transaction; Room still runs the
        // callable off the caller's thread and resumes the coroutine with the result.
        return CoroutinesRoom.execute(database, false, new Callable<EpisodeModel>() {
            @Override
            public EpisodeModel call() throws Exception {
                // Runs the bound query and returns a cursor that this method owns; it is closed in
                // the finally block.
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // Each column index is looked up once by name before any row is read. Because
                    // the lookup goes by name, the column order that SELECT * produces does not
                    // matter, only that every name matches a table column.
                    final int _cursorIndexOfWatched = CursorColumns.indexOf(_cursor, "watched");
                    final int _cursorIndexOfId = CursorColumns.indexOf(_cursor, "_id");
                    final int _cursorIndexOfVideoId = CursorColumns.indexOf(_cursor, "videoId");
                    final int _cursorIndexOfAnimeId = CursorColumns.indexOf(_cursor, "animeId");
                    final int _cursorIndexOfVideoDub = CursorColumns.indexOf(_cursor, "videoDub");
                    final int _cursorIndexOfTitle = CursorColumns.indexOf(_cursor, "title");
                    final int _cursorIndexOfShareLink = CursorColumns.indexOf(_cursor, "shareLink");
                    final int _cursorIndexOfDescription = CursorColumns.indexOf(_cursor, "description");
                    final int _cursorIndexOfSubUrl = CursorColumns.indexOf(_cursor, "subUrl");
                    final int _cursorIndexOfImage = CursorColumns.indexOf(_cursor, "image");
                    final int _cursorIndexOfDuration = CursorColumns.indexOf(_cursor, "duration");
                    final int _cursorIndexOfDubUrl = CursorColumns.indexOf(_cursor, "dubUrl");
                    final int _cursorIndexOfReleaseDate = CursorColumns.indexOf(_cursor, "releaseDate");
                    final int _cursorIndexOfVideoTimestamp = CursorColumns.indexOf(_cursor, "videoTimestamp");
                    final int _cursorIndexOfViewers = CursorColumns.indexOf(_cursor, "viewers");
                    final int _cursorIndexOfEpisode = CursorColumns.indexOf(_cursor, "episode");
                    final int _cursorIndexOfSeasonId = CursorColumns.indexOf(_cursor, "seasonId");
                    final int _cursorIndexOfLikeCounter = CursorColumns.indexOf(_cursor, "likeCounter");
                    final int _cursorIndexOfSeasonNumber = CursorColumns.indexOf(_cursor, "seasonNumber");
                    final int _cursorIndexOfSeasonType = CursorColumns.indexOf(_cursor, "seasonType");
                    final int _cursorIndexOfSubAltWrapperLinks = CursorColumns.indexOf(_cursor, "subAltWrapperLinks");
                    final int _cursorIndexOfDubAltWrapperLinks = CursorColumns.indexOf(_cursor, "dubAltWrapperLinks");
                    final int _cursorIndexOfSubLinksJson = CursorColumns.indexOf(_cursor, "subLinksJson");
                    final int _cursorIndexOfDubLinksJson = CursorColumns.indexOf(_cursor, "dubLinksJson");
                    final int _cursorIndexOfCMediaId = CursorColumns.indexOf(_cursor, "cMediaId");
                    final int _cursorIndexOfCMediaHDId = CursorColumns.indexOf(_cursor, "cMediaHDId");
                    final int _cursorIndexOfCDubMediaId = CursorColumns.indexOf(_cursor, "cDubMediaId");
                    final int _cursorIndexOfCDubMediaHDId = CursorColumns.indexOf(_cursor, "cDubMediaHDId");
                    final int _cursorIndexOfFSubUrl = CursorColumns.indexOf(_cursor, "fSubUrl");
                    final int _cursorIndexOfFDubUrl = CursorColumns.indexOf(_cursor, "fDubUrl");
                    final int _cursorIndexOfApId = CursorColumns.indexOf(_cursor, "apId");
                    final int _cursorIndexOfKaSubId = CursorColumns.indexOf(_cursor, "kaSubId");
                    final int _cursorIndexOfKaDubId = CursorColumns.indexOf(_cursor, "kaDubId");
                    final int _cursorIndexOfUltimaInfo = CursorColumns.indexOf(_cursor, "ultimaInfo");
                    final int _cursorIndexOfKwikId = CursorColumns.indexOf(_cursor, "kwikId");
                    final int _cursorIndexOfHydraxSubId = CursorColumns.indexOf(_cursor, "hydraxSubId");
                    final int _cursorIndexOfHydraxDubId = CursorColumns.indexOf(_cursor, "hydraxDubId");
                    // Declared final and assigned exactly once, in either the found branch or the
                    // null branch, so both outcomes share the single return below.
                    final EpisodeModel _result;
                    // moveToFirst is false for an empty result, which is the only route to a null
                    // return.
                    if(_cursor.moveToFirst()) {
                        // A fresh EpisodeModel is filled field by field through its setters, so
                        // the model needs a no-argument constructor and a setter for every mapped
                        // column.
                        _result = new EpisodeModel();
                        final int _tmpWatched;
                        // Integer columns are read with getInt and passed straight to the setters,
                        // with no null check on the read side.
                        _tmpWatched = _cursor.getInt(_cursorIndexOfWatched);
                        _result.setWatched(_tmpWatched);
                        final int _tmp_id;
                        // _id is read back like any other column; an _id that the insert turned
                        // into NULL shows here as whatever value the table actually stored for it.
                        _tmp_id = _cursor.getInt(_cursorIndexOfId);
                        _result.set_id(_tmp_id);
                        final int _tmpVideoId;
                        _tmpVideoId = _cursor.getInt(_cursorIndexOfVideoId);
                        _result.setVideoId(_tmpVideoId);
                        final int _tmpAnimeId;
                        _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
                        _result.setAnimeId(_tmpAnimeId);
                        final int _tmpVideoDub;
                        _tmpVideoDub = _cursor.getInt(_cursorIndexOfVideoDub);
                        _result.setVideoDub(_tmpVideoDub);
                        final String _tmpTitle;
                        // Text columns are read with getString and passed straight to the setters,
                        // so a title stored as NULL by the insert comes back as the cursor's value
                        // for that NULL rather than as an empty string.
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _result.setTitle(_tmpTitle);
                        final String _tmpShareLink;
                        _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
                        _result.setShareLink(_tmpShareLink);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _result.setDescription(_tmpDescription);
                        final String _tmpSubUrl;
                        _tmpSubUrl = _cursor.getString(_cursorIndexOfSubUrl);
                        _result.setSubUrl(_tmpSubUrl);
                        final String _tmpImage;
                        _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        _result.setImage(_tmpImage);
                        final int _tmpDuration;
                        // Reflects the latest updateDuration call for this videoId, since that
                        // update writes the same duration column that is read here.
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _result.setDuration(_tmpDuration);
                        final String _tmpDubUrl;
                        _tmpDubUrl = _cursor.getString(_cursorIndexOfDubUrl);
                        _result.setDubUrl(_tmpDubUrl);
                        final String _tmpReleaseDate;
                        _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                        _result.setReleaseDate(_tmpReleaseDate);
                        final String _tmpVideoTimestamp;
                        _tmpVideoTimestamp = _cursor.getString(_cursorIndexOfVideoTimestamp);
                        _result.setVideoTimestamp(_tmpVideoTimestamp);
                        final int _tmpViewers;
                        _tmpViewers = _cursor.getInt(_cursorIndexOfViewers);
                        _result.setViewers(_tmpViewers);
                        final int _tmpEpisode;
                        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
                        _result.setEpisode(_tmpEpisode);
                        final int _tmpSeasonId;
                        _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
                        _result.setSeasonId(_tmpSeasonId);
                        final int _tmpLikeCounter;
                        _tmpLikeCounter = _cursor.getInt(_cursorIndexOfLikeCounter);
                        _result.setLikeCounter(_tmpLikeCounter);
                        final int _tmpSeasonNumber;
                        _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                        _result.setSeasonNumber(_tmpSeasonNumber);
                        final int _tmpSeasonType;
                        _tmpSeasonType = _cursor.getInt(_cursorIndexOfSeasonType);
                        _result.setSeasonType(_tmpSeasonType);
                        final String _tmpSubAltWrapperLinks;
                        // The link and JSON text columns are handed to the model unparsed, exactly
                        // as stored.
                        _tmpSubAltWrapperLinks = _cursor.getString(_cursorIndexOfSubAltWrapperLinks);
                        _result.setSubAltWrapperLinks(_tmpSubAltWrapperLinks);
                        final String _tmpDubAltWrapperLinks;
                        _tmpDubAltWrapperLinks = _cursor.getString(_cursorIndexOfDubAltWrapperLinks);
                        _result.setDubAltWrapperLinks(_tmpDubAltWrapperLinks);
                        final String _tmpSubLinksJson;
                        _tmpSubLinksJson = _cursor.getString(_cursorIndexOfSubLinksJson);
                        _result.setSubLinksJson(_tmpSubLinksJson);
                        final String _tmpDubLinksJson;
                        _tmpDubLinksJson = _cursor.getString(_cursorIndexOfDubLinksJson);
                        _result.setDubLinksJson(_tmpDubLinksJson);
                        final int _tmpCMediaId;
                        _tmpCMediaId = _cursor.getInt(_cursorIndexOfCMediaId);
                        _result.setCMediaId(_tmpCMediaId);
                        final int _tmpCMediaHDId;
                        _tmpCMediaHDId = _cursor.getInt(_cursorIndexOfCMediaHDId);
                        _result.setCMediaHDId(_tmpCMediaHDId);
                        final int _tmpCDubMediaId;
                        _tmpCDubMediaId = _cursor.getInt(_cursorIndexOfCDubMediaId);
                        _result.setCDubMediaId(_tmpCDubMediaId);
                        final int _tmpCDubMediaHDId;
                        _tmpCDubMediaHDId = _cursor.getInt(_cursorIndexOfCDubMediaHDId);
                        _result.setCDubMediaHDId(_tmpCDubMediaHDId);
                        final String _tmpFSubUrl;
                        _tmpFSubUrl = _cursor.getString(_cursorIndexOfFSubUrl);
                        _result.setFSubUrl(_tmpFSubUrl);
                        final String _tmpFDubUrl;
                        _tmpFDubUrl = _cursor.getString(_cursorIndexOfFDubUrl);
                        _result.setFDubUrl(_tmpFDubUrl);
                        final String _tmpApId;
                        _tmpApId = _cursor.getString(_cursorIndexOfApId);
                        _result.setApId(_tmpApId);
                        final String _tmpKaSubId;
                        _tmpKaSubId = _cursor.getString(_cursorIndexOfKaSubId);
                        _result.setKaSubId(_tmpKaSubId);
                        final String _tmpKaDubId;
                        _tmpKaDubId = _cursor.getString(_cursorIndexOfKaDubId);
                        _result.setKaDubId(_tmpKaDubId);
                        final String _tmpUltimaInfo;
                        _tmpUltimaInfo = _cursor.getString(_cursorIndexOfUltimaInfo);
                        _result.setUltimaInfo(_tmpUltimaInfo);
                        final String _tmpKwikId;
                        _tmpKwikId = _cursor.getString(_cursorIndexOfKwikId);
                        _result.setKwikId(_tmpKwikId);
                        final String _tmpHydraxSubId;
                        _tmpHydraxSubId = _cursor.getString(_cursorIndexOfHydraxSubId);
                        _result.setHydraxSubId(_tmpHydraxSubId);
                        final String _tmpHydraxDubId;
                        _tmpHydraxDubId = _cursor.getString(_cursorIndexOfHydraxDubId);
                        // Last of the 37 columns; the mapping mirrors the bind order in the insert
                        // adapter, so a new column needs a matching line in every reader.
                        _result.setHydraxDubId(_tmpHydraxDubId);
                    } else {
                        // No row matched the videoId, so the coroutine resumes with null and
                        // callers must handle that case.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the pooled query is released, and both happen
                    // even if mapping throws partway through.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns at most 10 episodes of one anime in ascending episode order. For example, with
     * episodes numbered 1 to 15 stored for animeId 7, the result holds episodes 1 to 10. There is
     * no offset parameter, so later episodes cannot be fetched through this method.
     */
    @Override
    public Object getEpisodesByAnimeId(final int animeId,
            Continuation<? super List<EpisodeModel>> $completion) {
        // Filters on animeId, so episodes from every season of that anime compete for the 10
        // slots. Rows with equal episode numbers, such as episode 1 of two seasons, come back in
        // an order SQLite does not define.
        final String _sql = "SELECT * FROM episodes WHERE animeId=?  ORDER BY episode LIMIT 10";
        // One bound argument; the pooled query is released in the callable's finally block after
        // the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, animeId);
        // A one-shot suspending read with no transaction; the list is built once and not updated
        // afterwards.
        return CoroutinesRoom.execute(database, false, new Callable<List<EpisodeModel>>() {
            @Override
            public List<EpisodeModel> call() throws Exception {
                // Opens the cursor for this single run; it is closed in finally together with the
                // release of the query.
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // Indexes are resolved by column name before the loop, so each row reads
                    // through stored ints instead of repeating the name lookups.
                    final int _cursorIndexOfWatched = CursorColumns.indexOf(_cursor, "watched");
                    final int _cursorIndexOfId = CursorColumns.indexOf(_cursor, "_id");
                    final int _cursorIndexOfVideoId = CursorColumns.indexOf(_cursor, "videoId");
                    final int _cursorIndexOfAnimeId = CursorColumns.indexOf(_cursor, "animeId");
                    final int _cursorIndexOfVideoDub = CursorColumns.indexOf(_cursor, "videoDub");
                    final int _cursorIndexOfTitle = CursorColumns.indexOf(_cursor, "title");
                    final int _cursorIndexOfShareLink = CursorColumns.indexOf(_cursor, "shareLink");
                    final int _cursorIndexOfDescription = CursorColumns.indexOf(_cursor, "description");
                    final int _cursorIndexOfSubUrl = CursorColumns.indexOf(_cursor, "subUrl");
                    final int _cursorIndexOfImage = CursorColumns.indexOf(_cursor, "image");
                    final int _cursorIndexOfDuration = CursorColumns.indexOf(_cursor, "duration");
                    final int _cursorIndexOfDubUrl = CursorColumns.indexOf(_cursor, "dubUrl");
                    final int _cursorIndexOfReleaseDate = CursorColumns.indexOf(_cursor, "releaseDate");
                    final int _cursorIndexOfVideoTimestamp = CursorColumns.indexOf(_cursor, "videoTimestamp");
                    final int _cursorIndexOfViewers = CursorColumns.indexOf(_cursor, "viewers");
                    final int _cursorIndexOfEpisode = CursorColumns.indexOf(_cursor, "episode");
                    final int _cursorIndexOfSeasonId = CursorColumns.indexOf(_cursor, "seasonId");
                    final int _cursorIndexOfLikeCounter = CursorColumns.indexOf(_cursor, "likeCounter");
                    final int _cursorIndexOfSeasonNumber = CursorColumns.indexOf(_cursor, "seasonNumber");
                    final int _cursorIndexOfSeasonType = CursorColumns.indexOf(_cursor, "seasonType");
                    final int _cursorIndexOfSubAltWrapperLinks = CursorColumns.indexOf(_cursor, "subAltWrapperLinks");
                    final int _cursorIndexOfDubAltWrapperLinks = CursorColumns.indexOf(_cursor, "dubAltWrapperLinks");
                    final int _cursorIndexOfSubLinksJson = CursorColumns.indexOf(_cursor, "subLinksJson");
                    final int _cursorIndexOfDubLinksJson = CursorColumns.indexOf(_cursor, "dubLinksJson");
                    final int _cursorIndexOfCMediaId = CursorColumns.indexOf(_cursor, "cMediaId");
                    final int _cursorIndexOfCMediaHDId = CursorColumns.indexOf(_cursor, "cMediaHDId");
                    final int _cursorIndexOfCDubMediaId = CursorColumns.indexOf(_cursor, "cDubMediaId");
                    final int _cursorIndexOfCDubMediaHDId = CursorColumns.indexOf(_cursor, "cDubMediaHDId");
                    final int _cursorIndexOfFSubUrl = CursorColumns.indexOf(_cursor, "fSubUrl");
                    final int _cursorIndexOfFDubUrl = CursorColumns.indexOf(_cursor, "fDubUrl");
                    final int _cursorIndexOfApId = CursorColumns.indexOf(_cursor, "apId");
                    final int _cursorIndexOfKaSubId = CursorColumns.indexOf(_cursor, "kaSubId");
                    final int _cursorIndexOfKaDubId = CursorColumns.indexOf(_cursor, "kaDubId");
                    final int _cursorIndexOfUltimaInfo = CursorColumns.indexOf(_cursor, "ultimaInfo");
                    final int _cursorIndexOfKwikId = CursorColumns.indexOf(_cursor, "kwikId");
                    final int _cursorIndexOfHydraxSubId = CursorColumns.indexOf(_cursor, "hydraxSubId");
                    final int _cursorIndexOfHydraxDubId = CursorColumns.indexOf(_cursor, "hydraxDubId");
                    // The list is pre-sized to the cursor's row count, at most 10 here because of
                    // the LIMIT. An anime with no rows yields an empty list, never null.
                    final List<EpisodeModel> _result = new ArrayList<EpisodeModel>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext both advances to the
                    // first row and ends the loop once the rows run out.
                    while(_cursor.moveToNext()) {
                        final EpisodeModel _item;
                        // A new model is created for each row, so the list never holds two
                        // references to the same object.
                        _item = new EpisodeModel();
                        final int _tmpWatched;
                        _tmpWatched = _cursor.getInt(_cursorIndexOfWatched);
                        _item.setWatched(_tmpWatched);
                        final int _tmp_id;
                        _tmp_id = _cursor.getInt(_cursorIndexOfId);
                        _item.set_id(_tmp_id);
                        final int _tmpVideoId;
                        _tmpVideoId = _cursor.getInt(_cursorIndexOfVideoId);
                        _item.setVideoId(_tmpVideoId);
                        final int _tmpAnimeId;
                        _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
                        _item.setAnimeId(_tmpAnimeId);
                        final int _tmpVideoDub;
                        _tmpVideoDub = _cursor.getInt(_cursorIndexOfVideoDub);
                        _item.setVideoDub(_tmpVideoDub);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpShareLink;
                        _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
                        _item.setShareLink(_tmpShareLink);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final String _tmpSubUrl;
                        _tmpSubUrl = _cursor.getString(_cursorIndexOfSubUrl);
                        _item.setSubUrl(_tmpSubUrl);
                        final String _tmpImage;
                        _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        _item.setImage(_tmpImage);
                        final int _tmpDuration;
                        // The duration read here is the column that updateDuration rewrites by
                        // videoId.
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final String _tmpDubUrl;
                        _tmpDubUrl = _cursor.getString(_cursorIndexOfDubUrl);
                        _item.setDubUrl(_tmpDubUrl);
                        final String _tmpReleaseDate;
                        _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                        _item.setReleaseDate(_tmpReleaseDate);
                        final String _tmpVideoTimestamp;
                        _tmpVideoTimestamp = _cursor.getString(_cursorIndexOfVideoTimestamp);
                        _item.setVideoTimestamp(_tmpVideoTimestamp);
                        final int _tmpViewers;
                        _tmpViewers = _cursor.getInt(_cursorIndexOfViewers);
                        _item.setViewers(_tmpViewers);
                        final int _tmpEpisode;
                        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
                        _item.setEpisode(_tmpEpisode);
                        final int _tmpSeasonId;
                        _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
                        _item.setSeasonId(_tmpSeasonId);
                        final int _tmpLikeCounter;
                        _tmpLikeCounter = _cursor.getInt(_cursorIndexOfLikeCounter);
                        _item.setLikeCounter(_tmpLikeCounter);
                        final int _tmpSeasonNumber;
                        _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                        _item.setSeasonNumber(_tmpSeasonNumber);
                        final int _tmpSeasonType;
                        _tmpSeasonType = _cursor.getInt(_cursorIndexOfSeasonType);
                        _item.setSeasonType(_tmpSeasonType);
                        final String _tmpSubAltWrapperLinks;
                        _tmpSubAltWrapperLinks = _cursor.getString(_cursorIndexOfSubAltWrapperLinks);
                        _item.setSubAltWrapperLinks(_tmpSubAltWrapperLinks);
                        final String _tmpDubAltWrapperLinks;
                        _tmpDubAltWrapperLinks = _cursor.getString(_cursorIndexOfDubAltWrapperLinks);
                        _item.setDubAltWrapperLinks(_tmpDubAltWrapperLinks);
                        final String _tmpSubLinksJson;
                        _tmpSubLinksJson = _cursor.getString(_cursorIndexOfSubLinksJson);
                        _item.setSubLinksJson(_tmpSubLinksJson);
                        final String _tmpDubLinksJson;
                        _tmpDubLinksJson = _cursor.getString(_cursorIndexOfDubLinksJson);
                        _item.setDubLinksJson(_tmpDubLinksJson);
                        final int _tmpCMediaId;
                        _tmpCMediaId = _cursor.getInt(_cursorIndexOfCMediaId);
                        _item.setCMediaId(_tmpCMediaId);
                        final int _tmpCMediaHDId;
                        _tmpCMediaHDId = _cursor.getInt(_cursorIndexOfCMediaHDId);
                        _item.setCMediaHDId(_tmpCMediaHDId);
                        final int _tmpCDubMediaId;
                        _tmpCDubMediaId = _cursor.getInt(_cursorIndexOfCDubMediaId);
                        _item.setCDubMediaId(_tmpCDubMediaId);
                        final int _tmpCDubMediaHDId;
                        _tmpCDubMediaHDId = _cursor.getInt(_cursorIndexOfCDubMediaHDId);
                        _item.setCDubMediaHDId(_tmpCDubMediaHDId);
                        final String _tmpFSubUrl;
                        _tmpFSubUrl = _cursor.getString(_cursorIndexOfFSubUrl);
                        _item.setFSubUrl(_tmpFSubUrl);
                        final String _tmpFDubUrl;
                        _tmpFDubUrl = _cursor.getString(_cursorIndexOfFDubUrl);
                        _item.setFDubUrl(_tmpFDubUrl);
                        final String _tmpApId;
                        _tmpApId = _cursor.getString(_cursorIndexOfApId);
                        _item.setApId(_tmpApId);
                        final String _tmpKaSubId;
                        _tmpKaSubId = _cursor.getString(_cursorIndexOfKaSubId);
                        _item.setKaSubId(_tmpKaSubId);
                        final String _tmpKaDubId;
                        _tmpKaDubId = _cursor.getString(_cursorIndexOfKaDubId);
                        _item.setKaDubId(_tmpKaDubId);
                        final String _tmpUltimaInfo;
                        _tmpUltimaInfo = _cursor.getString(_cursorIndexOfUltimaInfo);
                        _item.setUltimaInfo(_tmpUltimaInfo);
                        final String _tmpKwikId;
                        _tmpKwikId = _cursor.getString(_cursorIndexOfKwikId);
                        _item.setKwikId(_tmpKwikId);
                        final String _tmpHydraxSubId;
                        _tmpHydraxSubId = _cursor.getString(_cursorIndexOfHydraxSubId);
                        _item.setHydraxSubId(_tmpHydraxSubId);
                        final String _tmpHydraxDubId;
                        _tmpHydraxDubId = _cursor.getString(_cursorIndexOfHydraxDubId);
                        _item.setHydraxDubId(_tmpHydraxDubId);
                        // Rows are appended in cursor order, which keeps the ascending episode
                        // order from the ORDER BY.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor and then returns the pooled query, whether the loop
                    // finished or threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns at once without running SQL. Room runs the query when the LiveData is observed and
     * again after any write that invalidates the episodes table. For example, a later
     * insertEpisodes call for this season causes a re-run, and observers receive the new ascending
     * list.
     */
    @Override
    public LiveData<List<EpisodeModel>> getEpisodesBySeasonIdLive(final int seasonId) {
        // Same SQL as getEpisodesBySeasonId, so the live and one-shot readers return the same rows
        // in the same order.
        final String _sql = "SELECT * FROM episodes WHERE seasonId=? ORDER BY episode ASC";
        // Bound once, when the LiveData is created; every later re-run reuses these bound
        // arguments, so the seasonId cannot change afterwards. Asking for another season needs a
        // new LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, seasonId);
        // The string array names the tables whose changes trigger a re-run; only episodes is
        // listed, so writes to other tables never refresh this list. The false flag means the
        // callable is not run inside a transaction.
        return database.getInvalidationTracker().createLiveData(new String[] {"episodes"}, false, new Callable<List<EpisodeModel>>() {
            @Override
            public List<EpisodeModel> call() throws Exception {
                // A new cursor is opened on every run, each closed in that run's finally block,
                // while the query object itself stays bound for the next run.
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // The index lookups run again on every re-run, since each run gets a new
                    // cursor.
                    final int _cursorIndexOfWatched = CursorColumns.indexOf(_cursor, "watched");
                    final int _cursorIndexOfId = CursorColumns.indexOf(_cursor, "_id");
                    final int _cursorIndexOfVideoId = CursorColumns.indexOf(_cursor, "videoId");
                    final int _cursorIndexOfAnimeId = CursorColumns.indexOf(_cursor, "animeId");
                    final int _cursorIndexOfVideoDub = CursorColumns.indexOf(_cursor, "videoDub");
                    final int _cursorIndexOfTitle = CursorColumns.indexOf(_cursor, "title");
                    final int _cursorIndexOfShareLink = CursorColumns.indexOf(_cursor, "shareLink");
                    final int _cursorIndexOfDescription = CursorColumns.indexOf(_cursor, "description");
                    final int _cursorIndexOfSubUrl = CursorColumns.indexOf(_cursor, "subUrl");
                    final int _cursorIndexOfImage = CursorColumns.indexOf(_cursor, "image");
                    final int _cursorIndexOfDuration = CursorColumns.indexOf(_cursor, "duration");
                    final int _cursorIndexOfDubUrl = CursorColumns.indexOf(_cursor, "dubUrl");
                    final int _cursorIndexOfReleaseDate = CursorColumns.indexOf(_cursor, "releaseDate");
                    final int _cursorIndexOfVideoTimestamp = CursorColumns.indexOf(_cursor, "videoTimestamp");
                    final int _cursorIndexOfViewers = CursorColumns.indexOf(_cursor, "viewers");
                    final int _cursorIndexOfEpisode = CursorColumns.indexOf(_cursor, "episode");
                    final int _cursorIndexOfSeasonId = CursorColumns.indexOf(_cursor, "seasonId");
                    final int _cursorIndexOfLikeCounter = CursorColumns.indexOf(_cursor, "likeCounter");
                    final int _cursorIndexOfSeasonNumber = CursorColumns.indexOf(_cursor, "seasonNumber");
                    final int _cursorIndexOfSeasonType = CursorColumns.indexOf(_cursor, "seasonType");
                    final int _cursorIndexOfSubAltWrapperLinks = CursorColumns.indexOf(_cursor, "subAltWrapperLinks");
                    final int _cursorIndexOfDubAltWrapperLinks = CursorColumns.indexOf(_cursor, "dubAltWrapperLinks");
                    final int _cursorIndexOfSubLinksJson = CursorColumns.indexOf(_cursor, "subLinksJson");
                    final int _cursorIndexOfDubLinksJson = CursorColumns.indexOf(_cursor, "dubLinksJson");
                    final int _cursorIndexOfCMediaId = CursorColumns.indexOf(_cursor, "cMediaId");
                    final int _cursorIndexOfCMediaHDId = CursorColumns.indexOf(_cursor, "cMediaHDId");
                    final int _cursorIndexOfCDubMediaId = CursorColumns.indexOf(_cursor, "cDubMediaId");
                    final int _cursorIndexOfCDubMediaHDId = CursorColumns.indexOf(_cursor, "cDubMediaHDId");
                    final int _cursorIndexOfFSubUrl = CursorColumns.indexOf(_cursor, "fSubUrl");
                    final int _cursorIndexOfFDubUrl = CursorColumns.indexOf(_cursor, "fDubUrl");
                    final int _cursorIndexOfApId = CursorColumns.indexOf(_cursor, "apId");
                    final int _cursorIndexOfKaSubId = CursorColumns.indexOf(_cursor, "kaSubId");
                    final int _cursorIndexOfKaDubId = CursorColumns.indexOf(_cursor, "kaDubId");
                    final int _cursorIndexOfUltimaInfo = CursorColumns.indexOf(_cursor, "ultimaInfo");
                    final int _cursorIndexOfKwikId = CursorColumns.indexOf(_cursor, "kwikId");
                    final int _cursorIndexOfHydraxSubId = CursorColumns.indexOf(_cursor, "hydraxSubId");
                    final int _cursorIndexOfHydraxDubId = CursorColumns.indexOf(_cursor, "hydraxDubId");
                    // A new list is built on every run, so observers receive a new list object
                    // after each change rather than an in-place edit of the old one. A season with
                    // no rows produces an empty list.
                    final List<EpisodeModel> _result = new ArrayList<EpisodeModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final EpisodeModel _item;
                        // Each row maps into its own new model, so models sent to earlier
                        // observers are never changed by a later run.
                        _item = new EpisodeModel();
                        final int _tmpWatched;
                        _tmpWatched = _cursor.getInt(_cursorIndexOfWatched);
                        _item.setWatched(_tmpWatched);
                        final int _tmp_id;
                        _tmp_id = _cursor.getInt(_cursorIndexOfId);
                        _item.set_id(_tmp_id);
                        final int _tmpVideoId;
                        _tmpVideoId = _cursor.getInt(_cursorIndexOfVideoId);
                        _item.setVideoId(_tmpVideoId);
                        final int _tmpAnimeId;
                        _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
                        _item.setAnimeId(_tmpAnimeId);
                        final int _tmpVideoDub;
                        _tmpVideoDub = _cursor.getInt(_cursorIndexOfVideoDub);
                        _item.setVideoDub(_tmpVideoDub);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpShareLink;
                        _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
                        _item.setShareLink(_tmpShareLink);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final String _tmpSubUrl;
                        _tmpSubUrl = _cursor.getString(_cursorIndexOfSubUrl);
                        _item.setSubUrl(_tmpSubUrl);
                        final String _tmpImage;
                        _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        _item.setImage(_tmpImage);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final String _tmpDubUrl;
                        _tmpDubUrl = _cursor.getString(_cursorIndexOfDubUrl);
                        _item.setDubUrl(_tmpDubUrl);
                        final String _tmpReleaseDate;
                        _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                        _item.setReleaseDate(_tmpReleaseDate);
                        final String _tmpVideoTimestamp;
                        _tmpVideoTimestamp = _cursor.getString(_cursorIndexOfVideoTimestamp);
                        _item.setVideoTimestamp(_tmpVideoTimestamp);
                        final int _tmpViewers;
                        _tmpViewers = _cursor.getInt(_cursorIndexOfViewers);
                        _item.setViewers(_tmpViewers);
                        final int _tmpEpisode;
                        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
                        // The episode value read here is the sort key, so the list arrives in
                        // ascending episode order.
                        _item.setEpisode(_tmpEpisode);
                        final int _tmpSeasonId;
                        _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
                        _item.setSeasonId(_tmpSeasonId);
                        final int _tmpLikeCounter;
                        _tmpLikeCounter = _cursor.getInt(_cursorIndexOfLikeCounter);
                        _item.setLikeCounter(_tmpLikeCounter);
                        final int _tmpSeasonNumber;
                        _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                        _item.setSeasonNumber(_tmpSeasonNumber);
                        final int _tmpSeasonType;
                        _tmpSeasonType = _cursor.getInt(_cursorIndexOfSeasonType);
                        _item.setSeasonType(_tmpSeasonType);
                        final String _tmpSubAltWrapperLinks;
                        _tmpSubAltWrapperLinks = _cursor.getString(_cursorIndexOfSubAltWrapperLinks);
                        _item.setSubAltWrapperLinks(_tmpSubAltWrapperLinks);
                        final String _tmpDubAltWrapperLinks;
                        _tmpDubAltWrapperLinks = _cursor.getString(_cursorIndexOfDubAltWrapperLinks);
                        _item.setDubAltWrapperLinks(_tmpDubAltWrapperLinks);
                        final String _tmpSubLinksJson;
                        _tmpSubLinksJson = _cursor.getString(_cursorIndexOfSubLinksJson);
                        _item.setSubLinksJson(_tmpSubLinksJson);
                        final String _tmpDubLinksJson;
                        _tmpDubLinksJson = _cursor.getString(_cursorIndexOfDubLinksJson);
                        _item.setDubLinksJson(_tmpDubLinksJson);
                        final int _tmpCMediaId;
                        _tmpCMediaId = _cursor.getInt(_cursorIndexOfCMediaId);
                        _item.setCMediaId(_tmpCMediaId);
                        final int _tmpCMediaHDId;
                        _tmpCMediaHDId = _cursor.getInt(_cursorIndexOfCMediaHDId);
                        _item.setCMediaHDId(_tmpCMediaHDId);
                        final int _tmpCDubMediaId;
                        _tmpCDubMediaId = _cursor.getInt(_cursorIndexOfCDubMediaId);
                        _item.setCDubMediaId(_tmpCDubMediaId);
                        final int _tmpCDubMediaHDId;
                        _tmpCDubMediaHDId = _cursor.getInt(_cursorIndexOfCDubMediaHDId);
                        _item.setCDubMediaHDId(_tmpCDubMediaHDId);
                        final String _tmpFSubUrl;
                        _tmpFSubUrl = _cursor.getString(_cursorIndexOfFSubUrl);
                        _item.setFSubUrl(_tmpFSubUrl);
                        final String _tmpFDubUrl;
                        _tmpFDubUrl = _cursor.getString(_cursorIndexOfFDubUrl);
                        _item.setFDubUrl(_tmpFDubUrl);
                        final String _tmpApId;
                        _tmpApId = _cursor.getString(_cursorIndexOfApId);
                        _item.setApId(_tmpApId);
                        final String _tmpKaSubId;
                        _tmpKaSubId = _cursor.getString(_cursorIndexOfKaSubId);
                        _item.setKaSubId(_tmpKaSubId);
                        final String _tmpKaDubId;
                        _tmpKaDubId = _cursor.getString(_cursorIndexOfKaDubId);
                        _item.setKaDubId(_tmpKaDubId);
                        final String _tmpUltimaInfo;
                        _tmpUltimaInfo = _cursor.getString(_cursorIndexOfUltimaInfo);
                        _item.setUltimaInfo(_tmpUltimaInfo);
                        final String _tmpKwikId;
                        _tmpKwikId = _cursor.getString(_cursorIndexOfKwikId);
                        _item.setKwikId(_tmpKwikId);
                        final String _tmpHydraxSubId;
                        _tmpHydraxSubId = _cursor.getString(_cursorIndexOfHydraxSubId);
                        _item.setHydraxSubId(_tmpHydraxSubId);
                        final String _tmpHydraxDubId;
                        _tmpHydraxDubId = _cursor.getString(_cursorIndexOfHydraxDubId);
                        _item.setHydraxDubId(_tmpHydraxDubId);
                        // Appended in cursor order, which is the ascending order from the SQL.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; unlike the one-shot readers, the query is
                    // not released here because the next invalidation must run it again.
                    _cursor.close();
                }
            }

            // The query is re-run on every invalidation, so the statement is released only when the callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns every episode of one season, highest episode number first. For example, a season
     * holding episodes 1, 2 and 3 returns 3, 2, 1. An empty season gives an empty list.
     */
    @Override
    public Object getEpisodesBySeasonIdDesc(final int seasonId,
            Continuation<? super List<EpisodeModel>> $completion) {
        // Differs from getEpisodesBySeasonId only in DESC, and has no LIMIT, so the whole season
        // is loaded into memory at once.
        final String _sql = "SELECT * FROM episodes WHERE seasonId=? ORDER BY episode DESC";
        // One argument bound on the calling thread; the query is released in the callable's
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, seasonId);
        // A one-shot read outside a transaction; later changes to the table do not update the
        // returned list.
        return CoroutinesRoom.execute(database, false, new Callable<List<EpisodeModel>>() {
            @Override
            public List<EpisodeModel> call() throws Exception {
                // Cursor for this call only, closed in the finally block below.
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // Indexes are looked up by column name, as in the other readers.
                    final int _cursorIndexOfWatched = CursorColumns.indexOf(_cursor, "watched");
                    final int _cursorIndexOfId = CursorColumns.indexOf(_cursor, "_id");
                    final int _cursorIndexOfVideoId = CursorColumns.indexOf(_cursor, "videoId");
                    final int _cursorIndexOfAnimeId = CursorColumns.indexOf(_cursor, "animeId");
                    final int _cursorIndexOfVideoDub = CursorColumns.indexOf(_cursor, "videoDub");
                    final int _cursorIndexOfTitle = CursorColumns.indexOf(_cursor, "title");
                    final int _cursorIndexOfShareLink = CursorColumns.indexOf(_cursor, "shareLink");
                    final int _cursorIndexOfDescription = CursorColumns.indexOf(_cursor, "description");
                    final int _cursorIndexOfSubUrl = CursorColumns.indexOf(_cursor, "subUrl");
                    final int _cursorIndexOfImage = CursorColumns.indexOf(_cursor, "image");
                    final int _cursorIndexOfDuration = CursorColumns.indexOf(_cursor, "duration");
                    final int _cursorIndexOfDubUrl = CursorColumns.indexOf(_cursor, "dubUrl");
                    final int _cursorIndexOfReleaseDate = CursorColumns.indexOf(_cursor, "releaseDate");
                    final int _cursorIndexOfVideoTimestamp = CursorColumns.indexOf(_cursor, "videoTimestamp");
                    final int _cursorIndexOfViewers = CursorColumns.indexOf(_cursor, "viewers");
                    final int _cursorIndexOfEpisode = CursorColumns.indexOf(_cursor, "episode");
                    final int _cursorIndexOfSeasonId = CursorColumns.indexOf(_cursor, "seasonId");
                    final int _cursorIndexOfLikeCounter = CursorColumns.indexOf(_cursor, "likeCounter");
                    final int _cursorIndexOfSeasonNumber = CursorColumns.indexOf(_cursor, "seasonNumber");
                    final int _cursorIndexOfSeasonType = CursorColumns.indexOf(_cursor, "seasonType");
                    final int _cursorIndexOfSubAltWrapperLinks = CursorColumns.indexOf(_cursor, "subAltWrapperLinks");
                    final int _cursorIndexOfDubAltWrapperLinks = CursorColumns.indexOf(_cursor, "dubAltWrapperLinks");
                    final int _cursorIndexOfSubLinksJson = CursorColumns.indexOf(_cursor, "subLinksJson");
                    final int _cursorIndexOfDubLinksJson = CursorColumns.indexOf(_cursor, "dubLinksJson");
                    final int _cursorIndexOfCMediaId = CursorColumns.indexOf(_cursor, "cMediaId");
                    final int _cursorIndexOfCMediaHDId = CursorColumns.indexOf(_cursor, "cMediaHDId");
                    final int _cursorIndexOfCDubMediaId = CursorColumns.indexOf(_cursor, "cDubMediaId");
                    final int _cursorIndexOfCDubMediaHDId = CursorColumns.indexOf(_cursor, "cDubMediaHDId");
                    final int _cursorIndexOfFSubUrl = CursorColumns.indexOf(_cursor, "fSubUrl");
                    final int _cursorIndexOfFDubUrl = CursorColumns.indexOf(_cursor, "fDubUrl");
                    final int _cursorIndexOfApId = CursorColumns.indexOf(_cursor, "apId");
                    final int _cursorIndexOfKaSubId = CursorColumns.indexOf(_cursor, "kaSubId");
                    final int _cursorIndexOfKaDubId = CursorColumns.indexOf(_cursor, "kaDubId");
                    final int _cursorIndexOfUltimaInfo = CursorColumns.indexOf(_cursor, "ultimaInfo");
                    final int _cursorIndexOfKwikId = CursorColumns.indexOf(_cursor, "kwikId");
                    final int _cursorIndexOfHydraxSubId = CursorColumns.indexOf(_cursor, "hydraxSubId");
                    final int _cursorIndexOfHydraxDubId = CursorColumns.indexOf(_cursor, "hydraxDubId");
                    // Pre-sized to the number of rows in the season, since there is no LIMIT.
                    final List<EpisodeModel> _result = new ArrayList<EpisodeModel>(_cursor.getCount());
                    // Walks the rows from first to last, which here means from the highest episode
                    // number down to the lowest.
                    while(_cursor.moveToNext()) {
                        final EpisodeModel _item;
                        _item = new EpisodeModel();
                        final int _tmpWatched;
                        _tmpWatched = _cursor.getInt(_cursorIndexOfWatched);
                        _item.setWatched(_tmpWatched);
                        final int _tmp_id;
                        _tmp_id = _cursor.getInt(_cursorIndexOfId);
                        _item.set_id(_tmp_id);
                        final int _tmpVideoId;
                        _tmpVideoId = _cursor.getInt(_cursorIndexOfVideoId);
                        _item.setVideoId(_tmpVideoId);
                        final int _tmpAnimeId;
                        _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
                        _item.setAnimeId(_tmpAnimeId);
                        final int _tmpVideoDub;
                        _tmpVideoDub = _cursor.getInt(_cursorIndexOfVideoDub);
                        _item.setVideoDub(_tmpVideoDub);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpShareLink;
                        _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
                        _item.setShareLink(_tmpShareLink);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final String _tmpSubUrl;
                        _tmpSubUrl = _cursor.getString(_cursorIndexOfSubUrl);
                        _item.setSubUrl(_tmpSubUrl);
                        final String _tmpImage;
                        _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        _item.setImage(_tmpImage);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final String _tmpDubUrl;
                        _tmpDubUrl = _cursor.getString(_cursorIndexOfDubUrl);
                        _item.setDubUrl(_tmpDubUrl);
                        final String _tmpReleaseDate;
                        _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                        _item.setReleaseDate(_tmpReleaseDate);
                        final String _tmpVideoTimestamp;
                        _tmpVideoTimestamp = _cursor.getString(_cursorIndexOfVideoTimestamp);
                        _item.setVideoTimestamp(_tmpVideoTimestamp);
                        final int _tmpViewers;
                        _tmpViewers = _cursor.getInt(_cursorIndexOfViewers);
                        _item.setViewers(_tmpViewers);
                        final int _tmpEpisode;
                        // The episode read here is the descending sort key, so each item has a
                        // lower or equal number than the one before it.
                        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
                        _item.setEpisode(_tmpEpisode);
                        final int _tmpSeasonId;
                        _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
                        _item.setSeasonId(_tmpSeasonId);
                        final int _tmpLikeCounter;
                        _tmpLikeCounter = _cursor.getInt(_cursorIndexOfLikeCounter);
                        _item.setLikeCounter(_tmpLikeCounter);
                        final int _tmpSeasonNumber;
                        _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                        _item.setSeasonNumber(_tmpSeasonNumber);
                        final int _tmpSeasonType;
                        _tmpSeasonType = _cursor.getInt(_cursorIndexOfSeasonType);
                        _item.setSeasonType(_tmpSeasonType);
                        final String _tmpSubAltWrapperLinks;
                        _tmpSubAltWrapperLinks = _cursor.getString(_cursorIndexOfSubAltWrapperLinks);
                        _item.setSubAltWrapperLinks(_tmpSubAltWrapperLinks);
                        final String _tmpDubAltWrapperLinks;
                        _tmpDubAltWrapperLinks = _cursor.getString(_cursorIndexOfDubAltWrapperLinks);
                        _item.setDubAltWrapperLinks(_tmpDubAltWrapperLinks);
                        final String _tmpSubLinksJson;
                        _tmpSubLinksJson = _cursor.getString(_cursorIndexOfSubLinksJson);
                        _item.setSubLinksJson(_tmpSubLinksJson);
                        final String _tmpDubLinksJson;
                        _tmpDubLinksJson = _cursor.getString(_cursorIndexOfDubLinksJson);
                        _item.setDubLinksJson(_tmpDubLinksJson);
                        final int _tmpCMediaId;
                        _tmpCMediaId = _cursor.getInt(_cursorIndexOfCMediaId);
                        _item.setCMediaId(_tmpCMediaId);
                        final int _tmpCMediaHDId;
                        _tmpCMediaHDId = _cursor.getInt(_cursorIndexOfCMediaHDId);
                        _item.setCMediaHDId(_tmpCMediaHDId);
                        final int _tmpCDubMediaId;
                        _tmpCDubMediaId = _cursor.getInt(_cursorIndexOfCDubMediaId);
                        _item.setCDubMediaId(_tmpCDubMediaId);
                        final int _tmpCDubMediaHDId;
                        _tmpCDubMediaHDId = _cursor.getInt(_cursorIndexOfCDubMediaHDId);
                        _item.setCDubMediaHDId(_tmpCDubMediaHDId);
                        final String _tmpFSubUrl;
                        _tmpFSubUrl = _cursor.getString(_cursorIndexOfFSubUrl);
                        _item.setFSubUrl(_tmpFSubUrl);
                        final String _tmpFDubUrl;
                        _tmpFDubUrl = _cursor.getString(_cursorIndexOfFDubUrl);
                        _item.setFDubUrl(_tmpFDubUrl);
                        final String _tmpApId;
                        _tmpApId = _cursor.getString(_cursorIndexOfApId);
                        _item.setApId(_tmpApId);
                        final String _tmpKaSubId;
                        _tmpKaSubId = _cursor.getString(_cursorIndexOfKaSubId);
                        _item.setKaSubId(_tmpKaSubId);
                        final String _tmpKaDubId;
                        _tmpKaDubId = _cursor.getString(_cursorIndexOfKaDubId);
                        _item.setKaDubId(_tmpKaDubId);
                        final String _tmpUltimaInfo;
                        _tmpUltimaInfo = _cursor.getString(_cursorIndexOfUltimaInfo);
                        _item.setUltimaInfo(_tmpUltimaInfo);
                        final String _tmpKwikId;
                        _tmpKwikId = _cursor.getString(_cursorIndexOfKwikId);
                        _item.setKwikId(_tmpKwikId);
                        final String _tmpHydraxSubId;
                        _tmpHydraxSubId = _cursor.getString(_cursorIndexOfHydraxSubId);
                        _item.setHydraxSubId(_tmpHydraxSubId);
                        final String _tmpHydraxDubId;
                        _tmpHydraxDubId = _cursor.getString(_cursorIndexOfHydraxDubId);
                        _item.setHydraxDubId(_tmpHydraxDubId);
                        // Added in cursor order, which keeps the descending order for the caller.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Cursor first, then the pooled query, both even on failure.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * One-shot, ascending form of the season read. It matches the LiveData reader's query, but it
     * returns once through the coroutine and does not watch later changes.
     */
    @Override
    public Object getEpisodesBySeasonId(final int seasonId,
            Continuation<? super List<EpisodeModel>> $completion) {
        // Ascending by episode. Rows that share an episode number within a season come back in an
        // order SQLite does not define.
        final String _sql = "SELECT * FROM episodes WHERE seasonId=? ORDER BY episode ASC";
        // Bound before execution and released in finally, as in the other suspending reads.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, seasonId);
        // Not a transaction read; a concurrent write may land between this read and the caller's
        // next call.
        return CoroutinesRoom.execute(database, false, new Callable<List<EpisodeModel>>() {
            @Override
            public List<EpisodeModel> call() throws Exception {
                // Opens the cursor that the finally block below closes.
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // Name-based index lookups, done once for all rows.
                    final int _cursorIndexOfWatched = CursorColumns.indexOf(_cursor, "watched");
                    final int _cursorIndexOfId = CursorColumns.indexOf(_cursor, "_id");
                    final int _cursorIndexOfVideoId = CursorColumns.indexOf(_cursor, "videoId");
                    final int _cursorIndexOfAnimeId = CursorColumns.indexOf(_cursor, "animeId");
                    final int _cursorIndexOfVideoDub = CursorColumns.indexOf(_cursor, "videoDub");
                    final int _cursorIndexOfTitle = CursorColumns.indexOf(_cursor, "title");
                    final int _cursorIndexOfShareLink = CursorColumns.indexOf(_cursor, "shareLink");
                    final int _cursorIndexOfDescription = CursorColumns.indexOf(_cursor, "description");
                    final int _cursorIndexOfSubUrl = CursorColumns.indexOf(_cursor, "subUrl");
                    final int _cursorIndexOfImage = CursorColumns.indexOf(_cursor, "image");
                    final int _cursorIndexOfDuration = CursorColumns.indexOf(_cursor, "duration");
                    final int _cursorIndexOfDubUrl = CursorColumns.indexOf(_cursor, "dubUrl");
                    final int _cursorIndexOfReleaseDate = CursorColumns.indexOf(_cursor, "releaseDate");
                    final int _cursorIndexOfVideoTimestamp = CursorColumns.indexOf(_cursor, "videoTimestamp");
                    final int _cursorIndexOfViewers = CursorColumns.indexOf(_cursor, "viewers");
                    final int _cursorIndexOfEpisode = CursorColumns.indexOf(_cursor, "episode");
                    final int _cursorIndexOfSeasonId = CursorColumns.indexOf(_cursor, "seasonId");
                    final int _cursorIndexOfLikeCounter = CursorColumns.indexOf(_cursor, "likeCounter");
                    final int _cursorIndexOfSeasonNumber = CursorColumns.indexOf(_cursor, "seasonNumber");
                    final int _cursorIndexOfSeasonType = CursorColumns.indexOf(_cursor, "seasonType");
                    final int _cursorIndexOfSubAltWrapperLinks = CursorColumns.indexOf(_cursor, "subAltWrapperLinks");
                    final int _cursorIndexOfDubAltWrapperLinks = CursorColumns.indexOf(_cursor, "dubAltWrapperLinks");
                    final int _cursorIndexOfSubLinksJson = CursorColumns.indexOf(_cursor, "subLinksJson");
                    final int _cursorIndexOfDubLinksJson = CursorColumns.indexOf(_cursor, "dubLinksJson");
                    final int _cursorIndexOfCMediaId = CursorColumns.indexOf(_cursor, "cMediaId");
                    final int _cursorIndexOfCMediaHDId = CursorColumns.indexOf(_cursor, "cMediaHDId");
                    final int _cursorIndexOfCDubMediaId = CursorColumns.indexOf(_cursor, "cDubMediaId");
                    final int _cursorIndexOfCDubMediaHDId = CursorColumns.indexOf(_cursor, "cDubMediaHDId");
                    final int _cursorIndexOfFSubUrl = CursorColumns.indexOf(_cursor, "fSubUrl");
                    final int _cursorIndexOfFDubUrl = CursorColumns.indexOf(_cursor, "fDubUrl");
                    final int _cursorIndexOfApId = CursorColumns.indexOf(_cursor, "apId");
                    final int _cursorIndexOfKaSubId = CursorColumns.indexOf(_cursor, "kaSubId");
                    final int _cursorIndexOfKaDubId = CursorColumns.indexOf(_cursor, "kaDubId");
                    final int _cursorIndexOfUltimaInfo = CursorColumns.indexOf(_cursor, "ultimaInfo");
                    final int _cursorIndexOfKwikId = CursorColumns.indexOf(_cursor, "kwikId");
                    final int _cursorIndexOfHydraxSubId = CursorColumns.indexOf(_cursor, "hydraxSubId");
                    final int _cursorIndexOfHydraxDubId = CursorColumns.indexOf(_cursor, "hydraxDubId");
                    // Sized to the cursor's row count; an unknown seasonId gives an empty list,
                    // not null.
                    final List<EpisodeModel> _result = new ArrayList<EpisodeModel>(_cursor.getCount());
                    // moveToNext from before the first row visits each row once, in ascending
                    // episode order.
                    while(_cursor.moveToNext()) {
                        final EpisodeModel _item;
                        _item = new EpisodeModel();
                        final int _tmpWatched;
                        _tmpWatched = _cursor.getInt(_cursorIndexOfWatched);
                        _item.setWatched(_tmpWatched);
                        final int _tmp_id;
                        _tmp_id = _cursor.getInt(_cursorIndexOfId);
                        _item.set_id(_tmp_id);
                        final int _tmpVideoId;
                        _tmpVideoId = _cursor.getInt(_cursorIndexOfVideoId);
                        _item.setVideoId(_tmpVideoId);
                        final int _tmpAnimeId;
                        _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
                        _item.setAnimeId(_tmpAnimeId);
                        final int _tmpVideoDub;
                        _tmpVideoDub = _cursor.getInt(_cursorIndexOfVideoDub);
                        _item.setVideoDub(_tmpVideoDub);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpShareLink;
                        _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
                        _item.setShareLink(_tmpShareLink);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final String _tmpSubUrl;
                        _tmpSubUrl = _cursor.getString(_cursorIndexOfSubUrl);
                        _item.setSubUrl(_tmpSubUrl);
                        final String _tmpImage;
                        _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        _item.setImage(_tmpImage);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final String _tmpDubUrl;
                        _tmpDubUrl = _cursor.getString(_cursorIndexOfDubUrl);
                        _item.setDubUrl(_tmpDubUrl);
                        final String _tmpReleaseDate;
                        _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                        _item.setReleaseDate(_tmpReleaseDate);
                        final String _tmpVideoTimestamp;
                        _tmpVideoTimestamp = _cursor.getString(_cursorIndexOfVideoTimestamp);
                        _item.setVideoTimestamp(_tmpVideoTimestamp);
                        final int _tmpViewers;
                        _tmpViewers = _cursor.getInt(_cursorIndexOfViewers);
                        _item.setViewers(_tmpViewers);
                        final int _tmpEpisode;
                        // The episode read here is the ascending sort key used by the ORDER BY.
                        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
                        _item.setEpisode(_tmpEpisode);
                        final int _tmpSeasonId;
                        _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
                        _item.setSeasonId(_tmpSeasonId);
                        final int _tmpLikeCounter;
                        _tmpLikeCounter = _cursor.getInt(_cursorIndexOfLikeCounter);
                        _item.setLikeCounter(_tmpLikeCounter);
                        final int _tmpSeasonNumber;
                        _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                        _item.setSeasonNumber(_tmpSeasonNumber);
                        final int _tmpSeasonType;
                        _tmpSeasonType = _cursor.getInt(_cursorIndexOfSeasonType);
                        _item.setSeasonType(_tmpSeasonType);
                        final String _tmpSubAltWrapperLinks;
                        _tmpSubAltWrapperLinks = _cursor.getString(_cursorIndexOfSubAltWrapperLinks);
                        _item.setSubAltWrapperLinks(_tmpSubAltWrapperLinks);
                        final String _tmpDubAltWrapperLinks;
                        _tmpDubAltWrapperLinks = _cursor.getString(_cursorIndexOfDubAltWrapperLinks);
                        _item.setDubAltWrapperLinks(_tmpDubAltWrapperLinks);
                        final String _tmpSubLinksJson;
                        _tmpSubLinksJson = _cursor.getString(_cursorIndexOfSubLinksJson);
                        _item.setSubLinksJson(_tmpSubLinksJson);
                        final String _tmpDubLinksJson;
                        _tmpDubLinksJson = _cursor.getString(_cursorIndexOfDubLinksJson);
                        _item.setDubLinksJson(_tmpDubLinksJson);
                        final int _tmpCMediaId;
                        _tmpCMediaId = _cursor.getInt(_cursorIndexOfCMediaId);
                        _item.setCMediaId(_tmpCMediaId);
                        final int _tmpCMediaHDId;
                        _tmpCMediaHDId = _cursor.getInt(_cursorIndexOfCMediaHDId);
                        _item.setCMediaHDId(_tmpCMediaHDId);
                        final int _tmpCDubMediaId;
                        _tmpCDubMediaId = _cursor.getInt(_cursorIndexOfCDubMediaId);
                        _item.setCDubMediaId(_tmpCDubMediaId);
                        final int _tmpCDubMediaHDId;
                        _tmpCDubMediaHDId = _cursor.getInt(_cursorIndexOfCDubMediaHDId);
                        _item.setCDubMediaHDId(_tmpCDubMediaHDId);
                        final String _tmpFSubUrl;
                        _tmpFSubUrl = _cursor.getString(_cursorIndexOfFSubUrl);
                        _item.setFSubUrl(_tmpFSubUrl);
                        final String _tmpFDubUrl;
                        _tmpFDubUrl = _cursor.getString(_cursorIndexOfFDubUrl);
                        _item.setFDubUrl(_tmpFDubUrl);
                        final String _tmpApId;
                        _tmpApId = _cursor.getString(_cursorIndexOfApId);
                        _item.setApId(_tmpApId);
                        final String _tmpKaSubId;
                        _tmpKaSubId = _cursor.getString(_cursorIndexOfKaSubId);
                        _item.setKaSubId(_tmpKaSubId);
                        final String _tmpKaDubId;
                        _tmpKaDubId = _cursor.getString(_cursorIndexOfKaDubId);
                        _item.setKaDubId(_tmpKaDubId);
                        final String _tmpUltimaInfo;
                        _tmpUltimaInfo = _cursor.getString(_cursorIndexOfUltimaInfo);
                        _item.setUltimaInfo(_tmpUltimaInfo);
                        final String _tmpKwikId;
                        _tmpKwikId = _cursor.getString(_cursorIndexOfKwikId);
                        _item.setKwikId(_tmpKwikId);
                        final String _tmpHydraxSubId;
                        _tmpHydraxSubId = _cursor.getString(_cursorIndexOfHydraxSubId);
                        _item.setHydraxSubId(_tmpHydraxSubId);
                        final String _tmpHydraxDubId;
                        _tmpHydraxDubId = _cursor.getString(_cursorIndexOfHydraxDubId);
                        _item.setHydraxDubId(_tmpHydraxDubId);
                        // Appended in ascending order, so index 0 holds the lowest episode number.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Releases the cursor and the pooled query whether mapping completed or not.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Finds episodes of one season whose title matches a SQL LIKE pattern. The title is used as
     * the pattern exactly as given, so a caller who wants a substring match must add % itself. For
     * example, the pattern "%end%" matches a title "The End", since SQLite's LIKE ignores case for
     * ASCII letters by default.
     */
    @Override
    public Object searchEpisodesByTitle(final int seasonId, final String title,
            Continuation<? super List<EpisodeModel>> $completion) {
        // No ORDER BY, so matching rows come back in whatever order SQLite produces, and there is
        // no LIMIT. Rows with a NULL title never match, because LIKE against NULL is not true.
        final String _sql = "SELECT * FROM episodes WHERE seasonId=? AND title LIKE ?";
        // Sized for two arguments: the seasonId at position 1 and the title pattern at position 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, seasonId);
        // A null title is bound as SQL NULL. LIKE with a NULL pattern is never true, so a null
        // title always yields an empty list rather than every row in the season.
        if (title == null) {
            _statement.bindNull(2);
        } else {
            // Bound as a parameter, so characters such as a quote are treated as data. The % and _
            // wildcards keep their LIKE meaning, since nothing here escapes them.
            _statement.bindString(2, title);
        }
        // A one-shot read outside a transaction; the result does not follow later changes.
        return CoroutinesRoom.execute(database, false, new Callable<List<EpisodeModel>>() {
            @Override
            public List<EpisodeModel> call() throws Exception {
                // Cursor for this search only, closed in the finally block.
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // Column positions are resolved by name once per search.
                    final int _cursorIndexOfWatched = CursorColumns.indexOf(_cursor, "watched");
                    final int _cursorIndexOfId = CursorColumns.indexOf(_cursor, "_id");
                    final int _cursorIndexOfVideoId = CursorColumns.indexOf(_cursor, "videoId");
                    final int _cursorIndexOfAnimeId = CursorColumns.indexOf(_cursor, "animeId");
                    final int _cursorIndexOfVideoDub = CursorColumns.indexOf(_cursor, "videoDub");
                    final int _cursorIndexOfTitle = CursorColumns.indexOf(_cursor, "title");
                    final int _cursorIndexOfShareLink = CursorColumns.indexOf(_cursor, "shareLink");
                    final int _cursorIndexOfDescription = CursorColumns.indexOf(_cursor, "description");
                    final int _cursorIndexOfSubUrl = CursorColumns.indexOf(_cursor, "subUrl");
                    final int _cursorIndexOfImage = CursorColumns.indexOf(_cursor, "image");
                    final int _cursorIndexOfDuration = CursorColumns.indexOf(_cursor, "duration");
                    final int _cursorIndexOfDubUrl = CursorColumns.indexOf(_cursor, "dubUrl");
                    final int _cursorIndexOfReleaseDate = CursorColumns.indexOf(_cursor, "releaseDate");
                    final int _cursorIndexOfVideoTimestamp = CursorColumns.indexOf(_cursor, "videoTimestamp");
                    final int _cursorIndexOfViewers = CursorColumns.indexOf(_cursor, "viewers");
                    final int _cursorIndexOfEpisode = CursorColumns.indexOf(_cursor, "episode");
                    final int _cursorIndexOfSeasonId = CursorColumns.indexOf(_cursor, "seasonId");
                    final int _cursorIndexOfLikeCounter = CursorColumns.indexOf(_cursor, "likeCounter");
                    final int _cursorIndexOfSeasonNumber = CursorColumns.indexOf(_cursor, "seasonNumber");
                    final int _cursorIndexOfSeasonType = CursorColumns.indexOf(_cursor, "seasonType");
                    final int _cursorIndexOfSubAltWrapperLinks = CursorColumns.indexOf(_cursor, "subAltWrapperLinks");
                    final int _cursorIndexOfDubAltWrapperLinks = CursorColumns.indexOf(_cursor, "dubAltWrapperLinks");
                    final int _cursorIndexOfSubLinksJson = CursorColumns.indexOf(_cursor, "subLinksJson");
                    final int _cursorIndexOfDubLinksJson = CursorColumns.indexOf(_cursor, "dubLinksJson");
                    final int _cursorIndexOfCMediaId = CursorColumns.indexOf(_cursor, "cMediaId");
                    final int _cursorIndexOfCMediaHDId = CursorColumns.indexOf(_cursor, "cMediaHDId");
                    final int _cursorIndexOfCDubMediaId = CursorColumns.indexOf(_cursor, "cDubMediaId");
                    final int _cursorIndexOfCDubMediaHDId = CursorColumns.indexOf(_cursor, "cDubMediaHDId");
                    final int _cursorIndexOfFSubUrl = CursorColumns.indexOf(_cursor, "fSubUrl");
                    final int _cursorIndexOfFDubUrl = CursorColumns.indexOf(_cursor, "fDubUrl");
                    final int _cursorIndexOfApId = CursorColumns.indexOf(_cursor, "apId");
                    final int _cursorIndexOfKaSubId = CursorColumns.indexOf(_cursor, "kaSubId");
                    final int _cursorIndexOfKaDubId = CursorColumns.indexOf(_cursor, "kaDubId");
                    final int _cursorIndexOfUltimaInfo = CursorColumns.indexOf(_cursor, "ultimaInfo");
                    final int _cursorIndexOfKwikId = CursorColumns.indexOf(_cursor, "kwikId");
                    final int _cursorIndexOfHydraxSubId = CursorColumns.indexOf(_cursor, "hydraxSubId");
                    final int _cursorIndexOfHydraxDubId = CursorColumns.indexOf(_cursor, "hydraxDubId");
                    // Pre-sized to the number of matches; no match gives an empty list.
                    final List<EpisodeModel> _result = new ArrayList<EpisodeModel>(_cursor.getCount());
                    // Visits each matching row once, in the order the cursor returns them.
                    while(_cursor.moveToNext()) {
                        final EpisodeModel _item;
                        _item = new EpisodeModel();
                        final int _tmpWatched;
                        _tmpWatched = _cursor.getInt(_cursorIndexOfWatched);
                        _item.setWatched(_tmpWatched);
                        final int _tmp_id;
                        _tmp_id = _cursor.getInt(_cursorIndexOfId);
                        _item.set_id(_tmp_id);
                        final int _tmpVideoId;
                        _tmpVideoId = _cursor.getInt(_cursorIndexOfVideoId);
                        _item.setVideoId(_tmpVideoId);
                        final int _tmpAnimeId;
                        _tmpAnimeId = _cursor.getInt(_cursorIndexOfAnimeId);
                        _item.setAnimeId(_tmpAnimeId);
                        final int _tmpVideoDub;
                        _tmpVideoDub = _cursor.getInt(_cursorIndexOfVideoDub);
                        _item.setVideoDub(_tmpVideoDub);
                        final String _tmpTitle;
                        // The stored title is returned as saved, not the pattern that matched it.
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpShareLink;
                        _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
                        _item.setShareLink(_tmpShareLink);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final String _tmpSubUrl;
                        _tmpSubUrl = _cursor.getString(_cursorIndexOfSubUrl);
                        _item.setSubUrl(_tmpSubUrl);
                        final String _tmpImage;
                        _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        _item.setImage(_tmpImage);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final String _tmpDubUrl;
                        _tmpDubUrl = _cursor.getString(_cursorIndexOfDubUrl);
                        _item.setDubUrl(_tmpDubUrl);
                        final String _tmpReleaseDate;
                        _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                        _item.setReleaseDate(_tmpReleaseDate);
                        final String _tmpVideoTimestamp;
                        _tmpVideoTimestamp = _cursor.getString(_cursorIndexOfVideoTimestamp);
                        _item.setVideoTimestamp(_tmpVideoTimestamp);
                        final int _tmpViewers;
                        _tmpViewers = _cursor.getInt(_cursorIndexOfViewers);
                        _item.setViewers(_tmpViewers);
                        final int _tmpEpisode;
                        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
                        _item.setEpisode(_tmpEpisode);
                        final int _tmpSeasonId;
                        _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
                        _item.setSeasonId(_tmpSeasonId);
                        final int _tmpLikeCounter;
                        _tmpLikeCounter = _cursor.getInt(_cursorIndexOfLikeCounter);
                        _item.setLikeCounter(_tmpLikeCounter);
                        final int _tmpSeasonNumber;
                        _tmpSeasonNumber = _cursor.getInt(_cursorIndexOfSeasonNumber);
                        _item.setSeasonNumber(_tmpSeasonNumber);
                        final int _tmpSeasonType;
                        _tmpSeasonType = _cursor.getInt(_cursorIndexOfSeasonType);
                        _item.setSeasonType(_tmpSeasonType);
                        final String _tmpSubAltWrapperLinks;
                        _tmpSubAltWrapperLinks = _cursor.getString(_cursorIndexOfSubAltWrapperLinks);
                        _item.setSubAltWrapperLinks(_tmpSubAltWrapperLinks);
                        final String _tmpDubAltWrapperLinks;
                        _tmpDubAltWrapperLinks = _cursor.getString(_cursorIndexOfDubAltWrapperLinks);
                        _item.setDubAltWrapperLinks(_tmpDubAltWrapperLinks);
                        final String _tmpSubLinksJson;
                        _tmpSubLinksJson = _cursor.getString(_cursorIndexOfSubLinksJson);
                        _item.setSubLinksJson(_tmpSubLinksJson);
                        final String _tmpDubLinksJson;
                        _tmpDubLinksJson = _cursor.getString(_cursorIndexOfDubLinksJson);
                        _item.setDubLinksJson(_tmpDubLinksJson);
                        final int _tmpCMediaId;
                        _tmpCMediaId = _cursor.getInt(_cursorIndexOfCMediaId);
                        _item.setCMediaId(_tmpCMediaId);
                        final int _tmpCMediaHDId;
                        _tmpCMediaHDId = _cursor.getInt(_cursorIndexOfCMediaHDId);
                        _item.setCMediaHDId(_tmpCMediaHDId);
                        final int _tmpCDubMediaId;
                        _tmpCDubMediaId = _cursor.getInt(_cursorIndexOfCDubMediaId);
                        _item.setCDubMediaId(_tmpCDubMediaId);
                        final int _tmpCDubMediaHDId;
                        _tmpCDubMediaHDId = _cursor.getInt(_cursorIndexOfCDubMediaHDId);
                        _item.setCDubMediaHDId(_tmpCDubMediaHDId);
                        final String _tmpFSubUrl;
                        _tmpFSubUrl = _cursor.getString(_cursorIndexOfFSubUrl);
                        _item.setFSubUrl(_tmpFSubUrl);
                        final String _tmpFDubUrl;
                        _tmpFDubUrl = _cursor.getString(_cursorIndexOfFDubUrl);
                        _item.setFDubUrl(_tmpFDubUrl);
                        final String _tmpApId;
                        _tmpApId = _cursor.getString(_cursorIndexOfApId);
                        _item.setApId(_tmpApId);
                        final String _tmpKaSubId;
                        _tmpKaSubId = _cursor.getString(_cursorIndexOfKaSubId);
                        _item.setKaSubId(_tmpKaSubId);
                        final String _tmpKaDubId;
                        _tmpKaDubId = _cursor.getString(_cursorIndexOfKaDubId);
                        _item.setKaDubId(_tmpKaDubId);
                        final String _tmpUltimaInfo;
                        _tmpUltimaInfo = _cursor.getString(_cursorIndexOfUltimaInfo);
                        _item.setUltimaInfo(_tmpUltimaInfo);
                        final String _tmpKwikId;
                        _tmpKwikId = _cursor.getString(_cursorIndexOfKwikId);
                        _item.setKwikId(_tmpKwikId);
                        final String _tmpHydraxSubId;
                        _tmpHydraxSubId = _cursor.getString(_cursorIndexOfHydraxSubId);
                        _item.setHydraxSubId(_tmpHydraxSubId);
                        final String _tmpHydraxDubId;
                        _tmpHydraxDubId = _cursor.getString(_cursorIndexOfHydraxDubId);
                        _item.setHydraxDubId(_tmpHydraxDubId);
                        // Appended in cursor order; since the SQL has no ORDER BY, callers that
                        // need a fixed order must sort the list themselves.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor and returns the two-argument pooled query, on success or
                    // failure.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
