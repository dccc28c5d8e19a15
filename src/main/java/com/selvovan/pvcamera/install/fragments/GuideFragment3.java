/*
 * Guide page offering three install modes. A click, accepted at most once per 500 ms, is mapped to
 * an index and passed to the host activity's addOtherFragments. The page has no video and never
 * calls the base onCreateView.
 */
package com.selvovan.pvcamera.install.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvovan.pvcamera.R;
import com.selvovan.pvcamera.databinding.FragmentGuide3Binding;
import com.selvovan.pvcamera.install.InstallGuideActivity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GuideFragment3#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GuideFragment3 extends BaseGuideFragment implements View.OnClickListener {

    private FragmentGuide3Binding binding;

    private long lastClickTime = 0;

    public GuideFragment3() {
        // Required empty public constructor
    }

    public static GuideFragment3 newInstance() {
        return new GuideFragment3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentGuide3Binding.inflate(inflater, container, false);

        binding.installMode1.setOnClickListener(this);
        binding.installMode2.setOnClickListener(this);
        binding.installMode3.setOnClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onClick(View view) {

        // Clicks within 500 ms of the last accepted one are dropped; lastClickTime starts at 0, so
        // the first click always passes.
        if (System.currentTimeMillis() - lastClickTime > 500){
            lastClickTime = System.currentTimeMillis();
            // install_mode_2 maps to 1 and install_mode_3 to 2, while any other view, here
            // install_mode_1, keeps 0.
            int index  = 0;
            switch (view.getId()) {
                case R.id.install_mode_2:
                    index = 1;
                    break;
                case R.id.install_mode_3:
                    index = 2;
                    break;
            }

            InstallGuideActivity guideActivity = getGuideActivity();
            if (guideActivity != null){
                guideActivity.addOtherFragments(index);
            }
        }
    }
}
