/*
 * Popup that lets the user pick the front or back option. The constructor highlights the current
 * side from SSConstants.isFront. Each choice sends a code to the BackOrFrontCallBack given to
 * setFunListener and then closes the popup: 1 for the front view, 2 for the back view. Cancel only
 * dismisses.
 */
package com.selvovan.follow.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selvovan.UIKit.widget.BasePopFunction;
import com.selvovan.UIKit.widget.BaserUserPopWindow;
import com.selvovan.follow.R;
import com.selvovan.follow.SSConstants;

public class FrontBackPopWindow extends BaserUserPopWindow {
    BackOrFrontCallBack backOrFrontCallBack;
    /**
     * These lookups run as field initializers after the superclass constructor returns, so
     * conentView must already be set by then.
     */
    private TextView frontView = conentView.findViewById(R.id.open_front);
    private TextView backView = conentView.findViewById(R.id.open_back);
    private View cancel = conentView.findViewById(R.id.cancel);

    public FrontBackPopWindow(Activity context, int anim, BasePopFunction<BackOrFrontCallBack> basePopFunction) {
        super(context, anim, basePopFunction);
        // The flag is read once here: the active side gets color_ffc10a and the other gets white.
        if (SSConstants.isFront) {
            frontView.setTextColor(frontView.getContext().getColor(R.color.color_ffc10a));
            backView.setTextColor(backView.getContext().getColor(R.color.color_white));
        } else {
            frontView.setTextColor(frontView.getContext().getColor(R.color.color_white));
            backView.setTextColor(backView.getContext().getColor(R.color.color_ffc10a));
        }

        frontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; tapping dismisses either way.
                if (backOrFrontCallBack != null) {
                    backOrFrontCallBack.backOrFront(1);
                }
                dismiss();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backOrFrontCallBack != null) {
                    backOrFrontCallBack.backOrFront(2);
                }
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This may be called after construction, because the click handlers read the field at tap
     * time.
     */
    public void setFunListener(BackOrFrontCallBack backOrFrontCallBack) {
        this.backOrFrontCallBack = backOrFrontCallBack;
    }
}
