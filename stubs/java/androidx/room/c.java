// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "c" is DatabaseConfiguration: a is the open-helper factory, b the context, c the file name.
package androidx.room;

import android.content.Context;

import unnamed.hk;

public class c {
    public final DatabaseConfiguration configuration;
    public final Factory a;
    public final Context b;
    public final String c;

    c(DatabaseConfiguration configuration) {
        this.configuration = configuration;
        this.a = new Factory();
        this.b = configuration.context;
        this.c = configuration.name;
    }

    public class Factory {
        public hk a(hk.b sqliteConfig) {
            return new hk(configuration.sqliteOpenHelperFactory.create(sqliteConfig.configuration));
        }
    }
}
