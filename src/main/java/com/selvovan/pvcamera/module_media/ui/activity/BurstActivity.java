/*
 * Shows the frames of one burst as a sideways, snapping list and lets the user delete the selected
 * frames. initData reads the burst bean and its index from the intent, copies the bean's images
 * into mDataArray and binds BurstAdapter. The adapter reports selection changes through
 * deleteState, which enables the delete button and shows the count. Confirming the tip dialog
 * hands the selection to BurstPresenter, which answers with deleteBurstSuccess or deleteBurstFail;
 * on success the result is posted on RxBus under code 101 and the screen either closes or
 * refreshes. mCurrentPosition, sampled when scrolling stops, is restored after rotation.
 */
package com.selvovan.pvcamera.module_media.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.list.ByRecyclerView;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_media.R;
import com.selvovan.pvcamera.module_media.bean.BurstInfo;
import com.selvovan.pvcamera.module_media.bean.MediaBean;
import com.selvovan.pvcamera.module_media.presenter.BurstPresenter;
import com.selvovan.pvcamera.module_media.ui.adapter.BurstAdapter;
import com.selvovan.pvcamera.module_media.ui.widget.GalleryItemDecoration;
import com.selvovan.pvcamera.module_media.view.IBurstView;

import java.util.ArrayList;
import java.util.Locale;

public class BurstActivity extends AbsMvpActivity<BurstPresenter> implements IBurstView, View.OnClickListener, BurstAdapter.DeleteStateListener, TipDialog.DialogTipRightClickListener {


    private ImageView mCollect;

    private LinearLayout mBurstRoot;


    private ImageView mBack;

    private ImageView mDelete;

    private TextView mSelect;

    private ByRecyclerView mRecyclerView;

    private MediaBean mBurstInfo;

    private LinearLayoutManager mHorManager;

    private LinearLayoutManager mVerManager;

    private BurstAdapter mAdapter;

    private ArrayList<BurstInfo> mDataArray;

    /**
     * Read from the intent extra "index" (default 0); it is not used on this screen except to be
     * forwarded in the RxBus result.
     */
    private int mIndex;

    private TextView mTitle;

    private TipDialog mTipDialog;

    /**
     * Selection captured when deletion is confirmed; deleteBurstSuccess removes exactly these
     * items, so it must be set before the presenter answers.
     */
    private ArrayList<BurstInfo> mDeleteList;

    /**
     * First fully visible page when scrolling last settled; it can be RecyclerView.NO_POSITION
     * (-1) if no item was fully visible at that moment.
     */
    private int mCurrentPosition = 0;


    @Override protected int getLayoutResId() {
        // Switches the window to full screen as a side effect before returning the layout id.
        NavigationBarUtil.showFullScreen(getWindow());
        return R.layout.media_activity_burst;
    }

    @Override protected BurstPresenter createPresenter(Context context) {
        return new BurstPresenter(context);
    }

    @Override protected void initView(Bundle savedInstanceState) {


        final View decorView = getWindow().getDecorView();
        // On Android P and later the root is padded by the display cutout's safe insets; the
        // lambda reads mBurstRoot when insets are applied, not when it is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    int left = cutout.getSafeInsetLeft();
                    int top = cutout.getSafeInsetTop();
                    int right = cutout.getSafeInsetRight();
                    int bottom = cutout.getSafeInsetBottom();
                    mBurstRoot.setPadding(left, top, right, bottom);
                }
                // Consuming the system window insets keeps them from being dispatched further, so
                // only the cutout padding above applies.
                return insets.consumeSystemWindowInsets();
            });
        }


        mBurstRoot = findViewById(R.id.burst_root);
        mBack = findViewById(R.id.media_back);
        mTitle = findViewById(R.id.media_title);
        mSelect = findViewById(R.id.media_detail_tv);
        mRecyclerView = findViewById(R.id.burst_list);
        mCollect = findViewById(R.id.media_collection);
        mDelete = findViewById(R.id.media_delete);

        // Confirmation dialog for deletion; this activity is its right-button listener, so
        // confirming calls onTipRightClick.
        mTipDialog = new TipDialog(this, getString(R.string.Media_20),
                getString(R.string.General_20), null, this);
        mSelect.setVisibility(View.VISIBLE);
    }

    @Override protected void initActions() {
        mBack.setOnClickListener(this);
        mSelect.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The position is taken only once scrolling is idle, so a fling that the snap
                // helper finishes records the final page rather than an intermediate one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        mCurrentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    }
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    @Override protected void initData() {
        if (getIntent() != null) {
            mBurstInfo = getIntent().getParcelableExtra("burst");
            mIndex = getIntent().getIntExtra("index", 0);
        }
        // Back and collect are hidden, the text button acts as the way out (see onClick), and
        // delete stays disabled until the adapter reports a selection.
        mBack.setVisibility(View.GONE);
        mSelect.setText(getString(R.string.Media_7));
        mSelect.setBackground(null);
        mCollect.setVisibility(View.GONE);
        mDelete.setEnabled(false);

        mDataArray = new ArrayList<>();
        if (mBurstInfo != null) {
            // mDataArray holds the same BurstInfo objects as the bean's list, so
            // deleteBurstSuccess trims both lists with the same mDeleteList.
            mDataArray.addAll(mBurstInfo.getImages());
        }

        mRecyclerView.addItemDecoration(new GalleryItemDecoration());
        mHorManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // Both managers are horizontal, so the list pages sideways in either orientation; two
        // instances let workScreenChanged swap managers on rotation.
        mVerManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        workScreenChanged(getResources().getConfiguration());


        mAdapter = new BurstAdapter(mDataArray);
        // The adapter exists only from here on, so its listener is set here, not in initActions.
        mAdapter.setDeleteStateListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The snap helper settles each fling on one item, which makes
        // findFirstCompletelyVisibleItemPosition a page index.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
    }

    private void workScreenChanged(Configuration configuration) {
        mRecyclerView.setLayoutManager(configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? mVerManager : mHorManager);
    }

    /**
     * Both exits first clear the selected flag on the BurstInfo objects, which mBurstInfo also
     * references, so no frame stays marked as selected after this screen closes.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.media_back) {
            resetSelectData();
            finish();
        } else if (id == R.id.media_detail_tv) {
            resetSelectData();
            finish();
        } else if (id == R.id.media_delete) {
            if (mTipDialog != null) {
                mTipDialog.show(false);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        workScreenChanged(newConfig);
        // The freshly set manager carries no scroll state, so the last settled page is scrolled
        // back into view.
        mRecyclerView.scrollToPosition(mCurrentPosition);
    }

    /**
     * Called by the adapter on each selection change: with state true and selectSize 3 delete is
     * enabled and Media_23 is formatted with 3; with state false the Media_22 title returns.
     */
    @Override public void deleteState(boolean state, int selectSize) {
        mDelete.setEnabled(state);
        if (state) {
            mTitle.setText(String.format(Locale.ENGLISH, getString(R.string.Media_23), selectSize));
        } else {
            mTitle.setText(R.string.Media_22);
        }

    }

    /**
     * SparseArray keys: 0 whether the whole burst was deleted, 1 the burst index from the intent,
     * 2 the burst bean after the deleted frames are removed from it.
     */
    @Override public void deleteBurstSuccess(boolean isDeleteBurst) {
        SparseArray array = new SparseArray(3);
        array.put(0, isDeleteBurst);
        array.put(1, mIndex);
        mDataArray.removeAll(mDeleteList);
        if (mBurstInfo != null) {
            mBurstInfo.getImages().removeAll(mDeleteList);
        }
        array.put(2, mBurstInfo);
        RxBus.get().post(101, array);
        // The screen closes when the whole burst is gone or one frame or fewer remains: deleting 4
        // of 5 leaves 1 and closes, deleting 2 of 5 leaves 3 and refreshes.
        if(isDeleteBurst || mDataArray.size()<=1){
            finish();
        }else{
            workDeleteUpdate();
        }
        dismissLoadingDialog();
    }

    /**
     * Puts the UI back into the no-selection state after a partial delete and redraws from the
     * already trimmed mDataArray.
     */
    private void workDeleteUpdate() {
        if (mDeleteList.size() > 0) {
            mDeleteList.clear();
        }
        mTitle.setText(R.string.Media_22);
        mDelete.setEnabled(false);
        mAdapter.notifyDataSetChanged();
    }

    private void resetSelectData() {
        if (mAdapter != null) {
            ArrayList<BurstInfo> selectData = mAdapter.getSelect();
            if (selectData != null && selectData.size() > 0) {
                for (BurstInfo burstInfo : selectData) {
                    burstInfo.setSelected(false);
                }
            }
        }
    }

    @Override public void deleteBurstFail() {
        dismissLoadingDialog();
        ToastUtils.shortToast(R.string.Media_25);
    }

    @Override public void onTipRightClick() {
        // The loading dialog shown here is dismissed in deleteBurstSuccess or deleteBurstFail.
        showLoadingDialog(false);
        mDeleteList = mAdapter.getSelect();
        getPresenter().deleteBurst(mBurstInfo, mDeleteList);
    }

    @Override protected void onDestroy() {
        if (mAdapter != null) {
            mAdapter = null;
        }
        super.onDestroy();
    }
}
