/*
 * Inflates the skip-shooting prompt and turns its two buttons into guide actions: cancel sends
 * GUIDE_ACTION_CODE_JUMPOVER_CANCEL and ok sends GUIDE_ACTION_CODE_JUMPOVER_OK to
 * CameraGuideActionManager, each dropping clicks for which NoFastClickUtil.isFastClick(500) is
 * true.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.lib_common.utils.NoFastClickUtil;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;

/**
 * 跳过拍摄提示框
 */

public class GuideJumpOverView extends ConstraintLayout {

    private Context mContext;

    public GuideJumpOverView(Context context, int layoutResId) {
        super(context);
        init(context);
    }

    public GuideJumpOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideJumpOverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_camera_guide_jump_over, this);
        // Listeners are attached right after inflation, so both ids must exist in
        // layout_camera_guide_jump_over or findViewById returns null.
        findViewById(R.id.guide_jump_over_cacel).setOnClickListener(v -> {
            if (NoFastClickUtil.isFastClick(500)) {
                return;
            }
            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_JUMPOVER_CANCEL);
        });
        findViewById(R.id.guide_jump_over_ok).setOnClickListener(v -> {
            if (NoFastClickUtil.isFastClick(500)) {
                return;
            }
            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_JUMPOVER_OK);
        });
    }
}
