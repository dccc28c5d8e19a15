/*
 * The message, button texts, single flag and listener come from chained setters and are applied to
 * the user_common_dialog layout in onCreate. They are read only there, and onCreate runs when the
 * dialog is first shown. So each setter must be called before the first show; later changes don't
 * reach the views.
 */
package com.selvovan.UIKit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvovan.pvcamera.R;

/**
 * Message dialog with a negative and a positive button (only the positive one when single).
 * The buttons report to the OnClickBottomListener; dismissing is left to it.
 */
public class CommonDialog extends Dialog {
    /**
     * A null message leaves the message view empty.
     */
    private String message;
    /**
     * negative and positive are string resource ids; 0 means none was set.
     */
    private int negative;
    private int positive;
    private boolean single;
    private OnClickBottomListener listener;

    public CommonDialog(Context context) {
        super(context, R.style.custom_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_common_dialog);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        TextView negativeTv = findViewById(R.id.tv_dialog_negative);
        TextView positiveTv = findViewById(R.id.tv_dialog_positive);
        // The zero checks keep the layout's own button labels when no id was given.
        if (negative != 0) {
            negativeTv.setText(negative);
        }
        if (positive != 0) {
            positiveTv.setText(positive);
        }
        // In single mode the negative button is GONE and takes no space, leaving only the positive
        // one.
        negativeTv.setVisibility(single ? View.GONE : View.VISIBLE);
        // Neither button dismisses the dialog, and with a null listener clicks do nothing.
        negativeTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegativeClick();
            }
        });
        positiveTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setNegative(int negative) {
        this.negative = negative;
        return this;
    }

    public CommonDialog setPositive(int positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
