/*
 * Pop-up window that embeds a birthday wheel picker and passes the chosen date to a
 * DataPopFunCallBack. The constructor builds picker options with white text and lines on a
 * transparent background, creates the picker at the current date, and adds its view into the
 * layout's data_picker_content frame. The confirm button reads the picker's selection and calls
 * getData. formatDate is a standalone static helper that uses none of the window's state.
 */
package com.selvovan.pvcamera.module_user.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.selvovan.UIKit.widget.BaserUserPopWindow;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.ui.customview.wheelpicker.DataPicker;
import com.selvovan.pvcamera.module_user.ui.customview.wheelpicker.DateWheelPicker;
import com.selvovan.pvcamera.module_user.ui.customview.wheelpicker.PickOption;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataPopWindow extends BaserUserPopWindow {

    /**
     * This is set when the window is constructed, so the picker opens on that day.
     */
    private Date mInitBirthday = new Date();

    private final DateWheelPicker picker;
    private String data = "";

    public DataPopWindow(Activity context, int layoutId, DataPopFunCallBack popFunCallBack) {
        super(context, layoutId, popFunCallBack);

        final FrameLayout datepikcer = conentView.findViewById(R.id.data_picker_content);

        PickOption pickOption = getPickDefaultOptionBuilder(context.getApplicationContext())
                .setBackgroundColor(context.getColor(R.color.transparent))
                .setItemLineColor(Color.parseColor("#FFFFFF"))
                .setItemTextColor(Color.parseColor("#FFFFFF"))
                .setMiddleTitleText("请选择生日日期").build();


        picker = DataPicker.pickBirthday(context.getApplicationContext(), mInitBirthday, pickOption, null);

        // asView supplies the view placed in the frame, and picker itself stays in a field for the
        // confirm handler.
        datepikcer.addView(picker.asView());


        conentView.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int year = picker.getSelectedYear();
                // One is added to the picker's month, so a picker value of 0 reaches the callback
                // as month 1.
                int month = picker.getSelectedMonth() + 1;
                int day = picker.getSelectedDay();

                // Confirming does not dismiss the window here.
                popFunCallBack.getData(year, month, day);
            }
        });

    }

    /**
     * Sets the title colours and title background on top of PickOption's defaults, and the
     * constructor then overrides the background, line and text colours.
     */
    private PickOption.Builder getPickDefaultOptionBuilder(Context context) {
        return PickOption.getPickDefaultOptionBuilder(context)
                .setLeftTitleColor(0xff1233dd)
                .setRightTitleColor(0xff1233dd)
                .setMiddleTitleColor(0xff333333)
                .setTitleBackground(0xffdddddd);
    }

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern in the default locale and time
     * zone. An invalid pattern throws from the constructor, outside the try, while a failure
     * during format is printed and gives an empty string.
     */
    public static String formatDate(long time, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        try {
            return dateFormat.format(Long.valueOf(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
