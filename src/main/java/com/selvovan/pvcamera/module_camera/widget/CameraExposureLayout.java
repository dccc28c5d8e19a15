/*
 * Shows a focus marker with a vertical exposure slider, turns slider positions into exposure
 * values, and posts them on the bus as event 22. initExposureRange must be called with the
 * camera's range before the slider is used, because the mapping in both directions reads its
 * bounds. resetViewState shows both views fully opaque at the middle position, then uses the
 * handler to fade them back to 100/255 alpha two seconds later. While the slider is dragged it
 * reports its alpha to the focus marker. A long press on the marker switches it to the lock icon
 * and posts event 31.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraExposureLayout extends FrameLayout {
    private static final String TAG = CameraExposureLayout.class.getSimpleName();
    private VerticalSeekBar seekBar;
    private ImageView focusView;
    private int step = 0;//没两个数之间的间隔
    private int curProgress = 0;//设置当前的progress
    private int maxValue;//最大值
    private int minValue;//最小值
    private int totalValue;//总值
    /**
     * Reused for every post, with the value under key 0. Receivers therefore get one shared
     * instance, which later drags overwrite.
     */
    private SparseArray<Object> array = new SparseArray<>(1);
    private final static int MSG_RESET_VIEW_STATE = 1;
    /**
     * Created on the constructing thread's looper, normally the main thread, so the delayed dim
     * runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESET_VIEW_STATE) {
                focusView.setAlpha(100f / 255);
                seekBar.setAlphaValue(100);
            }
        }
    };


    public CameraExposureLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CameraExposureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraExposureLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_exposure, this);
        seekBar = view.findViewById(R.id.vertical_Seekbar);
        focusView = view.findViewById(R.id.iv_focus_view);
        focusView.setAlpha(100f / 255);
        // The slider shows only while auto 3A is on. INVISIBLE keeps its space in the layout.
        if (CameraManager.getInstance().isAuto3ASetting()) {
            seekBar.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.INVISIBLE);
        }
        // onExposureValueChanged assumes this max of 100 when it scales a value back to a
        // percentage.
        seekBar.setMax(100);
        seekBar.setViewAlphaChangeListener(new VerticalSeekBar.onTouchViewAlphaChangeListener() {
            @Override
            public void onViewAlphaChanged(int alpha) {
                if (focusView != null) {
                    focusView.setAlpha(alpha / 255f);
                }
            }
        });
        focusView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d(TAG, "focusView onLongClick ");
                focusView.setImageResource(R.mipmap.camera_focus_area_lock);
                RxBus.get().post(31);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        //SeekBar 拖动变化的方法
        ///seek = max/(maxValue-xx + 1) 每个多少
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Requires initExposureRange first; both bounds default to 0. Example for range
                // -4..4: progress 50 gives 0, progress 0 gives -4 and progress 100 gives 4.
                int temp = minValue + Math.round(progress * (maxValue - minValue) / (float) seekBar.getMax());
                // fromUser is not checked, so progress set from code, such as the 50 in
                // resetViewState, also posts a value.
                array.put(0, temp);
                RxBus.get().post(22, array);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "seekbar onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "seekbar onStopTrackingTouch");
            }
        });
    }

    /**
     * 初始化当前的曝光范围
     */
    public void initExposureRange(int minRange, int maxRange) {
        this.minValue = minRange;
        this.maxValue = maxRange;
        //两个数之间的绝对值之和
        this.totalValue = Math.abs(minRange) + Math.abs(maxRange);
        // step is 0 for an all-zero range and 1 otherwise.
        this.step = totalValue == 0 ? 0 : totalValue / totalValue;
    }

    /**
     * 每次打开时重置
     */
    public void resetViewState() {
        focusView.setImageResource(R.mipmap.camera_focus_area);
        focusView.setAlpha(255 / 255f);
        seekBar.setAlphaValue(255);
        //重置曝光UI的位置
        seekBar.setProgress(50);
        // Removing the pending message first restarts the two-second timer on each reset instead
        // of stacking dims.
        mHandler.removeMessages(MSG_RESET_VIEW_STATE);
        mHandler.sendEmptyMessageDelayed(MSG_RESET_VIEW_STATE, 2000);
    }

    /**
     * 设置3A模式变化
     */
    public void on3ASettingModeChanged(boolean bAuto) {
        if (bAuto) {
            seekBar.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新progress
     */
    public void onExposureValueChanged(int progress) {
        //根据曝光值来更新进度条
        final int temp = ((progress + maxValue) * 100 / totalValue);
        // This is the reverse of the drag mapping for a symmetric range. With -4..4, value 0 gives
        // (0+4)*100/8 = 50, -4 gives 0, and 4 gives 100. Posting to the slider runs setProgress on
        // its UI thread, so this method can be called from other threads.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(temp);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending dim so it does not run after the view has left the window.
        mHandler.removeMessages(MSG_RESET_VIEW_STATE);
    }

}
