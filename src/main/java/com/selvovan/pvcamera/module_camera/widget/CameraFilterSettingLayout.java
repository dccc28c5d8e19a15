/*
 * Shows a horizontal picker of filter thumbnails and applies the chosen filter. init decodes one
 * bitmap per filter from the effect manager, in list order, so a picker position is also an index
 * into the filter list. Selecting a position stores it in the camera cache, shows the filter's
 * name, switches the filter and logs an analytics event. The initial position comes from the
 * cache, and the filter option icon posts event 2 on the bus.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.veltatix.EffectManager;
import me.drarebex.icamera.model.BeautyItem;

public class CameraFilterSettingLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = CameraFilterSettingLayout.class.getSimpleName();
    private BitmapScrollPicker mScrollPickerView;

    public CameraFilterSettingLayout(Context context) {
        this(context, null);
    }

    public CameraFilterSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFilterSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_filter_setting, this);
        mScrollPickerView = view.findViewById(R.id.camera_filter_picker_view);
        final List<BeautyItem> items = EffectManager.getInstance().getFilters();
        List<Bitmap> list = new ArrayList<>();
        // Decodes every thumbnail on the calling thread during construction. An empty filter list
        // leaves the picker empty.
        for (int i = 0; i < items.size(); i++) {
            list.add(BitmapFactory.decodeResource(getResources(), items.get(i).image));
        }
        mScrollPickerView.setData(list);
        mScrollPickerView.setHorizontal(true);
        mScrollPickerView.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                LogUtils.d(TAG, "onSelected = " + position);
                CameraCache.getInstance().setCameraFilterSelectIndex(position);
                // The name label is looked up on each selection rather than kept in a field.
                TextView textView = findViewById(R.id.tv_camera_filter_mode_name);
                textView.setText(items.get(position).name);
                EffectManager.getInstance().switchFilter(position);
                UMengEventUtils.toFilterUse(getContext(), position);
            }

            @Override
            public void onScrollPickerMoving() {

            }
        });
        //设置当前选择的模式值
        int selectModeIndex = CameraCache.getInstance().getCameraFilterModeIndex();
        // Restores the position read from the camera cache. It has to fall within the filter list
        // for items.get to find a name.
        mScrollPickerView.setSelectedPosition(selectModeIndex);
        setListeners();
    }

    private void setListeners() {
        View option_filter_iv = findViewById(R.id.option_filter_iv);
        option_filter_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.option_filter_iv) {
            // Posts the bare event code 2 on the bus.
            RxBus.get().post(2);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
