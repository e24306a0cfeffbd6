// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "CursorUtil" is CursorUtil: a(cursor, name) is getColumnIndexOrThrow.
package unnamed;

import android.database.Cursor;


public final class CursorUtil {
    private CursorUtil() {
    }

    public static int a(Cursor cursor, String name) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
