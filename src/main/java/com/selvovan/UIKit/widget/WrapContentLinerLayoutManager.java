package com.selvovan.UIKit.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout of the gimbal list in the home header.
 */
public class WrapContentLinerLayoutManager extends LinearLayoutManager {

    public WrapContentLinerLayoutManager(Context context) {
        super(context);
    }
}
