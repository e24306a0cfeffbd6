/*
 * Implements DownloaderDao on the downloader table through Room's coroutine helper. The
 * constructor prepares one insert adapter and one shared delete statement for the given database,
 * and every call reuses them. Writes run through CoroutinesRoom.execute in transaction mode and
 * wrap the work in begin, success and end calls, so a thrown exception rolls the change back.
 * Reads acquire a pooled query, map each cursor row to a DownloaderModel by column name, and close
 * the cursor and release the query in a finally block.
 */
package com.peltavia.tube.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.peltavia.tube.model.DownloaderModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DownloaderDaoImpl implements DownloaderDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<DownloaderModel> insertionAdapter;
    /**
     * Reused across calls through acquire and release; every acquire below is matched by a release
     * in finally.
     */
    private final SharedSQLiteStatement deleteStatement;

    public DownloaderDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binding positions 1 to 9 follow the column list in createQuery. Changing one without the
        // other writes values into the wrong columns.
        this.insertionAdapter = new EntityInsertionAdapter<DownloaderModel>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DownloaderModel value) {

                // downloadId and videoId are bound as long values. videoId goes into the id
                // column, which deleteById and getDownloaderById match on.
                statement.bindLong(1, value.getDownloadId());
                statement.bindLong(2, value.getVideoId());
                // Each nullable text field is bound as SQL NULL when it is null, rather than
                // passing null to bindString.
                if(value.getVideoType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getVideoType());
                }

                if(value.getUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getUrl());
                }

                if(value.getPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPath());
                }

                if(value.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTitle());
                }

                if(value.getEpisode() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getEpisode());
                }

                if(value.getFileName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getFileName());
                }

                // quality is a primitive int, so there is always a value to bind.
                statement.bindLong(9, value.getQuality());
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row that conflicts on a primary or unique key is deleted and
                // the new one stored. Inserting the same model twice therefore leaves one row and
                // raises no error.
                return "INSERT OR REPLACE INTO `downloader`(`downloadId`,`id`,`video_type`,`url`,`path`,`title`,`episode`,`fileName`,`quality`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM downloader WHERE id=?";
            }
        };
    }

    @Override
    public Object insert(final DownloaderModel info, Continuation<? super Unit> $completion) {
        // The true flag runs the callable as a write transaction on Room's transaction executor;
        // the caller suspends until it returns.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.runInsert();
            }

            public Unit runInsert() throws Exception {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls
                // the insert back before the exception reaches the caller.
                DownloaderDaoImpl.this.database.beginTransaction();

                Unit result;
                try {
                    DownloaderDaoImpl.this.insertionAdapter.insert(info);
                    DownloaderDaoImpl.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    DownloaderDaoImpl.this.database.endTransaction();
                }

                return result;
            }
        }, $completion);
    }

    @Override
    public Object deleteById(final int value, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.runDelete();
            }

            public Unit runDelete() throws Exception {
                // The id is bound before the transaction starts. The statement is released in
                // finally so the next delete can reuse it, even after a failure.
                SupportSQLiteStatement _stmt = DownloaderDaoImpl.this.deleteStatement.acquire();
                _stmt.bindLong(1, value);
                DownloaderDaoImpl.this.database.beginTransaction();

                Unit result;
                try {
                    // Removes every row whose id column equals the argument. An id with no row
                    // deletes nothing and still completes with Unit.
                    _stmt.executeUpdateDelete();
                    DownloaderDaoImpl.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    DownloaderDaoImpl.this.database.endTransaction();
                    DownloaderDaoImpl.this.deleteStatement.release(_stmt);
                }

                return result;
            }
        }, $completion);
    }

    @Override
    public Object getAllDownloaders(Continuation<? super List<DownloaderModel>> $completion) {
        // The query is acquired outside the callable and released inside it after the rows are
        // read, so each call needs its own acquire.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM downloader ", 0);
        // The false flag makes this a plain read with no transaction.
        return CoroutinesRoom.execute(this.database, false, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.queryAll();
            }

            public List<DownloaderModel> queryAll() throws Exception {
                Cursor _cursor = DBUtil.query(DownloaderDaoImpl.this.database, _statement, false);

                List<DownloaderModel> list;
                try {
                    // Columns are found by name. If one is absent from the table,
                    // getColumnIndexOrThrow throws and no list is returned.
                    int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "video_type");
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
                    int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                    int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
                    // Presized with the row count; an empty table gives an empty list, never null.
                    List<DownloaderModel> _result = new ArrayList<>(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        int id = _cursor.getInt(_cursorIndexOfId);
                        String videoType = _cursor.getString(_cursorIndexOfVideoType);
                        String url = _cursor.getString(_cursorIndexOfUrl);
                        String path = _cursor.getString(_cursorIndexOfPath);
                        String title = _cursor.getString(_cursorIndexOfTitle);
                        String episode = _cursor.getString(_cursorIndexOfEpisode);
                        String fileName = _cursor.getString(_cursorIndexOfFileName);
                        int quality = _cursor.getInt(_cursorIndexOfQuality);
                        // The constructor takes every field except downloadId, so the key is set
                        // afterward from its own column.
                        DownloaderModel model = new DownloaderModel(id, videoType, url, path, title, episode, fileName, quality);
                        model.setDownloadId(_cursor.getInt(_cursorIndexOfDownloadId));
                        _result.add(model);
                    }

                    list = _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }

                return list;
            }
        }, $completion);
    }

    @Override
    public Object getDownloaderById(int value, Continuation<? super DownloaderModel> $completion) {
        // LIMIT 1 keeps only the first match if several rows share an id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM downloader WHERE id=? LIMIT 1", 1);
        // The argument is bound here, before the callable runs on the executor.
        _statement.bindLong(1, value);
        return CoroutinesRoom.execute(this.database, false, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.queryById();
            }

            public DownloaderModel queryById() throws Exception {
                Cursor _cursor = DBUtil.query(DownloaderDaoImpl.this.database, _statement, false);

                DownloaderModel model;
                try {
                    int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "video_type");
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
                    int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                    int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
                    // With no matching row, moveToFirst is false and null is returned. For
                    // example, asking for id 7 when only 3 and 5 are stored yields null.
                    if(_cursor.moveToFirst()) {
                        int id = _cursor.getInt(_cursorIndexOfId);
                        String videoType = _cursor.getString(_cursorIndexOfVideoType);
                        String url = _cursor.getString(_cursorIndexOfUrl);
                        String path = _cursor.getString(_cursorIndexOfPath);
                        String title = _cursor.getString(_cursorIndexOfTitle);
                        String episode = _cursor.getString(_cursorIndexOfEpisode);
                        String fileName = _cursor.getString(_cursorIndexOfFileName);
                        int quality = _cursor.getInt(_cursorIndexOfQuality);
                        model = new DownloaderModel(id, videoType, url, path, title, episode, fileName, quality);
                        model.setDownloadId(_cursor.getInt(_cursorIndexOfDownloadId));
                    } else {
                        model = null;
                    }
                } finally {
                    // Closing and releasing happen in finally, so a mapping failure does not leak
                    // the cursor or the pooled query.
                    _cursor.close();
                    _statement.release();
                }

                return model;
            }
        }, $completion);
    }
}
