package com.selvovan.UIKit.net.response;

import java.util.List;

/**
 * Not a BaseResponse: code is a String ("0" ok), data is the list of one type's messages.
 */
public class MsgDetailResponse {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String link;
        private String image_url;
        private String send_date;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getSend_date() {
            return send_date;
        }
    }
}
