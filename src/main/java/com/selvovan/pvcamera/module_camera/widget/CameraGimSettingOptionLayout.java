/*
 * Shows a titled list of choices for one of five numbered gimbal settings and turns a tapped row
 * into a numeric key and value. The owner calls initGimSettingOptionData with the setting number
 * and selected row. That call refills the shared listViewDataArray the adapter was built over,
 * sets the title and stores the setting number for later taps. A row tap moves the adapter's
 * selection and calls sendGimSettingParam, which sends the setting number and value to the
 * listener and posts the key and value as RxBus event 300. The back image reports to the
 * listener's onClickBack.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovan.UIKit.model.PvGimSettingModeHelper;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.adapter.CameraGimSettingOptionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drarebex.icamera.manager.impl.CameraManager;

/**
 * Built from code only, with the listener passed in; the listener may be null, and every call into
 * it is null-checked.
 */
public class CameraGimSettingOptionLayout extends LinearLayout implements View.OnClickListener {
    /**
     * 返回按钮
     */
    private ImageView ivPanOptionSettingBack;

    /**
     * Pan设置项标题
     */
    private TextView tvPanSettingOptionTitle;

    /**
     * 选项列表
     */
    private ListView lvPanOptionSetting;

    /**
     * 选项列表适配器
     */
    private CameraGimSettingOptionAdapter listAdapter;

    /**
     * 当前Pan设置项
     */
    private int mPanSettingMode;

    /**
     * 保存选项设置项的选项数据
     */
    private ArrayMap<Integer, List<String>> mOptionDataMap = new ArrayMap<>();

    /**
     * The list the adapter wraps from construction on; it is refilled in place rather than
     * replaced, so the adapter keeps reading the current rows.
     */
    private List<String> listViewDataArray = new ArrayList<>();

    /**
     * 相机设置响应事件回调监听
     */
    private OnPanSettingOptionClickListener mListener;

    public CameraGimSettingOptionLayout(Context context, OnPanSettingOptionClickListener listener) {
        super(context);
        mListener = listener;

        initView(context);
    }

    /**
     * 初始化控件
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflating with this layout as root returns this layout itself, so the lookups below find
        // the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_pan_option_setting, this);
        ivPanOptionSettingBack = view.findViewById(R.id.iv_pan_option_setting_back);
        ivPanOptionSettingBack.setOnClickListener(this);

        tvPanSettingOptionTitle = view.findViewById(R.id.tv_pan_setting_option_title);

        // The list starts empty, so no rows show until initGimSettingOptionData fills it.
        listAdapter = new CameraGimSettingOptionAdapter(context, listViewDataArray);
        lvPanOptionSetting = view.findViewById(R.id.lv_pan_option_setting);
        lvPanOptionSetting.setAdapter(listAdapter);
        lvPanOptionSetting.setOnItemClickListener(
                (parent, view1, position, id) -> {
                    if (listAdapter != null) {
                        // The tapped position becomes the highlighted row and is also the index
                        // mapped to a value in sendGimSettingParam.
                        listAdapter.setSelectedItemIndex(position);
                        listAdapter.notifyDataSetChanged();

                        sendGimSettingParam(position);
                    }
                });
    }

    /**
     * Maps the stored setting number and a row index to a key and value. Example: setting 2, row 1
     * gives key 14 and value 50, so the listener gets (2, 50) and the bus payload is 0→1, 1→14,
     * 2→50. A row with no case leaves value at 0, and an unknown setting leaves both key and value
     * at 0 but still notifies and posts.
     */
    private void sendGimSettingParam(int index) {
        int key = 0;
        int value = 0;

        // Setting 1 uses the id at the row's position in the helper's id list for the current
        // camera mode and saves that id for that camera mode; a null or too-short list saves 0.
        if (1 == mPanSettingMode) {
            key = 11;

            int cameraMode = CameraManager.getInstance().getCameraMode();
            List<Integer> list = PvGimSettingModeHelper.getInstance().getGimModeIdsWithCameraMode(cameraMode);
            if (list != null && list.size() > index) {
                value = list.get(index);
            }
            PvGimSettingModeHelper.getInstance().saveGimWorkModeWithCameraMode(cameraMode, value);
        } else if (2 == mPanSettingMode) {
            // Settings 2 and 3 share the same row table (rows 0, 1, 2 give 85, 50, 15) and differ
            // only in key.
            key = 14;

            switch (index) {
                case 0:
                    value = 85;
                    break;

                case 1:
                    value = 50;
                    break;

                case 2:
                    value = 15;
                    break;

                default:
                    break;
            }
        } else if (3 == mPanSettingMode) {
            key = 15;

            switch (index) {
                case 0:
                    value = 85;
                    break;

                case 1:
                    value = 50;
                    break;

                case 2:
                    value = 15;
                    break;

                default:
                    break;
            }
        } else if (4 == mPanSettingMode) {
            key = 42;

            // Two-state setting: row 1 sends 1, every other row sends 0.
            value = (index == 1) ? 1 : 0;
        } else if (5 == mPanSettingMode) {
            key = 18;

            // Row 0 sends 1 and row 1 sends 2; any other row leaves 0.
            switch (index) {
                case 0:
                    value = 1;
                    break;

                case 1:
                    value = 2;
                    break;

                default:
                    break;
            }
        }

        if (mListener != null) {
            // The listener receives the setting number, not the bus key.
            mListener.onClickItem(mPanSettingMode, value);
        }

        // Slot 0 always holds 1, slot 1 the key and slot 2 the value; receivers of event 300 read
        // these fixed indices.
        SparseArray sparseArray = new SparseArray(3);
        sparseArray.put(0, 1);
        sparseArray.put(1, key);
        sparseArray.put(2, value);

        RxBus.get().post(300, sparseArray);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 传递对应的PanSetting过来，进行选项数据的初始化
     *
     * @param panSettingItem
     */
    public void initGimSettingOptionData(int panSettingItem, int selectedIndex) {
        // Setting 1 takes names from the helper for the current camera mode; settings 2 to 5 load
        // string arrays once and keep them in mOptionDataMap. Any other number leaves an empty
        // list and the previous title.
        List<String> dataArray = new ArrayList<>();

        // Stored before loading because later row taps in sendGimSettingParam branch on it.
        mPanSettingMode = panSettingItem;
        if (1 == panSettingItem) {
            // Nothing in this class puts a list under key 1, so setting 1 names come from the
            // helper on each call.
            dataArray = mOptionDataMap.get(1);
            if (dataArray == null || dataArray.size() <= 0) {
                int cameraMode = CameraManager.getInstance().getCameraMode();
                dataArray = PvGimSettingModeHelper.getInstance().getGimModeNamesWithCameraMode(cameraMode);
                // Only setting 1 clamps the selection: an index below 0 or past the name count
                // becomes row 0, while other settings pass selectedIndex through as given.
                if (selectedIndex < 0 || selectedIndex >= dataArray.size()) {
                    selectedIndex = 0;
                }
            }

            tvPanSettingOptionTitle.setText(R.string.Shooting_Settings_15);
        } else {
            if (2 == panSettingItem) {
                dataArray = mOptionDataMap.get(2);
                if (dataArray == null || dataArray.size() <= 0) {
                    dataArray = new ArrayList<>();
                    String[] tempArray = getResources().getStringArray(R.array.pan_setting_focus_speed_arrays);
                    // Only a non-empty array is cached, so an empty resource is read again on the
                    // next call.
                    if (tempArray.length > 0) {
                        Collections.addAll(dataArray, tempArray);
                        mOptionDataMap.put(2, dataArray);
                    }
                }

                tvPanSettingOptionTitle.setText(R.string.Shooting_Settings_20);
            } else if (3 == panSettingItem) {
                dataArray = mOptionDataMap.get(3);
                if (dataArray == null || dataArray.size() <= 0) {
                    dataArray = new ArrayList<>();
                    // Same speed array as setting 2, but cached as a separate list under key 3.
                    String[] tempArray = getResources().getStringArray(R.array.pan_setting_focus_speed_arrays);
                    if (tempArray.length > 0) {
                        Collections.addAll(dataArray, tempArray);
                        mOptionDataMap.put(3, dataArray);
                    }
                }

                tvPanSettingOptionTitle.setText(R.string.Shooting_Settings_21);
            } else if (4 == panSettingItem) {
                dataArray = mOptionDataMap.get(4);
                if (dataArray == null || dataArray.size() <= 0) {
                    dataArray = new ArrayList<>();
                    String[] tempArray = getResources().getStringArray(R.array.pan_setting_orientation_control_arrays);
                    if (tempArray.length > 0) {
                        Collections.addAll(dataArray, tempArray);
                        mOptionDataMap.put(4, dataArray);
                    }
                }

                tvPanSettingOptionTitle.setText(R.string.Shooting_Settings_22);
            } else if (5 == panSettingItem) {
                dataArray = mOptionDataMap.get(5);
                if (dataArray == null || dataArray.size() <= 0) {
                    dataArray = new ArrayList<>();
                    String[] tempArray = getResources().getStringArray(R.array.pan_setting_click_m_button_arrays);
                    if (tempArray.length > 0) {
                        Collections.addAll(dataArray, tempArray);
                        mOptionDataMap.put(5, dataArray);
                    }
                }

                tvPanSettingOptionTitle.setText(R.string.camera_click_M_key);
            }
        }

        // Replaces the previous setting's rows in the list the adapter already holds.
        listViewDataArray.clear();
        listViewDataArray.addAll(dataArray);
        if (listAdapter != null) {
            listAdapter.setSelectedItemIndex(selectedIndex);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Only the back image is registered with this listener, so other ids are ignored.
        if (R.id.iv_pan_option_setting_back == id) {
            if (mListener != null) {
                mListener.onClickBack();
            }
        }
    }

    /**
     * 相机设置中界面点击事件回调接口
     */
    public interface OnPanSettingOptionClickListener {

        /**
         * 相机设置列表项点击回调
         *
         * @param panSettingItem 点击项的ID
         * @param panSettingParam 点击的参数项
         */
        void onClickItem(int panSettingItem, int panSettingParam);

        /**
         * 返回按钮点击回调
         */
        void onClickBack();
    }
}
