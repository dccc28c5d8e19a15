/*
 * First guide page: a start button asks the host InstallGuideActivity to scroll to the next page;
 * it never sets videoView or calls the base onCreateView, so it has no video.
 */
package com.selvovan.pvcamera.install.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvovan.pvcamera.databinding.FragmentGuide1Binding;
import com.selvovan.pvcamera.install.InstallGuideActivity;

public class GuideFragment1 extends BaseGuideFragment {

    private FragmentGuide1Binding binding;

    public GuideFragment1() {
        // Required empty public constructor
    }

    public static GuideFragment1 newInstance() {
        return new GuideFragment1();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentGuide1Binding.inflate(inflater, container, false);
        binding.installGuideStart.setOnClickListener(view -> {
            InstallGuideActivity guideActivity = getGuideActivity();
            // getGuideActivity casts getActivity, which is null once the fragment is detached, so
            // a click then does nothing.
            if (guideActivity != null){
                guideActivity.scrollToNextItem();
            }
        });
        return binding.getRoot();
    }
}
