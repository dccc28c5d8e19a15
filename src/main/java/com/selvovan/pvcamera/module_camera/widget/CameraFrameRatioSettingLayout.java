/*
 * Builds a row of three aspect-ratio choices plus an icon. It writes the chosen ratio index to the
 * CameraManager singleton and recolors the choices according to what the current camera facing
 * supports. A tap that changes the ratio sets the index first and then calls
 * updateItemCheckedStatus, so the highlight is rebuilt from CameraManager state rather than from
 * the tapped view. Taps are dropped while CameraCache reports a capture in progress.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.config.size.Size;
import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraFrameRatioSettingLayout extends LinearLayout implements OnClickListener {

    private TextView tvFrameOneRatioOne;
    private TextView tvFrameFourRatioThree;
    private TextView tvFrameSixtheenRatioNine;
    private ImageView ivFrameRatio;

    public CameraFrameRatioSettingLayout(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_frame_ratio_setting, this);
        this.tvFrameOneRatioOne = view.findViewById(R.id.tv_one_ratio_one);
        this.tvFrameFourRatioThree = view.findViewById(R.id.tv_four_ratio_three);
        this.tvFrameSixtheenRatioNine = view.findViewById(R.id.tv_sixteen_ratio_nine);

        this.ivFrameRatio = view.findViewById(R.id.iv_frame_ratio);

        tvFrameOneRatioOne.setOnClickListener(this);
        tvFrameFourRatioThree.setOnClickListener(this);
        tvFrameSixtheenRatioNine.setOnClickListener(this);
        ivFrameRatio.setOnClickListener(this);

        // Paints the initial state so the highlighted choice matches the ratio CameraManager
        // already holds before any tap.
        updateItemCheckedStatus();
    }

    @Override
    public void onClick(View v) {
        // Ignoring every tap here, the icon included, keeps the ratio from changing while a
        // picture is being taken.
        if (CameraCache.getInstance().isTakingPictures()) {
            return;
        }
        int id = v.getId();
        if (R.id.iv_frame_ratio == id) {
            // The icon picks no ratio; it only posts event code 2 on RxBus for whoever listens
            // there.
            RxBus.get().post(2);
        } else if (R.id.tv_one_ratio_one == id) {

            // 1:1
            CameraManager.getInstance().setCameraSizeRatio(3);
            // The refresh comes after the setter so the highlight shows the value CameraManager
            // now reports.
            updateItemCheckedStatus();

        } else if (R.id.tv_four_ratio_three == id) {

            // 4:3
            CameraManager.getInstance().setCameraSizeRatio(0);
            updateItemCheckedStatus();
        } else if (R.id.tv_sixteen_ratio_nine == id) {

            // 16:9
            CameraManager.getInstance().setCameraSizeRatio(1);
            updateItemCheckedStatus();
        }
    }


    public void updateItemCheckedStatus() {

        // Runs UMengEventUtils.toAspectRatioUse on every refresh, including the one from the
        // constructor.
        UMengEventUtils.toAspectRatioUse(getContext());

        int facing = CameraManager.getInstance().getCameraFace();
        // The map is keyed by the same indices onClick writes (3, 0 and 1). A key being present is
        // what makes that choice enabled below.
        ArrayMap<Integer, Size> sizeList = CameraManager.getInstance().getCameraPictureRatios(facing);

        int currentRatioIndex = CameraManager.getInstance().getCameraSizeRatio();
        // Support is read for the current facing only, so switching cameras can enable or disable
        // different choices.
        boolean support169 = sizeList.containsKey(1);
        boolean support43 = sizeList.containsKey(0);
        boolean supportOne = sizeList.containsKey(3);

        // Each branch applies one rule: the selected index gets color_ffc10a, other supported
        // choices get white, and unsupported ones get white_alpha_80 and are disabled. For
        // example, keys {0, 1} with current index 0 give 4:3 highlighted, 16:9 white, and 1:1
        // dimmed and not clickable.
        if (currentRatioIndex == 1) {
            if (support169) {
                tvFrameSixtheenRatioNine.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffc10a));
            } else {
                tvFrameSixtheenRatioNine.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha_80));
            }
            // A selected but unsupported ratio is still dimmed and disabled; the current index
            // itself is not changed here.
            tvFrameSixtheenRatioNine.setEnabled(support169);

            if (support43) {
                tvFrameFourRatioThree.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            } else {
                tvFrameFourRatioThree.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha_80));
            }
            tvFrameFourRatioThree.setEnabled(support43);

            if (supportOne) {
                tvFrameOneRatioOne.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            } else {
                tvFrameOneRatioOne.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha_80));
            }
            tvFrameOneRatioOne.setEnabled(supportOne);

        } else if (currentRatioIndex == 0) {
            if (support169) {
                tvFrameSixtheenRatioNine.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            } else {
                tvFrameSixtheenRatioNine.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha_80));
            }
            tvFrameSixtheenRatioNine.setEnabled(support169);

            if (support43) {
                tvFrameFourRatioThree.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffc10a));
            } else {
                tvFrameFourRatioThree.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha_80));
            }
            tvFrameFourRatioThree.setEnabled(support43);

            if (supportOne) {
                tvFrameOneRatioOne.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            } else {
                tvFrameOneRatioOne.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha_80));
            }
            tvFrameOneRatioOne.setEnabled(supportOne);

        } else {
            if (support169) {
                tvFrameSixtheenRatioNine.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            } else {
                tvFrameSixtheenRatioNine.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha_80));
            }
            tvFrameSixtheenRatioNine.setEnabled(support169);

            if (support43) {
                tvFrameFourRatioThree.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            } else {
                tvFrameFourRatioThree.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha_80));
            }
            tvFrameFourRatioThree.setEnabled(support43);

            if (supportOne) {
                tvFrameOneRatioOne.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffc10a));
            } else {
                tvFrameOneRatioOne.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha_80));
            }
            tvFrameOneRatioOne.setEnabled(supportOne);

        }
    }
}
