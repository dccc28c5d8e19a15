package com.selvovan.UIKit.net;

/**
 * Service hosts. BASE_COMMON_URL ends with a slash, so relative endpoint paths append to it.
 */
public class NetConfig {

    public static final String BASE_COMMON_URL = "https://api.vendor.example/app/api/";

    public static final String HEAD_CAP_URL = "https://storage.vendor.example";

    public static final String BASE_SHOP_URL = "https://shop.vendor.example/appstore/index.html";

    public static final String BASE_MESSAGE_URL = "https://msg.vendor.example/api";
}
