/*
 * Binds a caller-owned list of option strings to rows, with at most one row marked as selected.
 * The adapter keeps the caller's list reference without copying it, so the caller's edits appear
 * after notifyDataSetChanged. setSelectedItemIndex only stores the index, so the caller must also
 * trigger the redraw.
 */
package com.selvovan.pvcamera.module_camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvovan.pvcamera.module_camera.R;

import java.util.List;

/**
 * 云台设置选项列表：显示调用方的列表（调用方刷新后 notifyDataSetChanged），选中项显示勾选。
 */
public class CameraGimSettingOptionAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mList;
    /**
     * -1 matches no position, so no row is checked until an index is set; an index past the end
     * also checks nothing.
     */
    private int mSelectedItemIndex = -1;

    public CameraGimSettingOptionAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Does not redraw; call notifyDataSetChanged afterwards to move the check mark.
     */
    public void setSelectedItemIndex(int index) {
        mSelectedItemIndex = index;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so both the selected state and the check
        // visibility are set on every bind, not only when the row is selected.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_camera_gim_setting_option, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_gim_option_name);
        name.setText(mList.get(position));
        boolean selected = position == mSelectedItemIndex;
        name.setSelected(selected);
        // INVISIBLE rather than GONE keeps the icon's layout space on unchecked rows.
        convertView.findViewById(R.id.iv_gim_option_check).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
