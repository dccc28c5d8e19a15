package com.selvovan.UIKit.net.response;

/**
 * Reply that carries only a code (0 ok; 15 for an already activated device).
 */
public class NoDataResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }
}
