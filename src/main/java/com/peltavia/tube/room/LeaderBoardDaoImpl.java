/*
 * Implements LeaderBoardDao on the leaderboard table. The constructor prepares an insert adapter
 * and a shared statement that clears the table, and every call on this instance reuses both.
 * insertAll and deleteAll run as write transactions through CoroutinesRoom.execute, so an
 * exception rolls back the whole batch. getAllLeaderBoards reads every row sorted by totalSeconds
 * and maps each into a LeaderBoardModel, closing the cursor and releasing the query in finally.
 */
package com.peltavia.tube.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.peltavia.tube.model.LeaderBoardModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LeaderBoardDaoImpl implements LeaderBoardDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<LeaderBoardModel> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public LeaderBoardDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<LeaderBoardModel>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, LeaderBoardModel value) {
                // Positions 1 to 8 follow the column order in createQuery. userId and userType are
                // bound as long values, the other six as text.
                statement.bindLong(1, value.getUserId());
                // Nullable text fields become SQL NULL rather than being passed to bindString.
                if(value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }

                if(value.getImage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getImage());
                }

                if(value.getCoverImage() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getCoverImage());
                }

                statement.bindLong(5, value.getUserType());
                // totalSeconds, totalVideos and userTimestamp are strings in the model, so they
                // are bound as text.
                if(value.getTotalSeconds() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTotalSeconds());
                }

                if(value.getTotalVideos() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getTotalVideos());
                }

                if(value.getUserTimestamp() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getUserTimestamp());
                }

            }

            @Override
            public String createQuery() {
                // A row that conflicts on a primary or unique key is replaced, so reinserting an
                // entry overwrites it rather than failing.
                return "INSERT OR REPLACE INTO `leaderboard`(`userId`,`name`,`image`,`coverImage`,`userType`,`totalSeconds`,`totalVideos`,`userTimestamp`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every leaderboard row is removed.
                return "DELETE FROM leaderboard";
            }
        };
    }



    @Override
    public Object insertAll(final List<LeaderBoardModel> leaderboard, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.runInsert();
            }

            public Unit runInsert() throws Exception {
                // The whole list is inserted inside this one transaction. A failure on any element
                // rolls back those already written, and an empty list commits nothing.
                LeaderBoardDaoImpl.this.database.beginTransaction();

                Unit result;
                try {
                    LeaderBoardDaoImpl.this.insertionAdapter.insert(leaderboard);
                    LeaderBoardDaoImpl.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    LeaderBoardDaoImpl.this.database.endTransaction();
                }

                return result;
            }
        }, $completion);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.runDelete();
            }

            public Unit runDelete() throws Exception {
                // The shared statement is released in finally so later deleteAll calls can acquire
                // it after a failure.
                SupportSQLiteStatement _stmt = LeaderBoardDaoImpl.this.deleteStatement.acquire();
                LeaderBoardDaoImpl.this.database.beginTransaction();

                Unit result;
                try {
                    _stmt.executeUpdateDelete();
                    LeaderBoardDaoImpl.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    LeaderBoardDaoImpl.this.database.endTransaction();
                    LeaderBoardDaoImpl.this.deleteStatement.release(_stmt);
                }

                return result;
            }
        }, $completion);
    }

    @Override
    public Object getAllLeaderBoards(Continuation<? super List<LeaderBoardModel>> $completion) {
        // Rows come back ordered by the totalSeconds column, largest first; rows with equal values
        // have no defined order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM leaderboard ORDER BY totalSeconds DESC", 0);
        // The false flag makes this a read outside any transaction.
        return CoroutinesRoom.execute(this.database, false, new Callable() {
            @Override
            public Object call() throws Exception {
                return this.queryAll();
            }

            public List<LeaderBoardModel> queryAll() throws Exception {
                Cursor _cursor = DBUtil.query(LeaderBoardDaoImpl.this.database, _statement, false);

                List<LeaderBoardModel> list;
                try {
                    // Indexes are found by column name; a missing column makes
                    // getColumnIndexOrThrow throw before any row is read.
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
                    int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
                    int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                    int _cursorIndexOfTotalSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSeconds");
                    int _cursorIndexOfTotalVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "totalVideos");
                    int _cursorIndexOfUserTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "userTimestamp");
                    // An empty table yields an empty list, never null; the list keeps the query's
                    // sort order.
                    List<LeaderBoardModel> _result = new ArrayList<>(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        // Each row becomes a new model filled through setters, with userId and
                        // userType read as int and the rest as strings.
                        LeaderBoardModel model = new LeaderBoardModel();
                        model.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        model.setName(_cursor.getString(_cursorIndexOfName));
                        model.setImage(_cursor.getString(_cursorIndexOfImage));
                        model.setCoverImage(_cursor.getString(_cursorIndexOfCoverImage));
                        model.setUserType(_cursor.getInt(_cursorIndexOfUserType));
                        model.setTotalSeconds(_cursor.getString(_cursorIndexOfTotalSeconds));
                        model.setTotalVideos(_cursor.getString(_cursorIndexOfTotalVideos));
                        model.setUserTimestamp(_cursor.getString(_cursorIndexOfUserTimestamp));
                        _result.add(model);
                    }

                    list = _result;
                } finally {
                    // Closing the cursor and releasing the pooled query in finally keeps either
                    // from leaking when mapping throws.
                    _cursor.close();
                    _statement.release();
                }

                return list;
            }
        }, $completion);
    }
}
