package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;
import android.util.Log;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.response.MessageResponse;
import com.selvovan.lib_common.rxbus.LiveDataBusX;
import com.selvovan.pvcamera.module_user.view.MsgView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MessagePresenter extends AbsPresenter<MsgView> {
    String TAG = "lzq";

    public MessagePresenter(Context context) {
        super(context);
    }

    /**
     * The view must be attached, because getView() is used here without a null check.
     */
    public void fetch(String userId) {
        getView().showLoading();
        getMessageData(userId);
    }

    //获取消息的列表
    public void getMessageData(String userId) {
        // Requests the message list and unread total for userId. Callbacks run on the main thread.
        NetManager.getInstance().getNetApi().getMessageList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                    }

                    @Override
                    public void onNext(MessageResponse response) {
                        Log.d(TAG, "onNext: " + response.toString());
                        // With no view attached, nothing is updated, not even loading.
                        if (getView() == null) return;
                        getView().dismissLoading();
                        if (response == null) {
                            getView().showLoadError("数据空");
                            return;
                        }
                        // Only code "0" updates the list and the unread count. Other codes just
                        // hide loading.
                        if (response.code.equals("0")) {
                            getView().showMessage(response.data.message_list);
                            getView().updateUnReadCount(response.data.total_unread_count);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava calls onComplete only when there is no error, so this is the only
                        // callback after a failure.
                        if (getView() != null) getView().showLoadError(e.getLocalizedMessage());
                        Log.d(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // On success loading is dismissed twice, once in onNext and once here.
                        if (getView() == null) return;
                        getView().dismissLoading();
                    }
                });
    }

    //更新消息状态
    public void updateMsgStatus(String messageId, final String type) {
        // Changes the status of messageId. On success the view is told and the unread badge count
        // is posted on "message_count".
        NetManager.getInstance().getNetApi().updateMessageStatus(messageId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MessageResponse temp) {
                        if (temp.code.equals("0")) {
                            getView().clearUnReadSuccess(type);
                            // Type "0" posts 0. Any other type posts the server's
                            // total_unread_count.
                            if(type.equals("0")){
                                LiveDataBusX.getInstance().with("message_count", Integer.class).postValue(0);
                            }else{
                                LiveDataBusX.getInstance().with("message_count", Integer.class).postValue(temp.data.total_unread_count);
                            }

                        }
                    }

                    // Failures are ignored, and the view and badge stay as they were.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
