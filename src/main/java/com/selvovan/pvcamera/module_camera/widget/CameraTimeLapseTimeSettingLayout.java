/*
 * Shows the time-lapse settings bubble, with one scroll picker for the shooting interval and one
 * for the shooting duration. Each pick recomputes the text of the form "shooting time->resulting
 * video length", hands it to the optional ScrollPickerViewListener and writes the interval,
 * duration and video length into CameraCache. A click on the trace switch flips between normal and
 * trace mode, which drops the infinite-duration option, resets the trace thumbnails and clears the
 * device's trace points. The horizontal trace list holds captured preview thumbnails (type 2),
 * plus a type 1 "add" item at its end while fewer than four points exist. Adding and removing
 * points goes through DevicesBusinessHelper first, and the list changes only when the device
 * reports result 1.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.adapter.CameraTimeLapseFocusImageAdapter;
import com.selvovan.pvcamera.module_camera.adapter.itemmodel.CameraTimeLapseImageItemModel;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drarebex.icamera.config.size.Size;
import me.drarebex.icamera.listener.CameraPreviewBitmapListener;
import me.drarebex.icamera.manager.impl.CameraManager;

/**
 * 延时摄影时间气泡设置
 */
public class CameraTimeLapseTimeSettingLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = CameraTimeLapseTimeSettingLayout.class.getSimpleName();
    //拍摄间隔值（秒）：0.5/1/2/3/4/5/6/7/8/10/13/15/20/25/30/40/60
    private static final String[] mShootIntervalArray = {"0.5", "1", "2", "3", "4", "5", "6", "7", "8", "10", "13", "15", "20", "25", "30", "40", "60"};
    /**
     * Minutes for each entry of mShootDurationArray, in the same order, so both have 12 entries.
     * The size test in calculateShootIntervalAndDurationText relies on this length to tell the two
     * duration lists apart.
     */
    private static final int[] mShootTimeMinArray = {1, 2, 3, 4, 5, 10, 20, 30, 60, 2 * 60, 3 * 60, 5 * 60};
    /**
     * Labels for trace mode, with no infinite option; position i maps to mShootTimeMinArray[i].
     */
    private static final String[] mShootDurationArray = {"1min", "2min", "3min", "4min", "5min", "10min", "20min", "30min", "1h", "2h", "3h", "5h"};
    /**
     * Labels for normal mode: the infinity sign is inserted at position 0, so position i maps to
     * mShootTimeMinArray[i - 1].
     */
    private static final String[] mShootDurationArrayExt = {"\u221e", "1min", "2min", "3min", "4min", "5min", "10min", "20min", "30min", "1h", "2h", "3h", "5h"};
    //延时页面的滚轴选择器
    private StringScrollPicker pickerShootInterval;
    //延时页面的滚轴选择器
    private StringScrollPicker pickerShootTime;
    //布局图片显示控件
    private RecyclerView rvTimeLapseImage;
    /**
     * The visibility of layoutAddLocus doubles as the mode flag: GONE means normal mode, visible
     * means trace mode. Both onClick and the duration picker listener read it.
     */
    private LinearLayout mTimeLapseTopLayout, layoutAddLocus;
    /**
     * Its selected state mirrors the trace switch and is set together with the visibility of
     * layoutAddLocus.
     */
    private ImageView ivTimeLapselocusSwitch;
    //接口回调
    private ScrollPickerViewListener mScrollPickerViewListener;
    //拍摄间隔显示值 0.5s，1s，2s ... 60s
    private List<String> mShootIntervalDataList = new ArrayList<>();
    //设置拍摄时间时长 1min，2min，3min，4min，5min，10min，20min，30min，1h，2h，3h，5h
    private List<String> mShootDurationDataList = new ArrayList<>();

    /**
     * Reused builder for the "start->" part of the time text; it is emptied at the start of each
     * calculation.
     */
    private StringBuilder sbTime1 = new StringBuilder();
    /**
     * Reused builder for the video-length part of the time text; it is also emptied on each
     * calculation.
     */
    private StringBuilder sbTime2 = new StringBuilder();

    /**
     * Position in mShootIntervalArray and mShootIntervalDataList, which share indexes.
     */
    private int mPickerShootIntervalIndex = 0;
    /**
     * Position in whichever duration list is currently loaded (12 or 13 entries), so the same
     * number can name different durations in the two modes.
     */
    private int mPickerShootDurationIndex = 0;
    //一个逻辑值用于指示倒计时 此值为 -1 时表示无穷大 单位 秒
    private int mShootDurationSecond = -1;
    //记录当前选中的拍摄时长
    private String strSelectedShootDurationText = "\u221e";
    /**
     * Items shown by the trace adapter. Type 1 with image index -1 is the add placeholder and type
     * 2 carries a captured Bitmap, which is recycled when the item is removed or the list is
     * reset.
     */
    private List<CameraTimeLapseImageItemModel> mImageList = new ArrayList<>();
    //轨迹点图片适配器
    private CameraTimeLapseFocusImageAdapter mTracesAdapter;
    /**
     * Created lazily the first time the device rejects a trace point, and set back to null when
     * the user confirms it, so the next rejection builds a new dialog.
     */
    private TimeLapseTipSpinDialog mTipSpinDialog = null;

    public CameraTimeLapseTimeSettingLayout(Context context) {
        super(context);
        // initData must run before initView, because initView hands the filled lists to the
        // pickers.
        initData();
        initView(context);
    }

    public CameraTimeLapseTimeSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
        initView(context);
    }

    public CameraTimeLapseTimeSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
        initView(context);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Builds labels such as "0.5s" and "60s" with the same indexes as mShootIntervalArray.
        for (int i = 0; i < mShootIntervalArray.length; i++) {
            mShootIntervalDataList.add(i, mShootIntervalArray[i] + "s");
        }
        // Starts in normal mode with the 13-entry list. This matches the default selected text
        // (infinity) and mShootDurationSecond of -1.
        resetShootTimePickerData(false);
    }


    /**
     * Kept for resources, drawables and the adapter; it is assigned at the start of initView,
     * before any listener can fire.
     */
    private Context mContext;

    //初始化控件
    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with this view as its parent, so its children become children of
        // this LinearLayout.
        View view = inflater.inflate(R.layout.layout_camera_time_lapse_time_setting_layout, this);
        pickerShootInterval = view.findViewById(R.id.picker_shoot_interval);
        pickerShootTime = view.findViewById(R.id.picker_shoot_time);
        // The trace switch row; its clicks reach onClick, which toggles trace mode.
        view.findViewById(R.id.layout_content_5).setOnClickListener(this);
        mTimeLapseTopLayout = view.findViewById(R.id.layout_time_lapse_setting_1);
        layoutAddLocus = view.findViewById(R.id.layout_time_lapse_setting_2);
        rvTimeLapseImage = view.findViewById(R.id.rv_time_lapse_iamge);
        ivTimeLapselocusSwitch = view.findViewById(R.id.iv_timelapse_locus_switch);

        //设置第一个拍摄延时选择器的值
        pickerShootInterval.setData(mShootIntervalDataList);
        //设置选中值得索引，建议设置初始值，默认选择了第一个元素
        pickerShootInterval.setSelectedPosition(mPickerShootIntervalIndex);
        //添加监听器，当选中值发生改变的时候回调
        pickerShootInterval.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                LogUtils.d(TAG, "onSelected: position = " + position);
                // Guards against positions outside the interval list. A valid pick is stored in
                // the cache and then drives a full recalculation.
                if (position >= 0 && position < mShootIntervalDataList.size()) {
                    mPickerShootIntervalIndex = position;
                    CameraCache.getInstance().setTimeLapseIntervalIndex(mPickerShootIntervalIndex);
                    calculateShootIntervalAndDurationText();
                }
            }

            @Override
            public void onScrollPickerMoving() {

            }
        });

        //设置第二个拍摄时间选择器的值
        resetShootTimePickerView();
        // The list starts with only the add placeholder, so the adapter always has an item to tap
        // for the first point.
        CameraTimeLapseImageItemModel model1 = new CameraTimeLapseImageItemModel();
        model1.setType(1);
        model1.setImageIndex(-1);
        model1.setImagePath(null);
        mImageList.add(model1);
        mTracesAdapter = new CameraTimeLapseFocusImageAdapter(this.mContext, mImageList);
        rvTimeLapseImage.setLayoutManager(new LinearLayoutManager(this.mContext, LinearLayoutManager.HORIZONTAL, false));
        rvTimeLapseImage.setAdapter(mTracesAdapter);
        mTracesAdapter.setItemClickListener(new CameraTimeLapseFocusImageAdapter.OnItemClickListener() {
            @Override
            public void onItemDeleted(CameraTimeLapseImageItemModel model, int clickPostion) {
                // Nothing is sent while the device is unavailable; the user only gets a toast.
                if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                    int index;
                    // The index sent to the device is the number of captured points. A full list
                    // of four points (last item type 2) gives 4; otherwise the last item is the
                    // placeholder, so size - 1 counts the points. For example, [p1, p2, add] gives
                    // 2.
                    if (4 == mImageList.size() && mImageList.get(3).getType() == 2) {
                        index = 4;
                    } else {
                        index = mImageList.size() - 1;
                    }
                    DevicesBusinessHelper.getInstance().deleteTimeLapseTracePoint(index, new DevicesBusinessListener.AbsTimeLapseStatusListener() {
                        @Override
                        public void onPanTracePointDeleted(int result) {
                            // Only result 1 changes the local list; any other result shows the
                            // failure toast.
                            if (1 == result) {
                                // Removes the item whose image index matches the tapped model,
                                // tells the adapter which position was removed and recycles its
                                // thumbnail.
                                for (int i = 0; i < mImageList.size(); i++) {
                                    if (model.getImageIndex() == mImageList.get(i).getImageIndex()) {
                                        mImageList.remove(i);
                                        mTracesAdapter.notifyItemRemoved(i);
                                        Bitmap bitmap = model.getBitmap();
                                        if(bitmap != null){
                                            bitmap.recycle();
                                        }
                                    }
                                }
                                // After a removal from a full list, no placeholder remains, so one
                                // is appended at the end to make adding possible again. For
                                // example, [p1..p4] minus p2 becomes [p1, p3, p4, add].
                                if (mImageList.size() <= 4) {
                                    int m = 0;
                                    for (m = 0; m < mImageList.size(); m++) {
                                        if ((mImageList.get(m).getType() == 1)) {
                                            break;
                                        }
                                    }
                                    if (m == mImageList.size()) {
                                        CameraTimeLapseImageItemModel model = new CameraTimeLapseImageItemModel();
                                        model.setType(1);
                                        model.setImageIndex(-1);
                                        model.setImagePath(null);
                                        mImageList.add(mImageList.size(), model);
                                    }

                                    // The cached point count excludes the placeholder: [add]
                                    // stores 0 and [p1, add] stores 1.
                                    if (mImageList.size() == 1) {
                                        CameraCache.getInstance().setTimeLapsePhotographyPointCount(0);
                                    } else {
                                        CameraCache.getInstance().setTimeLapsePhotographyPointCount(mImageList.size() - 1);
                                    }
                                }
                                mTracesAdapter.updataList(mImageList);
                            } else {
                                CameraToastTipManager.getInstance().showShort(mContext.getResources().getString(R.string.Media_25));
                            }
                        }
                    });
                } else {
                    CameraToastTipManager.getInstance().showShort(mContext.getResources().getString(R.string.Equipment_Tips_4));
                }
            }

            @Override
            public void onItemAdded(CameraTimeLapseImageItemModel model, int clickPostion) {
                if ((null != model) && (model.getType() == 1)) {
                    //先判断设备在线状态
                    if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                        // Passes the current list size, which still includes the placeholder.
                        // [add] sends 1 and [p1, add] sends 2.
                        DevicesBusinessHelper.getInstance().addTimeLapseTracePoint(mImageList.size(), new DevicesBusinessListener.AbsTimeLapseStatusListener() {
                            @Override
                            public void onPanTracePointAdded(int result) {
                                if (1 == result) {
                                    //正确添加轨迹点时
                                    CameraManager.getInstance().getCameraPreviewBitmap(new CameraPreviewBitmapListener() {
                                        @Override
                                        public void onPreviewBitmap(Bitmap bitmap, Size previewSize) {
                                            // The new point takes the current size as its image
                                            // index, and deletion matches on that index. It is
                                            // inserted before the last element, the placeholder,
                                            // so the placeholder stays at the end. For example,
                                            // [add] becomes [p1(index 1), add].
                                            CameraTimeLapseImageItemModel model = new CameraTimeLapseImageItemModel();
                                            model.setType(2);
                                            model.setImageIndex(mImageList.size());
                                            model.setBitmap(bitmap);
                                            mImageList.add(mImageList.size() - 1, model);
                                            // Clears every selection so that no old highlight
                                            // survives the insertion.
                                            for (int i = 0; i < mImageList.size(); i++) {
                                                //清除选中状态
                                                mImageList.get(i).setSelected(false);
                                            }
                                            // Caps the list at four points. Once the insertion
                                            // makes five items, the placeholder at the end is
                                            // dropped and the count becomes the full size. For
                                            // example, [p1, p2, p3, add] plus p4 leaves [p1..p4]
                                            // and a count of 4.
                                            if (mImageList.size() > 4) {
                                                int k = 0;
                                                for (k = 0; k < mImageList.size(); k++) {
                                                    if ((mImageList.get(k).getType() == 1)) {
                                                        break;
                                                    }
                                                }
                                                if ((k < mImageList.size())) {
                                                    mImageList.remove(mImageList.size() - 1);
                                                }

                                                if (mImageList.size() == 1) {
                                                    CameraCache.getInstance().setTimeLapsePhotographyPointCount(0);
                                                } else {
                                                    CameraCache.getInstance().setTimeLapsePhotographyPointCount(mImageList.size());
                                                }
                                            } else {
                                                // With four items or fewer the placeholder is still
                                                // present, so the count is size - 1.
                                                CameraCache.getInstance().setTimeLapsePhotographyPointCount(mImageList.size() - 1);
                                            }
                                            mTracesAdapter.updataList(mImageList);
                                        }
                                    });
                                } else {
                                    // On rejection, one tip dialog is shown. Its size is 7/8 of
                                    // the screen height and its button half of that; a height of
                                    // 1080 gives 945 and 472.
                                    if (mTipSpinDialog == null) {
                                        int spinSize = (ScreenUtils.getScreenHeight(getContext()) * 7 / 8);
                                        int spinBtnSize = spinSize / 2;
                                        mTipSpinDialog = new TimeLapseTipSpinDialog(mContext, CameraCache.getInstance().getCurrnetOrientation(),
                                                mContext.getResources().getString(R.string.Shooting_Tips_4),
                                                mContext.getResources().getString(R.string.Shooting_Tips_5), 3, null,
                                                mContext.getResources().getString(R.string.General_1), new TimeLapseTipSpinDialog.TipSpinConfirmClickListener() {
                                            @Override
                                            public void onTipConfirm() {
                                                mTipSpinDialog = null;
                                            }
                                        }, null, spinSize, spinBtnSize);
                                    }
                                    // Prevents a second show() while the same dialog is already on
                                    // screen.
                                    if (false == mTipSpinDialog.isShowing()) {
                                        mTipSpinDialog.show(false);
                                    }
                                }

                            }

                        });

                    } else {
                        CameraToastTipManager.getInstance().showShort(mContext.getResources().getString(R.string.Equipment_Tips_4));
                    }
                }
            }
        });
        // No listener can be set yet while the constructors run, so at this point the calculation
        // only fills CameraCache with the default values.
        calculateShootIntervalAndDurationText();
    }

    /**
     * 重置拍摄时间 滚轮选择器数据
     */
    private void resetShootTimePickerData(boolean excludeInfinite) {
        // true loads the 12 finite durations for trace mode; false loads the 13 entries that start
        // with infinity. Arrays.asList returns fixed-size lists backed by the static arrays.
        if (excludeInfinite) {
            mShootDurationDataList = Arrays.asList(mShootDurationArray);
        } else {
            mShootDurationDataList = Arrays.asList(mShootDurationArrayExt);
        }
    }

    /**
     * 重置滚轮选择器数据时调用 此时应该寻找之前选中的拍摄时长的索引
     */
    private int findShootTimePickerViewIndex() {
        // Looks up the remembered label in the current list, so a mode switch keeps the same
        // duration. For example, "10min" is at 5 in the trace list and at 6 in the normal list. A
        // label that is missing, such as infinity in trace mode, falls back to position 0.
        if (TextUtils.isEmpty(strSelectedShootDurationText)) {
            return 0;
        }

        if (mShootDurationDataList == null || mShootDurationDataList.size() == 0) {
            return 0;
        }

        for (int i = 0; i < mShootDurationDataList.size(); i++) {
            if (TextUtils.equals(strSelectedShootDurationText, mShootDurationDataList.get(i))) {
                return i;
            }
        }
        return 0;
    }


    private void resetShootTimePickerView() {
        // Loads the current list into the picker, selects the matching position and replaces the
        // selection listener on each call.
        if (pickerShootTime != null) {
            mPickerShootDurationIndex = findShootTimePickerViewIndex();
            Log.d(TAG, "resetShootTimePickerView, mPickerShootDurationIndex = " + mPickerShootDurationIndex + "  strSelectedShootDurationText = " + strSelectedShootDurationText);
            pickerShootTime.setData(mShootDurationDataList);
            //设置选中值得索引，建议设置初始值，默认选择了第一个元素
            pickerShootTime.setSelectedPosition(mPickerShootDurationIndex);
            //添加监听器，当选中值发生改变的时候回调
            pickerShootTime.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
                @Override
                public void onSelected(ScrollPickerView scrollPickerView, int position) {
                    LogUtils.d(TAG, "onSelected: position = " + position);
                    if (position >= 0 && position < mShootDurationDataList.size()) {
                        mPickerShootDurationIndex = position;
                        // The cached duration index always uses the 13-entry scale, so in trace
                        // mode the position is shifted by one. For example, "1min" at trace
                        // position 0 is stored as 1, which is "1min" in the normal list.
                        if (layoutAddLocus.getVisibility() == View.GONE) {
                            CameraCache.getInstance().setTimeLapseDurationIndex(mPickerShootDurationIndex);
                        } else {
                            CameraCache.getInstance().setTimeLapseDurationIndex(mPickerShootDurationIndex + 1);
                        }
                        // Remembered so that findShootTimePickerViewIndex can restore the same
                        // label after the list is swapped.
                        strSelectedShootDurationText = mShootDurationDataList.get(position);
                        calculateShootIntervalAndDurationText();
                    }
                }

                @Override
                public void onScrollPickerMoving() {

                }
            });
        }
    }

    /**
     * 根据拍摄间隔和拍摄时长计算显示文本及视频时长，并保存到缓存
     */
    public void calculateShootIntervalAndDurationText() {
        // Reports the interval label, such as "2s", before the duration math; this happens even
        // when the duration index check below fails.
        if (!TextUtils.isEmpty(mShootIntervalDataList.get(mPickerShootIntervalIndex))) {
            if (mScrollPickerViewListener != null) {
                mScrollPickerViewListener.onShootIntervalSelected(mShootIntervalDataList.get(mPickerShootIntervalIndex));
            }
        }
        // The interval in seconds gives the frames per minute: 0.5 s gives 120 and 60 s gives 1.
        float frameInterval = Float.parseFloat(mShootIntervalArray[mPickerShootIntervalIndex]);
        //每分钟拍摄张数
        float framesPerMin = 60.0f / frameInterval;
        sbTime1.delete(0, sbTime1.length());
        int videoDurationSecond = 0;
        sbTime2.delete(0, sbTime2.length());
        String shootTimeText;
        /**
         * 判断是否包含不限时长
         * true为不包含不限时长
         */
        boolean excludeUnlimintedTime = (mShootDurationDataList.size() == mShootTimeMinArray.length);
        // When the index is outside the list, no text is built and the listener is not called. The
        // cache writes below still run, with a video length of 0 and the previous
        // mShootDurationSecond.
        if (mPickerShootDurationIndex >= 0 && mPickerShootDurationIndex < mShootDurationDataList.size()) {
            if (excludeUnlimintedTime) {
                mShootDurationSecond = mShootTimeMinArray[mPickerShootDurationIndex] * 60;
                //此处应该总累计张数 mPickerShootDurationIndex 的下标是从0开始的
                float totalFrames = mShootTimeMinArray[mPickerShootDurationIndex] * framesPerMin;
                // Builds the start time from index ranges. Indexes 0..4 give "00:01:00" to
                // "00:05:00", 5..7 give 10, 20 and 30 minutes, 8..10 give "01:00:00" to
                // "03:00:00", and 11 gives "05:00:00".
                if (mPickerShootDurationIndex >= 0 && mPickerShootDurationIndex < 5) {
                    sbTime1.append("00:0").append(mPickerShootDurationIndex + 1).append(":00->");
                } else if (mPickerShootDurationIndex >= 5 && mPickerShootDurationIndex < 8) {
                    sbTime1.append("00:").append(mPickerShootDurationIndex - 4).append("0:00->");
                } else if (mPickerShootDurationIndex >= 8) {
                    if (mPickerShootDurationIndex == 11) {
                        sbTime1.append("0").append(5).append(":00:00->");
                    } else {
                        sbTime1.append("0").append(mPickerShootDurationIndex - 7).append(":00:00->");
                    }
                }

                int frameRate = gerFramRateValue(CameraCache.getInstance().getCameraTimeLapseFrameRateType());
                // Video seconds are the total frames divided by the playback rate, truncated. For
                // example, a 1 s interval over 1 min gives 60 frames, which at 30 fps is 2 s.
                videoDurationSecond = (int) (totalFrames / frameRate);
                Log.d(TAG, "  totalFrames=" + totalFrames + "    frameRate=" + frameRate + "   videoDurationSecond= " + videoDurationSecond);

                // Lengths under 60 s are zero-padded into the seconds field. Longer lengths are
                // split into minute and second digits, and the hour field is always "00".
                if (videoDurationSecond == 0) {
                    sbTime2.append("00:00:00");
                } else if (videoDurationSecond > 0 && videoDurationSecond < 10) {
                    sbTime2.append("00:00:0").append(videoDurationSecond);
                } else if (videoDurationSecond >= 10 && videoDurationSecond < 60) {
                    sbTime2.append("00:00:").append(videoDurationSecond);
                } else {
                    // For example, a 0.5 s interval over 5 h gives 36000 frames. At 30 fps that is
                    // 1200 s, so minDuration is 20 and the text is "00:20:00"; at 24 fps it is
                    // 1500 s, giving "00:25:00".
                    int minDuration = videoDurationSecond / 60;
                    int minDuGe = minDuration % 10;
                    int minDuShi = minDuration / 10;

                    int secondDuration = videoDurationSecond % 60;
                    int secondDuShi = secondDuration / 10;
                    int secondDuGe = secondDuration % 10;
                    sbTime2.append("00:").append(minDuShi).append(minDuGe).append(":").append(secondDuShi).append(secondDuGe);
                }
                // Joins both parts, for example "00:01:00->00:00:02".
                shootTimeText = sbTime1.append(sbTime2.toString()).toString();
            } else {
                // Position 0 of the normal list is the infinite option. Its text has no video
                // length, the duration is stored as -1 and the video length stays 0.
                if (mPickerShootDurationIndex == 0) {
                    shootTimeText = "\u221e->--:--:--";
                    mShootDurationSecond = -1;
                } else {
                    // Subtracting one skips the infinity entry, so position 1 ("1min") reads
                    // mShootTimeMinArray[0].
                    mShootDurationSecond = mShootTimeMinArray[mPickerShootDurationIndex - 1] * 60;
                    //此处应该总累计张数 (mPickerShootDurationIndex - 1)的下标是从0开始的
                    float totalFrames = mShootTimeMinArray[mPickerShootDurationIndex - 1] * framesPerMin;
                    // Same ranges as the trace branch, shifted up by one: 1..5 give minutes, 6..8
                    // give tens of minutes, 9..11 give "01:00:00" to "03:00:00" and 12 gives
                    // "05:00:00".
                    if (mPickerShootDurationIndex > 0 && mPickerShootDurationIndex < 6) {
                        sbTime1.append("00:0").append(mPickerShootDurationIndex).append(":00->");
                    } else if (mPickerShootDurationIndex >= 6 && mPickerShootDurationIndex < 9) {
                        sbTime1.append("00:").append(mPickerShootDurationIndex - 5).append("0:00->");
                    } else if (mPickerShootDurationIndex >= 9) {
                        if (mPickerShootDurationIndex == 12) {
                            sbTime1.append("0").append(5).append(":00:00->");
                        } else {
                            sbTime1.append("0").append(mPickerShootDurationIndex - 8).append(":00:00->");
                        }
                    }
                    int frameRate = gerFramRateValue(CameraCache.getInstance().getCameraTimeLapseFrameRateType());
                    // The same truncating division as the trace branch. For example, a 2 s
                    // interval over 10 min gives 300 frames, which at 24 fps is 12 s and the text
                    // "00:00:12".
                    videoDurationSecond = (int) (totalFrames / frameRate);
                    Log.d(TAG, "  totalFrames=" + totalFrames + "    frameRate=" + frameRate + "   videoDurationSecond= " + videoDurationSecond);
                    if (videoDurationSecond == 0) {
                        sbTime2.append("00:00:00");
                    } else if (videoDurationSecond > 0 && videoDurationSecond < 10) {
                        sbTime2.append("00:00:0").append(videoDurationSecond);
                    } else if (videoDurationSecond >= 10 && videoDurationSecond < 60) {
                        sbTime2.append("00:00:").append(videoDurationSecond);
                    } else {
                        int minDuration = videoDurationSecond / 60;
                        int minDuGe = minDuration % 10;
                        int minDuShi = minDuration / 10;

                        int secondDuration = videoDurationSecond % 60;
                        int secondDuShi = secondDuration / 10;
                        int secondDuGe = secondDuration % 10;
                        sbTime2.append("00:").append(minDuShi).append(minDuGe).append(":").append(secondDuShi).append(secondDuGe);
                    }
                    shootTimeText = sbTime1.append(sbTime2.toString()).toString();
                }
            }
            // Reached only for a valid index; it receives the combined text, or the infinite form.
            if (mScrollPickerViewListener != null) {
                mScrollPickerViewListener.onShootTimeSelected(shootTimeText);
            }
        }
        // These cache writes happen on every call, whether or not a text was built.
        CameraCache.getInstance().setTimeLapseVideoDuration(videoDurationSecond);
        CameraCache.getInstance().setTimeLapseShootDuration(mShootDurationSecond);
        CameraCache.getInstance().setTimeLapseIntevalValue(frameInterval);
        // The int cast turns the 0.5 s interval into 0 in the reported shooting interval.
        UMengUtils.getInstance().setShootingInterval((int) frameInterval);
        UMengUtils.getInstance().setShootingTime(mShootDurationSecond);
        LogUtils.d(TAG, "onSaveCache: ... mShootDurationSecond = " + mShootDurationSecond + "...framesPerMin =" + framesPerMin + "   --间隔秒数--frameInterval=" + frameInterval);
    }

    /**
     * 设置接口回调
     */
    public void setScrollPickerViewListener(ScrollPickerViewListener listener) {
        this.mScrollPickerViewListener = listener;
    }

    /**
     * 回调接口
     */
    interface ScrollPickerViewListener {
        /**
         * Receives an interval label such as "0.5s".
         */
        void onShootIntervalSelected(String selectedInterval);

        /**
         * Receives a text such as "00:01:00->00:00:02", or the infinite form.
         */
        void onShootTimeSelected(String selectedTime);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The current visibility of the trace panel decides which way the switch flips.
        if (R.id.layout_content_5 == id) {
            if (layoutAddLocus.getVisibility() == View.GONE) {
                // In trace mode the top and bottom panels each get half of the rounded background
                // so that they read as one block.
                mTimeLapseTopLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.camera_top_left_right_radius_bg));
                layoutAddLocus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.camera_bottom_left_right_radius_bg));
                layoutAddLocus.setVisibility(View.VISIBLE);
                ivTimeLapselocusSwitch.setSelected(true);
                //打开自定义轨迹拍摄的开关，需要清空之前保存的所有轨迹点数据
                recycleTraceDatas();
                /**
                 * 打开时 拍摄时间选择器选项不包含"不限" 除此之外其他实现逻辑与上面一致
                 */
                resetShootTimePickerData(true);
                //重置拍摄时间选择器的值
                resetShootTimePickerView();
                /**
                 * 设置为轨迹延时类型并通知拍照模式变化，同时删除设备上的所有轨迹点
                 */
                CameraCache.getInstance().setTimeLapsePhotographyType(1);
                // Posts the new photography type (1) under key 0 of a one-entry SparseArray, with
                // RxBus code 44.
                SparseArray<Integer> type = new SparseArray<>(1);
                type.put(0, 1);
                RxBus.get().post(44, type);
                // Clears all trace points on the device as well; the callback only logs the
                // completion.
                DevicesBusinessHelper.getInstance().deleteTimeLapseAllTracePoint(new DevicesBusinessListener.AbsTimeLapseStatusListener() {
                    @Override
                    public void onGimAllTracePointDeleted() {
                        super.onGimAllTracePointDeleted();
                        Log.d(TAG, "onGimAllTracePointDeleted");
                    }
                });

            } else {
                // Turning trace mode off hides the panel and restores the single-piece background.
                layoutAddLocus.setVisibility(View.GONE);
                ivTimeLapselocusSwitch.setSelected(false);
                mTimeLapseTopLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.camera_time_lapse_setting_background));
                /*关闭自定义拍摄轨迹开关时 需要清空之前保存的轨迹点数据*/
                recycleTraceDatas();
                /**
                 * 关闭时 拍摄时间选择器选项包含"不限" 除此之外其他实现逻辑与上面一致
                 */
                resetShootTimePickerData(false);
                //重置拍摄时间选择器的值
                resetShootTimePickerView();
                /**
                 * 设置为普通延时类型
                 */
                CameraCache.getInstance().setTimeLapsePhotographyType(0);
                //设置拍照模式、类型
                SparseArray<Integer> type = new SparseArray<>(1);
                // Posts the normal type (0) with the same key and RxBus code as above.
                type.put(0, 0);
                RxBus.get().post(44, type);
                // The device trace points are cleared in this direction too, so switching either
                // way starts from an empty device list.
                DevicesBusinessHelper.getInstance().deleteTimeLapseAllTracePoint(new DevicesBusinessListener.AbsTimeLapseStatusListener() {
                    @Override
                    public void onGimAllTracePointDeleted() {
                        super.onGimAllTracePointDeleted();
                        Log.d(TAG, "onGimAllTracePointDeleted");
                    }
                });
            }
        }
    }

    /**
     * Recycles every thumbnail, then resets the list to a single add placeholder, refreshes the
     * adapter and stores a point count of 0.
     */
    private void recycleTraceDatas() {
        if (mImageList != null && mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                Bitmap bitmap = mImageList.get(i).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            mImageList.clear();
            CameraTimeLapseImageItemModel model = new CameraTimeLapseImageItemModel();
            model.setType(1);
            model.setImageIndex(-1);
            model.setImagePath(null);
            mImageList.add(model);
            if (mTracesAdapter != null) {
                mTracesAdapter.updataList(mImageList);
            }
            CameraCache.getInstance().setTimeLapsePhotographyPointCount(0);
        }
    }

    /**
     * 屏幕方向变化时，通知可能存在的提示弹窗
     */
    public void onScreenDirectionChanged(final int direction) {
        // Forwards the new direction so that an open tip dialog can rotate; nothing happens when
        // no dialog exists.
        if (mTipSpinDialog != null) {
            mTipSpinDialog.monitorSpinState(direction);
        }
    }

    /**
     * 恢复上一次UI显示的数据 如拍摄间隔 拍摄时长
     */
    public void recoverLastValue() {
        if (pickerShootInterval != null) {
            // Restores the cached interval index; a value outside the interval list falls back to
            // position 0.
            mPickerShootIntervalIndex = CameraCache.getInstance().getTimeLapseIntervalIndex();
            if (mPickerShootIntervalIndex >= 0 && mPickerShootIntervalIndex < mShootIntervalDataList.size()) {
                pickerShootInterval.setSelectedPosition(mPickerShootIntervalIndex);
            } else {
                mPickerShootIntervalIndex = 0;
                pickerShootInterval.setSelectedPosition(mPickerShootIntervalIndex);
            }
        }

        if (pickerShootTime != null) {
            // The cached duration value is applied directly as a position in whichever duration
            // list is currently loaded. Values outside that list fall back to position 0.
            mPickerShootDurationIndex = CameraCache.getInstance().getTimeLapseDurationIndex();
            if (mPickerShootDurationIndex >= 0 && mPickerShootDurationIndex < mShootDurationDataList.size()) {
                pickerShootTime.setSelectedPosition(mPickerShootDurationIndex);
            } else {
                mPickerShootDurationIndex = 0;
                pickerShootTime.setSelectedPosition(mPickerShootDurationIndex);
            }
        }
    }

    /**
     * 获取当前选中帧率对应的数值
     */
    private int gerFramRateValue(int type) {
        // Maps the cached frame-rate type to frames per second: 16 gives 60, 32 gives 30, 64 gives
        // 24 and any other value keeps the default of 30.
        int frameRate = 30;
        if (16 == type) {
            frameRate = 60;
        } else if (32 == type) {
            frameRate = 30;
        } else if (64 == type) {
            frameRate = 24;
        }
        return frameRate;
    }

}
