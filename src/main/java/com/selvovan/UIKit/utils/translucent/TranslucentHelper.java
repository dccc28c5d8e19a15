/*
 * Makes an activity's status bar transparent so content draws behind it. It then either paints a
 * coloured strip the height of the status bar onto the decor view or pushes content down below the
 * bar. Callers pass an ITranslucentActivity that must also be an Activity; otherwise each entry
 * point returns without effect. The getStatusBarColor value picks the path: a negative value means
 * no strip, and the view named by getStatusBarView gets padding instead. Zero gives a transparent
 * strip, and any other value is used as the strip's background resource.
 */
package com.selvovan.UIKit.utils.translucent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.common_base.R;

public class TranslucentHelper {

    /**
     * Adds the status bar height to the view's existing top padding and keeps the other sides;
     * e.g. top padding 8 with a 24 px bar becomes 32, and each further call adds another 24.
     */
    public static void setImmerseBar(final View root) {
        if (!isSupportTranslucent())
            return;
        Context context = root.getContext();
        int statusHeight = PhoneUtils.getStatusBarHeight(context) + root.getPaddingTop();
        int paddingBottom = root.getPaddingBottom();
        root.setPadding(root.getPaddingLeft(), statusHeight, root.getPaddingRight(), paddingBottom);
    }

    /**
     * 设置状态栏透明
     *
     * @param activity
     */
    public static void applyTranslucentStatusBar(Context context, ITranslucentActivity activity) {


        if (!(activity instanceof Activity))
            return;

        if (!isSupportTranslucent())
            return;

        final Activity window = (Activity) activity;
        enableTranslucentStatusBar(window);

        // A negative color resource means no strip is drawn, though the window has already been
        // made translucent.
        if (activity.getStatusBarColor() < 0)
            return;

        View root = window.getWindow().getDecorView();
        // The strip is tagged with this id value, so a repeat call finds it and only recolours it
        // instead of stacking a second view.
        View fakeView = root.findViewWithTag(R.id.normal_translucent_status_bar_id);
        if (null != fakeView) {
            fakeView.setBackgroundResource(activity.getStatusBarColor());
            return;
        }

        // 判断一下
        View statusBarView = createStatusBarView(window, activity);
        if (null != statusBarView) {
            statusBarView.setTag(R.id.normal_translucent_status_bar_id);

            // The strip is as tall as the status bar and as wide as the decor view.
            int height = getStatusBarHeight(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            ((ViewGroup) root).addView(statusBarView, params);
        }
    }

    /**
     * 设置 InsertWindow，只在顶层的data中有效（防止子布局没有设置background，会透视到下层）
     *
     * @param context
     * @param activity
     */
    public static void enableFitsSystemWindows(Context context, ITranslucentActivity activity) {
        if (!(activity instanceof Activity))
            return;
        if (!isSupportTranslucent())
            return;

        final Activity window = (Activity) activity;
        // With no strip, the view named by getStatusBarView is padded down by the bar height so
        // its content clears the transparent bar.
        if (activity.getStatusBarColor() < 0) {
            ViewGroup layout = window.findViewById(activity.getStatusBarView());
            if (null == layout) {
                return;
            }
            int statusHeight = getStatusBarHeight(context) + layout.getPaddingTop();
            int paddingBottom = layout.getPaddingBottom();
            layout.setPadding(layout.getPaddingLeft(), statusHeight, layout.getPaddingRight(), paddingBottom);
            return;
        }

        // Otherwise the first child of the content frame gets fitsSystemWindows, so the system
        // insets it below the bar.
        View contentLayout = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        if (null == contentLayout) {
            return;
        }
        contentLayout.setFitsSystemWindows(true);
    }

    /**
     * Returns true unconditionally, so every guard on it passes.
     */
    public static boolean isSupportTranslucent() {
        return true;
    }

    /**
     * True when the app targets an SDK below Lollipop (21), whatever version the device runs.
     */
    public static boolean supportTstButInvalidSBBgs(Context context) {
        if (!isSupportTranslucent())
            return false;
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        return targetSdkVersion < Build.VERSION_CODES.LOLLIPOP;
    }

    private static View createStatusBarView(Activity activity, ITranslucentActivity translucentActivity) {
        // 绘制一个和状态栏一样高的矩形
        int colorResId = translucentActivity.getStatusBarColor();
        if (colorResId < 0)
            return null;

        // Zero is mapped to the framework transparent color.
        if (colorResId == 0)
            colorResId = android.R.color.transparent;

        View statusBarView = new View(activity);
        statusBarView.setBackgroundResource(colorResId);
        return statusBarView;
    }

    public static int getStatusBarHeight(Context context) {
        return PhoneUtils.getStatusBarHeight(context);
    }

    /**
     * 透明状态栏
     *
     * @param activity
     */
    public static void enableTranslucentStatusBar(Activity activity) {
        // API 21 and later get a transparent status bar color; older versions fall back to the
        // KitKat translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            enableTranslucentBarV21(activity);
        else
            enableTranslucentBarV19(activity);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void enableTranslucentBarV19(Activity activity) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void enableTranslucentBarV21(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; the layout flags let content extend under the
        // bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
