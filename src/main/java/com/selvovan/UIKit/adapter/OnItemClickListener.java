/*
 * Callback for a tap on a list row, giving the row's view and position.
 */
package com.selvovan.UIKit.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
