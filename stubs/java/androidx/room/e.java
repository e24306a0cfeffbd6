// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "e" is EntityInsertionAdapter: a() createQuery, a(stmt, value) bind, a(list) insert.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import unnamed.hn;

public abstract class e<T> extends EntityInsertionAdapter<T> {
    public e(RoomDatabase database) {
        super(database);
    }

    public abstract String a();

    public abstract void a(hn statement, T value);

    @Override
    protected String createQuery() {
        return a();
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, T value) {
        a(new hn(statement), value);
    }

    public final void a(Iterable<? extends T> values) {
        insert(values);
    }
}
