/*
 * Runtime exception whose message is resolved at construction by mapping an HTTP status or server
 * result code to a localised string resource. getApiExceptionMessage is also called on its own,
 * for example by SimpleObserver, to build user-facing text. Success and any code without a case
 * give an empty string.
 */
package com.selvovan.UIKit.net.exception;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.common_base.R;

public class HttpTimeException extends RuntimeException {

    /**
     * 对应HTTP的状态码
     */
    public static final int HTTP_ERROR = 404;
    public static final int HTTP_SERVICE_ERROR = 500;

    /**
     * Result codes carried in the response body, kept apart from the HTTP statuses 404 and 500
     * above.
     */
    public static final int HTTP_RESPONSE_CODE_SUCCESS = 0;
    public static final int HTTP_RESPONSE_CODE_NO_DATA = 2;
    public static final int HTTP_RESPONSE_CODE_SERVICE_EXP = 3;
    public static final int HTTP_RESPONSE_CODE_FAIL = -1;
    public static final int HTTP_RESPONSE_CODE_PWD_ERROR = 5;
    public static final int HTTP_RESPONSE_CODE_PARAMS_ILLEGAL = 6;
    public static final int HTTP_RESPONSE_CODE_VERIFY_CODE_EXPIRED = 7;
    public static final int HTTP_RESPONSE_CODE_VERIFY_CODE_ERROR = 8;
    public static final int HTTP_RESPONSE_CODE_EMAIL_FAIL = 9;
    public static final int HTTP_RESPONSE_CODE_PHONE_EXITED = 10;
    public static final int HTTP_RESPONSE_CODE_LOGIN_ERROR = 11;
    public static final int HTTP_RESPONSE_CODE_ACCOUNT_NO_EXITED = 12;
    public static final int HTTP_RESPONSE_CODE_ORIGINAL_PWD_ERROR = 13;
    public static final int HTTP_RESPONSE_CODE_NO_LOGIN = 14;
    public static final int HTTP_RESPONSE_CODE_ACTIVATED = 15;
    public static final int HTTP_RESPONSE_CODE_ACTIVATE_NULL = 16;
    public static final int HTTP_RESPONSE_CODE_ACTIVATE_ERROR = 17;
    public static final int HTTP_RESPONSE_CODE_EMAIL_EXITED = 4;

    /**
     * The message is resolved here, so BaseApplication's instance must already exist when this
     * runs.
     */
    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 由于服务器传递过来的错误信息直接给用户看的话，用户未必能够理解
     * 需要根据错误码对错误信息进行一个转换，在显示给用户
     */
    public static String getApiExceptionMessage(int code) {
        // Stays empty for 0 and for codes without a case, such as 5 and 11 to 15.
        String message = "";
        BaseApplication app = BaseApplication.getInstanceApp();

        // Cases that return directly and cases that break give the same result. -1, 2, 3 and 500
        // all share the Register_Login_29 text, and 16 and 17 share Register_Login_33.
        switch (code) {
            case HTTP_RESPONSE_CODE_FAIL:

                message = app.getString(R.string.Register_Login_29);
                break;


            case HTTP_RESPONSE_CODE_SUCCESS: {
                break;
            }

            case HTTP_ERROR:
                message = app.getString(R.string.User_Info_22);
                break;
            case HTTP_RESPONSE_CODE_NO_DATA:
                //数据为空
                message = app.getString(R.string.Register_Login_29);
                break;

            case HTTP_RESPONSE_CODE_SERVICE_EXP:
            case HTTP_SERVICE_ERROR:
                message = app.getString(R.string.Register_Login_29);
                break;

            case HTTP_RESPONSE_CODE_PARAMS_ILLEGAL:
                return app.getString(R.string.Register_Login_14);


            case HTTP_RESPONSE_CODE_VERIFY_CODE_EXPIRED:
                return app.getString(R.string.Register_Login_31);


            case HTTP_RESPONSE_CODE_VERIFY_CODE_ERROR:
                return app.getString(R.string.Register_Login_15);


            case HTTP_RESPONSE_CODE_EMAIL_FAIL:
                return app.getString(R.string.Register_Login_32);

            case HTTP_RESPONSE_CODE_PHONE_EXITED:
                return app.getString(R.string.Register_Login_34);

            case HTTP_RESPONSE_CODE_ACTIVATE_NULL:
            case HTTP_RESPONSE_CODE_ACTIVATE_ERROR:
                return app.getString(R.string.Register_Login_33);

            case HTTP_RESPONSE_CODE_EMAIL_EXITED:
                return app.getString(R.string.Register_Login_35);
            default: {

                break;
            }
        }
        return message;
    }
}
