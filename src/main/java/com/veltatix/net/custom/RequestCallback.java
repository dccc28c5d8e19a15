package com.veltatix.net.custom;

/**
 * Result of a request: onSuccess with the parsed reply, onError when the server answers with an HTTP
 * error or a reply that cannot be read, onRequestError when no reply arrives.
 */
public abstract class RequestCallback<T> {
    public abstract void onSuccess(BaseResponse<T> response);

    public abstract void onError(BaseResponse<T> response);

    public void onRequestError() {
    }
}
