/*
 * Pop-up window with female and male buttons that report the choice through
 * SexPopFunCallBack.isFemale, passing true for the female button and false for the male one.
 * Neither button dismisses the window, and both handlers use the constructor's callback parameter
 * directly.
 */
package com.selvovan.pvcamera.module_user.ui.customview;

import android.app.Activity;
import android.view.View;

import com.selvovan.UIKit.widget.BaserUserPopWindow;
import com.selvovan.pvcamera.module_user.R;

public class SexPopWindow extends BaserUserPopWindow {
    public SexPopWindow(Activity context, int layoutId, SexPopFunCallBack popFunCallBack) {
        super(context, layoutId, popFunCallBack);

        conentView.findViewById(R.id.female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popFunCallBack.isFemale(true);
            }
        });

        conentView.findViewById(R.id.male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popFunCallBack.isFemale(false);
            }
        });
    }
}
