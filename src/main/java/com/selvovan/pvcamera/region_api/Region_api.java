/*
 * Provides the region API for forced app updates, sending each request to a single download dialog
 * that is kept in a field. It also looks up the app's own package name.
 */
package com.selvovan.pvcamera.region_api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selvovan.lib_common.utils.BaseRegionApi;

public class Region_api implements BaseRegionApi {
    @Override
    public void onUpgradeAppCancel() {

    }

    private AppDownloadDialog downloadAppDialog;

    /**
     * While a dialog is held, further calls return at once, so only one download runs.
     */
    public void showAppDownLoadDialog(Activity mActivity, String url, String md5) {
        if (null != downloadAppDialog) {
            return;
        }

        downloadAppDialog = new AppDownloadDialog(mActivity, new CommonCallBack() {
            @Override
            public void failed(Object... o) {

            }

            @Override
            public void success(Object... o) {

            }

            @Override
            public void timeout(Object... o) {

            }
        }, md5);
        // If the finished file is already there, checkFile has handled it and no dialog is shown.
        // The field is cleared so a later call can build a new dialog. Otherwise the download
        // starts before the dialog appears.
        boolean b = downloadAppDialog.checkFile(url);
        if (!b) {
            downloadAppDialog.setCancelable(false);
            downloadAppDialog.downLoad(url);
            downloadAppDialog.show();
        } else {
            downloadAppDialog = null;
        }

    }

    /**
     * Returns null if the package lookup throws.
     */
    public synchronized static String getPackageName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void showForceUpdate(Activity activity, String downloadUrl, String md5) {
        showAppDownLoadDialog(activity, downloadUrl, md5);
    }
}
