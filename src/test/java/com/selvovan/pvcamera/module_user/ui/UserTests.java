package com.selvovan.pvcamera.module_user.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.net.NetApi;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.model.UserDataModel;
import com.selvovan.stub.server.VendorServer;

import java.util.function.BooleanSupplier;

/** Shared steps of the user-module tests. */
final class UserTests {
    private UserTests() {
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A signed-in account, made on the server by its code login and stored as the login screen stores it. */
    static UserData signIn(String phone) {
        NetApi api = NetManager.getInstance().getNetApi();
        api.sendUserValidation("CN", "86", phone).blockingFirst();
        UserDataModel model = api.loginByPhoneNum(phone, VendorServer.sentCode(phone)).blockingFirst().data;
        UserData user = model.parseUserDaoBean(model);
        GreenDaoManager.getInstance().insertUserData(user);
        BaseApplication.getInstanceApp().setUserId(user.getUserId());
        BaseApplication.getInstanceApp().setUserData(user);
        BaseApplication.getInstanceApp().setLogin(true);
        return user;
    }
}
