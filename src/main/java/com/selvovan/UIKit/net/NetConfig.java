package com.selvovan.UIKit.net;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Service hosts. BASE_COMMON_URL ends with a slash, so relative endpoint paths append to it.
 */
public class NetConfig {

    public static final String BASE_COMMON_URL = "https://api.vendor.example/app/api/";

    public static final String HEAD_CAP_URL = "https://storage.vendor.example";

    public static final String BASE_SHOP_URL = "https://shop.vendor.example/appstore/index.html";

    public static final String BASE_MESSAGE_URL = "https://msg.vendor.example/api";

    /**
     * Run setting: while the system property "pvcamera.server" holds a server URL, every request
     * of the client goes to that server with its path and query kept.
     */
    public static OkHttpClient.Builder route(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> {
            String server = System.getProperty("pvcamera.server");
            if (server == null || server.isEmpty()) {
                return chain.proceed(chain.request());
            }
            HttpUrl to = HttpUrl.get(server);
            return chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                    .build());
        });
    }
}
