/*
 * Fetches opening-ad info from the network API for FlashActivity and reports back through
 * FlashMvpView. queryOpeningInfo subscribes on the io scheduler and observes on the Android main
 * thread, so view callbacks run on the UI thread. Only the first element of a non-empty list is
 * passed on. A null or empty list yields onGetInfoFailed with -100, and API errors pass their
 * status and message.
 */
package com.selvovan.pvcamera.flash;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.model.AdInfoModel;
import com.selvovan.lib_common.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FlashPresenter extends AbsPresenter<FlashMvpView> {


    private String Tag = getClass().getSimpleName();

    public FlashPresenter(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle intent) {
        super.onCreate(savedInstanceState, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 查询开屏广告信息，无广告时以 -100 回调失败
     */
    public void queryOpeningInfo(String language, String clientFormat, String system, String monitorData) {
        LogUtils.d(Tag, "queryOpeningInfo().....");
        // Arguments go to the network API in the order received; FlashActivity passes the country
        // code first and the language second.
        NetManager.getInstance().getNetApi()
                .queryOpeningInfo(language, clientFormat, system, monitorData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<AdInfoModel>>() {
                    @Override
                    protected void onSucceed(List<AdInfoModel> adInfoModel) {
                        LogUtils.d("home_ad", "getAdInfo  onSucceed   adInfoModel=" + (adInfoModel == null ? 0 : adInfoModel.size()));
                        // When getView() returns null, no callback is made at all, so the activity
                        // receives neither result.
                        FlashMvpView view = getView();
                        if (view != null) {
                            // Only the first model is delivered, whatever its file type. A null or
                            // empty list is reported as failure code -100 with an empty message.
                            if (adInfoModel != null && !adInfoModel.isEmpty()) {
                                String fileType = adInfoModel.get(0).getFileType();
                                if (!TextUtils.isEmpty(fileType) && fileType.equals("mp4")) {
                                    view.onGetInfoSuccess(adInfoModel.get(0));
                                } else {
                                    view.onGetInfoSuccess(adInfoModel.get(0));
                                }
                            }else {
                                view.onGetInfoFailed(-100,"");
                            }
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        // The base failure handling runs first, then the API status and message
                        // are passed to the view.
                        super.onFailed(e);
                        LogUtils.d(Tag, "getAdInfo  onFailed= status " + e.getStatus() + " message" + e.getMessage());
                        FlashMvpView view = getView();
                        if (view != null) {
                            view.onGetInfoFailed(e.getStatus(), e.getMessage());
                        }
                    }
                });
    }
}
