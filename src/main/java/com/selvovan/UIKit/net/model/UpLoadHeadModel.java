package com.selvovan.UIKit.net.model;

/**
 * Reply to an avatar upload: code 0 and the stored file's path.
 */
public class UpLoadHeadModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
