// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "he" is CursorUtil: a(cursor, name) is getColumnIndexOrThrow.
package unnamed;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

public final class he {
    private he() {
    }

    public static int a(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
