/*
 * Maps BleHistoryData objects to the BLE_HISTORY_DATA table for greenDAO, keyed by the bleName
 * string. createTable and dropTable manage the schema, the two bindValues methods write an
 * entity's fields into a prepared statement, and readKey and both readEntity methods rebuild keys
 * and entities from cursor rows. All of them share one column layout: Properties ordinals 0 to 4,
 * cursor positions offset+0 to offset+4, and statement indexes 1 to 5.
 */
package com.selvovan.UIKit.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BleHistoryDataDao extends AbstractDao<BleHistoryData, String> {

    public static final String TABLENAME = "BLE_HISTORY_DATA";

    /**
     * Each Property records its ordinal, Java type, field name, whether it is the primary key and
     * its column name; the ordinals must match the CREATE TABLE column order and the cursor
     * offsets below. Query builders use these in where clauses, for example
     * Properties.BleName.eq(name).
     */
    public static class Properties {
        public final static Property BleName = new Property(0, String.class, "bleName", true, "BLE_NAME");
        public final static Property BleAddress = new Property(1, String.class, "bleAddress", false, "BLE_ADDRESS");
        public final static Property ActiveState = new Property(2, int.class, "activeState", false, "ACTIVE_STATE");
        public final static Property PsnCode = new Property(3, String.class, "psnCode", false, "PSN_CODE");
        public final static Property ShortName = new Property(4, String.class, "shortName", false, "SHORT_NAME");
    }


    public BleHistoryDataDao(DaoConfig config) {
        super(config);
    }
    
    public BleHistoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BLE_HISTORY_DATA\" (" + //
                "\"BLE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: bleName
                "\"BLE_ADDRESS\" TEXT," + // 1: bleAddress
                "\"ACTIVE_STATE\" INTEGER NOT NULL ," + // 2: activeState
                "\"PSN_CODE\" TEXT," + // 3: psnCode
                "\"SHORT_NAME\" TEXT);"); // 4: shortName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLE_HISTORY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BleHistoryData entity) {
        // Bindings are cleared first because the statement is reused; a null field is then left
        // unbound and stored as SQL NULL, and a null bleName fails the NOT NULL primary key.
        stmt.clearBindings();
 
        String bleName = entity.getBleName();
        if (bleName != null) {
            stmt.bindString(1, bleName);
        }
 
        String bleAddress = entity.getBleAddress();
        if (bleAddress != null) {
            stmt.bindString(2, bleAddress);
        }
        // activeState is a primitive int, so it is bound on every call, matching its NOT NULL
        // column.
        stmt.bindLong(3, entity.getActiveState());
 
        String psnCode = entity.getPsnCode();
        if (psnCode != null) {
            stmt.bindString(4, psnCode);
        }
 
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(5, shortName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BleHistoryData entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; the
        // two bodies must be changed together whenever a column changes.
        stmt.clearBindings();
 
        String bleName = entity.getBleName();
        if (bleName != null) {
            stmt.bindString(1, bleName);
        }
 
        String bleAddress = entity.getBleAddress();
        if (bleAddress != null) {
            stmt.bindString(2, bleAddress);
        }
        stmt.bindLong(3, entity.getActiveState());
 
        String psnCode = entity.getPsnCode();
        if (psnCode != null) {
            stmt.bindString(4, psnCode);
        }
 
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(5, shortName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 0 the key is
        // read from column 0, BLE_NAME.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BleHistoryData readEntity(Cursor cursor, int offset) {
        // Each string column is checked with isNull so SQL NULL stays null, while activeState is
        // read with getInt directly since its column is NOT NULL.
        BleHistoryData entity = new BleHistoryData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bleName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bleAddress
            cursor.getInt(offset + 2), // activeState
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // psnCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // shortName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BleHistoryData entity, int offset) {
        // Refills an existing entity from the same column positions that the constructing
        // readEntity uses.
        entity.setBleName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBleAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActiveState(cursor.getInt(offset + 2));
        entity.setPsnCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShortName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(BleHistoryData entity, long rowId) {
        // The key is the caller-supplied bleName rather than the SQLite row id, so rowId is
        // ignored.
        return entity.getBleName();
    }
    
    @Override
    public String getKey(BleHistoryData entity) {
        if(entity != null) {
            return entity.getBleName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BleHistoryData entity) {
        return entity.getBleName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() and related calls write changes for this entity type.
        return true;
    }
    
}
