/*
 * A white-balance picker made of a row of mode icons and, when CameraManager reports manual white
 * balance as supported and getCameraFace() is not 0, a ruler wheel of colour temperatures. Each
 * icon click writes a mode code to CameraManager and posts the same code on RxBus under event 30.
 * It then redraws the highlight by reading the mode back from CameraManager. The ruler's labels
 * come from the camera's temperature range in steps of interval, and the chosen position is stored
 * in CameraCache so the wheel reopens on the last step. The constructor builds the ruler first and
 * then draws the highlight for the current mode.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.Range;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraWhiteBlanceSettingLayout extends LinearLayout implements View.OnClickListener {
    public static final String Tag = CameraWhiteBlanceSettingLayout.class.getSimpleName();
    private ImageView ivWbIcon;
    private ImageView ivWbAuto;
    private ImageView mSunnydayIv;
    private ImageView mCloudyday;
    private ImageView mIncandescentLamp;
    private ImageView mFluorsecentLamp;
    private ImageView mCustomSetting;
    private RulerWheelView mRulerView;
    private List<String> mWbTextList;
    /**
     * Last ruler position that was applied. It starts at -1 so that the first onChanged is
     * applied, even when its position is 0.
     */
    private int mWbSelectedIndex = -1;
    /**
     * Number of interval steps between the lower and upper bound. The ruler holds one more label
     * than this because both ends are included.
     */
    public int mWbItemCount;
    /**
     * Both bounds stay 0 unless initWbCustomView reads the camera's range.
     */
    private int mMaxWBValue = 0;
    private int mMinWBValue = 0;
    /**
     * The same step is used to build the labels and to turn a ruler position back into a
     * temperature, so the two always agree.
     */
    private int interval = 200; //色温间隔

    public CameraWhiteBlanceSettingLayout(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_shortcut_wb_layout, this);

        ivWbIcon = view.findViewById(R.id.iv_wb);
        ivWbAuto = view.findViewById(R.id.iv_option_wb_auto);
        mSunnydayIv = view.findViewById(R.id.iv_option_wb_sunny_day);
        mCloudyday = view.findViewById(R.id.iv_option_wb_cloudy_day);
        mIncandescentLamp = view.findViewById(R.id.iv_option_wb_incandescent_lamp);
        mFluorsecentLamp = view.findViewById(R.id.iv_option_wb_fluorescent_lamp);
        mCustomSetting = view.findViewById(R.id.iv_option_wb_custom_setting);
        mRulerView = view.findViewById(R.id.rv_wb_custom_setting);

        ivWbIcon.setOnClickListener(this);
        ivWbAuto.setOnClickListener(this);
        mSunnydayIv.setOnClickListener(this);
        mCloudyday.setOnClickListener(this);
        mIncandescentLamp.setOnClickListener(this);
        mFluorsecentLamp.setOnClickListener(this);
        mCustomSetting.setOnClickListener(this);

        initWbCustomView();
        updateItemCheckedStatus();
    }

    /**
     * The ruler is filled only when manual white balance is supported and getCameraFace() is not
     * 0. Otherwise the custom icon is hidden and disabled, and mWbTextList stays null.
     */
    private void initWbCustomView() {
        if (CameraManager.getInstance().isCameraManualWhiteBalanceSupported() &&
                CameraManager.getInstance().getCameraFace() != 0) {
            Range<Integer> temperatureR = CameraManager.getInstance().getWhiteBalanceTemperatureRange();
            mMaxWBValue = temperatureR.getUpper();
            mMinWBValue = temperatureR.getLower();
            int totalValue = Math.abs(mMaxWBValue - mMinWBValue);
            // Example: a range of 2000..8000 gives a totalValue of 6000 and 30 steps. Integer
            // division drops any remainder, so 2000..8100 also gives 30 steps and 8100 is never
            // offered.
            mWbItemCount = totalValue / interval;
            mWbTextList = new ArrayList<>();

            LogUtils.d(Tag, "initWbCustomView()  mMaxWBValue=" + mMaxWBValue + "  mMinWBValue=" + mMinWBValue + "  totalValue=" + totalValue + "mWbItemCount=" + mWbItemCount);

            // The loop runs inclusive of mWbItemCount, so the 2000..8000 example yields 31 labels:
            // "2000", "2200", … "8000".
            for (int i = 0; i <= mWbItemCount; i++) {
                int iRes = mMinWBValue + interval * i;
                mWbTextList.add(String.valueOf(iRes));
            }
            mRulerView.setData(mWbTextList);
            mRulerView.setDataModel(1);
            // The saved index must lie in 0..mWbItemCount, or get throws. It is written only from
            // onChanged positions.
            mRulerView.setSelectedValue(mWbTextList.get(CameraCache.getInstance().getWbCustomIndex()));

            mRulerView.setScrollingListener(new RulerWheelView.OnWheelScrollListener<String>() {

                @Override
                public void onScrollingStarted(RulerWheelView wheel) {
                }

                @Override
                public void onChanged(RulerWheelView wheel, String oldValue, String newValue, int position) {
                    // Repeated callbacks at the same position are ignored, so the camera and the
                    // cache are written once per actual move.
                    if (mWbSelectedIndex != position) {
                        mWbSelectedIndex = position;
                        // Example: position 5 with a minimum of 2000 gives 2000 + 200 × 5 = 3000,
                        // the same text the label at that position shows.
                        int sTemper = interval * mWbSelectedIndex + mMinWBValue;
                        CameraCache.getInstance().setWbCustomIndex(mWbSelectedIndex);
                        CameraManager.getInstance().setWhiteBalanceTemperature(sTemper);
                        UMengUtils.getInstance().setWhiteBalanceTemperature(sTemper);
                        UMengEventUtils.toWhiteBalanceUse(getContext());
                    }
                }

                @Override
                public void onScrollingFinished(RulerWheelView wheel) {
                }
            });
        } else {
            mCustomSetting.setVisibility(GONE);
            mCustomSetting.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Carries the chosen mode under key 0 as the payload of event 30. It is created on every
        // click, although the iv_wb branch does not use it.
        SparseArray map = new SparseArray(1);
        if (R.id.iv_wb == id) {
            // The header icon only posts event 2 with no payload. It leaves the mode and the
            // highlight unchanged.
            RxBus.get().post(2);
        } else if (R.id.iv_option_wb_auto == id) {
            CameraManager.getInstance().setCameraAwbMode(1);

            map.put(0, 1);
            RxBus.get().post(30, map);
            // The highlight is redrawn from the mode CameraManager reports, not from the value
            // just written.
            updateItemCheckedStatus();
        } else if (R.id.iv_option_wb_sunny_day == id) {
            CameraManager.getInstance().setCameraAwbMode(5);

            map.put(0, 5);
            RxBus.get().post(30, map);
            updateItemCheckedStatus();
        } else if (R.id.iv_option_wb_cloudy_day == id) {
            CameraManager.getInstance().setCameraAwbMode(6);

            map.put(0, 6);
            RxBus.get().post(30, map);

            updateItemCheckedStatus();
        } else if (R.id.iv_option_wb_incandescent_lamp == id) {
            CameraManager.getInstance().setCameraAwbMode(2);

            map.put(0, 2);
            RxBus.get().post(30, map);

            updateItemCheckedStatus();
        } else if (R.id.iv_option_wb_fluorescent_lamp == id) {
            CameraManager.getInstance().setCameraAwbMode(3);

            map.put(0, 3);
            RxBus.get().post(30, map);
            updateItemCheckedStatus();
        } else if (R.id.iv_option_wb_custom_setting == id) {
            // Code 100 is the only mode for which updateItemCheckedStatus can show the ruler.
            CameraManager.getInstance().setCameraAwbMode(100);

            map.put(0, 100);
            RxBus.get().post(30, map);

            updateItemCheckedStatus();
        }

    }

    /**
     * Each recognised code (1, 5, 6, 2, 3 or 100) turns exactly one icon on and the rest off. The
     * ruler is shown only for 100. Any other code leaves all icons and the ruler as they were.
     */
    private void updateItemCheckedStatus() {
        int mode = CameraManager.getInstance().getCameraAwbMode();

        if (mode == 1) {
            ivWbAuto.setImageResource(R.mipmap.camera_option_wb_awb_on);
            mSunnydayIv.setImageResource(R.mipmap.camera_option_wb_sunny_day_off);
            mCloudyday.setImageResource(R.mipmap.camera_option_wb_cloudy_day_off);
            mIncandescentLamp.setImageResource(R.mipmap.camera_option_wb_incandescent_lamp_off);
            mFluorsecentLamp.setImageResource(R.mipmap.camera_option_wb_fluorescent_lamp_off);
            mCustomSetting.setImageResource(R.mipmap.camera_option_wb_custom_default);
            mRulerView.setVisibility(INVISIBLE);
        } else if (mode == 5) {
            ivWbAuto.setImageResource(R.mipmap.camera_option_wb_awb_off);
            mSunnydayIv.setImageResource(R.mipmap.camera_option_wb_sunny_day_on);
            mCloudyday.setImageResource(R.mipmap.camera_option_wb_cloudy_day_off);
            mIncandescentLamp.setImageResource(R.mipmap.camera_option_wb_incandescent_lamp_off);
            mFluorsecentLamp.setImageResource(R.mipmap.camera_option_wb_fluorescent_lamp_off);
            mCustomSetting.setImageResource(R.mipmap.camera_option_wb_custom_default);
            mRulerView.setVisibility(INVISIBLE);
        } else if (mode == 6) {
            ivWbAuto.setImageResource(R.mipmap.camera_option_wb_awb_off);
            mSunnydayIv.setImageResource(R.mipmap.camera_option_wb_sunny_day_off);
            mCloudyday.setImageResource(R.mipmap.camera_option_wb_cloudy_day_on);
            mIncandescentLamp.setImageResource(R.mipmap.camera_option_wb_incandescent_lamp_off);
            mFluorsecentLamp.setImageResource(R.mipmap.camera_option_wb_fluorescent_lamp_off);
            mCustomSetting.setImageResource(R.mipmap.camera_option_wb_custom_default);
            mRulerView.setVisibility(INVISIBLE);
        } else if (mode == 2) {
            ivWbAuto.setImageResource(R.mipmap.camera_option_wb_awb_off);
            mSunnydayIv.setImageResource(R.mipmap.camera_option_wb_sunny_day_off);
            mCloudyday.setImageResource(R.mipmap.camera_option_wb_cloudy_day_off);
            mIncandescentLamp.setImageResource(R.mipmap.camera_option_wb_incandescent_lamp_on);
            mFluorsecentLamp.setImageResource(R.mipmap.camera_option_wb_fluorescent_lamp_off);
            mCustomSetting.setImageResource(R.mipmap.camera_option_wb_custom_default);
            mRulerView.setVisibility(INVISIBLE);
        } else if (mode == 3) {
            ivWbAuto.setImageResource(R.mipmap.camera_option_wb_awb_off);
            mSunnydayIv.setImageResource(R.mipmap.camera_option_wb_sunny_day_off);
            mCloudyday.setImageResource(R.mipmap.camera_option_wb_cloudy_day_off);
            mIncandescentLamp.setImageResource(R.mipmap.camera_option_wb_incandescent_lamp_off);
            mFluorsecentLamp.setImageResource(R.mipmap.camera_option_wb_fluorescent_lamp_on);
            mCustomSetting.setImageResource(R.mipmap.camera_option_wb_custom_default);
            mRulerView.setVisibility(INVISIBLE);
        } else if (mode == 100) {
            ivWbAuto.setImageResource(R.mipmap.camera_option_wb_awb_off);
            mSunnydayIv.setImageResource(R.mipmap.camera_option_wb_sunny_day_off);
            mCloudyday.setImageResource(R.mipmap.camera_option_wb_cloudy_day_off);
            mIncandescentLamp.setImageResource(R.mipmap.camera_option_wb_incandescent_lamp_off);
            mFluorsecentLamp.setImageResource(R.mipmap.camera_option_wb_fluorescent_lamp_off);

            // This is the same test initWbCustomView uses, so the ruler becomes visible only when
            // it has been filled with data.
            if (CameraManager.getInstance().isCameraManualWhiteBalanceSupported() &&
                    CameraManager.getInstance().getCameraFace() != 0) {
                mCustomSetting.setImageResource(R.mipmap.camera_option_wb_custom_checked);
                mRulerView.setVisibility(VISIBLE);
            } else {
                // Without manual support, the custom icon is hidden even while the mode is 100,
                // and the ruler stays invisible.
                mCustomSetting.setImageResource(R.mipmap.camera_option_wb_custom_checked);
                mCustomSetting.setVisibility(GONE);
                mRulerView.setVisibility(INVISIBLE);
            }
        }
    }
}
