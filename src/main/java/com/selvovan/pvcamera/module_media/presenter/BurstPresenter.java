/*
 * Deletes burst shots on the io scheduler and reports the outcome to IBurstView on the main
 * thread. deleteBurst copies the list, deletes and rescans the shots one by one, and stops at the
 * first file that cannot be deleted. The subscriber then decides whether the whole burst is gone
 * and, if so, removes the record of a collected burst. onDestroy disposes the pending work so its
 * result no longer reaches the subscriber.
 */
package com.selvovan.pvcamera.module_media.presenter;

import android.content.Context;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.lib_common.FileManager;
import com.selvovan.pvcamera.module_media.bean.BurstInfo;
import com.selvovan.pvcamera.module_media.bean.MediaBean;
import com.selvovan.pvcamera.module_media.view.IBurstView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the selected shots of a burst; the view learns whether the whole burst went.
 */
public class BurstPresenter extends AbsPresenter<IBurstView> {

    /**
     * Holds only the latest deletion; a second deleteBurst call replaces it.
     */
    private Disposable mDeleteDisposable;

    public BurstPresenter(Context context) {
        super(context);
    }

    /**
     * Deletes each selected shot's file and rescans it so the media store drops it; a collected burst
     * loses its record once every shot is gone.
     */
    public void deleteBurst(final MediaBean burst, final List<BurstInfo> deleteList) {
        // Copied so that later edits to the caller's list affect neither the background loop nor
        // the containsAll check.
        final ArrayList<BurstInfo> shots = new ArrayList<>(deleteList);
        mDeleteDisposable = Observable.fromCallable(() -> {
            for (BurstInfo info : shots) {
                // A failed delete ends the loop with false. Shots before it are already deleted
                // and rescanned, yet the view only receives deleteBurstFail.
                if (!FileManager.deleteInnerMediaFile(info.getImagePath())) {
                    return false;
                }
                ImageUtil.scanFile(BaseApplication.getInstanceApp(), info.getImagePath());
            }
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    // The view may have detached while the work ran.
                    if (getView() == null) {
                        return;
                    }
                    if (success) {
                        // A null burst counts as fully deleted; otherwise every image of the burst
                        // must be in the copied list, compared by element equals.
                        boolean all = burst == null || shots.containsAll(burst.getImages());
                        // Only a fully deleted burst whose getCollected() is 1 has its stored
                        // record removed, looked up by file name.
                        if (all && burst != null && burst.getCollected() == 1) {
                            GreenDaoManager.getInstance().deleteMediaData(burst.getFileName());
                        }
                        getView().deleteBurstSuccess(all);
                    } else {
                        getView().deleteBurstFail();
                    }
                }, throwable -> {
                    // Exceptions thrown inside the callable arrive here and are reported as a
                    // failure.
                    if (getView() != null) {
                        getView().deleteBurstFail();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps a late result from reaching the subscriber after the presenter is
        // destroyed.
        if (mDeleteDisposable != null && !mDeleteDisposable.isDisposed()) {
            mDeleteDisposable.dispose();
        }
    }
}
