// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "p" is RoomSQLiteQuery: p.a(sql, count) acquire, a(i, long) bindLong, a(i, String) bindString,
// a(i) bindNull, a() release.
package androidx.room;

public final class p {
    public final RoomSQLiteQuery query;

    private p(RoomSQLiteQuery query) {
        this.query = query;
    }

    public static p a(String sql, int argCount) {
        return new p(RoomSQLiteQuery.acquire(sql, argCount));
    }

    public void a(int index, long value) {
        query.bindLong(index, value);
    }

    public void a(int index, String value) {
        query.bindString(index, value);
    }

    public void a(int index) {
        query.bindNull(index);
    }

    public void a() {
        query.release();
    }
}
