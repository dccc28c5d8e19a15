/*
 * Returns false from both touch hooks, so the pager neither takes touches from its children nor
 * drags between pages itself. That leaves changes made in code as the only way to switch pages.
 */
package com.selvovan.pvcamera.module_home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that does not page by swiping sideways; its tabs change the page.
 */
public class DisableSideslipPager extends ViewPager {
    public DisableSideslipPager(Context context) {
        super(context);
    }

    public DisableSideslipPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets the page's children receive every gesture.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining the event keeps the ViewPager base class from starting a page drag.
        return false;
    }
}
