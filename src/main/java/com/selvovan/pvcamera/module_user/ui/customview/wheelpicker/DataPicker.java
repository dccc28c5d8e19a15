package com.selvovan.pvcamera.module_user.ui.customview.wheelpicker;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Makes date wheels: pickBirthday starts at the given day, up to today, and tells the listener
 * (when there is one) each change.
 */
public class DataPicker {

    public interface OnDatePickListener {
        void onDatePicked(int year, int month, int day);
    }

    public static DateWheelPicker pickBirthday(Context context, Date initDate, PickOption option, OnDatePickListener listener) {
        DateWheelPicker picker = new DateWheelPicker(context);
        picker.setBackgroundColor(option.backgroundColor);
        picker.setMaxDate(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTime(initDate);
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), (view, year, month, day) -> {
            if (listener != null) {
                listener.onDatePicked(year, month, day);
            }
        });
        return picker;
    }
}
