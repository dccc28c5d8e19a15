/*
 * Hands out the picker as a View through asView, and reports its chosen year, month and day
 * through plain getters that read the base picker's current values.
 */
package com.selvovan.pvcamera.module_user.ui.customview.wheelpicker;

import android.content.Context;
import android.view.View;

import com.selvovan.pvcamera.module_user.ui.customview.MyDataPicker;

/**
 * Date wheel (year, month from 0, day) over the module's spinner date picker.
 */
public class DateWheelPicker extends MyDataPicker {

    public DateWheelPicker(Context context) {
        super(context);
    }

    public View asView() {
        return this;
    }

    public int getSelectedYear() {
        return getYear();
    }

    public int getSelectedMonth() {
        return getMonth();
    }

    public int getSelectedDay() {
        return getDayOfMonth();
    }
}
