package com.selvovan.UIKit.dao.util;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema upgrade that keeps the data: each table is renamed to a temporary one, created again by its
 * DAO, and refilled with the columns the old and new tables share.
 */
public class MigrationHelper {

    /**
     * Each DAO class must declare a public static createTable(Database, boolean); the call is
     * found by reflection, and a missing method surfaces as an IllegalStateException.
     */
    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            // An empty column list means the table does not exist yet, so it is only created, and
            // there is nothing to copy back.
            if (!columns(db, table).isEmpty()) {
                // Removes a leftover temporary table first, since renaming onto an existing name
                // would fail.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + "_TEMP\"");
                tables.add(table);
            }
            try {
                // true makes creation a no-op for a table that still exists under its own name.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        for (String table : tables) {
            List<String> common = columns(db, table);
            // Only names found in both tables survive. For example, old columns USER_ID and SEX
            // against new columns USER_ID, SEX and EN_NAME copy just USER_ID and SEX, and EN_NAME
            // starts out NULL.
            common.retainAll(columns(db, table + "_TEMP"));
            if (!common.isEmpty()) {
                String names = "\"" + String.join("\",\"", common) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") SELECT " + names + " FROM \"" + table + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return columns;
    }
}
