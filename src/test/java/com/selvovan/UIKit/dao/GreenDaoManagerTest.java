/*
 * Runs the GreenDaoManager singleton under Robolectric with BaseApplication as the app. A user row
 * is inserted, updated, inserted again with the same userId and then deleted. A media row then
 * goes through insert, update, read-back, lookup by file name and delete.
 */
package com.selvovan.UIKit.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.bean.MediaData;
import com.selvovan.UIKit.dao.bean.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GreenDaoManagerTest {

    /**
     * Every user built here has the same userId "u1". Only the phone number tells one call's
     * object from another, so the assertions can see which write won.
     */
    static UserData user(String phone) {
        return new UserData("u1", phone, "a@b.c", "name", "nick", "head.png", "CN", "2000-01-01", "sig", "1", "China", "中国");
    }

    @Test
    public void userAndMediaRoundTrip() {
        GreenDaoManager dao = GreenDaoManager.getInstance();
        assertTrue(dao.insertUserData(user("111")));
        // A user parsed again from the server is a new object with the same userId: update finds the row.
        dao.updateUserData(user("222"));
        assertEquals("222", dao.getUserData().getUserphone());
        // A second insert for the same userId still reports success, and getUserData then returns
        // the newer phone rather than the first row.
        assertTrue(dao.insertUserData(user("333")));
        assertEquals("333", dao.getUserData().getUserphone());
        dao.deleteUserData();
        assertNull(dao.getUserData());

        MediaData media = new MediaData();
        media.setFileName("a.mp4");
        // The frame rate is read back further down with a 0.001 tolerance, since a float may not
        // return bit-for-bit equal.
        media.setFrameRate(29.97f);
        assertTrue(dao.insertMediaData(media));
        media.setCollected(1);
        // The same MediaData object is updated after insert. The read-back through
        // queryAllMediaData shows that the collected flag was stored.
        dao.updateMediaData(media);
        MediaData read = dao.queryAllMediaData().get(0);
        assertEquals(1, read.getCollected());
        assertEquals(29.97f, read.getFrameRate(), 0.001f);
        assertTrue(dao.queryMediaData("a.mp4"));
        dao.deleteMediaData("a.mp4");
        assertFalse(dao.queryMediaData("a.mp4"));
    }
}
