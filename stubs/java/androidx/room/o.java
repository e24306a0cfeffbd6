// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "o" is RoomOpenHelper and "o.a" its Delegate: b createAllTables, a dropAllTables, d onCreate,
// c onOpen, f onPreMigrate, e the schema check (it throws on a mismatch), g onPostMigrate.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import unnamed.hj;

public class o extends RoomOpenHelper {
    public o(DatabaseConfiguration configuration, a delegate, String identityHash, String legacyHash) {
        super(configuration, delegate, identityHash, legacyHash);
    }

    public abstract static class a extends RoomOpenHelper.Delegate {
        public a(int version) {
            super(version);
        }

        protected abstract void b(hj db);

        protected abstract void a(hj db);

        protected abstract void d(hj db);

        protected abstract void c(hj db);

        protected abstract void f(hj db);

        protected abstract void e(hj db);

        protected abstract void g(hj db);

        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            b(new hj(db));
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            a(new hj(db));
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            d(new hj(db));
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            c(new hj(db));
        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase db) {
            f(new hj(db));
        }

        @Override
        public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            e(new hj(db));
            return new RoomOpenHelper.ValidationResult(true, null);
        }

        @Override
        public void onPostMigrate(SupportSQLiteDatabase db) {
            g(new hj(db));
        }
    }
}
