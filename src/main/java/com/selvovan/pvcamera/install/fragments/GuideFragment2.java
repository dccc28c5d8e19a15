/*
 * Guide page showing a tip with some phrases colored, plus a preloaded tutorial clip. newInstance
 * packs an asset file name and text resource ids into the arguments. onCreate turns the ids into
 * strings and stores the file name in videoUrl. onCreateView builds the colored text, hands its
 * player to the base class and triggers the preload.
 */
package com.selvovan.pvcamera.install.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvovan.pvcamera.R;
import com.selvovan.pvcamera.databinding.FragmentGuide2Binding;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GuideFragment2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GuideFragment2 extends BaseGuideFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String[] mParams; //文字内容
    private FragmentGuide2Binding binding ;

    public GuideFragment2() {
        // Required empty public constructor
    }

    /**
     *
     * @param param1 文字的资源id
     * @return A new instance of fragment GuideFragment2.
     */
    public static GuideFragment2 newInstance( String param2,int... param1) {
        // The first id is the full tip and each later id is a phrase inside it to color; at least
        // one id is needed because onCreateView reads mParams[0].
        GuideFragment2 fragment = new GuideFragment2();
        Bundle args = new Bundle();

        // The clone keeps the bundle from sharing the caller's varargs array.
        args.putIntArray(ARG_PARAM1,param1.clone());
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int[] params1 = getArguments().getIntArray(ARG_PARAM1);

            mParams = new String[params1.length];

            for (int i = 0; i < params1.length; i++) {
                mParams[i] = getContext().getString(params1[i]);
            }

            videoUrl = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        binding = FragmentGuide2Binding.inflate(inflater, container, false);

        SpannableString spannableString = new SpannableString(mParams[0]);

        int index = 0;
        // Each search starts where the last match ended, so phrases must appear in order; for the
        // tip "Tap the red key" with phrase "red", indexOf gives 8, index becomes 11, and
        // characters 8 to 11 are colored.
        for (int i = 1; i <mParams.length ; i++) {
            int startIndex = mParams[0].indexOf(mParams[i], index);
            index = startIndex + mParams[i].length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffc10a));
            // A phrase that is not found (-1) gets no span, but index still becomes its length
            // minus one, so the next search starts there.
            if (startIndex != -1){
                spannableString.setSpan(foregroundColorSpan, startIndex, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        binding.tip.setText(spannableString);
        // videoView must be set before the base onCreateView runs, because its prepare needs both
        // the player and videoUrl to preload.
        videoView = binding.videoView;

        super.onCreateView(inflater, container, savedInstanceState);

        return binding.getRoot();
    }
}
