/*
 * Models a firmware query reply. data holds the newest package version, release notes in three
 * languages, and six firmware entries. Every entry is a FirmwareBean subclass with no members of
 * its own, so each field has its own type while all share the same update flags, size, download
 * path and checksum. Setters exist only for the six entries and for FirmwareBean's two flags, so
 * callers can replace or adjust an entry after parsing.
 */
package com.selvovan.UIKit.ota;

/**
 * Firmware query reply: newest package version, release notes, and one entry per firmware kind
 * that was asked for (null when not asked).
 */
public class OtaResponse {
    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A string, so callers compare or parse it themselves.
         */
        private String versionCode;
        /**
         * One note per language suffix (Zh, Ja, En). Callers choose the one for the current
         * locale.
         */
        private String releaseNoteZh;
        private String releaseNoteJa;
        private String releaseNoteEn;
        /**
         * Each of these six entries stays null unless its firmware kind was present in the reply.
         */
        private GmDataBean gm_data;
        private GmGmDataBean gmgm_data;
        private PdDataBean pd_data;
        private PdrsDataBean pdrs_data;
        private BtDataBean bt_data;
        private BtTlwDataBean bttlw_data;

        public String getVersionCode() {
            return versionCode;
        }

        public String getReleaseNoteZh() {
            return releaseNoteZh;
        }

        public String getReleaseNoteJa() {
            return releaseNoteJa;
        }

        public String getReleaseNoteEn() {
            return releaseNoteEn;
        }

        public GmDataBean getGm_data() {
            return gm_data;
        }

        /**
         * Lets a caller clear or substitute an entry, for example setting it to null to skip that
         * firmware.
         */
        public void setGm_data(GmDataBean gm_data) {
            this.gm_data = gm_data;
        }

        public GmGmDataBean getGmgm_data() {
            return gmgm_data;
        }

        public void setGmgm_data(GmGmDataBean gmgm_data) {
            this.gmgm_data = gmgm_data;
        }

        public PdDataBean getPd_data() {
            return pd_data;
        }

        public void setPd_data(PdDataBean pd_data) {
            this.pd_data = pd_data;
        }

        public PdrsDataBean getPdrs_data() {
            return pdrs_data;
        }

        public void setPdrs_data(PdrsDataBean pdrs_data) {
            this.pdrs_data = pdrs_data;
        }

        public BtDataBean getBt_data() {
            return bt_data;
        }

        public void setBt_data(BtDataBean bt_data) {
            this.bt_data = bt_data;
        }

        public BtTlwDataBean getBttlw_data() {
            return bttlw_data;
        }

        public void setBttlw_data(BtTlwDataBean bttlw_data) {
            this.bttlw_data = bttlw_data;
        }

        /**
         * One firmware kind: update offered (1), forced (1), size in bytes, file URL and MD5.
         */
        public static class FirmwareBean {
            /**
             * 1 means an update is offered for this firmware.
             */
            private int isUpdate;
            /**
             * 1 means the offered update is forced.
             */
            private int mustUpdate;
            /**
             * Bytes as a string. Callers parse it before comparing it with a download's length.
             */
            private String fileSize;
            private String downloadPath;
            /**
             * Checksum of the file at downloadPath, for checking the downloaded bytes.
             */
            private String mdKey;

            public int getIsUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(int isUpdate) {
                this.isUpdate = isUpdate;
            }

            public int getMustUpdate() {
                return mustUpdate;
            }

            public void setMustUpdate(int mustUpdate) {
                this.mustUpdate = mustUpdate;
            }

            public String getFileSize() {
                return fileSize;
            }

            public String getDownloadPath() {
                return downloadPath;
            }

            public String getMdKey() {
                return mdKey;
            }
        }

        /**
         * Empty subclasses: they add no behaviour and only give each data field a distinct
         * declared type.
         */
        public static class GmDataBean extends FirmwareBean {
        }

        public static class GmGmDataBean extends FirmwareBean {
        }

        public static class PdDataBean extends FirmwareBean {
        }

        public static class PdrsDataBean extends FirmwareBean {
        }

        public static class BtDataBean extends FirmwareBean {
        }

        public static class BtTlwDataBean extends FirmwareBean {
        }
    }
}
