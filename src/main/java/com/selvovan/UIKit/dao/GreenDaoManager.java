/*
 * Holds one process-wide DaoSession over the pv_mg10_dao.db file and wraps the media, user and BLE
 * history DAOs in simple insert, delete, update and query calls. The session is built once, on the
 * first getInstance call, by opening the writable database through GreenDaoHelper, so any schema
 * upgrade runs at that moment. Each method checks the session for null and returns false or null
 * instead of touching the database.
 */
package com.selvovan.UIKit.dao;

import android.database.sqlite.SQLiteDatabase;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.bean.BleHistoryData;
import com.selvovan.UIKit.dao.bean.DaoMaster;
import com.selvovan.UIKit.dao.bean.DaoSession;
import com.selvovan.UIKit.dao.bean.MediaData;
import com.selvovan.UIKit.dao.bean.MediaDataDao;
import com.selvovan.UIKit.dao.bean.UserData;

import java.util.List;

public class GreenDaoManager {

    private static final String DAO_NAME = "pv_mg10_dao.db";
    private DaoSession mDaoSession;

    /**
     * Holder idiom: INSTANCE is created when this nested class is first loaded, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    private static class SingleHelper{
        public static final GreenDaoManager INSTANCE = new GreenDaoManager();
    }

    private GreenDaoManager() {
        GreenDaoHelper helper =new GreenDaoHelper(BaseApplication.getInstanceApp(),DAO_NAME);
        // getWritableDatabase creates or upgrades the file on disk here, so the first getInstance
        // call does disk work and throws if the database cannot be opened.
        SQLiteDatabase db =helper.getWritableDatabase();
        DaoMaster master =new DaoMaster(db);
        mDaoSession= master.newSession();
    }

    public static GreenDaoManager getInstance(){
        return SingleHelper.INSTANCE;
    }

    public boolean insertMediaData(MediaData data){
        long i=-1;
        if(mDaoSession!=null){
            i=mDaoSession.getMediaDataDao().insert(data);
        }
        // insert returns the new row id, so a positive value means a row was written; -1 remains
        // when there is no session.
        return i > 0;
    }

    public boolean deleteMediaData(MediaData data){
        if(mDaoSession!=null){
            mDaoSession.getMediaDataDao().delete(data);
            return true;
        }
        return false;
    }

    public boolean deleteMediaData(String fileName){
        if(mDaoSession!=null){
            // Deletes by file name in SQL without detaching cached entities, so MediaData objects
            // already held in the session's identity scope can still be handed back later.
            mDaoSession.getMediaDataDao().queryBuilder().where(MediaDataDao.Properties.FileName.eq(fileName))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }

    public boolean updateMediaData(MediaData data){
        if(mDaoSession!=null){
            mDaoSession.getMediaDataDao().update(data);
            return true;
        }
        return false;
    }

    public List<MediaData> queryAllMediaData(){

        if(mDaoSession!=null){
            return mDaoSession.getMediaDataDao().queryBuilder().list();
        }
        return null;
    }

    public boolean queryMediaData(String fileName){
        if(mDaoSession!=null){
            // unique() returns null when no row matches and throws if several rows share the file
            // name.
            MediaData data=mDaoSession.getMediaDataDao().queryBuilder()
                    .where(MediaDataDao.Properties.FileName.eq(fileName))
                    .build().unique();
            if(data!=null){
                return true;
            }else {
                return false;
            }

        }
        return false;
    }

    public boolean insertUserData(UserData data){
        long i=-1;
        if(mDaoSession!=null){
            // Emptying the table before every insert keeps at most one UserData row, which
            // getUserData relies on when it calls unique().
            mDaoSession.getUserDataDao().deleteAll();
            i= mDaoSession.getUserDataDao().insert(data);
        }
        return i > 0;
    }

    public boolean deleteUserData(){
        if(mDaoSession!=null){
            mDaoSession.getUserDataDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }

    public boolean updateUserData(UserData data){
        if(mDaoSession!=null){
            mDaoSession.getUserDataDao().update(data);
            return true;
        }
        return false;
    }

    public UserData getUserData(){
        if(mDaoSession!=null){
            return mDaoSession.getUserDataDao().queryBuilder().build().unique();
        }
        return null;
    }

    public void saveBleHistoryData(BleHistoryData data){
        if(mDaoSession!=null){
            // insertOrReplace overwrites any row with the same bleName, the table's primary key,
            // so saving a known device updates it instead of failing.
            mDaoSession.getBleHistoryDataDao().insertOrReplace(data);
        }
    }

    public boolean deleteBleHistoryData(String name){
        if(mDaoSession!=null){
            // bleName is this table's key, so this removes the single row stored for that device
            // name.
            mDaoSession.getBleHistoryDataDao().deleteByKey(name);
            return true;
        }
        return false;
    }

    public List<BleHistoryData> queryAllBleHistoryData(){
        if(mDaoSession!=null){
            return mDaoSession.getBleHistoryDataDao().queryBuilder().list();
        }
        return null;
    }

}
