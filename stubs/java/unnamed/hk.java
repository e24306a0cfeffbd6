// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "hk" is SupportSQLiteOpenHelper and "hk.b" its Configuration: hk.b.a(context).a(name)
// .a(callback).a() builds one.
package unnamed;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class hk {
    public final SupportSQLiteOpenHelper helper;

    public hk(SupportSQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static final class b {
        public final SupportSQLiteOpenHelper.Configuration configuration;

        b(SupportSQLiteOpenHelper.Configuration configuration) {
            this.configuration = configuration;
        }

        public static Builder a(Context context) {
            return new Builder(SupportSQLiteOpenHelper.Configuration.builder(context));
        }

        public static final class Builder {
            private final SupportSQLiteOpenHelper.Configuration.Builder builder;

            Builder(SupportSQLiteOpenHelper.Configuration.Builder builder) {
                this.builder = builder;
            }

            public Builder a(String name) {
                builder.name(name);
                return this;
            }

            public Builder a(SupportSQLiteOpenHelper.Callback callback) {
                builder.callback(callback);
                return this;
            }

            public b a() {
                return new b(builder.build());
            }
        }
    }
}
