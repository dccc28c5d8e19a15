/*
 * Common envelope for server replies: an integer status code, a message and a generic payload.
 */
package com.selvovan.UIKit.net.response;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    public int code;
    public String msg;
    public T data;


    /**
     * Success means the code is exactly 0, and any other value counts as failure.
     */
    public boolean isResultSuccess() {
        return code == 0;
    }
}
