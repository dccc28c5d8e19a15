/*
 * Wraps ARouter navigation by path string, with each nested class grouping the routes of one
 * module. Activity routes build a postcard, attach the extras and navigate. Fragment routes cast
 * the navigation result to Fragment. The path strings and extra keys must match the paths the
 * targets are registered under and the keys they read, because a mismatch only shows up at
 * runtime.
 */
package com.selvovan.UIKit.router;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.UIKit.ota.OtaInfo;
import com.selvovan.UIKit.dao.bean.UserData;

/**
 * Routes of the app's modules: activity routes start the screen, fragment routes return a new
 * instance of the fragment. The extras are named as the targets read them.
 */
public class RouterUtil {

    /**
     * Every route goes through the ARouter singleton, which must be initialised before any of
     * these methods is called.
     */
    private static ARouter router() {
        return ARouter.getInstance();
    }

    public static class Main {
        public static void getMainActivity() {
            router().build("/main_app/MainActivity").navigation();
        }

        public static void getInstallGuideActivity() {
            router().build("/main_app/InstallGuideActivity").navigation();
        }
    }

    public static class Home {
        public static Fragment getHomeFragment() {
            // The cast passes a null result through unchanged, so callers get null rather than a
            // ClassCastException when navigation returns nothing.
            return (Fragment) router().build("/module_home/HomeFragment").navigation();
        }

        /** The entry ("Home"/"Camera") goes under its own value as key, where OtaActivity reads it. */
        public static void getOtaActivity(BleDevice device, OtaInfo otaInfo, int btBootloader, String entry) {
            router().build("/module_home/OtaActivity").withParcelable("ota_net_bean", otaInfo)
                    .withInt("BT_BOOTLOADER", btBootloader).withString(entry, entry).navigation();
        }
    }

    public static class User {
        public static void getLoginActivity() {
            router().build("/module_user/LoginActivity").navigation();
        }

        public static Fragment getUserFragment() {
            return (Fragment) router().build("/module_user/UserFragment").navigation();
        }

        public static Fragment getMallFragment() {
            return (Fragment) router().build("/module_user/MallFragment").navigation();
        }

        public static void getMallActivity(Bundle bundle) {
            // The caller's bundle is nested whole under one key instead of being merged into the
            // extras, unlike Web.getWebActivity, so the target reads it back as a single Bundle.
            router().build("/module_user/MallActivity").withBundle("shopBundle", bundle).navigation();
        }

        public static void getClearCacheActivity() {
            router().build("/module_user/UserClearCacheActivity").navigation();
        }

        public static void getUserPhoneConfirmActivity(UserData userData) {
            // The phone and mail confirmation routes use the same user_info key, so a screen
            // reading that key works with either route.
            router().build("/module_user/UserPhoneConfirmActivity").withParcelable("user_info", userData).navigation();
        }

        public static void getUserMailConfirmActivity(UserData userData) {
            router().build("/module_user/UserMailConfirmActivity").withParcelable("user_info", userData).navigation();
        }
    }

    public static class Web {
        /** The bundle's entries (param_url, param_need_back, param_title) become the intent's extras. */
        public static void getWebActivity(Bundle bundle) {
            router().build("/module_user/WebActivity").with(bundle).navigation();
        }
    }

    public static class Camera {
        public static void getCameraMainActivity(BleDevice bleDevice) {
            // The connected device travels as a Parcelable under ble_had_connect_device.
            router().build("/module_camera/CameraActivity").withParcelable("ble_had_connect_device", bleDevice).navigation();
        }
    }

    public static class Media {
        public static void getMediaLibActivity(int state) {
            // The int is passed as it is and nothing checks its range here. Its meaning is
            // whatever the media screen assigns to go_in_to_media_list_state.
            router().build("/module_media/MediaLibActivity").withInt("go_in_to_media_list_state", state).navigation();
        }
    }

    public static class Follow {
        public static void getFollowMainActivity() {
            router().build("/module_follow/FollowActivity").navigation();
        }

        public static void getFollowGuideAcitivity(boolean isGuide) {
            // The path string must match the target's registered route character for character.
            // isGuide is sent under a key of the same name.
            router().build("/module_follow/FollowGuideAcitivity").withBoolean("isGuide", isGuide).navigation();
        }
    }

    public static class Ble {
        public static void getBleConnectHelpActivity() {
            router().build("/module_ble/BleConnectHelpActivity").navigation();
        }
    }
}
