// Stand-in for the Meicam effect SDK (com.meicam), which no registry serves: installs effect packages. A package
// installs when its file can be read; its own licence is not verified, so it installs unauthorised and renders
// with the watermark, as the SDK does. Its id (the file name without extension) is written to the StringBuilder.
package com.meicam.effect.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_IO = 3;

    private final Context mContext;
    private final Set<String> mInstalled = new HashSet<>();

    NvsAssetPackageManager(Context context) {
        mContext = context;
    }

    public synchronized int installAssetPackage(String packagePath, String licPath, int type, boolean sync, StringBuilder packageId) {
        return install(packagePath, licPath, packageId, false);
    }

    public synchronized int upgradeAssetPackage(String packagePath, String licPath, int type, boolean sync, StringBuilder packageId) {
        return install(packagePath, licPath, packageId, true);
    }

    synchronized boolean isInstalled(String id) {
        return mInstalled.contains(id);
    }

    private int install(String packagePath, String licPath, StringBuilder packageId, boolean upgrade) {
        if (packagePath == null) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        String name = packagePath.substring(packagePath.lastIndexOf('/') + 1);
        String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        if (id.isEmpty()) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        if (!NvsEffectSdkContext.readable(mContext, packagePath)) {
            return ASSET_PACKAGE_MANAGER_ERROR_IO;
        }
        if (packageId != null) {
            packageId.append(id);
        }
        if (!upgrade && mInstalled.contains(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        mInstalled.add(id);
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }
}
