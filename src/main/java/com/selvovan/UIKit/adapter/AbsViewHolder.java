/*
 * Holds the row view that AbsAdapter tags with this holder and returns from getView.
 */
package com.selvovan.UIKit.adapter;

import android.view.View;

public abstract class AbsViewHolder {
    private View mConvertView;

    public AbsViewHolder(View convertView) {
        this.mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
