package com.selvovan.UIKit.net.model;

/**
 * Home banner. openType: "1" web page, "2" WeChat mini program (param holds its path and userName),
 * "3" external browser, "4" mall.
 */
public class BannerDataModel {
    private String imageSrc;
    private String openType;
    private String link;
    private String param;
    private String title;

    public String getImageSrc() {
        return imageSrc;
    }

    public String getOpenType() {
        return openType;
    }

    public String getLink() {
        return link;
    }

    public String getParam() {
        return param;
    }

    public String getTitle() {
        return title;
    }
}
