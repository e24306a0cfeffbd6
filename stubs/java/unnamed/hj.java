// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "hj" is SupportSQLiteDatabase: c(sql) is execSQL.
package unnamed;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class hj {
    public final SupportSQLiteDatabase db;

    public hj(SupportSQLiteDatabase db) {
        this.db = db;
    }

    public void c(String sql) {
        db.execSQL(sql);
    }
}
