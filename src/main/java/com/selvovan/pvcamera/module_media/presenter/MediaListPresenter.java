/*
 * Loads the device's scanned media once and caches it. From that cache it rebuilds three views of
 * the media list: a flat list of the beans that pass the type filter, a display list where a
 * header row comes before each run of beans sharing a creation date, and a map from date to beans.
 * requestMediaData does the rebuild on the io scheduler and asks the view to refresh on the main
 * thread. The collect, delete and title-count actions take the view's selection, filter it by
 * content type (2 photo, 3 video, 4 collected), do their database and file work on io, then report
 * back. Deleting, and un-collecting in the collected tab, edit all three structures through
 * workDataRemove, which also drops a header once its group is empty; onDestroy clears the scan
 * cache and disposes each pending task.
 */
package com.selvovan.pvcamera.module_media.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.MediaData;
import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.contants.FileTypeConstant;
import com.selvovan.pvcamera.module_media.bean.MediaBean;
import com.selvovan.pvcamera.module_media.util.CursorResultUtil;
import com.selvovan.pvcamera.module_media.view.IMediaLibView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaListPresenter extends AbsPresenter<IMediaLibView> {

    /**
     * Handle of the current load; requestMediaData disposes it before starting another, and
     * onDestroy disposes it.
     */
    private Disposable mDataDisposable;

    /**
     * This and the next two fields hold the collect, delete and title tasks; each call overwrites
     * its handle, and onDestroy disposes whichever is still live.
     */
    private Disposable mCollectDisposable;
    private Disposable mDeleteDisposable;
    private Disposable mTitleDisposable;

    // 只有一份原始数据
    private volatile ArrayList<MediaBean> mScanAllDataArray = new ArrayList<>();
    /**
     * Beans that passed the current type filter, in scan order and without header rows;
     * resetListData(true) empties it.
     */
    private volatile ArrayList<MediaBean> mOriginAllData = new ArrayList<>();
    /**
     * Display list: a header row from generateParameter goes in whenever a bean's creation date
     * differs from the previous kept bean's, so dates D1, D1, D2 give [H(D1), a, b, H(D2), c].
     */
    private volatile ArrayList<MediaBean> mListAllData = new ArrayList<>();
    /**
     * Beans keyed by creation date; a date that comes back later in the scan joins its existing
     * group here, while the display list starts a new header for it.
     */
    private volatile Map<String, List<MediaBean>> mGroupMapData = new HashMap<>();

    // 分组缓存数据
    private volatile String mLastAllDataTime = "";
    /**
     * Index in mListAllData of the header for the date in mLastAllDataTime, or -1 before any
     * header; used to clear that header's selection.
     */
    private volatile int mLastPosition = -1;

    public MediaListPresenter(Context context) {
        super(context);
    }

    public ArrayList<MediaBean> getOriginListData() {
        return mOriginAllData;
    }

    public ArrayList<MediaBean> getListAllData() {
        return mListAllData;
    }

    public Map<String, List<MediaBean>> getGroupData() {
        return mGroupMapData;
    }

    /**
     * True once a scan has filled the cache; requestMediaData then reuses the cache instead of
     * scanning.
     */
    public boolean isHasScanAllData() {
        return mScanAllDataArray != null && mScanAllDataArray.size() > 0;
    }

    /**
     * Null when no view is attached, which the callers treat like an empty selection.
     */
    private ArrayList<MediaBean> getHadSelectData() {
        return getView() == null ? null : getView().getHadSelectData();
    }

    /**
     * Rebuilds the lists for mediaType 2 (beans with an image path), 3 (beans with a video path)
     * or 4 (collected beans only); any other value keeps every bean. The collected and selected
     * flags are recomputed on the cached beans themselves.
     */
    public void requestMediaData(final int mediaType) {

        // press 层清空data数据

        if (mDataDisposable != null && !mDataDisposable.isDisposed()) {
            // Disposing keeps a load still in flight from delivering its refresh after the lists
            // are reset below.
            mDataDisposable.dispose();
        }

        if (getView() != null) {
            // Empties the display list, map, grouping cursor and filtered list before the rebuild.
            resetListData(true);
            getView().clearDateRefresh();
        }

        // 列表选中的数据(进行选图)
        final ArrayList<MediaBean> hadSelectData = getHadSelectData();

        Observable<ArrayList<MediaBean>> dataObservable;

        // With a cache, emit one empty list so the same map step runs against the cached beans
        // without scanning again.
        if (isHasScanAllData()) {
            dataObservable = Observable.create(new ObservableOnSubscribe<ArrayList<MediaBean>>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<ArrayList<MediaBean>> emitter) throws Exception {
                    emitter.onNext(new ArrayList<MediaBean>());
                    emitter.onComplete();
                }
            });

        } else {
            dataObservable = CursorResultUtil.doScanAllMediaData();
        }

        mDataDisposable = dataObservable.map(new Function<ArrayList<MediaBean>, Boolean>() {
            @Override
            public Boolean apply(@NonNull ArrayList<MediaBean> scanList) throws Exception {

                // Fills the cache only on the first load; later emissions, including the empty one
                // above, are ignored.
                if (mScanAllDataArray.size() == 0)
                    mScanAllDataArray.addAll(scanList);

                if (mScanAllDataArray.size() > 0) {

                    // Collected records are read once per load and matched to beans by
                    // case-insensitive file name.
                    List<MediaData> collectMediaData = GreenDaoManager.getInstance().queryAllMediaData();

                    for (MediaBean bean : mScanAllDataArray) {

                        // 照片列表中的视频、视频列表中的图片过滤
                        if (2 == mediaType && TextUtils.isEmpty(bean.getImagePath()))
                            continue;

                        if (3 == mediaType && TextUtils.isEmpty(bean.getVideoPath()))
                            continue;

                        // 是否已经被收藏
                        bean.setCollected(0);
                        // The flag is reset first, so a bean un-collected since the last load
                        // reads as 0.
                        boolean isHaveCollected = false;

                        if (collectMediaData != null && collectMediaData.size() > 0) {

                            for (MediaData collect : collectMediaData) {
                                if (bean.getFileName().equalsIgnoreCase(collect.getFileName())) {
                                    isHaveCollected = true;
                                    bean.setCollected(1);
                                    break;
                                }
                            }
                        }

                        // In the collected tab, beans with no matching record are skipped after
                        // their flag has been set to 0.
                        if (4 == mediaType && !isHaveCollected)
                            continue;

                        // 从选格中
                        bean.setSelected(false);

                        // Selection is restored by case-insensitive file-name match against the
                        // view's selection, so it survives a rebuild.
                        if (hadSelectData != null && hadSelectData.size() > 0) {
                            for (MediaBean select : hadSelectData) {
                                if (bean.getFileName().equalsIgnoreCase(select.getFileName())) {
                                    bean.setSelected(true);
                                    break;
                                }
                            }
                        }

                        // 原始数据
                        mOriginAllData.add(bean);

                        String time = bean.getCreateData();

                        // Same date as the previous kept bean, so the bean joins that run. The
                        // header stays selected only while every bean in the run is selected:
                        // selected, selected, unselected leaves it unselected.
                        if (mLastAllDataTime.equals(time)) {
                            if (mLastPosition != -1) {
                                MediaBean titleBean = mListAllData.get(mLastPosition);
                                if (titleBean.isSelected() && !bean.isSelected()) {
                                    titleBean.setSelected(false);
                                }
                            }
                            mListAllData.add(bean);

                        } else {
                            // New date: a header copying this bean's selection goes in first,
                            // which puts the header at size - 2 once the bean is added.
                            MediaBean generate = generateParameter(bean);
                            mListAllData.add(generate);

                            mListAllData.add(bean);
                            mLastAllDataTime = bean.getCreateData();
                            mLastPosition = mListAllData.size() - 2;
                        }

                        // Keyed by the same date string as the display list, so workDataRemove can
                        // find a bean's group from its date.
                        if (mGroupMapData.containsKey(time)) {
                            List<MediaBean> mediaBeanList = mGroupMapData.get(time);
                            if (mediaBeanList != null)
                                mediaBeanList.add(bean);

                        } else {
                            List<MediaBean> mediaBeanList = new ArrayList<>();
                            mediaBeanList.add(bean);
                            mGroupMapData.put(time, mediaBeanList);
                        }

                    }
                }

                // The result carries no data; the view reads the rebuilt lists through the
                // getters.
                return true;
            }
        }).unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Success and error both ask the view to refresh, so a failed load still
                        // shows whatever was built before the failure.
                        if (getView() != null)
                            getView().refreshRequestData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null)
                            getView().refreshRequestData();
                    }
                });

    }

    /**
     * 删除时去除扫描缓存数据
     */
    public void deleteScanData(MediaBean scanBean) {
        // Later loads reuse the cache without this bean; ArrayList.remove matches by equals.
        mScanAllDataArray.remove(scanBean);
    }

    /**
     * 收藏或取消收藏选中数据
     */
    public void workIsCollect(final boolean isCollect, final int contentType) {

        // isCollect is the current state: false inserts a record for each selected bean, true
        // deletes it. success reflects the last bean handled, the loop stops at the first failure,
        // and an empty selection reports failure.
        mCollectDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {

                // 过滤后的选中列表的数据
                ArrayList<MediaBean> selectList = filterSelectListFun(getHadSelectData(), contentType);

                boolean success = false;

                if (selectList != null && selectList.size() > 0) {

                    for (MediaBean data : selectList) {

                        if (!isCollect) {
                            // 未收藏 -> 收藏

                            MediaData mediaData = MediaBean.parseMediaData(data);
                            success = GreenDaoManager.getInstance().insertMediaData(mediaData);

                            if (success) {
                                // Updates the display-list entry found by indexOf; when the bean
                                // is not in the list, only the database changes.
                                int index = mListAllData.indexOf(data);
                                if (index >= 0) {
                                    MediaBean listData = mListAllData.get(index);
                                    listData.setCollected(1);
                                }
                            }

                        } else {
                            // 收藏 -> 未收藏

                            success = GreenDaoManager.getInstance().deleteMediaData(data.getFileName());

                            if (success) {
                                int index = mListAllData.indexOf(data);
                                if (index >= 0) {
                                    MediaBean listData = mListAllData.get(index);
                                    listData.setCollected(0);

                                    // 收藏选中的删除
                                    if (4 == contentType) {
                                        // In the collected tab an un-collected bean leaves the
                                        // list; the index already found is passed so
                                        // workDataRemove does not search again.
                                        workDataRemove(data, index);
                                    }
                                }
                            }
                        }

                        if (!success) break;
                    }

                }

                emitter.onNext(success);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (getView() != null) {

                            if (aBoolean)
                                getView().workIsCollectSuccess();
                            else
                                getView().workIsCollectFail();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null)
                            getView().workIsCollectFail();
                    }
                });
    }

    /**
     * 删除选中数据
     */
    public void workDeleteFun(final int contentType) {
        // Deletes the selection filtered for the tab. For each bean any collection record goes
        // first, with its result ignored, and then the file; success comes from the file delete.
        // An empty path leaves success as it was: false on the first bean, which stops the loop,
        // or true after an earlier success, which moves on to the next bean.
        mDeleteDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {

                boolean success = false;

                ArrayList<MediaBean> selectList = filterSelectListFun(getHadSelectData(), contentType);

                if (selectList != null && selectList.size() > 0) {
                    for (MediaBean data : selectList) {

                        if (data.getCollected() == 1)
                            GreenDaoManager.getInstance().deleteMediaData(data.getFileName());

                        // Video assets use the video path, and all others use the image path.
                        String filePath = FileTypeConstant.isMediaTypeVideo(data.getAssetType()) ? data.getVideoPath()
                                : data.getImagePath();

                        if (!TextUtils.isEmpty(filePath)) {
                            success = FileManager.deleteInnerMediaFile(filePath);

                            if (success) {
                                // On success the bean leaves the display list, filtered list, map
                                // and scan cache, so the next load will not show it.
                                workDataRemove(data);

                                // 删除扫描缓存
                                mScanAllDataArray.remove(data);
                            }

                        }

                        if (!success) break;
                    }
                }

                // Runs even after a failure or an empty selection, and rescans the whole camera
                // root rather than each deleted path.
                ImageUtil.scanFile(BaseApplication.getInstanceApp(), FileManager.getCameraRootPath());

                emitter.onNext(success);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (getView() != null) {
                            if (aBoolean)
                                getView().deleteSuccess();
                            else
                                getView().deleteFail();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null)
                            getView().deleteFail();
                    }
                });

    }

    /**
     * 删除提供的bean
     */
    public void workDataRemove(MediaBean data) {

        // 列表中清空数据
        int index = mListAllData.indexOf(data);
        // An index of -1 skips this removal, and headPosition below becomes -2, so no header is
        // removed either.
        if (index >= 0)
            mListAllData.remove(index);

        // 原始数据
        mOriginAllData.remove(data);

        // 清空map数据
        String time = data.getCreateData();
        List<MediaBean> mediaBeanList = mGroupMapData.get(time);

        if (mediaBeanList != null) {

            mediaBeanList.remove(data);

            if (mediaBeanList.size() == 0) {
                // 在列表中清空空的分组数据
                int headPosition = index - 1;
                // The header is removed at index - 1: for [H, a, H2, b], removing a at 1 empties
                // its group, and H goes at 0.
                if (headPosition >= 0)
                    mListAllData.remove(headPosition);
            }

        }
    }

    /**
     * Same steps as workDataRemove(MediaBean), but it uses the caller's position instead of
     * searching, so that position must be the bean's index in mListAllData.
     */
    public void workDataRemove(MediaBean data, int position) {

        // 列表中清空数据
        if (position >= 0)
            mListAllData.remove(position);

        // 原始数据
        mOriginAllData.remove(data);

        // 清空map数据
        String time = data.getCreateData();
        List<MediaBean> mediaBeanList = mGroupMapData.get(time);

        if (mediaBeanList != null) {

            mediaBeanList.remove(data);

            if (mediaBeanList.size() == 0) {
                // 在列表中清空空的分组数据
                int headPosition = position - 1;
                if (headPosition >= 0)
                    mListAllData.remove(headPosition);
            }

        }
    }

    /**
     * Counts the selection after filtering for the tab and passes the count to the view on the
     * main thread; with no view attached the count is 0.
     */
    public void workTitleFun(final int contentType) {

        mTitleDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {

                int size = 0;
                ArrayList<MediaBean> hadSelectData = getHadSelectData();
                if (hadSelectData != null) {
                    // 利用copy解决在异步线程中双方持有相同引用
                    ArrayList<MediaBean> filterSelectList = filterSelectListFun(new ArrayList<MediaBean>(hadSelectData), contentType);
                    size = filterSelectList == null ? 0 : filterSelectList.size();
                }

                emitter.onNext(size);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer selectSize) throws Exception {
                        if (getView() != null)
                            getView().updateSelectTitleShow(selectSize);
                    }
                });

    }

    /**
     * 过滤list中的数据
     * contentType: 2 照片, 3 视频, 4 收藏
     */
    private ArrayList<MediaBean> filterSelectListFun(ArrayList<MediaBean> selectList, int contentType) {

        // Filters in place by asset type or collected flag and returns the same list; null or
        // empty input, or a contentType other than 2, 3 or 4, comes back unchanged.
        if (selectList != null && selectList.size() > 0) {

            if (3 == contentType) {
                Iterator<MediaBean> iterator = selectList.iterator();
                while (iterator.hasNext()) {
                    if (!FileTypeConstant.isMediaTypeVideo(iterator.next().getAssetType())) {
                        iterator.remove();
                    }
                }

            } else if (2 == contentType) {
                Iterator<MediaBean> iterator = selectList.iterator();
                while (iterator.hasNext()) {
                    if (FileTypeConstant.isMediaTypeVideo(iterator.next().getAssetType())) {
                        iterator.remove();
                    }
                }

            } else if (4 == contentType) {
                Iterator<MediaBean> iterator = selectList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getCollected() == 0) {
                        iterator.remove();
                    }
                }
            }
        }

        return selectList;

    }

    /**
     * Empties the display list, map and grouping cursor; true also empties the filtered list, and
     * the scan cache is never touched here.
     */
    public void resetListData(boolean isClearOrigin) {

        // 重置
        mLastAllDataTime = "";
        mLastPosition = -1;

        mListAllData.clear();
        mGroupMapData.clear();

        if (isClearOrigin) {
            mOriginAllData.clear();
        }
    }

    /**
     * 时间参数生成
     */
    private MediaBean generateParameter(MediaBean originBean) {

        // A row with asset type 99 that copies only the date and selection of the first bean in
        // its run; requestMediaData inserts it ahead of each date run.
        MediaBean bean = new MediaBean();
        bean.setAssetType(99);
        bean.setCreateData(originBean.getCreateData());
        bean.setSelected(originBean.isSelected());

        return bean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Without the cache, a later requestMediaData on this presenter scans again.
        if (isHasScanAllData())
            mScanAllDataArray.clear();

        if (mDataDisposable != null && !mDataDisposable.isDisposed()) {
            mDataDisposable.dispose();
            mDataDisposable = null;
        }

        if (mCollectDisposable != null && !mCollectDisposable.isDisposed()) {
            mCollectDisposable.dispose();
            mCollectDisposable = null;
        }

        if (mDeleteDisposable != null && !mDeleteDisposable.isDisposed()) {
            mDeleteDisposable.dispose();
            mDeleteDisposable = null;
        }

        if (mTitleDisposable != null && !mTitleDisposable.isDisposed()) {
            mTitleDisposable.dispose();
            mTitleDisposable = null;
        }
    }
}
