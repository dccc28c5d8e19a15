/*
 * Fetches one tutorial video's details by id and hands them to the attached VideoDetailView. The
 * query runs on the io scheduler and its result is delivered on the main thread. Both the success
 * and the failure callbacks skip the view when it is detached.
 */
package com.selvovan.pvcamera.module_home.presenter;

import android.content.Context;
import android.util.Log;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.model.TutorialVideoDetailModel;
import com.selvovan.pvcamera.module_home.view.VideoDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VideoDetailPresenter extends AbsPresenter<VideoDetailView> {

    private static final String TAG = VideoDetailPresenter.class.getSimpleName();

    public VideoDetailPresenter(Context context) {
        super(context);
    }

    public void videoDetail(String id){
        // The id is passed straight to queryTutorialVideoDetail. Unlike the home lists, the model
        // is forwarded to the view exactly as received.
        NetManager.getInstance().getNetApi().queryTutorialVideoDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<TutorialVideoDetailModel>() {
                    @Override
                    protected void onSucceed(TutorialVideoDetailModel model) {
                        VideoDetailView view = getView();
                        if (view != null){
                            view.getVideoDetailDataSuccess(model);
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        // SimpleObserver's own failure handling runs first. The failure is then
                        // logged, and the view receives the exception's status and message.
                        super.onFailed(e);
                        Log.d("videoDetail", "-------onFailed eCode = " + e.getMessage());
                        VideoDetailView view = getView();
                        if (view != null){
                            view.getVideoDetailDataFailed(e.getStatus(), e.getMessage());
                        }
                    }
                });
    }
}
