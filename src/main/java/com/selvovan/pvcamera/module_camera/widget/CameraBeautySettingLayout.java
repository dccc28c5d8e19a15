/*
 * A camera beauty-settings panel: it inflates its own layout, reads the on/off flag, the selected
 * mode index and the mode list from CameraCache, and drives EffectManager when the user acts.
 * Every state change goes through CameraCache first, and updateBeautyViews then redraws the switch
 * label, the five mode icons and the value area from the stored values. Modes 0 to 3 are tuned
 * with a 0 to 100 seek bar whose progress becomes a 0.0 to 1.0 strength. Mode 4 shows a two-state
 * switch icon instead. Each click also reports the choice to the UMeng analytics helpers.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.util.List;

import me.drarebex.icamera.veltatix.EffectManager;
import me.drarebex.icamera.model.CameraBeaytyMode;

public class CameraBeautySettingLayout extends LinearLayout implements View.OnClickListener {
    private static final String Tag = CameraBeautySettingLayout.class.getSimpleName();

    private ImageView mBeautyIv;
    private ImageView mBeautySharpenIv;
    private SeekBar mBeautyValueSeekBar;
    private ConstraintLayout mBeautyValueLayout;
    private TextView mBeautyValueNameTv;
    private TextView mBeautyValueResetTv;

    private TextView mOnOffTv;
    private ImageView ivBeauty_1;
    private ImageView ivBeauty_2;
    private ImageView ivBeauty_3;
    private ImageView ivBeauty_4;
    private ImageView ivBeauty_5;

    /**
     * Filled from CameraCache during init and indexed by the cached mode index, so it needs at
     * least five entries for indices 0 to 4 to resolve.
     */
    private List<CameraBeaytyMode> mBeautyModeList;

    public CameraBeautySettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CameraBeautySettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraBeautySettingLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * The order matters: views are bound, then listeners are attached, then the mode list is
     * loaded, and only then is the first redraw done, because the redraw indexes mBeautyModeList.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_beauty_setting, this);
        mBeautyIv = view.findViewById(R.id.option_beauty_iv);
        mBeautyValueSeekBar = view.findViewById(R.id.beauty_value_seek_bar);
        mBeautySharpenIv = view.findViewById(R.id.beauty_sharpen_switch_iv);

        mBeautyValueLayout = view.findViewById(R.id.beauty_set_value_layout);
        mBeautyValueNameTv = view.findViewById(R.id.beauty_set_value_name_tv);
        mBeautyValueResetTv = view.findViewById(R.id.tv_beauty_value_reset);

        mOnOffTv= view.findViewById(R.id.tv_beauty_on_off);
        ivBeauty_1 = view.findViewById(R.id.option_beauty_1);
        ivBeauty_2 = view.findViewById(R.id.option_beauty_2);
        ivBeauty_3 = view.findViewById(R.id.option_beauty_3);
        ivBeauty_4 = view.findViewById(R.id.option_beauty_4);
        ivBeauty_5 = view.findViewById(R.id.option_beauty_5);

        // Attaching the seek bar listener before the first redraw means a progress change made
        // during init is also passed to EffectManager through onProgressChanged.
        setListeners();

        mBeautyModeList = CameraCache.getInstance().getBeautyData();

        updateBeautyViews(CameraCache.getInstance().getCameraBeautyIsOn(),CameraCache.getInstance().getCameraBeautyModeIndex());
    }

    private void setListeners() {
        mBeautyIv.setOnClickListener(this);
        mOnOffTv.setOnClickListener(this);
        ivBeauty_1.setOnClickListener(this);
        ivBeauty_2.setOnClickListener(this);
        ivBeauty_3.setOnClickListener(this);
        ivBeauty_4.setOnClickListener(this);
        ivBeauty_5.setOnClickListener(this);

        mBeautySharpenIv.setOnClickListener(this);
        mBeautyValueResetTv.setOnClickListener(this);
        mBeautyValueLayout.setOnClickListener(v -> {
            //屏蔽点击穿透
        });

        // Progress runs from 0 to 100 and is divided by 100 in the listener, which gives the 0.0
        // to 1.0 range passed to adjustBeauty.
        mBeautyValueSeekBar.setMax(100);
        mBeautyValueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls also arrive here, not only drags. For example,
                // progress 45 becomes 0.45f for the selected mode.
                updateBeautyModeData(progress / 100.f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Applies a 0.0 to 1.0 strength to the mode at the cached index, not to a mode passed in, and
     * records that mode for analytics.
     */
    private void updateBeautyModeData(float curValue) {
        int currentI = CameraCache.getInstance().getCameraBeautyModeIndex();
        CameraBeaytyMode currentMode = mBeautyModeList.get(currentI);
        EffectManager.getInstance().adjustBeauty(currentMode.getBeautyMode(), curValue);
        UMengUtils.getInstance().setCameraBeautySelectIndex(currentMode.getBeautyMode());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.option_beauty_iv) {
            // Posts event code 2 on the RxBus, the same code the count-down panel's icon click
            // posts.
            RxBus.get().post(2);
        } else if (id == R.id.tv_beauty_on_off) { //开关
            // Flips the stored flag first, so the redraw, the effect switch and the analytics
            // below all read the new value.
            CameraCache.getInstance().setCameraBeautyIsOn(!CameraCache.getInstance().getCameraBeautyIsOn());
            updateBeautyViews(CameraCache.getInstance().getCameraBeautyIsOn(), CameraCache.getInstance().getCameraBeautyModeIndex());
            sendBeautySwitch(CameraCache.getInstance().getCameraBeautyIsOn());
            //开关美颜
            UMengUtils.getInstance().setCameraBeautyIsOn(CameraCache.getInstance().getCameraBeautyIsOn());
            //选中状态
            UMengUtils.getInstance().setCameraBeautySelectIndex(CameraCache.getInstance().getCameraBeautyModeIndex());
        } else if (id == R.id.option_beauty_1) {
            // Only the cached index changes here. The redraw then moves the selection and rebuilds
            // the value area for the new mode.
            CameraCache.getInstance().setCameraBeautySelectIndex(0);
            updateBeautyViews(CameraCache.getInstance().getCameraBeautyIsOn(), CameraCache.getInstance().getCameraBeautyModeIndex());

            //选中状态
            UMengUtils.getInstance().setCameraBeautySelectIndex(0);
        } else if (id == R.id.option_beauty_2) {
            CameraCache.getInstance().setCameraBeautySelectIndex(1);
            updateBeautyViews(CameraCache.getInstance().getCameraBeautyIsOn(), CameraCache.getInstance().getCameraBeautyModeIndex());

            //选中状态
            UMengUtils.getInstance().setCameraBeautySelectIndex(1);

        } else if (id == R.id.option_beauty_3) {
            CameraCache.getInstance().setCameraBeautySelectIndex(2);
            updateBeautyViews(CameraCache.getInstance().getCameraBeautyIsOn(), CameraCache.getInstance().getCameraBeautyModeIndex());

            //选中状态
            UMengUtils.getInstance().setCameraBeautySelectIndex(2);

        } else if (id == R.id.option_beauty_4) {
            CameraCache.getInstance().setCameraBeautySelectIndex(3);
            updateBeautyViews(CameraCache.getInstance().getCameraBeautyIsOn(), CameraCache.getInstance().getCameraBeautyModeIndex());

            //选中状态
            UMengUtils.getInstance().setCameraBeautySelectIndex(3);

        } else if (id == R.id.option_beauty_5) {
            CameraCache.getInstance().setCameraBeautySelectIndex(4);
            updateBeautyViews(CameraCache.getInstance().getCameraBeautyIsOn(), CameraCache.getInstance().getCameraBeautyModeIndex());

            //选中状态
            UMengUtils.getInstance().setCameraBeautySelectIndex(4);

        } else if (id == R.id.beauty_sharpen_switch_iv) {
           // The switch is only visible while mode 4 is selected, so the current mode here is the
           // one shown with the switch. The current "sharpen" value is truncated to an int and
           // then toggled.
           int currentI = CameraCache.getInstance().getCameraBeautyModeIndex();
           CameraBeaytyMode currentMode = mBeautyModeList.get(currentI);
           int sharValue = (int) EffectManager.getInstance().getEffectValue("sharpen");
           // Any nonzero value turns into 0, and 0 turns into 1. For example, 0.6 truncates to 0,
           // so the target becomes 1.
           int targetValue =  sharValue != 0 ? 0 : 1;
           EffectManager.getInstance().adjustBeauty(currentMode.getBeautyMode(), targetValue);
           updateBeautySharpenIcon(targetValue);
           UMengUtils.getInstance().setCameraBeautySelectIndex(currentI);
        } else if (id == R.id.tv_beauty_value_reset) {
            resetBeautyValue();
        }
        // Reached for every click, including ids that match no branch above.
        UMengEventUtils.toBeautyUse(getContext());
    }

    private void updateBeautyViews(boolean isOnSwitch, int currentBeautyModeIndex) {
        // With no mode data the panel keeps whatever state its layout gives it, because every step
        // below indexes the list.
        if (mBeautyModeList == null || mBeautyModeList.isEmpty()) return;
        // 更新开关
        upadteModeTv(isOnSwitch);
        //modeLayout可点击状态 和 选中状态
        setBeautyModeCheck(currentBeautyModeIndex, isOnSwitch);

        //滑动Bar View
        updateTopValueViews(isOnSwitch,currentBeautyModeIndex);
    }

    /**
     * While the switch is off, the five icons are disabled and dimmed to 30 percent alpha, and
     * none is selected.
     */
    private void setBeautyModeCheck(int currentI, boolean isOnSwitch) {
        ivBeauty_1.setEnabled(isOnSwitch);
        ivBeauty_2.setEnabled(isOnSwitch);
        ivBeauty_3.setEnabled(isOnSwitch);
        ivBeauty_4.setEnabled(isOnSwitch);
        ivBeauty_5.setEnabled(isOnSwitch);
        ivBeauty_1.setAlpha(isOnSwitch ? 1.0f : 0.3f);
        ivBeauty_2.setAlpha(isOnSwitch ? 1.0f : 0.3f);
        ivBeauty_3.setAlpha(isOnSwitch ? 1.0f : 0.3f);
        ivBeauty_4.setAlpha(isOnSwitch ? 1.0f : 0.3f);
        ivBeauty_5.setAlpha(isOnSwitch ? 1.0f : 0.3f);

        // All icons are cleared before one is selected, so at most one is ever marked. An index
        // outside 0 to 4 leaves none selected.
        ivBeauty_1.setSelected(false);
        ivBeauty_2.setSelected(false);
        ivBeauty_3.setSelected(false);
        ivBeauty_4.setSelected(false);
        ivBeauty_5.setSelected(false);
        if (isOnSwitch) {
            if (currentI == 0) {
                ivBeauty_1.setSelected(true);
            } else if (currentI == 1) {
                ivBeauty_2.setSelected(true);
            } else if (currentI == 2) {
                ivBeauty_3.setSelected(true);
            } else if (currentI == 3) {
                ivBeauty_4.setSelected(true);
            } else if (currentI == 4) {
                ivBeauty_5.setSelected(true);
            }
        }
    }

    /**
     * Shows Quick_Function_3 while the switch is on and Quick_Function_2 while it is off.
     */
    public void upadteModeTv(boolean isOnSwitch){
        if (isOnSwitch) {
            mOnOffTv.setText(getResources().getString(R.string.Quick_Function_3));
        } else {
            mOnOffTv.setText(getResources().getString(R.string.Quick_Function_2));
        }
    }

    //滑动Bar View
    public void updateTopValueViews(boolean isOnSwitch, int currentBeautyModeIndex){
        // Each of the indices 0 to 3 shows the name, the reset label and the seek bar, and loads
        // that effect's stored value. Index 4 swaps the bar for the switch icon.
        if (isOnSwitch) {
            mBeautyValueLayout.setVisibility(View.VISIBLE);
            CameraBeaytyMode currentModel = mBeautyModeList.get(currentBeautyModeIndex);
            if(currentBeautyModeIndex == 0){ //美白
                mBeautyValueNameTv.setText(R.string.Shooting_Parameters_13);
                mBeautySharpenIv.setVisibility(GONE);
                mBeautyValueResetTv.setVisibility(VISIBLE);
                mBeautyValueSeekBar.setVisibility(VISIBLE);
                float currentValue = EffectManager.getInstance().getEffectValue("Whitening");
                // The float value is truncated before it is set. If the progress changes, the
                // listener sends progress / 100 back to EffectManager for the current mode.
                mBeautyValueSeekBar.setProgress((int)currentValue);
            }else if(currentBeautyModeIndex == 1){ //红润
                mBeautyValueNameTv.setText(R.string.Shooting_Parameters_14);
                mBeautySharpenIv.setVisibility(GONE);
                mBeautyValueResetTv.setVisibility(VISIBLE);
                mBeautyValueSeekBar.setVisibility(VISIBLE);
                float currentValue = EffectManager.getInstance().getEffectValue("Reddening");
                mBeautyValueSeekBar.setProgress((int)currentValue);
            }else if(currentBeautyModeIndex == 2){ //磨皮
                mBeautyValueNameTv.setText(R.string.Shooting_Parameters_15);
                mBeautySharpenIv.setVisibility(GONE);
                mBeautyValueResetTv.setVisibility(VISIBLE);
                mBeautyValueSeekBar.setVisibility(VISIBLE);
                float currentValue = EffectManager.getInstance().getEffectValue("Strength");
                mBeautyValueSeekBar.setProgress((int)currentValue);
            }else if(currentBeautyModeIndex == 3){ //饱和
                mBeautyValueNameTv.setText(R.string.Shooting_Parameters_16);
                mBeautySharpenIv.setVisibility(GONE);
                mBeautyValueResetTv.setVisibility(VISIBLE);
                mBeautyValueSeekBar.setVisibility(VISIBLE);
                float currentValue = EffectManager.getInstance().getEffectValue("toning");
                mBeautyValueSeekBar.setProgress((int)currentValue);
            }else if(currentBeautyModeIndex == 4){ //锐化
                mBeautyValueNameTv.setText(R.string.Shooting_Parameters_17);
                mBeautySharpenIv.setVisibility(VISIBLE);
                mBeautyValueResetTv.setVisibility(GONE);
                mBeautyValueSeekBar.setVisibility(GONE);
                float currentValue = EffectManager.getInstance().getEffectValue("sharpen");
                updateBeautySharpenIcon((int)currentValue);
            }
        } else {
            // INVISIBLE rather than GONE keeps the layout's space reserved, so the panel does not
            // shift when the switch is toggled.
            mBeautyValueLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Any nonzero value shows the on image and only 0 shows the off image.
     */
    public void updateBeautySharpenIcon(int value){
        if(value == 0){
            mBeautySharpenIv.setImageResource(R.mipmap.camera_switch_off);
        }else{
            mBeautySharpenIv.setImageResource(R.mipmap.camera_switch_on);
        }
    }

    /**
     * Restores the current mode's default strength in EffectManager and moves the bar to match.
     * For example, a default of 0.3f sets progress 30, which the listener converts back to 0.3f.
     */
    private void resetBeautyValue() {
        int currentI = CameraCache.getInstance().getCameraBeautyModeIndex();
        CameraBeaytyMode currentMode = mBeautyModeList.get(currentI);
        float defaultValue = EffectManager.getInstance().getDefaultValue(currentMode.getBeautyMode());
        EffectManager.getInstance().adjustBeauty(currentMode.getBeautyMode(), defaultValue);
        mBeautyValueSeekBar.setProgress((int)(defaultValue * 100));
    }

    /**
     * Posts event code 58 on the RxBus and then enables or disables beauty in EffectManager as a
     * whole.
     */
    private void sendBeautySwitch(boolean isOn){
        RxBus.get().post(58);
        EffectManager.getInstance().enableBeauty(isOn);
    }

}
