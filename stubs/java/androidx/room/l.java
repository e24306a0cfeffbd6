// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "l" is RoomDatabase: a is mDatabase, c_3 the callbacks, a(db) internalInitInvalidationTracker,
// j/n/k the transaction calls and o() the invalidation tracker.
package androidx.room;


import java.util.ArrayList;
import java.util.List;

import unnamed.hj;

public abstract class l extends RoomDatabase {
    protected hj a;
    protected List<b> c_3;

    @Override
    public void init(DatabaseConfiguration configuration) {
        super.init(configuration);
        if (mCallbacks != null) {
            c_3 = new ArrayList<>();
            for (final RoomDatabase.Callback callback : mCallbacks) {
                c_3.add(new b() {
                    @Override
                    public void a(hj db) {
                        callback.onCreate(db.db);
                    }

                    @Override
                    public void b(hj db) {
                        callback.onOpen(db.db);
                    }
                });
            }
        }
    }

    protected void a(hj db) {
        mDatabase = db.db;
        internalInitInvalidationTracker(db.db);
    }

    public void j() {
        beginTransaction();
    }

    public void n() {
        setTransactionSuccessful();
    }

    public void k() {
        endTransaction();
    }

    public InvalidationTracker o() {
        return getInvalidationTracker();
    }

    /** RoomDatabase.Callback: a is onCreate, b is onOpen. */
    public abstract static class b {
        public abstract void a(hj db);

        public abstract void b(hj db);
    }
}
