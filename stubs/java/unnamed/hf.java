// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "hf" is DBUtil: a(db) dropFtsSyncTriggers, a(database, query, copy) query.
package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

public final class hf {
    private hf() {
    }

    public static void a(hj db) {
        DBUtil.dropFtsSyncTriggers(db.db);
    }

    public static Cursor a(RoomDatabase database, androidx.room.p query, boolean maybeCopy) {
        return DBUtil.query(database, query.query, maybeCopy, null);
    }
}
