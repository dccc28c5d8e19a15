/*
 * Runs the camera's 3A settings panel, which switches between automatic exposure, where only EV
 * compensation can be scrolled, and manual mode, where ISO or shutter speed is picked on a ruler
 * wheel. Support flags and value ranges come from the CameraManager singleton, and the chosen
 * ruler indices are kept in CameraCache so they survive hiding and re-showing the panel.
 * Construction and onShowView both refresh the support flags, pick the default tab, build the
 * rulers lazily and then sync ruler visibility and camera values. User input arrives through
 * onClick and the ruler listeners, which push values to CameraManager and post RxBus events 51 and
 * 55.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Range;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.manager.impl.CameraManager;

public class Camera3ASettingLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = Camera3ASettingLayout.class.getSimpleName();

    private View view;

    private ImageView iv3ASwitch;
    private TextView tvEvSetting;
    private TextView tvShutterSetting;
    private TextView tvIsoSetting;

    private RulerWheelView mEVRulerWheelView;
    private RulerWheelView mIsoRulerView;
    private RulerWheelView mShutterRulerView;

    /**
     * EV ruler state; mEvSelectedIndex starts at 0 and the listener compares against it, so
     * repeated callbacks for the same index send nothing to the camera.
     */
    private int mMaxEvValue = 0;
    private int mMinEvValue = 0;
    private int mEvIntervalValue = 0;
    private int mEvSelectedIndex = 0;
    private int mMaxIsoValue = 0;
    private int mMinIsoValue = 0;
    private int mIsoIntervalValue = 0;
    /**
     * Counts the entries added to mIsoTextList and is then capped at 20 in initRulerViewData; the
     * list itself keeps every entry.
     */
    private int mIsoIntervalNum = 0;
    private int mIsoSelectedIndex = 0;

    private long mMaxShutterValue = 0;
    /**
     * Holds the starting denominator 900 of the shutter ladder, not a time in nanoseconds.
     */
    private int mMinShutterValue = 0;
    private long mShutterIntervalValue = 0;
    private long mShutterIntervalNum = 0;
    private int mShutterSelectedIndex = 0;

    private List<String> mIsoTextList;
    private List<String> mEvTextList;
    private List<String> mShutterTextList;
    /**
     * Exposure times in seconds, index-aligned with mShutterTextList, so a ruler index picks both
     * the label and the value.
     */
    private List<Float> mShutterValueList;
    /**
     * Number of EV steps between the minimum and maximum; mEvTextList has one entry more than
     * this.
     */
    private int mEvTotalInterval = 0;


    /**
     * Cleared once setDeaultShutterValue has applied a shutter value, so later switches to manual
     * keep the user's choice.
     */
    boolean isFirstSwitch = true;
    /**
     * All three start true; enableAuto3A becomes true only when neither manual ISO nor manual
     * exposure time is supported, which locks the panel to automatic.
     */
    boolean enableIso = true, enableShutter = true,enableAuto3A = true ;

    public Camera3ASettingLayout(Context context) {
        super(context);
        initView(context);
    }

    public Camera3ASettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Camera3ASettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * initViewEnable runs before updateViewStatus so that support flags are known first. The ISO
     * tab is preselected when supported, otherwise the shutter tab is.
     */
    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_camera_3a_setting, this);
        iv3ASwitch = view.findViewById(R.id.iv_3a_switch);

        tvEvSetting = view.findViewById(R.id.tv_3a_setting_ev);
        tvShutterSetting = view.findViewById(R.id.tv_3a_setting_shutter);
        tvIsoSetting = view.findViewById(R.id.tv_3a_setting_iso);

        iv3ASwitch.setOnClickListener(this);
        tvEvSetting.setOnClickListener(this);
        tvShutterSetting.setOnClickListener(this);
        tvIsoSetting.setOnClickListener(this);
        initViewEnable();
        boolean auto3A = CameraManager.getInstance().isAuto3ASetting();
        tvIsoSetting.setSelected(enableIso);
        // With both controls supported only the ISO tab is selected; with neither supported no tab
        // is selected.
        tvShutterSetting.setSelected(!enableIso && enableShutter);
        updateViewStatus(auto3A);
    }

    private void initViewEnable(){
        CameraManager cameraManager = CameraManager.getInstance();
        // If the manager is null the flags keep their previous values, which start as true.
        if (cameraManager != null){
            enableIso = cameraManager.isManualISOSettingSupported();
            enableShutter =   cameraManager.isManualExposureTimeSupported();
        }
        enableAuto3A = !enableIso && !enableShutter;
        if (enableAuto3A){
            iv3ASwitch.setEnabled(false);
            tvIsoSetting.setEnabled(false);
            tvShutterSetting.setEnabled(false);
        }else if (!enableIso) {
            tvIsoSetting.setEnabled(false);
        } else if (!enableShutter) {
            tvShutterSetting.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_3a_switch == id) {
            // The switch responds only when CameraCache reports mode status 0; in any other status
            // the click changes nothing.
            if (CameraCache.getInstance().getCameraModeStatus() != 0) {
                return;
            }
            boolean isAutoSelected = !iv3ASwitch.isSelected();
            iv3ASwitch.setSelected(isAutoSelected);
            CameraManager.getInstance().setAuto3ASetting(isAutoSelected);
            updateOptionButtonStatus(isAutoSelected);
            updateRulerView(isAutoSelected);
            // Runs after updateRulerView, so a first switch to manual with the ISO tab sends the
            // cached ISO value there and then a default shutter value here.
            setDeaultShutterValue(isAutoSelected);
            SparseArray<Object> values = new SparseArray<>(1);
            // The posted array carries the new auto state under key 0.
            values.put(0, isAutoSelected);
            RxBus.get().post(51, values);
        } else if (R.id.tv_3a_setting_ev == id) {
            // The EV tab only records an analytics event; ruler and camera are left as they are.
            UMengEventUtils.to3AEVUse(getContext());
        } else if (R.id.tv_3a_setting_shutter == id) {
            // Tab switching leaves the auto switch unchanged; updateRulerView then shows the
            // chosen ruler and re-sends its cached value to the camera.
            tvShutterSetting.setSelected(true);
            tvIsoSetting.setSelected(false);
            updateOptionButtonStatus(false);
            updateRulerView(iv3ASwitch.isSelected());
            UMengEventUtils.to3AShutterUse(getContext());
        } else if (R.id.tv_3a_setting_iso == id) {
            tvShutterSetting.setSelected(false);
            tvIsoSetting.setSelected(true);
            updateOptionButtonStatus(false);
            updateRulerView(iv3ASwitch.isSelected());
            UMengEventUtils.to3AISOUser(getContext());
        }
    }

    private void setDeaultShutterValue(boolean isAutoSelected) {
        if (!isAutoSelected && isFirstSwitch) {
            // Acts only when the ISO tab is shown, because the shutter tab's branch of
            // updateRulerView already sends a shutter value, and only once the shutter list has
            // been built.
            if (tvIsoSetting.isSelected() && mShutterValueList != null) {
                isFirstSwitch = false;
                int selectdshutterIndex = CameraCache.getInstance().getShutterIndex();
                // With the ladder built by initShutterListData (16 entries, 1/900 s down to 1/30
                // s), a cached index of 0 is replaced by 15, which is 1/30 s.
                if (mShutterValueList.size() > 14 && selectdshutterIndex == 0) {
                    selectdshutterIndex = 15;
                }
                mShutterRulerView.setSelectedValue(mShutterTextList.get(selectdshutterIndex));
                // Converts seconds to nanoseconds: 1/30 s gives about 33,333,333 ns.
                long nanosecond = (long) (mShutterValueList.get(selectdshutterIndex) * 1000000000F);
                CameraCache.getInstance().setShutterIndex(selectdshutterIndex);
                CameraManager.getInstance().setShutterValue(nanosecond);
            }
        }
    }

    private void updateViewStatus(boolean isAutoSelected) {
        iv3ASwitch.setSelected(isAutoSelected);
        updateOptionButtonStatus(isAutoSelected);
        // Must run before updateRulerView, which uses the EV ruler, its text list and the ISO and
        // shutter lists without building them.
        initRulerViewData();
        updateRulerView(isAutoSelected);
    }

    private void initRulerViewData() {
        // Each ruler is looked up once; ISO and shutter rulers are assigned even when unsupported
        // but get data and a listener only when supported, so later calls do not retry.
        if (mEVRulerWheelView == null) {
            mEVRulerWheelView = view.findViewById(R.id.rv_ev_setting);
            initEvListData();
            mEVRulerWheelView.setData(mEvTextList);
            mEVRulerWheelView.setDataModel(1);
            // Selects the first entry, the minimum EV, at first; in auto mode updateRulerView
            // reselects from the camera's current EV.
            mEVRulerWheelView.setSelectedValue(mEvTextList.get(mEvSelectedIndex));
            mEVRulerWheelView.setScrollingListener(new RulerWheelView.OnWheelScrollListener<String>() {
                @Override
                public void onScrollingStarted(RulerWheelView rulerWheelView) {

                }

                @Override
                public void onChanged(RulerWheelView rulerWheelView, String oldValue, String newValue, int index) {
                    if (mEvSelectedIndex != index) {
                        mEvSelectedIndex = index;
                        int evIncrement = mEvIntervalValue * index;
                        CameraCache.getInstance().setEvIndex(index);
                        LogUtils.d(TAG, " mEVRulerWheelView  mEvSelectedIndex = " + mEvSelectedIndex + " mEvIntervalValue =" + mEvIntervalValue );
                        // For an EV range of -12..12 the step is 1, so index 0 sends -12 and index
                        // 12 sends 0.
                        int value = mMinEvValue + evIncrement;
                        CameraManager.getInstance().setAeCompensationValue(value);
                        SparseArray<Object> values = new SparseArray<>();
                        values.put(0,value);
                        // Event 55 carries the new EV compensation value under key 0.
                        RxBus.get().post(55,values);
                    }
                }

                @Override
                public void onScrollingFinished(RulerWheelView rulerWheelView) {

                }
            });
        }
        if (mIsoRulerView == null) {
            mIsoRulerView = view.findViewById(R.id.rv_iso_setting);
            if (CameraManager.getInstance().isManualISOSettingSupported()) {
                initIsoListData();
                // Only the counter is capped; the ruler still receives the full ISO list.
                mIsoIntervalNum = Math.min(mIsoIntervalNum, 20);
                int isoIndex = CameraCache.getInstance().getIsoIndex();
                mIsoRulerView.setData(mIsoTextList);
                mIsoRulerView.setDataModel(1);
                // The cached ISO index is used directly, so it must lie within the list built for
                // this device.
                mIsoRulerView.setSelectedValue(mIsoTextList.get(isoIndex));
                mIsoRulerView.setScrollingListener(new RulerWheelView.OnWheelScrollListener<String>() {
                    @Override
                    public void onScrollingStarted(RulerWheelView rulerWheelView) {
                    }

                    @Override
                    public void onChanged(RulerWheelView rulerWheelView, String oldValue, String newValue, int index) {
                        if (mIsoSelectedIndex != index) {
                            mIsoSelectedIndex = index;
                            LogUtils.d(TAG, "mIsoRulerView  , iso, index = " + index );
                            CameraCache.getInstance().setIsoIndex(index);
                            // Each ruler label is the ISO number itself, so the text "150" sends
                            // ISO 150.
                            int value = Integer.parseInt(mIsoTextList.get(index));
                            CameraManager.getInstance().setISOValue(value);
                        }
                    }

                    @Override
                    public void onScrollingFinished(RulerWheelView rulerWheelView) {

                    }
                });
            }
        }
        if (mShutterRulerView == null) {
            mShutterRulerView = view.findViewById(R.id.rv_shutter_setting);
            if (CameraManager.getInstance().isManualExposureTimeSupported()) {
                initShutterListData();
                mShutterRulerView.setData(mShutterTextList);
                mShutterRulerView.setDataModel(1);
                int shutterIndex = CameraCache.getInstance().getShutterIndex();
                mShutterRulerView.setSelectedValue(mShutterTextList.get(shutterIndex));
                mShutterRulerView.setScrollingListener(new RulerWheelView.OnWheelScrollListener<String>() {
                    @Override
                    public void onScrollingStarted(RulerWheelView rulerWheelView) {

                    }

                    @Override
                    public void onChanged(RulerWheelView rulerWheelView, String oldValue, String newValue, int index) {
                        if (mShutterSelectedIndex != index) {
                            mShutterSelectedIndex = index;
                            float shutterValue = mShutterValueList.get(index);
                            // Converts the chosen exposure time to nanoseconds: 1/900 s gives
                            // about 1,111,111 ns.
                            long nanosecond = (long) (shutterValue * 1000000000F);
                            CameraCache.getInstance().setShutterIndex(index);
                            CameraManager.getInstance().setShutterValue(nanosecond);
                        }
                    }

                    @Override
                    public void onScrollingFinished(RulerWheelView rulerWheelView) {

                    }
                });
            }
        }

    }

    /**
     * In auto mode only the EV tab is enabled and highlighted; in manual mode the EV tab is greyed
     * out and the selected ISO or shutter tab is highlighted while the other is white.
     */
    private void updateOptionButtonStatus(boolean isAutoSelected) {
        if (isAutoSelected) {
            tvEvSetting.setEnabled(true);
            tvIsoSetting.setEnabled(false);
            tvShutterSetting.setEnabled(false);
            tvEvSetting.setTextColor(getResources().getColor(R.color.color_ffc10a));
            tvIsoSetting.setTextColor(getResources().getColor(R.color.color_999999));
            tvShutterSetting.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            tvEvSetting.setEnabled(false);
            // Manual tabs follow the support flags, so an unsupported control stays disabled even
            // in manual mode.
            tvIsoSetting.setEnabled(enableIso);
            tvShutterSetting.setEnabled(enableShutter);
            tvEvSetting.setTextColor(getResources().getColor(R.color.color_999999));
            if (tvIsoSetting.isSelected()) {
                tvIsoSetting.setTextColor(getResources().getColor(R.color.color_ffc10a));
                tvShutterSetting.setTextColor(getResources().getColor(R.color.color_white));
            } else {
                tvIsoSetting.setTextColor(getResources().getColor(R.color.color_white));
                tvShutterSetting.setTextColor(getResources().getColor(R.color.color_ffc10a));
            }
        }
    }

    private void updateRulerView(boolean isAutoSelected) {
        if (isAutoSelected) {
            mEVRulerWheelView.setVisibility(View.VISIBLE);
            // map the current EV value to an index on the ruler
            int curEvIndex = CameraManager.getInstance().getCurrentEvValue();
            // Maps the camera's EV onto the ruler by counting steps from the centre: with range
            // -12..12 (24 steps, step 1) an EV of -3 gives 12 - 3 = 9, and mEvTextList[9] is "-3".
            int absEvValue = Math.abs(curEvIndex) / mEvIntervalValue;
            int tmpCurEvIndex;
            if (curEvIndex > 0) {
                tmpCurEvIndex = mEvTotalInterval / 2 + absEvValue;
            } else {
                tmpCurEvIndex = mEvTotalInterval / 2 - absEvValue;
            }
            LogUtils.d(TAG," current ev value = " + curEvIndex);
            LogUtils.d(TAG," current ev absEvValue = " + absEvValue);
            // Clamps to 0..mEvTotalInterval, so an EV outside the listed range selects the nearest
            // end.
            tmpCurEvIndex = Math.min(Math.max(0, tmpCurEvIndex), mEvTotalInterval );
            LogUtils.d(TAG," current ev value index = " + tmpCurEvIndex);
            mEVRulerWheelView.setSelectedValue(mEvTextList.get(tmpCurEvIndex));
            if (mIsoRulerView != null) {
                mIsoRulerView.setVisibility(View.GONE);
            }
            if (mShutterRulerView != null) {
                mShutterRulerView.setVisibility(View.GONE);
            }

        } else {
            if (mEVRulerWheelView != null) {
                mEVRulerWheelView.setVisibility(View.GONE);
            }
            // Assumes the ISO ruler and list exist, which holds because the ISO tab can only be
            // selected or enabled when manual ISO is supported.
            if (tvIsoSetting.isSelected()) {
                if (mShutterRulerView != null) {
                    mShutterRulerView.setVisibility(View.GONE);
                }
                mIsoRulerView.setVisibility(View.VISIBLE);

                int isoIndex = CameraCache.getInstance().getIsoIndex();

                LogUtils.d(TAG,"iso rulerview getSelectedIndex = " + isoIndex);

                // Re-applies the cached index even when unchanged, so the camera matches the
                // visible ruler after a tab or mode change.
                CameraCache.getInstance().setIsoIndex(isoIndex);
                int value = Integer.parseInt(mIsoTextList.get(isoIndex));
                CameraManager.getInstance().setISOValue(value);
            } else if (tvShutterSetting.isSelected()) {
                if (mIsoRulerView != null) {
                    mIsoRulerView.setVisibility(View.GONE);
                }
                mShutterRulerView.setVisibility(View.VISIBLE);

                int shutterIndex = CameraCache.getInstance().getShutterIndex();
                LogUtils.d(TAG,"shutter rulerview getSelectedIndex = " + shutterIndex + "  mShutterValueList.size()=" +mShutterValueList.size() );
                // Same seconds-to-nanoseconds conversion as the shutter listener, using the cached
                // index.
                long nanosecond = (long)(mShutterValueList.get(shutterIndex) * 1000000000F);
                CameraCache.getInstance().setShutterIndex(shutterIndex);
                CameraManager.getInstance().setShutterValue(nanosecond);

            }
        }
        // Repeats the button update so colours and enabled states follow whichever tab this call
        // left selected.
        updateOptionButtonStatus(isAutoSelected);
    }


    private void initEvListData() {
        // Builds the list once; later calls keep the first range read.
        if (mEvTextList != null) {
            return;
        }
        Range<Integer> range = CameraManager.getInstance().getEVRange();
        mMaxEvValue = range.getUpper();
        mMinEvValue = range.getLower();
        int totalValue = Math.abs(mMaxEvValue) + Math.abs(mMinEvValue);
        mEvTotalInterval = totalValue;
        // totalValue equals mEvTotalInterval, so the step is always 1, including the zero-width
        // case.
        mEvIntervalValue = mEvTotalInterval == 0 ? 1 : totalValue / mEvTotalInterval;
        mEvTextList = new ArrayList<>();
        String evValue;
        // Range -2..2 gives the five labels from -2 to 2, one per integer step.
        for (int i = 0; i <= mEvTotalInterval; i++) {
            evValue = StringUtils.formatFloat(mMinEvValue + mEvIntervalValue * i);
            // A formatted result of ".0" is shown as "0".
            if (evValue.equals(".0")) {
                evValue = "0";
            }
            mEvTextList.add(evValue);
        }
    }

    //show this layout
    public void onShowView(boolean isShow) {
        // Repeats the constructor's setup on every show, so support flags, rulers and values
        // follow the current camera, and the selected tab resets to ISO, or to shutter when ISO is
        // unsupported.
        if (isShow) {
            setVisibility(View.VISIBLE);
            initViewEnable();
            boolean auto3A = CameraManager.getInstance().isAuto3ASetting();
            tvIsoSetting.setSelected(enableIso);
            tvShutterSetting.setSelected(!enableIso && enableShutter);
            updateViewStatus(auto3A);
        } else {
            setVisibility(View.GONE);
        }
    }


    private void initIsoListData() {
        if (mIsoTextList != null)
            return;
        Range<Integer> range = CameraManager.getInstance().getISORange();
        mMaxIsoValue = range.getUpper();
        mMinIsoValue = range.getLower();
        int tempMin = mMinIsoValue;
        int tempMax = mMaxIsoValue;

        // The loop runs at most 51 times, which bounds the list even for a very wide range.
        int maxIntervalNum = 50;
        mIsoIntervalNum = 0;
        mIsoTextList = new ArrayList<>();
        // each step doubles the value and inserts the 1.5x value in between
        for (int i = 0, tempIso2 = 0; i <= maxIntervalNum; i++) {

            // Builds a ladder from the minimum, adding 1.5× and 2× of the previous doubled value
            // each step: min 100 and max 1600 give 100, 150, 200, 300, 400, 600, 800, 1200, 1600.
            int tempIso1;
            if (i == 0) {
                tempIso2 = tempMin;
                tempIso1 = tempIso2;
            } else {
                tempIso1 = tempIso2 * 3 / 2;
                tempIso2 = tempIso2 * 2;
            }
            // Stops if either value exceeds the maximum, so with max 1300 the pair 1200 and 1600
            // is dropped together and the list ends at 800.
            if (tempIso2 > tempMax || tempIso1 > tempMax) {
                break;
            }
            // The two values are equal on the first step, which adds the minimum once.
            if (tempIso1 == tempIso2) {
                String value = String.valueOf(tempIso2);
                mIsoTextList.add(value);
                mIsoIntervalNum++;

            } else {
                String value = String.valueOf(tempIso1);
                mIsoTextList.add(value);
                mIsoIntervalNum++;
                value = String.valueOf(tempIso2);
                mIsoTextList.add(value);
                mIsoIntervalNum++;
            }
        }
    }

    /**
     * Builds the list once; later calls keep the existing lists.
     */
    private void initShutterListData() {
        if (mShutterTextList != null)
            return;
        Range<Long> shutterRangeLong = CameraManager.getInstance().getShutterRange();
        mMaxShutterValue = shutterRangeLong.getUpper();
        mMinShutterValue = 900;
        long currentShutter = 0;
        mShutterIntervalNum = 0;
        float maxS = (float)(mMaxShutterValue / 1000000000.0);
        float minS = Math.min(maxS, 1.0f);
        mShutterTextList = new ArrayList<>();
        mShutterValueList = new ArrayList<>();
        int maxIntervalNum = 50;
        // Denominators fall by 100 while above 100, then by 10 while above 30: 900, 800 … 100, 90
        // … 40, 30, sixteen entries in all before the loop breaks.
        for (int i = 0; i < maxIntervalNum; i++) {
            String s_value = null;
            float s_value_float = 0;
            if (i == 0) {
                currentShutter = mMinShutterValue;
                float denominator = currentShutter;

                s_value = "1/" + (int) denominator;
            } else {
                if (currentShutter > 100) {
                    float denominator = currentShutter;
                    denominator = denominator - 100;
                    currentShutter = (long) denominator;
                    s_value = "1/" + (int) denominator;
                } else if (currentShutter > 30  && currentShutter <= 100 ) {
                    float denominator = currentShutter;
                    denominator = denominator - 10;
                    currentShutter = (long) denominator;
                    s_value = "1/" + (int) denominator;
                }else {
                    break;
                }
            }
            // Stores the exposure in seconds, such as 1/30 s ≈ 0.0333, at the same index as its
            // "1/30" label.
            s_value_float = 1.0f / currentShutter;
            mShutterTextList.add(s_value);
            mShutterValueList.add(s_value_float);
        }
    }

}
