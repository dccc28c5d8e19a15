/*
 * A single reminder row whose text and lifetime depend on a type code from 0 to 10 given at
 * construction. Types 2, 4, 5 and 6 schedule their own removal after delayMillis; the other types
 * stay until the parent removes them. Removal goes through the parent DeviceReminderLayout's
 * removeItemByTpye, keyed by type, so the parent's map and its children change together.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.pvcamera.module_camera.R;

public class DeviceReminderItem extends ConstraintLayout implements View.OnClickListener {

    private TextView itemTv;
    private Context mContext;
    //运行时间
    private long delayMillis = 3000;

    /**
     * Stays 0 when the one-argument constructor is used. It is also the key under which the parent
     * stores this row.
     */
    private int type;

    public DeviceReminderItem(Context context) {
        super(context);
        initView(context);
    }

    public DeviceReminderItem(Context context, int type) {
        super(context);
        this.type = type;
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_reminder_item, this);
        itemTv = findViewById(R.id.reminder_item_tv);
        // Must run after findViewById, because getAutoRemove writes the text into itemTv.
        initData();
    }


    private void initData() {
        boolean autoRemove = getAutoRemove();
        if (autoRemove) {
            postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Sets the row text for the type and returns whether the row should remove itself. A type
     * outside 0..10 keeps the layout's default text and returns false.
     */
    private boolean getAutoRemove() {
        if (type == 0) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_62));
            return false;
        } else if (type == 1) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_63));
            return false;
        } else if (type == 2) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_64));
            return true;
        } else if (type == 3) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_65));
            return false;
        } else if (type == 4) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_68));
            return true;
        } else if (type == 5) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_67));
            return true;
        } else if (type == 6) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_66));
            return true;
        } else if (type == 7) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_69));
            return false;
        } else if (type == 8) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_71));
            return false;
        } else if (type == 9) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_70));
            return false;
        } else if (type == 10) {
            itemTv.setText(mContext.getResources().getString(R.string.Shooting_Settings_72));
            return false;
        }
        return false;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    /**
     * Field initializers run before the constructor body, so this is already non-null when
     * initView posts it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            removeSelfFromParent(DeviceReminderItem.this);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending self-removal, so it cannot fire after the row has left the window.
        if (runnable != null) {
            removeCallbacks(runnable);
        }

        super.onDetachedFromWindow();
    }

    /**
     * Acts only when the parent is a DeviceReminderLayout. The parent removes whatever item it has
     * mapped to this row's type, rather than the view passed in.
     */
    public void removeSelfFromParent(View child) {
        if (child == null) {
            return;
        }
        ViewParent parent = child.getParent();
        if (parent != null && parent instanceof DeviceReminderLayout) {
            DeviceReminderLayout newParent = (DeviceReminderLayout) parent;
            newParent.removeItemByTpye(type);
        }
    }

}
