/*
 * Callback for a version check: success reports whether a new version exists, whether connected,
 * and the OtaInfo.
 */
package com.selvovan.UIKit.ota;

public interface CheckListener {
    void onSuccess(boolean newVer, boolean connected, OtaInfo otaInfo);
    void onFailed();
}
