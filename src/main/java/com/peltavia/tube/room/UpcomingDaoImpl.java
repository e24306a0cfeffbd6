/*
 * Stores and reads upcoming-release rows in Room's SQLite database as suspend calls. Each public
 * method wraps its SQL in a Callable, and CoroutinesRoom.execute runs that Callable off the
 * caller's thread and resumes the caller with its result. The insertion adapter and the delete
 * statement are built once in the constructor and reused; the select query is acquired on each
 * call and released once its cursor is closed. Inserting only adds or replaces rows, so rows
 * missing from a newer list stay until deleteAllUpcoming clears the table.
 */
package com.peltavia.tube.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltavia.tube.model.UpcomingModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * DAO over the `upcoming` table, written like the other DAOs here. getAllUpcoming returns the rows
 * group by group, in the order their header groups were numbered.
 */
public final class UpcomingDaoImpl implements UpcomingDao {
    /**
     * Both SQL helpers below are tied to this database instance, and every method's work runs
     * through it.
     */
    private final RoomDatabase database;
    /**
     * Binds one UpcomingModel for each INSERT it executes; its bind positions must follow the
     * column list in createQuery one for one.
     */
    private final EntityInsertionAdapter<UpcomingModel> insertionAdapter;
    /**
     * Compiled DELETE shared across calls; each use must acquire it and release it again
     * afterwards.
     */
    private final SharedSQLiteStatement deleteStatement;

    public UpcomingDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<UpcomingModel>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, UpcomingModel value) {
                // Positions 1 to 18 match the column order in createQuery; moving a column in one
                // place without the other stores values in the wrong columns.
                statement.bindLong(1, value.getUpcomingVideoId());
                // The boolean is stored as 1 or 0, and getAllUpcoming reads any nonzero value back
                // as true.
                statement.bindLong(2, value.isHighlight() ? 1 : 0);
                statement.bindLong(3, value.getAnimeId());
                // Nullable strings go through bindNull because bindString does not accept null;
                // the int fields are always bound with bindLong.
                if (value.getUpcomingVideoTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getUpcomingVideoTitle());
                }
                if (value.getUpcomingVideoDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getUpcomingVideoDescription());
                }
                statement.bindLong(6, value.getEpisodeNumber());
                if (value.getAnimeImageTall() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAnimeImageTall());
                }
                statement.bindLong(8, value.getUpcomingVideoType());
                statement.bindLong(9, value.getSeasonNumber());
                statement.bindLong(10, value.getSeasonType());
                if (value.getReleaseDate() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getReleaseDate());
                }
                if (value.getUpcomingVideoTimestamp() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getUpcomingVideoTimestamp());
                }
                if (value.getUpcomingVideoImage() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getUpcomingVideoImage());
                }
                if (value.getUpcomingVideoLink() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getUpcomingVideoLink());
                }
                if (value.getAnimeTitle() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getAnimeTitle());
                }
                if (value.getAnimeImage() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getAnimeImage());
                }
                if (value.getHeaderText() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getHeaderText());
                }
                statement.bindLong(18, value.getCurrentHeaderItem());
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with a stored row on a unique key overwrite
                // that row instead of aborting the insert.
                return "INSERT OR REPLACE INTO `upcoming`(`upcomingVideoId`,`isHighlight`,`animeId`,`upcomingVideoTitle`,`upcomingVideoDescription`,`episodeNumber`,`animeImageTall`,`upcomingVideoType`,`seasonNumber`,`seasonType`,`releaseDate`,`upcomingVideoTimestamp`,`upcomingVideoImage`,`upcomingVideoLink`,`animeTitle`,`animeImage`,`headerText`,`currentHeaderItem`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Unconditional: removes every row of the table.
                return "DELETE FROM upcoming";
            }
        };
    }

    @Override
    public Object insertUpcoming(final List<UpcomingModel> items, Continuation<? super Unit> $completion) {
        // The true flag tells Room this is transactional work; the explicit begin and end below
        // make the whole list one unit.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // All items go in under one transaction. If any row throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back every row
                    // of the list. An empty list commits with no change.
                    insertionAdapter.insert(items);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on both success and failure, so the transaction is always closed.
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteAllUpcoming(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired before the transaction and released in the finally block after
                // endTransaction, so the shared statement is handed back even when the delete
                // throws.
                SupportSQLiteStatement _stmt = deleteStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object getAllUpcoming(Continuation<? super List<UpcomingModel>> $completion) {
        // Rows sort by header group first and release date second. For example, rows (group 1,
        // "b"), (group 0, "z") and (group 0, "a") come back as (0, "a"), (0, "z"), (1, "b").
        // releaseDate is text, so dates compare as strings, and SQLite puts a null date before the
        // others in its group.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM upcoming ORDER BY currentHeaderItem ASC, releaseDate ASC", 0);
        // false: a plain read that Room does not run as a transaction.
        return CoroutinesRoom.execute(database, false, new Callable<List<UpcomingModel>>() {
            @Override
            public List<UpcomingModel> call() throws Exception {
                Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // Sized from the cursor's row count; an empty table yields an empty list, not
                    // null.
                    List<UpcomingModel> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UpcomingModel model = new UpcomingModel();
                        // Each column index is looked up by name, so a renamed or missing column
                        // throws instead of reading the wrong field.
                        model.setUpcomingVideoId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "upcomingVideoId")));
                        model.setHighlight(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isHighlight")) != 0);
                        model.setAnimeId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "animeId")));
                        model.setUpcomingVideoTitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "upcomingVideoTitle")));
                        model.setUpcomingVideoDescription(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "upcomingVideoDescription")));
                        model.setEpisodeNumber(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber")));
                        model.setAnimeImageTall(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "animeImageTall")));
                        model.setUpcomingVideoType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "upcomingVideoType")));
                        model.setSeasonNumber(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "seasonNumber")));
                        model.setSeasonType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "seasonType")));
                        model.setReleaseDate(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate")));
                        model.setUpcomingVideoTimestamp(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "upcomingVideoTimestamp")));
                        model.setUpcomingVideoImage(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "upcomingVideoImage")));
                        model.setUpcomingVideoLink(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "upcomingVideoLink")));
                        model.setAnimeTitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "animeTitle")));
                        model.setAnimeImage(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "animeImage")));
                        model.setHeaderText(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "headerText")));
                        model.setCurrentHeaderItem(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "currentHeaderItem")));
                        _result.add(model);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the query in finally returns the query
                    // object to Room even when reading a row throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
