/*
 * Holds the newest-release reply: a string flag and one download entry per package.
 */
package com.selvovan.UIKit.net.model;

import java.util.List;

/**
 * Newest app release: isUpdate "1" when the asked version is older; one download entry per package.
 */
public class AppNewestInfo {
    /**
     * A string, not a number, so callers compare it against "1".
     */
    private String isUpdate;
    private List<AppDownload> appDownloadList;

    public String getIsUpdate() {
        return isUpdate;
    }

    public List<AppDownload> getAppDownloadList() {
        return appDownloadList;
    }

    public static class AppDownload {
        /**
         * An int flag, unlike the string isUpdate of the outer class.
         */
        private int isMandatoryUpgrade;
        private String appDownAddr;
        private String fileKey;

        public int getIsMandatoryUpgrade() {
            return isMandatoryUpgrade;
        }

        public String getAppDownAddr() {
            return appDownAddr;
        }

        public String getFileKey() {
            return fileKey;
        }
    }
}
