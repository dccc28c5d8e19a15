/*
 * Maps UserData objects to the USER_DATA table for greenDAO. createTable and dropTable build the
 * SQL for the table. bindValues writes an entity's twelve fields into statement parameters, and
 * the two readEntity methods fill an entity from cursor columns, both in the same field order. The
 * key is the caller-supplied userId, so inserting never produces a key, and getKey and hasKey read
 * it straight from the entity.
 */
package com.selvovan.UIKit.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_DATA", keyed by the String userId. Every column is TEXT; Properties ordinal N is
 * bind index N+1 and cursor column offset+N.
*/
public class UserDataDao extends AbstractDao<UserData, String> {

    /**
     * Also the name MigrationHelper gets for this DAO through DaoConfig, and the base of its _TEMP
     * copy during an upgrade.
     */
    public static final String TABLENAME = "USER_DATA";

    /**
     * Ordinal 0 is marked as the primary key (the fourth argument true); the ordinals must keep
     * matching the positions in bindValues and readEntity.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Userphone = new Property(1, String.class, "userphone", false, "USERPHONE");
        public final static Property Useremail = new Property(2, String.class, "useremail", false, "USEREMAIL");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property HeadImage = new Property(5, String.class, "headImage", false, "HEAD_IMAGE");
        public final static Property Country = new Property(6, String.class, "country", false, "COUNTRY");
        public final static Property Birthday = new Property(7, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Signature = new Property(8, String.class, "signature", false, "SIGNATURE");
        public final static Property Sex = new Property(9, String.class, "sex", false, "SEX");
        public final static Property EnName = new Property(10, String.class, "enName", false, "EN_NAME");
        public final static Property ZhName = new Property(11, String.class, "zhName", false, "ZH_NAME");
    }

    public UserDataDao(DaoConfig config) {
        super(config);
    }

    public UserDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists fails in SQLite rather than
        // being skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"USERPHONE\" TEXT," + // 1: userphone
                "\"USEREMAIL\" TEXT," + // 2: useremail
                "\"USERNAME\" TEXT," + // 3: username
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"HEAD_IMAGE\" TEXT," + // 5: headImage
                "\"COUNTRY\" TEXT," + // 6: country
                "\"BIRTHDAY\" TEXT," + // 7: birthday
                "\"SIGNATURE\" TEXT," + // 8: signature
                "\"SEX\" TEXT," + // 9: sex
                "\"EN_NAME\" TEXT," + // 10: enName
                "\"ZH_NAME\" TEXT);"); // 11: zhName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table fails in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserData entity) {
        // Clearing first matters: clearBindings sets every parameter to NULL, so a null field,
        // which the loop skips, is stored as NULL instead of keeping a value bound for a previous
        // entity.
        stmt.clearBindings();
        // The array order must match Properties: values[0] is userId, bound as parameter 1, and
        // values[11] is zhName, bound as parameter 12.
        String[] values = {entity.getUserId(), entity.getUserphone(), entity.getUseremail(), entity.getUsername(), entity.getNickname(), entity.getHeadImage(), entity.getCountry(), entity.getBirthday(), entity.getSignature(), entity.getSex(), entity.getEnName(), entity.getZhName()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserData entity) {
        // Adapts the platform statement to greenDAO's interface so both overloads share one
        // binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the same column as read(cursor, offset + 0); the key is column 0 relative to
        // offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Returns null for an SQL NULL; otherwise it returns the text from getString.
     */
    private static String read(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getString(column);
    }

    @Override
    public UserData readEntity(Cursor cursor, int offset) {
        // offset shifts every column; for example, with offset 3, userId comes from column 3 and
        // zhName from column 14.
        return new UserData(read(cursor, offset + 0), read(cursor, offset + 1), read(cursor, offset + 2), read(cursor, offset + 3), read(cursor, offset + 4), read(cursor, offset + 5), read(cursor, offset + 6), read(cursor, offset + 7), read(cursor, offset + 8), read(cursor, offset + 9), read(cursor, offset + 10), read(cursor, offset + 11));
    }

    @Override
    public void readEntity(Cursor cursor, UserData entity, int offset) {
        // Overwrites all twelve fields, including the key, so fields of the entity that are not in
        // the row are replaced with null as well.
        entity.setUserId(read(cursor, offset + 0));
        entity.setUserphone(read(cursor, offset + 1));
        entity.setUseremail(read(cursor, offset + 2));
        entity.setUsername(read(cursor, offset + 3));
        entity.setNickname(read(cursor, offset + 4));
        entity.setHeadImage(read(cursor, offset + 5));
        entity.setCountry(read(cursor, offset + 6));
        entity.setBirthday(read(cursor, offset + 7));
        entity.setSignature(read(cursor, offset + 8));
        entity.setSex(read(cursor, offset + 9));
        entity.setEnName(read(cursor, offset + 10));
        entity.setZhName(read(cursor, offset + 11));
    }

    @Override
    protected final String updateKeyAfterInsert(UserData entity, long rowId) {
        // rowId is ignored: with a TEXT key, SQLite's row id is not the key, and the key is
        // whatever userId the entity already holds.
        return entity.getUserId();
    }

    @Override
    public String getKey(UserData entity) {
        // Null-safe, unlike hasKey below, which expects a non-null entity.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(UserData entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO refresh an existing entity in place through the three-argument
        // readEntity.
        return true;
    }
}
