/*
 * Builds camera-screen notice cards in code and shows each in a full-screen PopupWindow centered
 * over the anchor. Every public creator passes its texts as title/body pairs to show. show stacks
 * them in a white rounded card 280dp wide, adds an OK button and rotates the card to the given
 * angle. OK dismisses the window and then runs the optional callback. The returned window lets the
 * caller turn the card later with updatePopOriention, or dismiss it.
 */
package com.selvovan.UIKit.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvovan.pvcamera.R;

import me.drarebex.icamera.manager.CameraErrorPopViewCallback;

/**
 * 相机界面的提示弹窗：标题 + 内容 + 确定按钮的卡片，居中显示在 anchor 上，并按界面方向旋转
 */
public class PopUtil {

    /**
     * A help card with a title and a text.
     */
    public static PopupWindow creatPopupView(Activity activity, String title, String content, View anchor, int rotation) {
        return show(activity, anchor, rotation, true, null, title, content);
    }

    /**
     * The gesture help: palm to follow a target, V sign to re-center.
     */
    public static PopupWindow creatGesturePopupView(Activity activity, View anchor, int rotation, int cameraMode) {
        // Two pairs, so the card shows two titled sections, one per gesture.
        return show(activity, anchor, rotation, true, null,
                activity.getString(R.string.Shooting_trigger_1), activity.getString(R.string.Shooting_trigger_2),
                activity.getString(R.string.Shooting_trigger_3), activity.getString(R.string.Shooting_trigger_4));
    }

    /**
     * The notice that the phone's lens sits in the gimbal's window.
     */
    public static PopupWindow creatDeviceNoticePopupView(Activity activity, View anchor, int rotation) {
        // A null title adds only the body text.
        return show(activity, anchor, rotation, true, null, null, activity.getString(R.string.utils_pop_device_notice));
    }

    /**
     * The camera failed to open; OK closes the card and runs the callback.
     */
    public static PopupWindow creatCameraErrorPopupView(Activity activity, View anchor, int rotation, CameraErrorPopViewCallback callback) {
        // Not cancelable, so outside touches don't dismiss it; the OK button, which also runs the
        // callback, closes it.
        return show(activity, anchor, rotation, false, callback, null, activity.getString(R.string.utils_pop_camera_error));
    }

    /**
     * Turns a shown card to the new rotation.
     */
    public static void updatePopOriention(PopupWindow popupWindow, int rotation) {
        // Relies on the layout built in show: the content view is the FrameLayout root and its
        // first child is the card. Only the card turns, and the dimmed backdrop stays full-screen.
        // Nothing happens once the window is dismissed.
        if (popupWindow != null && popupWindow.isShowing()) {
            ((ViewGroup) popupWindow.getContentView()).getChildAt(0).setRotation(rotation);
        }
    }

    /**
     * texts: pairs of title (may be null) and text.
     */
    private static PopupWindow show(Activity activity, View anchor, int rotation, boolean cancelable,
                                    CameraErrorPopViewCallback callback, String... texts) {
        // 16dp is the card padding and the OK button's top spacing; half of it is the corner
        // radius.
        int pad = PhoneUtils.dip2px(activity, 16);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        card.setBackground(bg);
        // Steps two at a time: texts[i] is an optional bold 16sp title and texts[i + 1] its 14sp
        // body, so callers pass strings in pairs.
        for (int i = 0; i < texts.length; i += 2) {
            if (texts[i] != null) {
                card.addView(text(activity, texts[i], 16, true));
            }
            card.addView(text(activity, texts[i + 1], 14, false));
        }
        TextView ok = text(activity, activity.getString(R.string.General_1), 16, true);
        ok.setGravity(Gravity.CENTER);
        ok.setTextColor(Color.rgb(0xff, 0xc1, 0x0a));
        ok.setPadding(0, pad, 0, 0);
        card.addView(ok);
        // Rotation is in degrees about the card's center. Turning only the card keeps the popup
        // filling the screen in any orientation.
        card.setRotation(rotation);

        FrameLayout root = new FrameLayout(activity);
        root.addView(card, new FrameLayout.LayoutParams(PhoneUtils.dip2px(activity, 280),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The window covers the whole screen, so the translucent black background dims everything
        // behind the centered card.
        PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        // Outside touch and focus both follow cancelable, so a cancelable card closes on an
        // outside tap.
        popupWindow.setOutsideTouchable(cancelable);
        popupWindow.setFocusable(cancelable);
        // The window is dismissed before the callback runs, so the callback sees the card already
        // gone.
        ok.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (callback != null) {
                callback.callback();
            }
        });
        // Shown at once; gravity CENTER with zero offsets centers the full-screen window, with the
        // anchor used as the parent view.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return popupWindow;
    }

    /**
     * Shared text style: dark grey, the given size in sp, optionally bold on the view's current
     * typeface.
     */
    private static TextView text(Activity activity, String value, int sp, boolean bold) {
        TextView tv = new TextView(activity);
        tv.setText(value);
        tv.setTextSize(sp);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        if (bold) {
            tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return tv;
    }
}
