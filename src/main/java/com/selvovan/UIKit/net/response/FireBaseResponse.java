/*
 * Reply with a string code and message; unlike most replies here it does not extend BaseResponse.
 */
package com.selvovan.UIKit.net.response;

public class FireBaseResponse {
    public String code;
    public String message;
}
