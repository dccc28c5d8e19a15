/*
 * A LinearLayout panel that picks the time-lapse video resolution and frame rate together, with
 * each pair tied to one integer profile set on the CameraManager singleton. On construction it
 * inflates its layout and reads the current profile from CameraManager. It stores that profile
 * through CameraCache, then repaints every view from the resolution type (1, 2, 3) and frame-rate
 * type (64, 32, 16) it reads back from that cache. Two tabs switch between a resolution list and a
 * frame-rate list. Tapping a value keeps the other dimension, picks the matching profile, pushes
 * it to CameraManager and CameraCache, posts it on RxBus and refreshes the texts, highlights and
 * icon.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;

/**
 * 延时摄影 帧率 与 分辨率 设置界面
 */
public class CameraTimeLapseFramRatioSettingLayout extends LinearLayout implements View.OnClickListener {


    /**
     * Log tag built from the class's simple name; only sendVideoResolutionFrameRateAction uses it.
     */
    private final String Tag = CameraTimeLapseFramRatioSettingLayout.class.getSimpleName();

    /**
     * The two tab labels; besides acting as tabs, their text shows the current resolution and the
     * current frame rate.
     */
    private TextView mResolutionSettingTv, mRateSettingTv;
    /**
     * Entries of the frame-rate list; each is enabled or disabled by a CameraManager flag for the
     * current resolution.
     */
    private TextView mFramRate24Tv, mFramRate30Tv, mFramRate60Tv;
    /**
     * Entries of the resolution list; each is enabled or disabled by a CameraManager flag for the
     * current frame rate.
     */
    private TextView mResolution720Tv, mResolution1080Tv, mResolution2160Tv;
    /**
     * Icon that shows the current combination; tapping it posts RxBus code 2 and changes no
     * setting here.
     */
    private ImageView mResolutionIv;
    private LinearLayout mFrameRateLayout, mResolutionLayout;
    /**
     * Check marks under the two tabs; updateModeViewStatus makes exactly one of them visible.
     */
    private ImageView resolutionCheckIv, frameRateCheckIv;

    //当前模式的类型 0 分辨率设置模式  1 帧率设置模式
    private int currentModeType = 0;

    /**
     * Every constructor inflates the layout and loads the current settings, so the panel is ready
     * whether it is built in code or from XML.
     */
    public CameraTimeLapseFramRatioSettingLayout(Context context) {
        super(context);
        initView(context);
    }

    public CameraTimeLapseFramRatioSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraTimeLapseFramRatioSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view and returns
     * this, so the findViewById calls on view and on this search the same tree. This must run
     * before initCameraConfigData, because every update method writes into these fields.
     */
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_time_lapse_fram_ratio_setting, this);
        mResolutionIv = view.findViewById(R.id.time_lapse_iv_resolution);
        mResolutionSettingTv = findViewById(R.id.time_lapse_tv_resolution_setting);
        mRateSettingTv = findViewById(R.id.time_lapse_tv_frame_rate_setting);
        mFramRate24Tv = findViewById(R.id.time_lapse_tv_24_frame_rate_value);
        mFramRate30Tv = findViewById(R.id.time_lapse_tv_30_frame_rate_value);
        mFramRate60Tv = findViewById(R.id.time_lapse_tv_60_frame_rate_value);
        mResolution720Tv = findViewById(R.id.time_lapse_tv_720_resolution_value);
        mResolution1080Tv = findViewById(R.id.time_lapse_tv_1080_resolution_value);
        mResolution2160Tv = findViewById(R.id.time_lapse_tv_2160_resolution_value);
        resolutionCheckIv = findViewById(R.id.time_lapse_resolution_check_iv);
        frameRateCheckIv = findViewById(R.id.time_lapse_frame_rate_check_iv);
        mFrameRateLayout = findViewById(R.id.time_lapse_frame_rate_layout);
        mResolutionLayout = findViewById(R.id.time_lapse_resolution_layout);

        // All nine listeners go to onClick, which branches on the view id.
        mResolutionSettingTv.setOnClickListener(this);
        mRateSettingTv.setOnClickListener(this);
        mResolutionIv.setOnClickListener(this);


        // Android does not deliver touch clicks to disabled views, so the enabled state set by
        // updateTextViewStatus limits which values can be tapped.
        mFramRate24Tv.setOnClickListener(this);
        mFramRate30Tv.setOnClickListener(this);
        mFramRate60Tv.setOnClickListener(this);

        mResolution720Tv.setOnClickListener(this);
        mResolution1080Tv.setOnClickListener(this);
        mResolution2160Tv.setOnClickListener(this);


        // currentModeType is still 0 at this point, so the panel opens on the resolution tab.
        initCameraConfigData();


    }


    // 初始化相机编码参数 以及分辨率 和 帧率数据
    private void initCameraConfigData() {
        // The profile from CameraManager is cached first so that the two getters below return the
        // resolution and frame-rate types that belong to it. After that, the mode highlight, panel
        // visibility, both tab texts, both value lists and the icon are painted from those two
        // types.
        int profileInt = CameraManager.getInstance().getTimeLapseVideoProfile();
        //设置缓存值
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(profileInt);

        // Codes used across the class: resolution 1 shows 3840*2160, 2 shows 1920*1080 and 3 shows
        // 1280*720; frame rate 64 shows 24fps, 32 shows 30fps and 16 shows 60fps.
        int currentResolutionType = CameraCache.getInstance().getCameraTimeLapseResolution();
        int currentFrRateType = CameraCache.getInstance().getCameraTimeLapseFrameRateType();

        //初始化模式
        updateModeViewStatus();

        //初始化选择布局
        updateValueLayoutStatus();
        //更新分辨率设置值状态
        updateResulotionSettingValueStatus(currentResolutionType);
        //更新分辨率 值状态
        updateResolutionValueStatus(currentResolutionType);
        //跟新帧率值状态
        updateFrameRateValueStatus(currentFrRateType);
        //更新帧率设置值状态
        updateFrameRateSettingValueStatus(currentFrRateType);

        //更新最外层显示状态
        updateSettingIcon(currentResolutionType, currentFrRateType);

    }

    //更新分辨率设置值状态 (1: 4K  2: 1080p  3: 720p)
    private void updateResulotionSettingValueStatus(int currentResolutionType) {
        // Any type other than 1, 2 or 3 leaves the previous text in place, so the tab keeps
        // whatever label the layout or an earlier call gave it.
        if (currentResolutionType == 1) {
            mResolutionSettingTv.setText("3840*2160");
        } else if (currentResolutionType == 2) {
            mResolutionSettingTv.setText("1920*1080");
        } else if (currentResolutionType == 3) {
            mResolutionSettingTv.setText("1280*720");
        }
    }

    //更新帧率设置值状态 (16: 60fps  32: 30fps  64: 24fps)
    private void updateFrameRateSettingValueStatus(int currentFrRateType) {
        // Same rule as for resolution: only 16, 32 and 64 change the text, and any other value
        // leaves the label untouched.
        if (currentFrRateType == 16) {
            mRateSettingTv.setText("60fps");
        } else if (currentFrRateType == 32) {
            mRateSettingTv.setText("30fps");

        } else if (currentFrRateType == 64) {
            mRateSettingTv.setText("24fps");
        }
    }

    @Override
    public void onClick(View view) {
        // Tab clicks only change currentModeType and repaint. Value clicks build a new profile
        // from the clicked value plus the other dimension taken from the cache, and then repaint
        // from the cache.
        int id = view.getId();
        if (id == R.id.time_lapse_iv_resolution) {//点击图标 发送 RxBus 事件

            // Code 2 is posted with no payload; nothing in this class reacts to it.
            RxBus.get().post(2);
        } else if (id == R.id.time_lapse_tv_resolution_setting) {//点击分辨率模式设置 ，显示分辨率值面板

            // Switching tab repaints the mode highlight and panel visibility first, then refreshes
            // only the list being shown, so its enabled states reflect the current CameraManager
            // flags.
            currentModeType = 0;
            updateModeViewStatus();
            updateValueLayoutStatus();
            //更新分辨率值状态
            int currentResolutionType = CameraCache.getInstance().getCameraTimeLapseResolution();
            updateResolutionValueStatus(currentResolutionType);
        } else if (id == R.id.time_lapse_tv_frame_rate_setting) {// 点击帧率模式设置 ，显示帧率值面板

            // The frame-rate type comes from the cache here, and updateFrameRateValueStatus reads
            // the resolution from the same cache, so both dimensions match.
            currentModeType = 1;
            updateModeViewStatus();
            updateValueLayoutStatus();
            //跟新帧率值状态
            int currentFrRateType = CameraCache.getInstance().getCameraTimeLapseFrameRateType();
            updateFrameRateValueStatus(currentFrRateType);
        } else if (id == R.id.time_lapse_tv_24_frame_rate_value) {//点击24fps帧率

            //分辨率类型
            int currentResolutionTypee = CameraCache.getInstance().getCameraTimeLapseResolution();
            // Profiles form a 3 by 3 grid: resolution type 3 uses 13, 14, 15, type 2 uses 16, 17,
            // 18 and type 1 uses 19, 20, 21, for 24, 30 and 60fps in that order. Here 24fps is
            // fixed and the cached resolution picks the profile; for example, type 2 cached gives
            // 16.
            if (currentResolutionTypee == 1) {
                CameraManager.getInstance().setTimeLapseVideoProfile(19);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(19);
                //点击了 24fps 帧率  发出广播
                sendVideoResolutionFrameRateAction(19);
            } else if (currentResolutionTypee == 2) {

                // Each branch repeats the same three steps in order: set the profile on
                // CameraManager, cache it so CameraCache reports the new types, then post it on
                // RxBus.
                CameraManager.getInstance().setTimeLapseVideoProfile(16);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(16);
                // 点击了 24fps 帧率  发出广播
                sendVideoResolutionFrameRateAction(16);
            } else if (currentResolutionTypee == 3) {
                CameraManager.getInstance().setTimeLapseVideoProfile(13);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(13);
                //点击了 24fps 帧率  发出广播
                sendVideoResolutionFrameRateAction(13);
            }

            //跟新帧率值
            int currentFrRateTypee = CameraCache.getInstance().getCameraTimeLapseFrameRateType();
            // The frame-rate type is read back from the cache rather than assumed to be 64. If the
            // cached resolution matched no branch above, nothing was written and the views are
            // repainted with the old values.
            updateFrameRateSettingValueStatus(currentFrRateTypee);
            updateFrameRateValueStatus(currentFrRateTypee);
            //更新外层状态
            updateSettingIcon(CameraCache.getInstance().getCameraTimeLapseResolution(), CameraCache.getInstance().getCameraTimeLapseFrameRateType());
        } else if (id == R.id.time_lapse_tv_30_frame_rate_value) {//点击30fps帧率


            // 30fps takes the middle profile of each resolution: 20 for type 1, 17 for type 2 and
            // 14 for type 3.
            int currentResolutionType2 = CameraCache.getInstance().getCameraTimeLapseResolution();
            if (currentResolutionType2 == 1) {
                CameraManager.getInstance().setTimeLapseVideoProfile(20);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(20);
                //点击了 30fps 帧率  发出广播
                sendVideoResolutionFrameRateAction(20);
            } else if (currentResolutionType2 == 2) {
                CameraManager.getInstance().setTimeLapseVideoProfile(17);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(17);
                // 点击了 30fps 帧率  发出广播
                sendVideoResolutionFrameRateAction(17);
            } else if (currentResolutionType2 == 3) {
                CameraManager.getInstance().setTimeLapseVideoProfile(14);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(14);
                //点击了 30fps 帧率  发出广播
                sendVideoResolutionFrameRateAction(14);
            }
            //跟新帧率值
            int currentFrRateTypee1 = CameraCache.getInstance().getCameraTimeLapseFrameRateType();
            // Only the frame-rate tab text and list are refreshed here; the resolution list is
            // refreshed when its tab is next opened.
            updateFrameRateSettingValueStatus(currentFrRateTypee1);
            updateFrameRateValueStatus(currentFrRateTypee1);
            //更新外层状态
            updateSettingIcon(CameraCache.getInstance().getCameraTimeLapseResolution(), CameraCache.getInstance().getCameraTimeLapseFrameRateType());

        } else if (id == R.id.time_lapse_tv_60_frame_rate_value) {//点击60fps帧率

            // 60fps takes the last profile of each resolution: 21, 18 and 15 for types 1, 2 and 3.
            int currentResolutionType3 = CameraCache.getInstance().getCameraTimeLapseResolution();
            if (currentResolutionType3 == 1) {
                CameraManager.getInstance().setTimeLapseVideoProfile(21);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(21);
                //点击了 60fps 帧率  发出广播
                sendVideoResolutionFrameRateAction(21);
            } else if (currentResolutionType3 == 2) {
                CameraManager.getInstance().setTimeLapseVideoProfile(18);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(18);
                // 点击了 60fps 帧率  发出广播
                sendVideoResolutionFrameRateAction(18);
            } else if (currentResolutionType3 == 3) {
                CameraManager.getInstance().setTimeLapseVideoProfile(15);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(15);
                //点击了 60fps 帧率  发出广播
                sendVideoResolutionFrameRateAction(15);
            }
            //跟新帧率值
            int currentFrRateTypee2 = CameraCache.getInstance().getCameraTimeLapseFrameRateType();
            updateFrameRateSettingValueStatus(currentFrRateTypee2);
            updateFrameRateValueStatus(currentFrRateTypee2);
            //更新外层状态
            updateSettingIcon(CameraCache.getInstance().getCameraTimeLapseResolution(), CameraCache.getInstance().getCameraTimeLapseFrameRateType());


        } else if (id == R.id.time_lapse_tv_720_resolution_value) {//点击720p分辨率


            // Resolution clicks mirror the frame-rate clicks. Here the resolution is fixed at type
            // 3 (profiles 13 to 15) and the cached frame-rate type picks one; for example, 32
            // gives 14.
            int currentFrRateTypee3 = CameraCache.getInstance().getCameraTimeLapseFrameRateType();
            if (currentFrRateTypee3 == 64) {
                CameraManager.getInstance().setTimeLapseVideoProfile(13);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(13);
                //点击了 720p 分辨率  发出广播
                sendVideoResolutionFrameRateAction(13);
            } else if (currentFrRateTypee3 == 32) {

                CameraManager.getInstance().setTimeLapseVideoProfile(14);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(14);
                // 点击了 720p 分辨率  发出广播
                sendVideoResolutionFrameRateAction(14);
            } else if (currentFrRateTypee3 == 16) {
                CameraManager.getInstance().setTimeLapseVideoProfile(15);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(15);
                //点击了 720p 分辨率  发出广播
                sendVideoResolutionFrameRateAction(15);
            }
            //跟新分辨率值
            int currentResolutionTypee3 = CameraCache.getInstance().getCameraTimeLapseResolution();
            // Refreshes the resolution tab text and list; the icon is recomputed from fresh cache
            // reads just below.
            updateResulotionSettingValueStatus(currentResolutionTypee3);
            updateResolutionValueStatus(currentResolutionTypee3);
            //更新外层状态
            updateSettingIcon(CameraCache.getInstance().getCameraTimeLapseResolution(), CameraCache.getInstance().getCameraTimeLapseFrameRateType());
        } else if (id == R.id.time_lapse_tv_1080_resolution_value) {//点击1080p分辨率

            // Type 2 maps to 16, 17 and 18 for frame-rate types 64, 32 and 16; an unknown
            // frame-rate type sets and sends nothing.
            int currentFrRateTypee4 = CameraCache.getInstance().getCameraTimeLapseFrameRateType();
            if (currentFrRateTypee4 == 64) {
                CameraManager.getInstance().setTimeLapseVideoProfile(16);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(16);
                //点击了 1080p 分辨率  发出广播
                sendVideoResolutionFrameRateAction(16);
            } else if (currentFrRateTypee4 == 32) {

                CameraManager.getInstance().setTimeLapseVideoProfile(17);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(17);
                // 点击了 1080p 分辨率  发出广播
                sendVideoResolutionFrameRateAction(17);
            } else if (currentFrRateTypee4 == 16) {
                CameraManager.getInstance().setTimeLapseVideoProfile(18);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(18);
                //点击了 1080p 分辨率  发出广播
                sendVideoResolutionFrameRateAction(18);
            }

            //跟新分辨率值
            int currentResolutionTypee4 = CameraCache.getInstance().getCameraTimeLapseResolution();
            updateResulotionSettingValueStatus(currentResolutionTypee4);
            updateResolutionValueStatus(currentResolutionTypee4);
            //更新外层状态
            updateSettingIcon(CameraCache.getInstance().getCameraTimeLapseResolution(), CameraCache.getInstance().getCameraTimeLapseFrameRateType());
        } else if (id == R.id.time_lapse_tv_2160_resolution_value) {//点击2160分辨率

            // Type 1 maps to 19, 20 and 21 for frame-rate types 64, 32 and 16, the same profiles
            // the 24, 30 and 60fps branches use for resolution type 1.
            int currentFrRateTypee5 = CameraCache.getInstance().getCameraTimeLapseFrameRateType();
            if (currentFrRateTypee5 == 64) {
                CameraManager.getInstance().setTimeLapseVideoProfile(19);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(19);
                //点击了 2160 分辨率  发出广播
                sendVideoResolutionFrameRateAction(19);
            } else if (currentFrRateTypee5 == 32) {

                CameraManager.getInstance().setTimeLapseVideoProfile(20);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(20);
                // 点击了 2160 分辨率  发出广播
                sendVideoResolutionFrameRateAction(20);
            } else if (currentFrRateTypee5 == 16) {
                CameraManager.getInstance().setTimeLapseVideoProfile(21);
                //重新缓存当前值
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(21);
                //点击了 2160 分辨率  发出广播
                sendVideoResolutionFrameRateAction(21);
            }

            //跟新分辨率值
            int currentResolutionTypee5 = CameraCache.getInstance().getCameraTimeLapseResolution();
            // As with the other value clicks, the tab text, list and icon follow whatever the
            // cache now holds.
            updateResulotionSettingValueStatus(currentResolutionTypee5);
            updateResolutionValueStatus(currentResolutionTypee5);
            //更新外层状态
            updateSettingIcon(CameraCache.getInstance().getCameraTimeLapseResolution(), CameraCache.getInstance().getCameraTimeLapseFrameRateType());
        }
    }


    // region ----------------------分辨率 -----------------------------------
    //更新分辨率值状态
    private void updateResolutionValueStatus(int currentResolutionType) {
        // Each resolution entry is enabled by the CameraManager flag for that resolution at the
        // cached frame rate, and only the entry equal to currentResolutionType is highlighted. For
        // example, type 2 with frame rate 32 sets the three entries from their _30 flags and
        // highlights only 1080. If either type is outside its known set, no entry changes.
        CameraManager cameraManager = CameraManager.getInstance();
        int currentFrRateType = CameraCache.getInstance().getCameraTimeLapseFrameRateType();
        if (currentResolutionType == 1) {

            if (currentFrRateType == 64) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolution_time_lapse_720_24(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolution_time_lapse_1080_24(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolution_time_lapse_2160_24(), true);

            } else if (currentFrRateType == 32) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolution_time_lapse_720_30(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolution_time_lapse_1080_30(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolution_time_lapse_2160_30(), true);
            } else if (currentFrRateType == 16) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolution_time_lapse_720_60(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolution_time_lapse_1080_60(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolution_time_lapse_2160_60(), true);
            }
        } else if (currentResolutionType == 2) {
            if (currentFrRateType == 64) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolution_time_lapse_720_24(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolution_time_lapse_1080_24(), true);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolution_time_lapse_2160_24(), false);

            } else if (currentFrRateType == 32) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolution_time_lapse_720_30(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolution_time_lapse_1080_30(), true);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolution_time_lapse_2160_30(), false);

            } else if (currentFrRateType == 16) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolution_time_lapse_720_60(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolution_time_lapse_1080_60(), true);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolution_time_lapse_2160_60(), false);

            }
        } else if (currentResolutionType == 3) {
            if (currentFrRateType == 64) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolution_time_lapse_720_24(), true);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolution_time_lapse_1080_24(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolution_time_lapse_2160_24(), false);
            } else if (currentFrRateType == 32) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolution_time_lapse_720_30(), true);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolution_time_lapse_1080_30(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolution_time_lapse_2160_30(), false);
            } else if (currentFrRateType == 16) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolution_time_lapse_720_60(), true);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolution_time_lapse_1080_60(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolution_time_lapse_2160_60(), false);
            }
        }
    }
    //endregion


    // region ----------------------帧率 -----------------------------------

    //更新帧率 值状态
    private void updateFrameRateValueStatus(int currentFrRateType) {

        // Mirror of updateResolutionValueStatus: the cached resolution picks which flags apply,
        // each frame-rate entry is enabled by its flag at that resolution, and only the entry
        // matching currentFrRateType is highlighted. For example, resolution 3 with frame rate 16
        // uses the 720 flags and highlights 60fps.
        CameraManager cameraManager = CameraManager.getInstance();
        int currentResolutionType = CameraCache.getInstance().getCameraTimeLapseResolution();
        if (currentFrRateType == 64) {

            if (currentResolutionType == 3) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolution_time_lapse_720_24(), true);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolution_time_lapse_720_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolution_time_lapse_720_60(), false);

            } else if (currentResolutionType == 2) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolution_time_lapse_1080_24(), true);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolution_time_lapse_1080_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolution_time_lapse_1080_60(), false);

            } else if (currentResolutionType == 1) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolution_time_lapse_2160_24(), true);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolution_time_lapse_2160_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolution_time_lapse_2160_60(), false);

            }


        } else if (currentFrRateType == 32) {
            if (currentResolutionType == 3) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolution_time_lapse_720_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolution_time_lapse_720_30(), true);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolution_time_lapse_720_60(), false);

            } else if (currentResolutionType == 2) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolution_time_lapse_1080_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolution_time_lapse_1080_30(), true);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolution_time_lapse_1080_60(), false);

            } else if (currentResolutionType == 1) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolution_time_lapse_2160_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolution_time_lapse_2160_30(), true);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolution_time_lapse_2160_60(), false);

            }


        } else if (currentFrRateType == 16) {

            if (currentResolutionType == 3) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolution_time_lapse_720_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolution_time_lapse_720_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolution_time_lapse_720_60(), true);

            } else if (currentResolutionType == 2) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolution_time_lapse_1080_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolution_time_lapse_1080_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolution_time_lapse_1080_60(), true);

            } else if (currentResolutionType == 1) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolution_time_lapse_2160_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolution_time_lapse_2160_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolution_time_lapse_2160_60(), true);

            }
        }


    }
    //endregion

    //单个textView 状态
    private void updateTextViewStatus(TextView textView, boolean isEnable, boolean isHigh) {


        // An enabled entry gets color_ffc10a when highlighted and color_white otherwise. A
        // disabled entry always gets white_alpha_60, so isHigh has no visible effect while the
        // entry is disabled.
        textView.setEnabled(isEnable);


        int highColor = R.color.color_white;
        if (isHigh) {
            highColor = R.color.color_ffc10a;
        } else {
            highColor = R.color.color_white;
        }


        int textColor = 0;
        if (isEnable) {
            textColor = getResources().getColor(highColor);
        } else {
            textColor = getResources().getColor(R.color.white_alpha_60);
        }
        textView.setTextColor(textColor);


    }

    //更新值布局状态
    private void updateValueLayoutStatus() {
        // Any mode other than 1 shows the resolution list, so 0 and unexpected values behave the
        // same.
        if (currentModeType == 1) {

            mResolutionLayout.setVisibility(View.GONE);
            mFrameRateLayout.setVisibility(View.VISIBLE);
        } else {
            mResolutionLayout.setVisibility(View.VISIBLE);
            mFrameRateLayout.setVisibility(View.GONE);
        }
    }


    //更新模式view 显示状态
    private void updateModeViewStatus() {
        // The active tab text takes color_ffc10a, the same color used for highlighted values, and
        // its check mark is the only one shown.
        if (currentModeType == 1) {
            mResolutionSettingTv.setTextColor(getResources().getColor(R.color.color_white));
            mRateSettingTv.setTextColor(getResources().getColor(R.color.color_ffc10a));

            resolutionCheckIv.setVisibility(View.GONE);
            frameRateCheckIv.setVisibility(View.VISIBLE);

        } else {

            mResolutionSettingTv.setTextColor(getResources().getColor(R.color.color_ffc10a));
            mRateSettingTv.setTextColor(getResources().getColor(R.color.color_white));

            resolutionCheckIv.setVisibility(View.VISIBLE);
            frameRateCheckIv.setVisibility(View.GONE);
        }

    }

    //更新最外层ICon 显示状态
    private void updateSettingIcon(int currentResolutionType, int currentFrRateType) {
        // Nine drawables cover every known combination; an unknown resolution or frame-rate type
        // leaves the current image unchanged.
        if (currentResolutionType == 3) {
            if (currentFrRateType == 16) {

                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_720p_60);
            } else if (currentFrRateType == 32) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_720p_30);
            } else if (currentFrRateType == 64) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_720p_24);
            }
        } else if (currentResolutionType == 2) {
            if (currentFrRateType == 16) {

                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_1080p_60);
            } else if (currentFrRateType == 32) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_1080p_30);
            } else if (currentFrRateType == 64) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_1080p_24);
            }
        } else if (currentResolutionType == 1) {
            if (currentFrRateType == 16) {

                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_4k_60);
            } else if (currentFrRateType == 32) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_4k_30);
            } else if (currentFrRateType == 64) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_4k_24);
            }
        }
    }


    /**
     * 发送设置视频编码模式事件
     *
     * @param profileType 视频编码 profile 值
     */
    private void sendVideoResolutionFrameRateAction(int profileType) {
        // Wraps the profile in a one-slot SparseArray under key 0 and posts it with RxBus code 39,
        // so subscribers must read key 0 to get the profile value.
        LogUtils.d(Tag, "  ..sendVideoResolutionFrameRateAction() tag =" + profileType);
        SparseArray<Object> param = new SparseArray<>(1);
        param.put(0, profileType);
        RxBus.get().post(39, param);
    }
}
