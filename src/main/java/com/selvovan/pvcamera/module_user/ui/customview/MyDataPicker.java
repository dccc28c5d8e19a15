/*
 * DatePicker subclass that, in every constructor, walks its own view tree and uses reflection to
 * replace each NumberPicker's private mSelectionDivider drawable with a solid color_white
 * ColorDrawable. The walk expects child 0 to be a LinearLayout whose child 0 is a LinearLayout
 * holding only NumberPicker spinners; any other layout makes the casts throw during construction.
 * The addView and addViewInLayout overrides only log under the tag "lzq" and then hand the call to
 * DatePicker, and onMeasure hands its call on the same way.
 */
package com.selvovan.pvcamera.module_user.ui.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.selvovan.pvcamera.module_user.R;

import java.lang.reflect.Field;

public class MyDataPicker extends DatePicker {
    public MyDataPicker(Context context) {
        super(context);
        // This is called after super, so the platform has already built the spinner children that
        // getChildrenView reads.
        getChildrenView();
    }

    public MyDataPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        getChildrenView();
    }

    public MyDataPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getChildrenView();
    }

    public MyDataPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getChildrenView();
    }

    /**
     * Each addView overload only logs and then delegates, so children are added exactly as
     * DatePicker would add them.
     */
    @Override
    public void addView(View child) {
        super.addView(child);

        Log.w("lzq", "addView");
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {

        Log.w("lzq", "addView 1");

        return super.addViewInLayout(child, index, params);
    }

    @Override
    public void addView(View child, int index) {
        Log.w("lzq", "addView 1");

        super.addView(child, index);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        Log.w("lzq", "addView 2");


        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        Log.w("lzq", "addView 3" + child.toString());

        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        Log.w("lzq", "addView 4");

        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        Log.w("lzq", "addView 5 " + child.toString());
        super.addView(child, index, params);
    }

    /**
     * This delegates unchanged, so measuring is DatePicker's own.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Recolors the selection divider of each NumberPicker through reflection
    public void getChildrenView() {
        // Cast path: child 0 must be a LinearLayout whose first child is the LinearLayout that
        // holds the spinners.
        LinearLayout rootView = (LinearLayout) getChildAt(0);
        LinearLayout linearLayout = (LinearLayout) rootView.getChildAt(0);

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            Log.w("lzq", "setColor  1");
            // Every child in that row is cast to NumberPicker, so a child of any other type throws
            // ClassCastException.
            NumberPicker mySpinner = (NumberPicker) linearLayout.getChildAt(i);

            // getDeclaredFields lists only fields declared by NumberPicker itself, which is why
            // the divider is found by its exact private name.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();

            for (final Field pf : pickerFields) {

                Log.w("lzq", "pf  :" + pf.getName());

                // If no field has this name, the spinner keeps its own divider.
                if (pf.getName().equals("mSelectionDivider")) {
                    Log.w("lzq", "setColor  2");
                    pf.setAccessible(true);
                    try {
                        Log.w("lzq", "setColor");
                        // Each spinner gets its own ColorDrawable of the same colour; an error is
                        // printed and the loop moves on to the next spinner.
                        pf.set(mySpinner, new ColorDrawable(getContext().getColor(R.color.color_white)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Stops scanning fields once the divider field has been handled.
                    break;
                }
            }
        }
    }
}
