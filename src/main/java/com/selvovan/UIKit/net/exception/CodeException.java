/*
 * Source-retained annotation holding six int error categories, numbered 1 to 6, used only as
 * compile-time constants.
 */
package com.selvovan.UIKit.net.exception;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CodeException {
    int NETWORK_ERROR = 1;
    int HTTP_ERROR = 2;
    int JSON_ERROR = 3;
    int UNKNOWN_ERROR = 4;
    int RUNTIME_ERROR = 5;
    int UNKNOWN_HOST_ERROR = 6;
}
