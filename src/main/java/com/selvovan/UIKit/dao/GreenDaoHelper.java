/*
 * Opens the app's greenDAO database through DaoMaster.OpenHelper, and whenever the schema version
 * rises it runs the superclass upgrade and then MigrationHelper over the media, user and BLE
 * history DAO classes.
 */
package com.selvovan.UIKit.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selvovan.UIKit.dao.bean.BleHistoryDataDao;
import com.selvovan.UIKit.dao.bean.DaoMaster;
import com.selvovan.UIKit.dao.bean.MediaDataDao;
import com.selvovan.UIKit.dao.bean.UserDataDao;
import com.selvovan.UIKit.dao.util.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class GreenDaoHelper extends DaoMaster.OpenHelper {

    public GreenDaoHelper(Context context, String name) {
        super(context, name);
    }

    public GreenDaoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion,newVersion);
        // All three DAO classes are passed in one call, so a new entity table is only included in
        // upgrades once its DAO class is added to this list.
        MigrationHelper.migrate(db, MediaDataDao.class,UserDataDao.class,BleHistoryDataDao.class);
    }
}
