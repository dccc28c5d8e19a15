/*
 * Inflates the guide's opening screen and maps its two buttons to guide actions: the jump-over
 * text sends GUIDE_ACTION_CODE_START_JUMPOVER and the start button sends
 * GUIDE_ACTION_CODE_START_START to CameraGuideActionManager.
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
 * 手势引导开始内容显示
 */

public class GuideStartView extends ConstraintLayout {

    private Context mContext;

    public GuideStartView(Context context) {
        super(context);
        init(context);
    }

    public GuideStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_camera_guide_start, this);
        findViewById(R.id.camera_guide_jump_over_tv).setOnClickListener(v -> {
            // Returns without sending when NoFastClickUtil.isFastClick(500) reports a fast click;
            // the start button below uses the same check.
            if (NoFastClickUtil.isFastClick(500)) {
                return;
            }
            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_START_JUMPOVER);
        });
        findViewById(R.id.guide_start_btn).setOnClickListener(v -> {
            if (NoFastClickUtil.isFastClick(500)) {
                return;
            }
            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_START_START);
        });
    }


}
