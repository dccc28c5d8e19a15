/*
 * Contract for app upgrades: a cancel notice and a forced-update prompt given a URL and an MD5.
 */
package com.selvovan.lib_common.utils;

import android.app.Activity;

/**
 * 应用升级接口
 */
public interface BaseRegionApi {

    void onUpgradeAppCancel();

    void showForceUpdate(Activity activity, String url, String md5);
}
