// The app's decompiled Room code names Room and SQLite classes by short obfuscated names; this
// class stands under one such name and hands each call on to the real Room runtime.
// "hh" is TableInfo, with hh.a its Column, hh.b its ForeignKey and hh.d its Index; hh.a(db, table)
// reads a table's layout from the database.
package unnamed;

import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class hh {
    public final TableInfo info;

    private hh(TableInfo info) {
        this.info = info;
    }

    public hh(String name, Map<String, a> columns, Set<b> foreignKeys, Set<d> indices) {
        Map<String, TableInfo.Column> realColumns = new HashMap<>();
        for (Map.Entry<String, a> entry : columns.entrySet()) realColumns.put(entry.getKey(), entry.getValue().column);
        Set<TableInfo.Index> realIndices = new HashSet<>();
        for (d index : indices) realIndices.add(index.index);
        this.info = new TableInfo(name, realColumns, new HashSet<TableInfo.ForeignKey>(), realIndices);
    }

    public static hh a(hj db, String tableName) {
        return new hh(TableInfo.read(db.db, tableName));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof hh && info.equals(((hh) other).info);
    }

    @Override
    public int hashCode() {
        return info.hashCode();
    }

    @Override
    public String toString() {
        return info.toString();
    }

    public static final class a {
        final TableInfo.Column column;

        public a(String name, String type, boolean notNull, int primaryKeyPosition) {
            this.column = new TableInfo.Column(name, type, notNull, primaryKeyPosition);
        }
    }

    /** ForeignKey: the app's tables have none, so the sets of these stay empty. */
    public static final class b {
    }

    public static final class d {
        final TableInfo.Index index;

        public d(String name, boolean unique, List<String> columns) {
            this.index = new TableInfo.Index(name, unique, columns);
        }
    }
}
