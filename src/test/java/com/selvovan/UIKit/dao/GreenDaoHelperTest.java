/*
 * Checks that GreenDaoHelper.onUpgrade from version 1 to 2 keeps existing user and media rows
 * readable through a new session.
 */
package com.selvovan.UIKit.dao;

import static org.junit.Assert.assertEquals;

import com.selvovan.UIKit.dao.bean.DaoMaster;
import com.selvovan.UIKit.dao.bean.DaoSession;
import com.selvovan.UIKit.dao.bean.MediaData;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoHelperTest {

    @Test
    public void upgradeKeepsTheRows() {
        GreenDaoHelper helper = new GreenDaoHelper(RuntimeEnvironment.getApplication(), "test.db");
        DaoSession session = new DaoMaster(helper.getWritableDatabase()).newSession();
        session.getUserDataDao().insert(GreenDaoManagerTest.user("111"));
        MediaData media = new MediaData();
        media.setFileName("a.mp4");
        // The generated media id is kept so the same row can be loaded after the upgrade.
        long id = session.getMediaDataDao().insert(media);

        Database db = session.getDatabase();
        // The upgrade runs on the same database the rows were written to, and a new DaoMaster
        // session then reads them back.
        helper.onUpgrade(db, 1, 2);
        DaoSession upgraded = new DaoMaster(db).newSession();
        // The test expects the row built by GreenDaoManagerTest.user("111") to be stored under key
        // "u1".
        assertEquals("111", upgraded.getUserDataDao().load("u1").getUserphone());
        assertEquals("a.mp4", upgraded.getMediaDataDao().load(id).getFileName());
        helper.close();
    }
}
