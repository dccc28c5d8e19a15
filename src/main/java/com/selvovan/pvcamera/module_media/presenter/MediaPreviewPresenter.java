/*
 * Handles single-item actions in the media preview: collecting or un-collecting one bean, deleting
 * its file, and querying the shared MediaInfoUtil instance about a video path. Collect and delete
 * run on the io scheduler and report to the view on the main thread. onDestroy releases the util
 * and disposes both pending tasks.
 */
package com.selvovan.pvcamera.module_media.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.MediaData;
import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.UIKit.utils.MediaInfoUtil;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.contants.FileTypeConstant;
import com.selvovan.pvcamera.module_media.bean.MediaBean;
import com.selvovan.pvcamera.module_media.view.IMediaView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MediaPreviewPresenter extends AbsPresenter<IMediaView> {

    private Disposable mCollectDisposable;
    private Disposable mDeleteDisposable;

    private MediaInfoUtil mMediaInfoUtil;

    public MediaPreviewPresenter(Context context) {
        super(context);
        mMediaInfoUtil = MediaInfoUtil.getInstance();
    }

    /**
     * isCollect is the bean's current state: false inserts a record and sets collected to 1, true
     * deletes the record by file name and sets 0. The flag changes only when the database call
     * succeeds.
     */
    public void saveAndCancelSave(final boolean isCollect, final MediaBean bean) {
        mCollectDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {

                boolean success = false;

                // 未收藏 -> 收藏
                if (!isCollect) {
                    MediaData mediaData = MediaBean.parseMediaData(bean);
                    success = GreenDaoManager.getInstance().insertMediaData(mediaData);
                    if (success) bean.setCollected(1);

                } else {
                    //收藏 -> 未收藏
                    success = GreenDaoManager.getInstance().deleteMediaData(bean.getFileName());
                    if (success) bean.setCollected(0);
                }

                emitter.onNext(success);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // The view gets the new state, !isCollect, so a successful collect passes
                        // true.
                        if (success) getView().workIsCollectSuccess(!isCollect);
                        else getView().workIsCollectFail();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().workIsCollectFail();
                    }
                });

    }

    /**
     * Removes the collection record first, then deletes the file: a video asset's video path, any
     * other asset's image path, as in the list presenter. An empty path reports failure.
     */
    public void deleteMedia(final MediaBean mediaData) {
        mDeleteDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {

                boolean success = false;

                // The record-removal result is not checked, so success depends only on the file
                // delete.
                if (mediaData.getCollected() == 1)
                    GreenDaoManager.getInstance().deleteMediaData(mediaData.getFileName());

                String filePath = FileTypeConstant.isMediaTypeVideo(mediaData.getAssetType()) ? mediaData.getVideoPath()
                        : mediaData.getImagePath();

                if (!TextUtils.isEmpty(filePath)) {
                    success = FileManager.deleteInnerMediaFile(filePath);
                    // On success only the deleted path is rescanned, not the whole camera root.
                    if (success) ImageUtil.scanFile(BaseApplication.getInstanceApp(), filePath);
                }

                emitter.onNext(success);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        if (success) getView().deleteSuccess();
                        else getView().deleteFail();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().deleteFail();
                    }
                });

    }

    /**
     * Returns true when there is no util; otherwise it sets the path on the shared instance and
     * returns that instance's answer, so the path stays set afterward.
     */
    public boolean isNotVideoCanUse(String videoPath) {
        boolean isNotVideoCanUse = true;

        if (mMediaInfoUtil != null) {

            mMediaInfoUtil.setVideoPath(videoPath);

            isNotVideoCanUse = mMediaInfoUtil.isNotVideoCanUse();
        }

        return isNotVideoCanUse;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The instance from getInstance in the constructor is released when the presenter is
        // destroyed.
        if (mMediaInfoUtil != null)
            mMediaInfoUtil.release();

        if (mCollectDisposable != null && !mCollectDisposable.isDisposed()) {
            mCollectDisposable.dispose();
            mCollectDisposable = null;
        }

        if (mDeleteDisposable != null && !mDeleteDisposable.isDisposed()) {
            mDeleteDisposable.dispose();
            mDeleteDisposable = null;
        }

    }
}
