/*
 * Lists camera modes in a scroll picker and passes picks to CameraCache. Construction inflates the
 * picker, has CameraCache init its mode map and fills the picker with mode names. One name is
 * added only when CameraManager reports slow motion support for 1. Picking a row stores its index
 * in CameraCache and then notifies the listener. The two update methods go the other way, turning
 * a mode into a row index with CameraCache.updateIndex and moving the picker there.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraModeSelector extends RelativeLayout{
	private final String Tag = "CameraModeSelector";
	private Context mContext;
	private StringScrollPicker mStringScrollPicker;
	private List<String> mItemDatas;
	private int selected;
	private OnSelectorIndexChangeListener mOnSelectorIndexChangeListener;
	
	public CameraModeSelector(Context context) {
		super(context);
		init(context);
	}
	
	public CameraModeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CameraModeSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		initViews(context);
		// Views must be inflated first because the picker is filled and wired here.
		initModeSelecter();
	}
	
	/**
	 * @Title: initViews 
	 * @Description: 初始化布局
	 */
	private void initViews(Context context){
		View.inflate(context, R.layout.layout_camera_mode_selecter_layout, this);
		mStringScrollPicker = this.findViewById(R.id.mode_selecter_view);
	}
	
	/**
	 * @Title: initModeSelecter 
	 * @Description: 初始化拍摄模式列表及选择监听
	 */
	private void initModeSelecter(){
		if(mItemDatas == null){
			mItemDatas = new ArrayList<String>();
		}
		// Clearing keeps a repeated call from appending the names twice.
		mItemDatas.clear();
		//相机的设定值
        CameraManager instance = CameraManager.getInstance();
        // Row positions are handed to CameraCache as indexes, so the order of names added below is
        // what those indexes refer to.
        CameraCache.getInstance().initModeMap();

        mItemDatas.add(getResources().getString(R.string.Shooting_Mode_5));
        // With slow motion supported there are five rows, otherwise four, so every later row's
        // position shifts by one.
        if(instance.isSlowMotionModeSupport(1))
        {
            mItemDatas.add(getResources().getString(R.string.Shooting_Mode_4));
        }
        mItemDatas.add(getResources().getString(R.string.Shooting_Mode_3));
        mItemDatas.add(getResources().getString(R.string.Shooting_Mode_2));
        mItemDatas.add(getResources().getString(R.string.Shooting_Mode_1));
		mStringScrollPicker.setData(mItemDatas);
		mStringScrollPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
			
			@Override
			public void onSelected(ScrollPickerView scrollPickerView, int position) {
				// The cache is set before the listener runs, so the listener can read the new mode
				// from CameraCache.
				CameraCache.getInstance().setCameraCurrentModeByIndex(position);
                if (mOnSelectorIndexChangeListener!=null){
                    mOnSelectorIndexChangeListener.onCameraModeChanged();
                }
			}
			
			@Override
			public void onScrollPickerMoving() {
				
			}
		});
	}
	
	
	public static interface OnSelectorIndexChangeListener{
        public void onCameraModeChanged();
    }
    
    public void setOnSelectorIndexChangeListener(OnSelectorIndexChangeListener listener){
        mOnSelectorIndexChangeListener = listener;
    }

	//更新相机选择模式到界面上
	public void updateCameraSelectMode()
    {
        // Takes the mode from CameraManager, whereas updateUISelectMode takes it from CameraCache;
        // both map it through updateIndex.
        int cameraMode = CameraManager.getInstance().getCameraMode();
		int updateIndex = CameraCache.getInstance().updateIndex(cameraMode);
		mStringScrollPicker.setSelectedPosition(updateIndex);
    }
	
	public void updateUISelectMode()
	{
        int cameraMode = CameraCache.getInstance().getCurrentCameraMode();
        int updateIndex = CameraCache.getInstance().updateIndex(cameraMode);
        mStringScrollPicker.setSelectedPosition(updateIndex);
	}
	
	public void setDisableTouch(Boolean value)
	{
		// Guarded because the picker may be missing from the inflated layout.
		if(mStringScrollPicker != null) {
            mStringScrollPicker.setDisallowTouch(value);
        }
	}
}
