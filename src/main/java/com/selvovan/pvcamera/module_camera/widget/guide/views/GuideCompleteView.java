/*
 * Shows the guide-complete panel with two buttons. Each button forwards its own action code to the
 * CameraGuideActionManager singleton: one continues and one reloads the guide. Taps that fall
 * within the isFastClick(500) window are dropped, so a quick double tap sends only one action.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.lib_common.utils.NoFastClickUtil;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;

public class GuideCompleteView extends ConstraintLayout {

    private Context mContext;

    public GuideCompleteView(Context context) {
        super(context);
        init(context);
    }

    public GuideCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_camera_guide_complete, this);

        // Sends GUIDE_ACTION_CODE_COMPLETE_NEXT; the panel does not hide itself here.
        findViewById(R.id.guide_complete).setOnClickListener(v -> {
            if (NoFastClickUtil.isFastClick(500)){
                return;
            }
            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_COMPLETE_NEXT);
        });

        // Sends GUIDE_ACTION_CODE_COMPLETE_RELOAD through the same sendAction path as the other
        // button.
        findViewById(R.id.complete_bottom_relaod_tv).setOnClickListener(v -> {
            if (NoFastClickUtil.isFastClick(500)){
                return;
            }
            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_COMPLETE_RELOAD);
        });
    }
}
