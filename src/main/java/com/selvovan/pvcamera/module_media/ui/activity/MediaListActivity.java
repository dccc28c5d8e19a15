/*
 * Shows the media library as a sticky-header grid with four type tabs, a select mode, and delete
 * and collect actions. Selecting a tab maps it to a media type code and asks MediaListPresenter
 * for data. The presenter answers through refreshRequestData, which refreshes the adapter or, when
 * the intent asks for it, opens the preview and closes. In select mode the adapter reports through
 * btnEnable whether collect and delete can be used. Delete and collect results come back through
 * the presenter callbacks, and RxBus events 102 and 103 trigger a reload. The grid uses 5 columns
 * in landscape and 3 in portrait.
 */
package com.selvovan.pvcamera.module_media.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.selvovan.UIKit.list.ByRecyclerView;
import com.selvovan.UIKit.list.stickyview.StickyGridLayoutManager;
import com.selvovan.UIKit.list.view.RecyclerFastScroller;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.pvcamera.module_media.R;
import com.selvovan.pvcamera.module_media.bean.MediaBean;
import com.selvovan.pvcamera.module_media.presenter.MediaListPresenter;
import com.selvovan.pvcamera.module_media.ui.adapter.MediaListAdapter;
import com.selvovan.pvcamera.module_media.util.MediaDataManager;
import com.selvovan.pvcamera.module_media.view.IMediaLibView;

import java.util.ArrayList;
import java.util.Locale;

public class MediaListActivity extends AbsMvpActivity<MediaListPresenter> implements IMediaLibView, View.OnClickListener, TabLayout.OnTabSelectedListener, MediaListAdapter.BtnEnableListener, TipDialog.DialogTipRightClickListener {
    private ByRecyclerView mRecyclerView;

    private ConstraintLayout mLibRoot;

    private TextView mSelect;

    private ImageView mCollection;

    private ImageView mDelete;

    private ImageView mBack;


    private TabLayout mTabLayout;

    private MediaListAdapter mAdapter;

    private StickyGridLayoutManager mVerManager;

    private StickyGridLayoutManager mHorManager;

    private TextView mTitle;

    private TipDialog mTipDialog;

    /**
     * Set in createPresenter to the same instance that method returns.
     */
    private MediaListPresenter mPresenter;

    private static final String TAG = MediaListActivity.class.getName();

    /**
     * Media type code for the selected tab: tab 0 gives 1, tab 1 gives 3, tab 2 gives 2, any other
     * tab gives 4; the initial 1 matches tab 0.
     */
    private int mMediaType = 1;

    /**
     * True while select mode is on; each press of the select button flips it, and workAfterShow
     * resets it after a delete or collect.
     */
    private boolean mIsSelect = false;

    private ConstraintLayout mBottomLayout;

    private LinearLayout mEmptyView;

    /**
     * Read from the intent; when it is 1, the first data result opens the preview instead of
     * showing the list.
     */
    private int mGoInToState = 0;

    @Override protected MediaListPresenter createPresenter(Context context) {
        return mPresenter = new MediaListPresenter(context);
    }


    @Override protected int getLayoutResId() {
        NavigationBarUtil.showFullScreen(getWindow());

        return R.layout.media_activity_list;
    }

    @Override protected void initView(Bundle savedInstanceState) {
        // Registering with RxBus enables the @Subscribe methods below; onDestroy unregisters.
        RxBus.get().register(this);

        if (getWindow() != null) {
            final View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android P and later the root is padded by the cutout's safe insets; mLibRoot
                // is read when insets arrive, not when the listener is set.
                decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        int left = cutout.getSafeInsetLeft();
                        int top = cutout.getSafeInsetTop();
                        int right = cutout.getSafeInsetRight();
                        int bottom = cutout.getSafeInsetBottom();
                        mLibRoot.setPadding(left, top, right, bottom);
                    }
                    return insets.consumeSystemWindowInsets();
                });
            }
        }
        mLibRoot = findViewById(R.id.lib_root);
        mBack = findViewById(R.id.media_back);
        mDelete = findViewById(R.id.media_delete);
        mCollection = findViewById(R.id.media_collection);
        mSelect = findViewById(R.id.media_select);
        mTitle = findViewById(R.id.media_title);
        mTabLayout = findViewById(R.id.tabLayout);
        mRecyclerView = findViewById(R.id.refresh_load_recycler);
        RecyclerFastScroller recyclerFastScroller = findViewById(R.id.rfs_rv_scroll_bar);
        mBottomLayout = findViewById(R.id.media_bottom);
        mEmptyView = findViewById(R.id.empty_layout);

        // The fast scroller is bound to the grid so it can be dragged to scroll the list.
        recyclerFastScroller.attachRecyclerView(mRecyclerView);
        mTipDialog = new TipDialog(this, getString(R.string.Media_16),
                getString(R.string.General_1), null, this);
    }

    @Override protected void initActions() {
        mBack.setOnClickListener(this);
        mSelect.setOnClickListener(this);
        mTabLayout.addOnTabSelectedListener(this);
        mDelete.setOnClickListener(this);
        mCollection.setOnClickListener(this);
    }

    @Override protected void initData() {
        if (getIntent() != null) {
            mGoInToState = getIntent().getIntExtra("go_in_to_media_list_state", 0);
        }

        // Four tabs, in the order that onTabSelected maps to type codes 1, 3, 2 and 4.
        initTabLayout();
        mTitle.setText(R.string.Media_24);

        initAdapter();

    }

    /**
     * The adapter is told the new type before the request, so it already has that type when
     * refreshRequestData redraws the list.
     */
    @Override public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            mMediaType = 1;
        } else if (tab.getPosition() == 1) {
            mMediaType = 3;
        } else if (tab.getPosition() == 2) {
            mMediaType = 2;
        } else {
            mMediaType = 4;
        }
        if (mAdapter != null) {
            mAdapter.setCurrentMediaType(mMediaType);
        }
        tabClick();

    }

    @Override public void onTabUnselected(TabLayout.Tab tab) {
        Log.e(TAG, "onTabUnselected");

    }

    @Override public void onTabReselected(TabLayout.Tab tab) {
        Log.e(TAG, "onTabReselected");

    }

    private void initTabLayout() {
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.Media_1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.Media_2)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.Media_3)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.Media_4)));
    }

    /**
     * With mGoInToState 1 the list is never shown: the presenter's original data goes to
     * MediaDataManager, the preview opens at position 0, and the activity finishes even when there
     * is no data.
     */
    @Override public void refreshRequestData() {
        dismissLoadingDialog();
        if (mAdapter != null) {
            if (1 == mGoInToState) {
                ArrayList<MediaBean> originData = mPresenter.getOriginListData();
                if (originData != null && originData.size() > 0) {
                    MediaDataManager.getInstance().setMediaPreData(originData);
                    MediaPreviewActivity.goInTo(this, 0);
                }
                finish();
            } else {
                mAdapter.notifyDataSetChanged();
                showHideEmpty();
                // Button state is recomputed from the adapter after each reload, because the
                // collected state and usable selection depend on the new data.
                btnEnable(mAdapter.collectedShowState(), mAdapter.isWorkCanUseFun());
            }

        }
    }

    @Override public void clearDateRefresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both success and failure of delete or collect go through workAfterShow, so select mode
     * always ends after either action.
     */
    @Override public void deleteSuccess() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        workAfterShow();
        showHideEmpty();
    }

    @Override public void deleteFail() {
        workAfterShow();
        ToastUtils.shortToast(getString(R.string.Media_32));
    }

    @Override public void workIsCollectSuccess() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        workAfterShow();
        showHideEmpty();
    }

    @Override public void workIsCollectFail() {
        workAfterShow();
        ToastUtils.shortToast(getString(R.string.Media_27));
    }

    /**
     * A count of 0 shows the Media_5 title; for example 4 formats Media_8 with 4.
     */
    @Override public void updateSelectTitleShow(int allSelect) {
        mTitle.setText(allSelect == 0 ? getString(R.string.Media_5) : String.format(Locale.ENGLISH, getString(R.string.Media_8), allSelect));
    }


    /**
     * Clears select mode and reapplies it through selectClick, which also disables collect and
     * delete, then hides the loading dialog.
     */
    private void workAfterShow() {
        mIsSelect = false;
        selectClick();
        dismissLoadingDialog();
    }

    @Override public ArrayList<MediaBean> getHadSelectData() {
        // Returns null when the adapter has already been cleared in onDestroy.
        return (mAdapter == null) ? null : mAdapter.getSelectList();
    }

    /**
     * The adapter is also passed to both StickyGridLayoutManager instances, one with 5 spans for
     * landscape and one with 3 spans for portrait.
     */
    private void initAdapter() {
        mAdapter = new MediaListAdapter(this,
                mPresenter.getListAllData(),
                mIsSelect,
                mPresenter.getOriginListData(),
                mPresenter.getGroupData());
        mAdapter.setBtnEnableListener(this);

        mHorManager = new StickyGridLayoutManager(
                this, 5, GridLayoutManager.VERTICAL, mAdapter);
        mVerManager = new StickyGridLayoutManager(
                this, 3, GridLayoutManager.VERTICAL, mAdapter);

        Configuration configuration = getResources().getConfiguration();

        workHorVerConfigure(configuration);
        mRecyclerView.setAdapter(mAdapter);
        // Only the manager for the current orientation gets a span lookup here;
        // onConfigurationChanged sets one on the other manager after rotation.
        workHorVerSpanSize(configuration);
    }

    private void workHorVerConfigure(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(mHorManager);
        } else {
            mRecyclerView.setLayoutManager(mVerManager);
        }
    }

    private void workHorVerSpanSize(Configuration newConfig) {
        workHorVerSpanCompute(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? mHorManager : mVerManager);
    }

    /**
     * Decoration rows (load-more, footer, state, refresh header, header) and positions past the
     * data take a full row, data items of view type 1 take a full row, and other items take one
     * cell. For example, with 3 spans and one custom top item, position 1 maps to data index 0 and
     * spans 3 if that item has view type 1, otherwise 1.
     */
    private void workHorVerSpanCompute(StickyGridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mRecyclerView.isLoadMoreView(position)
                        || mRecyclerView.isFootView(position)
                        || mRecyclerView.isStateView(position)
                        || mRecyclerView.isRefreshHeader(position)
                        || mRecyclerView.isHeaderView(position)
                ) {

                    return layoutManager.getSpanCount();
                }
                int i = position - mRecyclerView.getCustomTopItemViewCount();

                // The count is read from the presenter on each call, so the lookup follows the
                // current data without being replaced.
                int count = mPresenter.getListAllData().size();
                if (count > 0 && i < count) {
                    // Group headers span the full row
                    if (1 == mAdapter.getItemViewType(i)) {
                        return layoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });

    }

    private void showHideEmpty() {
        int size = mPresenter.getListAllData().size();
        // Both 0 and 1 entries show the empty view; 2 or more hide it.
        if (size == 0 || size == 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        if (mSelect != null) {
            // The select button is shown only after the presenter reports that all data has been
            // scanned; it switches only between VISIBLE and INVISIBLE, so a GONE button stays
            // GONE.
            boolean scanAllData = mPresenter.isHasScanAllData();
            if (scanAllData) {
                if (View.INVISIBLE == mSelect.getVisibility()) {
                    mSelect.setVisibility(View.VISIBLE);
                }
            } else {
                if (mSelect.getVisibility() == View.VISIBLE) {
                    mSelect.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    private void tabClick() {
        // The loading dialog is dismissed in refreshRequestData when the presenter answers.
        showLoadingDialog(false);
        mPresenter.requestMediaData(mMediaType);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.media_back) {
            finish();
        } else if (id == R.id.media_select) {
            mIsSelect = !mIsSelect;
            selectClick();
        } else if (id == R.id.media_delete) {
            if (mTipDialog != null) {
                mTipDialog.show(false);
            }
        } else if (id == R.id.media_collection) {
            showLoadingDialog(false);
            // The tag written by btnEnable ("1" when collected) tells the presenter whether the
            // current selection is already collected.
            mPresenter.workIsCollect("1".equals(mCollection.getTag()), mMediaType);
        }
    }


    /**
     * Applies mIsSelect to the button text and colour, the title and the bottom bar; collect and
     * delete start disabled until the adapter reports a usable selection through btnEnable.
     */
    private void selectClick() {

        mSelect.setText(mIsSelect ? R.string.General_11 : R.string.General_19);
        mSelect.setTextColor(mIsSelect ? getResources().getColor(R.color.color_red) : getResources().getColor(R.color.color_white));
        if (mIsSelect) {
            mTitle.setText(R.string.Media_5);
        } else {
            mTitle.setText(R.string.Media_24);
        }
        mBottomLayout.setVisibility(mIsSelect ? View.VISIBLE : View.GONE);

        mCollection.setImageResource(R.mipmap.media_icon_save_n);
        mCollection.setEnabled(false);
        mDelete.setEnabled(false);
        mAdapter.setSelect(mIsSelect);
    }


    /**
     * Is it possible to use the state
     */
    @Override public void btnEnable(boolean isCollected, boolean state) {
        mCollection.setImageResource(isCollected ? R.mipmap.media_icon_save_s : R.mipmap.media_icon_save_n);
        mCollection.setTag(isCollected ? "1" : "0");
        mCollection.setSelected(isCollected);
        mCollection.setEnabled(state);
        mDelete.setEnabled(state);
        // With nothing usable the collect icon is forced back to unselected, overriding the
        // collected state set just above.
        if (!state) {
            mCollection.setImageResource(R.mipmap.media_icon_save_n);
            // Select mode is recognised by comparing the button text with General_11, which
            // selectClick sets while mIsSelect is true.
            if (getString(R.string.General_11).equals(mSelect.getText().toString())) {
                mTitle.setText(R.string.Media_5);
            }
        } else {
            if (getString(R.string.General_11).equals(mSelect.getText().toString())) {
                // With a usable selection in select mode, the presenter produces the title,
                // normally through updateSelectTitleShow.
                mPresenter.workTitleFun(mMediaType);
            }
        }
    }

    /**
     *  After a media item is deleted successfully
     */
    @Subscribe(code = 103) public void childDeleteSuccess(MediaBean childDeleteSuccess) {
        if (childDeleteSuccess != null) {
            mPresenter.deleteScanData(childDeleteSuccess); //Delete the data obtained by scanning
            mPresenter.requestMediaData(mMediaType); //Re-get data, display
        }
    }

    /**
     *  After a media item is collected or uncollected
     */
    @Subscribe(code = 102) public void saveCancelSaveNotify(MediaBean childDeleteSuccess) {
        mPresenter.requestMediaData(mMediaType); //Re-get data, display
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each orientation has its own manager, so both the manager and its span lookup are
        // reapplied.
        workHorVerConfigure(newConfig);
        workHorVerSpanSize(newConfig);

    }

    @Override public void onTipRightClick() {
        showLoadingDialog(false);
        // Deletion runs on the presenter's current selection for this type, and the result arrives
        // in deleteSuccess or deleteFail.
        mPresenter.workDeleteFun(mMediaType);
    }

    @Override protected void onDestroy() {
        dismissLoadingDialog();
        RxBus.get().unRegister(this);
        // Glide's memory cache is cleared on exit, freeing the thumbnails decoded for this grid.
        Glide.get(this).clearMemory();
        if (mAdapter != null) {
            mAdapter = null;
        }
        super.onDestroy();

    }
}
