/*
 * Maps MediaData objects to and from rows of the MEDIA_DATA SQLite table through greenDAO's
 * AbstractDao. Each entry in Properties has an ordinal, and that ordinal must match three places:
 * the column's position in createTable, its 1-based bind index in bindValues (ordinal + 1), and
 * its cursor offset in readEntity. The base class uses bindValues to fill insert and update
 * statements and readEntity to build or refresh objects from query rows. After an insert it calls
 * updateKeyAfterInsert to copy the new row id back onto the object. Adding, removing or reordering
 * a column means changing all of these places together.
 */
package com.selvovan.UIKit.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEDIA_DATA".
*/
public class MediaDataDao extends AbstractDao<MediaData, Long> {

    /**
     * Must match the quoted table name in the SQL built by createTable and dropTable.
     */
    public static final String TABLENAME = "MEDIA_DATA";

    /**
     * Properties of entity MediaData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key. It is a boxed Long, so null means the
         * object has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive-typed properties map to NOT NULL columns and are read without isNull checks.
         * String properties are nullable.
         */
        public final static Property AssetId = new Property(1, long.class, "assetId", false, "ASSET_ID");
        public final static Property AssetType = new Property(2, int.class, "assetType", false, "ASSET_TYPE");
        public final static Property Collected = new Property(3, int.class, "collected", false, "COLLECTED");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property CreateData = new Property(5, String.class, "createData", false, "CREATE_DATA");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property MineType = new Property(7, String.class, "mineType", false, "MINE_TYPE");
        public final static Property Damaged = new Property(8, int.class, "damaged", false, "DAMAGED");
        public final static Property FileSize = new Property(9, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Width = new Property(10, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(11, int.class, "height", false, "HEIGHT");
        /**
         * FrameRate is the only floating-point property. It is stored as REAL, written with
         * bindDouble and read back with getFloat.
         */
        public final static Property FrameRate = new Property(12, float.class, "frameRate", false, "FRAME_RATE");
        public final static Property VideoPath = new Property(13, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property Rotation = new Property(14, int.class, "rotation", false, "ROTATION");
        public final static Property ThmPath = new Property(15, String.class, "thmPath", false, "THM_PATH");
        public final static Property Duration = new Property(16, long.class, "duration", false, "DURATION");
        public final static Property Resolution = new Property(17, String.class, "resolution", false, "RESOLUTION");
        public final static Property ImgRate = new Property(18, String.class, "imgRate", false, "IMG_RATE");
        public final static Property ImagePath = new Property(19, String.class, "imagePath", false, "IMAGE_PATH");
    }


    /**
     * Builds a DAO with no session, so it is not tied to a DaoSession.
     */
    public MediaDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Ties the DAO to a DaoSession, which the base class keeps for session-aware operations.
     */
    public MediaDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this again on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are listed in Properties ordinal order, 0 to 19. AUTOINCREMENT on _id lets
        // SQLite assign a key whenever _id is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ASSET_ID\" INTEGER NOT NULL ," + // 1: assetId
                "\"ASSET_TYPE\" INTEGER NOT NULL ," + // 2: assetType
                "\"COLLECTED\" INTEGER NOT NULL ," + // 3: collected
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"CREATE_DATA\" TEXT," + // 5: createData
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: createTime
                "\"MINE_TYPE\" TEXT," + // 7: mineType
                "\"DAMAGED\" INTEGER NOT NULL ," + // 8: damaged
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 9: fileSize
                "\"WIDTH\" INTEGER NOT NULL ," + // 10: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 11: height
                "\"FRAME_RATE\" REAL NOT NULL ," + // 12: frameRate
                "\"VIDEO_PATH\" TEXT," + // 13: videoPath
                "\"ROTATION\" INTEGER NOT NULL ," + // 14: rotation
                "\"THM_PATH\" TEXT," + // 15: thmPath
                "\"DURATION\" INTEGER NOT NULL ," + // 16: duration
                "\"RESOLUTION\" TEXT," + // 17: resolution
                "\"IMG_RATE\" TEXT," + // 18: imgRate
                "\"IMAGE_PATH\" TEXT);"); // 19: imagePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaData entity) {
        // greenDAO reuses prepared statements. Clearing is required because each null field below
        // is skipped rather than bound. Without it, a row whose fileName is null would silently
        // reuse the previous entity's fileName at index 5.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When the id is null, index 1 stays NULL after clearBindings, so the insert gets an
        // autoincremented key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each bind index is the property ordinal plus one. For example, AssetId has ordinal 1 and
        // binds at index 2, and ImagePath has ordinal 19 and binds at index 20.
        stmt.bindLong(2, entity.getAssetId());
        stmt.bindLong(3, entity.getAssetType());
        stmt.bindLong(4, entity.getCollected());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String createData = entity.getCreateData();
        if (createData != null) {
            stmt.bindString(6, createData);
        }
        stmt.bindLong(7, entity.getCreateTime());
 
        String mineType = entity.getMineType();
        if (mineType != null) {
            stmt.bindString(8, mineType);
        }
        stmt.bindLong(9, entity.getDamaged());
        stmt.bindLong(10, entity.getFileSize());
        stmt.bindLong(11, entity.getWidth());
        stmt.bindLong(12, entity.getHeight());
        // The float frameRate is widened to double because the statement binds REAL values as
        // double.
        stmt.bindDouble(13, entity.getFrameRate());
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(14, videoPath);
        }
        stmt.bindLong(15, entity.getRotation());
 
        String thmPath = entity.getThmPath();
        if (thmPath != null) {
            stmt.bindString(16, thmPath);
        }
        stmt.bindLong(17, entity.getDuration());
 
        String resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindString(18, resolution);
        }
 
        String imgRate = entity.getImgRate();
        if (imgRate != null) {
            stmt.bindString(19, imgRate);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            // Index 20 is the last placeholder, matching the 20 columns of the table.
            stmt.bindString(20, imagePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaData entity) {
        // Same binding as the DatabaseStatement overload, with the same indices and null handling,
        // against the platform SQLiteStatement. Any column change must be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetId());
        stmt.bindLong(3, entity.getAssetType());
        stmt.bindLong(4, entity.getCollected());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String createData = entity.getCreateData();
        if (createData != null) {
            stmt.bindString(6, createData);
        }
        stmt.bindLong(7, entity.getCreateTime());
 
        String mineType = entity.getMineType();
        if (mineType != null) {
            stmt.bindString(8, mineType);
        }
        stmt.bindLong(9, entity.getDamaged());
        stmt.bindLong(10, entity.getFileSize());
        stmt.bindLong(11, entity.getWidth());
        stmt.bindLong(12, entity.getHeight());
        stmt.bindDouble(13, entity.getFrameRate());
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(14, videoPath);
        }
        stmt.bindLong(15, entity.getRotation());
 
        String thmPath = entity.getThmPath();
        if (thmPath != null) {
            stmt.bindString(16, thmPath);
        }
        stmt.bindLong(17, entity.getDuration());
 
        String resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindString(18, resolution);
        }
 
        String imgRate = entity.getImgRate();
        if (imgRate != null) {
            stmt.bindString(19, imgRate);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(20, imagePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which need not be 0 when
        // other columns come first. The key is column offset + 0 and stays null when the column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MediaData readEntity(Cursor cursor, int offset) {
        // Reads column offset + ordinal for each constructor argument. With offset 3, assetId
        // comes from column 4 and imagePath from column 22. Only nullable columns are guarded with
        // isNull; primitive ones are read directly.
        MediaData entity = new MediaData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // assetId
            cursor.getInt(offset + 2), // assetType
            cursor.getInt(offset + 3), // collected
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createData
            cursor.getLong(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mineType
            cursor.getInt(offset + 8), // damaged
            cursor.getLong(offset + 9), // fileSize
            cursor.getInt(offset + 10), // width
            cursor.getInt(offset + 11), // height
            cursor.getFloat(offset + 12), // frameRate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // videoPath
            cursor.getInt(offset + 14), // rotation
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // thmPath
            cursor.getLong(offset + 16), // duration
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // resolution
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // imgRate
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // imagePath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MediaData entity, int offset) {
        // Overwrites every field of an existing object from the row, using the same offset +
        // ordinal layout as the constructor-based readEntity. This is used to refresh an object in
        // place rather than allocate a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetId(cursor.getLong(offset + 1));
        entity.setAssetType(cursor.getInt(offset + 2));
        entity.setCollected(cursor.getInt(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setMineType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDamaged(cursor.getInt(offset + 8));
        entity.setFileSize(cursor.getLong(offset + 9));
        entity.setWidth(cursor.getInt(offset + 10));
        entity.setHeight(cursor.getInt(offset + 11));
        entity.setFrameRate(cursor.getFloat(offset + 12));
        entity.setVideoPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRotation(cursor.getInt(offset + 14));
        entity.setThmPath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDuration(cursor.getLong(offset + 16));
        entity.setResolution(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setImgRate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setImagePath(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MediaData entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, the row id SQLite returns for the insert is
        // the new _id value. Storing it here turns a just-inserted object into one with a key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MediaData entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MediaData entity) {
        // Unlike getKey, this dereferences entity, so passing null throws a NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh operations on MediaData
        // objects.
        return true;
    }
    
}
