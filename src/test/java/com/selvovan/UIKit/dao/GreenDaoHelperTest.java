package com.selvovan.UIKit.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.selvovan.UIKit.dao.bean.DaoMaster;
import com.selvovan.UIKit.dao.bean.DaoSession;
import com.selvovan.UIKit.dao.bean.MediaData;
import com.selvovan.UIKit.dao.bean.MediaDataDao;
import com.selvovan.UIKit.dao.bean.UserData;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoHelperTest {

    private static UserData user(String phone) {
        return new UserData("u1", phone, "a@b.c", "name", "nick", "head.png", "CN", "2000-01-01", "sig", "1", "China", "中国");
    }

    @Test
    public void userAndMediaRoundTripAndSurviveUpgrade() {
        GreenDaoHelper helper = new GreenDaoHelper(RuntimeEnvironment.getApplication(), "test.db");
        DaoSession session = new DaoMaster(helper.getWritableDatabase()).newSession();

        session.getUserDataDao().insert(user("111"));
        // A user parsed again from the server is a new object with the same userId: update finds the row.
        session.getUserDataDao().update(user("222"));
        session.clear();
        UserData stored = session.getUserDataDao().queryBuilder().build().unique();
        assertEquals("222", stored.getUserphone());
        assertEquals("中国", stored.getZhName());

        MediaData media = new MediaData();
        media.setFileName("a.mp4");
        media.setFrameRate(29.97f);
        long id = session.getMediaDataDao().insert(media);
        media.setCollected(1);
        session.getMediaDataDao().update(media);
        session.clear();
        MediaData read = session.getMediaDataDao().queryBuilder()
                .where(MediaDataDao.Properties.FileName.eq("a.mp4")).build().unique();
        assertEquals(id, (long) read.getId());
        assertEquals(1, read.getCollected());
        assertEquals(29.97f, read.getFrameRate(), 0.001f);

        Database db = session.getDatabase();
        helper.onUpgrade(db, 1, 2);
        DaoSession upgraded = new DaoMaster(db).newSession();
        assertEquals("222", upgraded.getUserDataDao().load("u1").getUserphone());
        assertNotNull(upgraded.getMediaDataDao().load(id));
        helper.close();
    }
}
