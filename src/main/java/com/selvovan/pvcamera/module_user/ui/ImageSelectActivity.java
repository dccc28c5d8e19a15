/*
 * Picks a local photo for the caller by paging through the device's external image store in a
 * three-column grid. Once storage permissions are granted, onRefresh and onLoadMoreRequested each
 * wait one second; then workImageData queries one page of 24 rows on the io scheduler, and
 * onLoadData applies it on the main thread. mCurrentPage, mIsRefreshFlag and mLastPageRowCount are
 * shared across these steps: the flag tells onLoadData to replace rows rather than append them,
 * and the row count decides whether load-more continues. Each accepted image is recompressed into
 * a new file, and tapping one returns that file's path under IMG_PATH_LOGO with RESULT_OK.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.FileUtils;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.model.ImageBean;
import com.selvovan.pvcamera.module_user.presenter.ImageSelectPresenter;
import com.selvovan.pvcamera.module_user.ui.adapter.ImageSelectAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地图片
 */
public class ImageSelectActivity extends AbsMvpActivity<ImageSelectPresenter> implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Intent extra key under which the tapped image's thumbnail path is returned.
     */
    public static final String IMG_PATH_LOGO = "img_path";

    private ImageView mIvClose;
    private SwipeRefreshLayout mSrlRefresh;
    private RecyclerView mRvContent;

    private ImageSelectAdapter mImageAdapter;

    private List<ImageBean> mImageArray = new ArrayList<>();
    /**
     * The 1-based page to fetch next; onLoadData advances it after every successful load, and a
     * refresh resets it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Page size; the query string also hard-codes 24, so both must stay equal for the full-page
     * test in onLoadData to hold.
     */
    private final int LIMIT = 24;
    private boolean mIsRefreshFlag = true;
    private Disposable mDataDisposable;
    /**
     * Raw cursor row count of the last page, written on the io thread and read on the main thread,
     * hence volatile.
     */
    private volatile int mLastPageRowCount;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIvClose = findViewById(R.id.iv_img_close);
        mSrlRefresh = findViewById(R.id.srl_refresh_layout);
        mRvContent = findViewById(R.id.rv_img_content);

        initRecycleView();
        // Nothing loads until permission is granted; the first refresh is triggered from the grant
        // callback.
        requestBasicPermission();
    }

    @Override
    protected void initActions() {
        mIvClose.setOnClickListener(view -> {
            // Closing returns RESULT_OK with an intent that has no IMG_PATH_LOGO extra, so callers
            // must treat a missing path as no selection.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        });

        mImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The bounds check skips positions outside mImageArray, and the returned path is the
            // recompressed copy, not the original file.
            if (mImageArray.size() > 0 && position < mImageArray.size()) {
                final ImageBean bean = mImageArray.get(position);
                if (bean != null) {
                    final String imgPath = bean.getThumbnailPath();
                    Intent intent = new Intent();
                    intent.putExtra(IMG_PATH_LOGO, imgPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        mSrlRefresh.setOnRefreshListener(this);
        mImageAdapter.setOnLoadMoreListener(this, mRvContent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        // Besides returning the layout, this keeps the screen on for as long as the window is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_user_image_select;
    }

    private void initRecycleView() {
        final GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        mRvContent.setLayoutManager(gridLayoutManager);
        mRvContent.setNestedScrollingEnabled(false);
        mRvContent.setHasFixedSize(true);
        mRvContent.setFocusable(false);

        mImageAdapter =
                new ImageSelectAdapter(R.layout.service_item_grid_image, mImageArray);
        mImageAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.layout_list_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.ll_load_run_text;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.tv_load_error_text;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.tv_load_end_text;
            }
        });
        mRvContent.setAdapter(mImageAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's in-memory cache, then disposes the latest pending page load so onLoadData
        // and its view updates do not run after destruction.
        Glide.get(this).clearMemory();
        if (mDataDisposable != null && !mDataDisposable.isDisposed()) {
            mDataDisposable.dispose();
            mDataDisposable = null;
        }
    }

    @Override
    protected ImageSelectPresenter createPresenter(Context context) {
        return new ImageSelectPresenter(this);
    }

    private void requestBasicPermission() {
        final RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(new DefaultObserver<Boolean>() {
            @Override
            public void onNext(final Boolean isGrant) {
                runOnUiThread(() -> {
                    // The grant result is handled on the UI thread because it touches views; a
                    // denial leaves the grid empty.
                    if (isGrant) {
                        mSrlRefresh.setRefreshing(true);
                        onRefresh();
                    }
                });
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled during a refresh so the two do not overlap; onLoadData turns it
        // back on once the refreshed first page arrives.
        mImageAdapter.setEnableLoadMore(false);
        mRvContent.postDelayed(() -> {
            // The flag and page are set inside the delayed task, just before the query, so the
            // first page replaces the list when it arrives.
            mIsRefreshFlag = true;
            mCurrentPage = 1;
            workImageData(mCurrentPage);
        }, 1000);
    }

    @Override
    public void onLoadMoreRequested() {
        mRvContent.postDelayed(() -> {
            mIsRefreshFlag = false;
            workImageData(mCurrentPage);
        }, 1000);
    }

    private void workImageData(final int currentPage) {
        // Each call overwrites mDataDisposable, so onDestroy can cancel only the newest load.
        mDataDisposable = Observable.create((ObservableOnSubscribe<List<ImageBean>>) e -> {
            List<ImageBean> imageList = getMediaImageList(currentPage);
            e.onNext(imageList);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadData, throwable -> {
                    // On failure mCurrentPage is not advanced, so a retried load-more asks for the
                    // same page.
                    mSrlRefresh.setRefreshing(false);
                    mImageAdapter.loadMoreFail();
                });
    }

    private void onLoadData(List<ImageBean> imageList) {
        // A refresh result clears the old rows first; the flag is reset here so later pages
        // append.
        if (mIsRefreshFlag) {
            mImageArray.clear();
            mIsRefreshFlag = false;
            mSrlRefresh.setRefreshing(false);
            mImageAdapter.setEnableLoadMore(true);
        }
        if (StringUtils.isListValid(imageList)) {
            mImageArray.addAll(imageList);
        }
        mImageAdapter.notifyDataSetChanged();
        // A full page of LIMIT rows means more may follow. Anything shorter, including null, ends
        // load-more.
        if (imageList != null && mLastPageRowCount >= LIMIT) {
            mImageAdapter.loadMoreComplete();
        } else {
            mImageAdapter.loadMoreEnd();
        }
        // The page advances even after a short last page; load-more has been ended by then, so no
        // further fetch uses it until a refresh resets it to 1.
        mCurrentPage++;
    }

    private List<ImageBean> getMediaImageList(int currentPage) {
        List<ImageBean> imageList = new ArrayList<>();
        // Row offset of the page: page 1 starts at 0 and page 3 at 48.
        int index = (currentPage - 1) * 24;

        final ContentResolver resolver = getContentResolver();
        final String mediaColumn = MediaStore.MediaColumns._ID + "," +
                MediaStore.MediaColumns.TITLE + "," +
                MediaStore.MediaColumns.DATA + "," +
                MediaStore.MediaColumns.MIME_TYPE + "," +
                MediaStore.MediaColumns.DATE_ADDED + "," +
                MediaStore.MediaColumns.DATE_MODIFIED + "," +
                MediaStore.Images.ImageColumns.LATITUDE + "," +
                MediaStore.Images.ImageColumns.LONGITUDE + "," +
                MediaStore.MediaColumns.SIZE + "," +
                MediaStore.MediaColumns.WIDTH + "," +
                MediaStore.MediaColumns.HEIGHT;
        // The page window is requested by appending LIMIT and OFFSET to the sort-order argument,
        // after ordering by title descending.
        final Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mediaColumn.split(","),
                null, null, "title DESC LIMIT 24 OFFSET " + index);
        // The rows are counted before they are filtered, so a page of 24 rows with some skipped
        // still counts as full and load-more continues; a null cursor counts as 0 and ends it.
        mLastPageRowCount = cursor != null ? cursor.getCount() : 0;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // The count check above guarantees a first row, so the do-while reads it before
                // advancing.
                cursor.moveToFirst();
                do {
                    ImageBean image = parseImageCursorAndCreateImage(cursor);
                    if (image != null) {
                        imageList.add(image);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even if parsing a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return imageList;
    }

    private ImageBean parseImageCursorAndCreateImage(Cursor cursor) {
        final long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        final String path =
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        // Rows with an empty path, a non-positive size or a file missing on disk yield null and
        // are left out of the page.
        if (!TextUtils.isEmpty(path) && size > 0 && (new File(path).exists())) {
            final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            final String title =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
            final String mimeType =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
            final long createDate =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
            final long modifiedDate =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
            final int width =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
            final int height =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
            final double latitude =
                    cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE));
            final double longitude =
                    cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE));
            // Reads the same SIZE column as size.
            final long length =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));

            final String thumbnailPath =
                    FileManager.getCompressJpgImagePath(String.valueOf(System.currentTimeMillis()));
            FileUtils.compressAndSaveImage(new File(thumbnailPath), path, 2);

            ImageBean image = new ImageBean();
            image.setId(id);
            image.setTitle(title);
            image.setOriginalPath(path);
            image.setMimeType(mimeType);
            image.setCreateDate(createDate);
            image.setModifiedDate(modifiedDate);
            image.setThumbnailPath(thumbnailPath);
            image.setWidth(width);
            image.setHeight(height);
            image.setLatitude(latitude);
            image.setLongitude(longitude);
            image.setLength(length);
            return image;
        }
        return null;
    }
}
