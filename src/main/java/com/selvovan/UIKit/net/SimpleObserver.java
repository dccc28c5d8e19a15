/*
 * Adapts an RxJava Observer of BaseResponse into two callbacks. onSucceed receives the payload
 * when the response reports success. onFailed receives an ApiException built from the server's
 * code or, for any stream error, from the 404 message. Subclasses must implement onSucceed;
 * onFailed does nothing unless overridden.
 */
package com.selvovan.UIKit.net;

import android.util.Log;

import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.exception.HttpTimeException;
import com.selvovan.UIKit.net.response.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class SimpleObserver<T> implements Observer<BaseResponse<T>> {
    private final static String TAG = SimpleObserver.class.getName();


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseResponse<T> tBaseResponse) {

        if (tBaseResponse.isResultSuccess()) {
            onSucceed(tBaseResponse.data);
        } else {
            // The code is passed through as well as its message, so an override can branch on the
            // numeric code. For example, code 7 gives the verify-code-expired text.
            onFailed(new ApiException(tBaseResponse.code, HttpTimeException.getApiExceptionMessage(tBaseResponse.code)));
        }
    }


    @Override
    public void onError(Throwable e) {
        Log.e(TAG, " okhttp onError: " + e.getMessage());
        // Every Throwable, whether a timeout, a parse failure or an I/O error, maps to the same
        // HTTP_ERROR text. The original message reaches only the log.
        onFailed(new ApiException(HttpTimeException.getApiExceptionMessage(HttpTimeException.HTTP_ERROR)));
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onSucceed(T t);

    public void onFailed(ApiException e) {

    }
}
