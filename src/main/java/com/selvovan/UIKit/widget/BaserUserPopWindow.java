/*
 * Bottom-anchored popup that inflates a given layout at full width. It dims the host activity's
 * window while showing and restores full opacity when it closes. showPopupWindow toggles it, the
 * back key dismisses it, and showOffPopUpWindow closes it and releases the activity.
 */
package com.selvovan.UIKit.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selvovan.common_base.R;

/**
 * Popwindow基础类，适用于所有的项目
 */
public class BaserUserPopWindow extends PopupWindow {

    public View conentView;
    Activity activity;

    public BaserUserPopWindow(final Activity context, int layoutResId, final BasePopFunction spinGet) {
        activity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout_ attributes are ignored; the size comes
        // from setWidth and setHeight below.
        conentView = inflater.inflate(layoutResId, null);

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();

        this.setAnimationStyle(R.style.pop_bottom);

        // Every dismissal, including those from the back key and from showPopupWindow's toggle,
        // resets the window alpha to 1 here.
        this.setOnDismissListener(new OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);

            }
        });

        // Every key event is consumed; only a back-key release removes this listener and dismisses
        // the popup.
        conentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    conentView.setOnKeyListener(null);
                    BaserUserPopWindow.this.dismiss();

                }
                return true;
            }
        });

    }

    public void showPopupWindow(View loctionView) {
        // Works as a toggle: a call while showing dismisses instead of reopening.
        if (!this.isShowing()) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // The host window dims to 45% opacity, and the dismiss listener undoes it.
            lp.alpha = 0.45f;
            activity.getWindow().setAttributes(lp);
            this.showAtLocation(loctionView, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }

    }

    public void showOffPopUpWindow() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        this.dismiss();
        // The activity reference is dropped, so showPopupWindow must not be called on this
        // instance afterwards.
        activity = null;
    }

}
