/*
 * Binds the fragment_guide_2 layout: a TextView and a MyVideoPlayer under a ConstraintLayout root.
 * inflate builds the tree and passes it to bind. bind finds both children by ID, throws if either
 * is missing, and stores them with the root in final fields.
 */
package com.selvovan.pvcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvovan.follow.view.MyVideoPlayer;
import com.selvovan.pvcamera.R;

public final class FragmentGuide2Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tip;

    @NonNull
    public final MyVideoPlayer videoView;

    /**
     * Private; bind is the only caller and passes both views only after checking them for null.
     */
    private FragmentGuide2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView tip,
            @NonNull MyVideoPlayer videoView) {
        this.rootView = rootView;
        this.tip = tip;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGuide2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGuide2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent contributes only layout parameters, so the new root, rather than the parent,
        // is returned to bind.
        View root = inflater.inflate(R.layout.fragment_guide_2, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGuide2Binding bind(@NonNull View rootView) {
        // Each view's ID is kept before its lookup so a missing one can be reported.
        int id;
        missingId: {
            id = R.id.tip;
            TextView tip = rootView.findViewById(id);
            if (tip == null) {
                break missingId;
            }

            id = R.id.video_view;
            // The variable's type drives the cast, so a view under video_view that is not a
            // MyVideoPlayer throws ClassCastException rather than reaching the null check.
            MyVideoPlayer videoView = rootView.findViewById(id);
            if (videoView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast fails.
            return new FragmentGuide2Binding((ConstraintLayout) rootView, tip, videoView);
        }
        // Reached only through a break, with id naming the first of tip and video_view that was
        // not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
