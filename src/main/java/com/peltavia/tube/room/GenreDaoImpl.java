/*
 * Implements GenreDao on the genre table. The constructor prepares an insert adapter and a shared
 * delete-all statement for the given database. Writes run inside a transaction via
 * CoroutinesRoom.execute, so a failed batch leaves the table as it was. Reads build a pooled
 * query, map the cursor and release both in finally. deleteAllGenres and insertAll each run in
 * their own transaction, so a reader between the two calls can see an empty table.
 */
package com.peltavia.tube.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.peltavia.tube.model.GenreListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class GenreDaoImpl implements GenreDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<GenreListModel> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public GenreDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<GenreListModel>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, GenreListModel value) {
                // genreId goes to position 1 and genreTitle to position 2, matching the column
                // list in createQuery; a null title is stored as SQL NULL.
                statement.bindLong(1, value.getGenreId());
                if(value.getGenreTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getGenreTitle());
                }

            }

            @Override
            public String createQuery() {
                // A genre whose key conflicts with a stored row replaces that row instead of
                // failing.
                return "INSERT OR REPLACE INTO `genre`(`genreId`,`genreTitle`) VALUES (?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every genre row is removed.
                return "DELETE FROM genre";
            }
        };
    }

    @Override
    public Object insertAll(final List<GenreListModel> genre, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.runInsert();
            }

            public Unit runInsert() throws Exception {
                // The adapter inserts the list's elements one by one inside this single
                // transaction. If the third of five fails, none of the five are kept; an empty
                // list commits nothing.
                GenreDaoImpl.this.database.beginTransaction();

                Unit result;
                try {
                    GenreDaoImpl.this.insertionAdapter.insert(genre);
                    GenreDaoImpl.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    GenreDaoImpl.this.database.endTransaction();
                }

                return result;
            }
        }, $completion);
    }

    @Override
    public Object deleteAllGenres(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.runDelete();
            }

            public Unit runDelete() throws Exception {
                // Acquired before the transaction and released in finally, so the shared statement
                // is free for the next call even when the delete fails.
                SupportSQLiteStatement _stmt = GenreDaoImpl.this.deleteStatement.acquire();
                GenreDaoImpl.this.database.beginTransaction();

                Unit result;
                try {
                    _stmt.executeUpdateDelete();
                    GenreDaoImpl.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    GenreDaoImpl.this.database.endTransaction();
                    GenreDaoImpl.this.deleteStatement.release(_stmt);
                }

                return result;
            }
        }, $completion);
    }

    @Override
    public Object getAllGenres(Continuation<? super List<GenreListModel>> $completion) {
        // Acquired for this call and released after reading; each new call acquires again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM genre ", 0);
        return CoroutinesRoom.execute(this.database, false, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.queryAll();
            }

            public List<GenreListModel> queryAll() throws Exception {
                Cursor _cursor = DBUtil.query(GenreDaoImpl.this.database, _statement, false);

                List<GenreListModel> list;
                try {
                    int _cursorIndexOfGenreId = CursorUtil.getColumnIndexOrThrow(_cursor, "genreId");
                    int _cursorIndexOfGenreTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "genreTitle");
                    // An empty table yields an empty list, never null.
                    List<GenreListModel> _result = new ArrayList<>(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        // Built with the no-arg constructor and filled through setters, one model
                        // per row.
                        GenreListModel model = new GenreListModel();
                        model.setGenreId(_cursor.getInt(_cursorIndexOfGenreId));
                        model.setGenreTitle(_cursor.getString(_cursorIndexOfGenreTitle));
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
    public Object getGenreCount(Continuation<? super Integer> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM genre", 0);
        return CoroutinesRoom.execute(this.database, false, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.queryCount();
            }

            public Integer queryCount() throws Exception {
                Cursor _cursor = DBUtil.query(GenreDaoImpl.this.database, _statement, false);

                Integer count;
                try {
                    // COUNT(*) always returns one row, so an empty table gives 0. The null branch
                    // covers only an empty cursor or a NULL value.
                    if(_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        count = _cursor.getInt(0);
                    } else {
                        count = null;
                    }
                } finally {
                    _cursor.close();
                    _statement.release();
                }

                return count;
            }
        }, $completion);
    }
}
