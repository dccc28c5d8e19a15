/*
 * Guide page with one tip string and a tutorial clip, both of which can be swapped after creation.
 * newInstance stores a text resource id and an asset name, and onCreate resolves them.
 * onCreateView shows the tip, hands the player to the base class and preloads. setArgs later
 * replaces both and preloads the new clip.
 */
package com.selvovan.pvcamera.install.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvovan.pvcamera.databinding.FragmentGuide4Binding;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GuideFragment4#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GuideFragment4 extends BaseGuideFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParams; //文字内容
    private FragmentGuide4Binding binding;

    public GuideFragment4() {
        // Required empty public constructor
    }

    /**
     * @param param1 文字的资源id
     * @return A new instance of fragment GuideFragment4.
     */
    public static GuideFragment4 newInstance( String param2, int param1) {
        GuideFragment4 fragment = new GuideFragment4();
        Bundle args = new Bundle();

        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int param1 = getArguments().getInt(ARG_PARAM1);
            mParams = getContext().getString(param1);
            videoUrl = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentGuide4Binding.inflate(inflater, container, false);
        binding.tip.setText(mParams);
        // Assigned before the base onCreateView so its prepare finds the player and preloads
        // videoUrl.
        videoView = binding.videoView;
        super.onCreateView(inflater, container, savedInstanceState);
        return binding.getRoot();
    }

    @Override
    public void setArgs(String videoUrl, int text, OnPlayerPreparedCallback callback) {
        // Before the view exists the whole call is dropped: the text, the url and the callback are
        // all ignored.
        if (videoView  == null){
            return;
        }

        // The current clip is stopped before the new one loads; unlike stopVideo, this call leaves
        // playing unchanged.
        videoView.stopPlay();

        mParams = getContext().getString(text);
        binding.tip.setText(mParams);
        // The field must change before super.setArgs, because the base prepare reads videoUrl, not
        // its parameter.
        this.videoUrl = videoUrl;

        super.setArgs(videoUrl, text, callback);
    }
}
