// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "CursorColumns" is CursorUtil: indexOf(cursor, name) is getColumnIndexOrThrow.
package unnamed;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

public final class CursorColumns {
    private CursorColumns() {
    }

    public static int indexOf(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
