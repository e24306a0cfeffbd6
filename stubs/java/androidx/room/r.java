// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "r" is SharedSQLiteStatement: a() createQuery, c() acquire, a(stmt) release.
package androidx.room;

import unnamed.hn;

public abstract class r extends SharedSQLiteStatement {
    public r(RoomDatabase database) {
        super(database);
    }

    public abstract String a();

    @Override
    protected String createQuery() {
        return a();
    }

    public hn c() {
        return new hn(acquire());
    }

    public void a(hn statement) {
        release(statement.statement);
    }
}
