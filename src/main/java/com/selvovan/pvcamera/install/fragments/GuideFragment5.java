/*
 * Last guide page with two buttons that hand the choice back to the host activity: browse the
 * guide again or enter the main page. It never sets videoView, so it has no video.
 */
package com.selvovan.pvcamera.install.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvovan.pvcamera.databinding.FragmentGuide5Binding;

public class GuideFragment5 extends BaseGuideFragment {

    private FragmentGuide5Binding binding;
    public GuideFragment5() {
    }

    public static GuideFragment5 newInstance() {
        return new GuideFragment5();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentGuide5Binding.inflate(inflater, container, false);
        binding.browseAgain.setOnClickListener(view -> {

            getGuideActivity().onBrowseAgainClick();
        });

        binding.enterMainPage.setOnClickListener(view -> {
            getGuideActivity().onEnterMainPageClick();
        });
        return binding.getRoot();
    }
}
