/*
 * Rebuilds one OrmLite table in SQLite when its entity's columns change. The table name comes from
 * the entity, and all steps run in one transaction. Column names are read from the database
 * itself, so only names present in both the old and new tables are copied. Every identifier is
 * quoted with backticks.
 */
package com.calrovel.live.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves a table to the entity's current columns on a database upgrade, keeping its rows.
 */
public class DatabaseUpdateHelper {

    public enum OPERATION_TYPE {
        ADD, DELETE
    }

    /**
     * The old table is renamed, the table is created again from the entity, the columns both
     * have are copied, and the old table is dropped. ADD is for columns added to the entity,
     * DELETE for columns removed; both keep the common columns.
     */
    public static <T> void upgradeTable(SQLiteDatabase db, ConnectionSource connectionSource, Class<T> cls, OPERATION_TYPE type) throws SQLException {
        String tableName = DatabaseTableConfig.extractTableName(connectionSource.getDatabaseType(), cls);
        String oldTable = tableName + "_old";
        // The steps commit together. If any step throws, endTransaction runs without
        // setTransactionSuccessful, so the work rolls back and the old table keeps its name.
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE " + quote(tableName) + " RENAME TO " + quote(oldTable));
            // Created from the entity's current fields, under the original name.
            TableUtils.createTable(connectionSource, cls);
            List<String> oldColumns = columns(db, oldTable);
            List<String> common = new ArrayList<>();
            // Walked in the new table's column order. For example, an old table with id, uid,
            // nickname and a new one with id, uid, avatar copy id and uid; avatar takes its column
            // default, and nickname is lost with the old table.
            for (String column : columns(db, tableName)) {
                if (oldColumns.contains(column)) {
                    common.add(quote(column));
                }
            }
            // With no shared column there is nothing to copy, and the old rows are dropped.
            if (!common.isEmpty()) {
                String list = join(common);
                db.execSQL("INSERT INTO " + quote(tableName) + " (" + list + ") SELECT " + list + " FROM " + quote(oldTable));
            }
            db.execSQL("DROP TABLE " + quote(oldTable));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        // LIMIT 0 returns no rows but still gives the cursor its column names.
        Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table) + " LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }

    private static String quote(String name) {
        // Doubles any backtick inside the name, so a`b becomes `a``b` and the name cannot close
        // the quoting early.
        return "`" + name.replace("`", "``") + "`";
    }

    private static String join(List<String> items) {
        // Comma-separated with no spaces; for example, `id` and `uid` give `id`,`uid`.
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
