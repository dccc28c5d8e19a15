/*
 * Builds the push tag array and the device alias from the locale, firmware version, phone model,
 * language and app version, putting a header prefix from AppUseConstant before each value. Part of
 * the result lives in AppUseConstant's static fields. getTag writes COUNTRY and FIRM_CODE, and
 * getDeviceId, getPsnCode and getAlias all read and write ALIAS. getAlias picks its source from
 * the alias already stored: it stays on the PSN path once getPsnCode has stored a "psn_" alias,
 * and otherwise uses the push device id.
 */
package com.selvovan.lib_ali_push.manager;

import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.lib_common.contants.AppUseConstant;
import com.selvovan.lib_common.utils.AppUtils;

import java.util.Locale;

/**
 * Description : 设别别名工具类
 */
public class PushTagUtils {

    /**
     * 功能符号规则
     * 1.国家代码: code_
     * 2.固件版本号: firmware_
     * 3.系统: type_
     * 4.手机型号: platform_
     * 5.APP版本号: app_
     * 6.语言: language_
     */

    /**
     * 获取tag
     *
     * @return
     */
    public static String[] getTag() {
        // Stays empty if an exception is thrown before either array is assigned, so a caller can
        // get zero tags.
        String[] TAG = new String[]{};
        try {
            AppUseConstant.COUNTRY = AppUseConstant.COUNTRY_HEADER + Locale.getDefault().getCountry();

            AppUseConstant.FIRM_CODE = AppUseConstant.FIRE_WARE + GimSetManager.getInstance().getFirmVersionCode();

            String plat_form = AppUseConstant.PLAT_FORM + AppUtils.getPhoneModel();

            String language = AppUseConstant.LANGUAGE_HEADER + LanguageUtils.getLanguage();

            String appVersion = AppUseConstant.APP_HEADER + AppUtils.getVersionName();

            // An unknown firmware version gives "firmware_N/A" and is left out. The array then has
            // five tags instead of six: country, type_Android, platform, app and language.
            if (!TextUtils.isEmpty(AppUseConstant.FIRM_CODE) && !AppUseConstant.FIRM_CODE.equals("firmware_N/A") && !AppUseConstant.FIRM_CODE.equals("N/A")) {
                TAG = new String[]{
                        AppUseConstant.COUNTRY
                        , AppUseConstant.FIRM_CODE
                        , AppUseConstant.PHONE_TYPE
                        , plat_form
                        , appVersion
                        , language
                };
            } else {
                TAG = new String[]{
                        AppUseConstant.COUNTRY
                        , AppUseConstant.PHONE_TYPE
                        , plat_form
                        , appVersion
                        , language
                };
            }
        } catch (Exception e) {
            // Errors are only printed, and COUNTRY or FIRM_CODE may already hold their new values.
            e.printStackTrace();
        }
        return TAG;
    }

    /**
     * 获取DeviceId
     *
     * @return
     */
    public static String getDeviceId() {
        try {
            // If the push service throws, ALIAS keeps its earlier value and that value is
            // returned.
            AppUseConstant.ALIAS = AppUseConstant.DEVICE_HEADER + PushServiceFactory.getCloudPushService().getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppUseConstant.ALIAS;
    }

    /**
     * 获取PSN
     *
     * @return
     */
    public static String getPsnCode() {
        // With no PSN the alias is left as it was, which may still be a deviceId_ alias.
        if (!TextUtils.isEmpty(GimSetManager.getInstance().getDevicePsnCode())) {
            AppUseConstant.ALIAS = AppUseConstant.PSN_HEADER + GimSetManager.getInstance().getDevicePsnCode();
        }
        return AppUseConstant.ALIAS;
    }

    /**
     * 获取别名，default返回 deviceId
     *
     * @return
     */
    public static String getAlias() {
        // For example, a stored "psn_A1" is refreshed from the device PSN, while an empty or
        // "deviceId_..." alias is refreshed from the push service.
        if (AppUseConstant.ALIAS.contains("psn")) {
            AppUseConstant.ALIAS = getPsnCode();
        } else {
            AppUseConstant.ALIAS = getDeviceId();
        }
        return AppUseConstant.ALIAS;
    }
}
