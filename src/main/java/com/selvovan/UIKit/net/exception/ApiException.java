package com.selvovan.UIKit.net.exception;

/**
 * A failed call: the server's code (or none for a transport error) and the text for the user.
 */
public class ApiException extends RuntimeException {
    private int status;

    public ApiException(int status, String msg) {
        super(msg);
        this.status = status;
    }

    public ApiException(String msg) {
        super(msg);
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ApiException{status=" + status + ", message=" + getMessage() + "}";
    }
}
