/*
 * Loads the message list for a type and message type over the network and reports it to a
 * MsgDetailView. fetch shows the loading indicator and then starts getMessageData, which queries
 * on the io scheduler and delivers on the main thread. Every view call is guarded by a null check
 * on getView(), since the view may be detached before the response returns.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.response.MsgDetailResponse;
import com.selvovan.pvcamera.module_user.view.MsgDetailView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MessageDetailPresenter extends AbsPresenter<MsgDetailView> {

    public MessageDetailPresenter(Context context) {
        super(context);
    }

    /**
     * Call this rather than getMessageData when the indicator should appear. getMessageData alone
     * never shows it, yet it still dismisses it on a response or an error.
     */
    public void fetch(String type, String msgType) {
        if(getView() != null) getView().showLoading();
        getMessageData(type,msgType);
    }

    //获取消息的列表
    public void getMessageData(String type, String msg_type) {
        NetManager.getInstance().getNetApi().getMessageListByType(type, msg_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MsgDetailResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.w("lzq", " ?????onSubscribe:" );
                    }

                    @Override
                    public void onNext(MsgDetailResponse string) {
                        Log.w("lzq", " ?????onNext:" + new Gson().toJson(string));
                        if(getView() != null) getView().dismissLoading();
                        // A null response still dismisses loading first, then reports the same
                        // error text as a non-zero code.
                        if (string == null) {

                            if(getView() != null)getView().showLoadError("数据空");
                            return;
                        }
                        // Only the code "0" counts as success. Any other code, such as "1", shows
                        // the error text instead of the data.
                        if (string.getCode().equals("0")) {

                            if(getView() != null)getView().showMessage(string.getData());
                        } else {
                            if(getView() != null)getView().showLoadError("数据空");
                        }

                        Log.w("lzq", "string:" + string);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("lzq", " ?????onError");
                        // An error hides loading and shows a load error.
                        if(getView() == null) return ;
                        getView().dismissLoading();
                        getView().showLoadError("加载失败");
                    }

                    @Override
                    public void onComplete() {
                        Log.w("lzq", " ?????onComplete");
                    }
                });
    }
}
