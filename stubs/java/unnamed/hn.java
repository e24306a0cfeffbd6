// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "hn" is SupportSQLiteStatement: a(i) bindNull, a(i, String) bindString, a(i, long) bindLong,
// a() executeUpdateDelete.
package unnamed;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class hn {
    public final SupportSQLiteStatement statement;

    public hn(SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    public int a() {
        return statement.executeUpdateDelete();
    }
}
