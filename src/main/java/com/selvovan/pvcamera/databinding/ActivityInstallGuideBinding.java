/*
 * Wraps the activity_install_guide layout: a ViewPager2 and four TextViews under a
 * ConstraintLayout root. Either inflate overload creates the tree from the layout resource and
 * ends in bind. bind finds the five children by ID, throws as soon as one is absent, and otherwise
 * keeps them in public final fields. The caller can then work with them without further lookups.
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
import androidx.viewpager2.widget.ViewPager2;

import com.selvovan.pvcamera.R;

public final class ActivityInstallGuideBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ViewPager2 guidePager;

    @NonNull
    public final TextView installGuideSkip;

    @NonNull
    public final TextView installTitle;

    @NonNull
    public final TextView nextStep;

    @NonNull
    public final TextView previousStep;

    /**
     * Private, so the only way to get an instance is through bind, after all five lookups have
     * succeeded.
     */
    private ActivityInstallGuideBinding(@NonNull ConstraintLayout rootView,
            @NonNull ViewPager2 guidePager, @NonNull TextView installGuideSkip,
            @NonNull TextView installTitle, @NonNull TextView nextStep,
            @NonNull TextView previousStep) {
        this.rootView = rootView;
        this.guidePager = guidePager;
        this.installGuideSkip = installGuideSkip;
        this.installTitle = installTitle;
        this.nextStep = nextStep;
        this.previousStep = previousStep;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInstallGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInstallGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout parameters only. Inflating without attachment returns the
        // new root itself, which bind must receive.
        View root = inflater.inflate(R.layout.activity_install_guide, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent fails here, because addView is called on
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInstallGuideBinding bind(@NonNull View rootView) {
        // Each view's ID is kept before its lookup so a missing one can be reported.
        int id;
        missingId: {
            // The checks run in field order, from guide_pager through previous_step. If several
            // IDs are missing, only the first in this sequence appears in the exception.
            id = R.id.guide_pager;
            ViewPager2 guidePager = rootView.findViewById(id);
            if (guidePager == null) {
                break missingId;
            }

            id = R.id.install_guide_skip;
            TextView installGuideSkip = rootView.findViewById(id);
            if (installGuideSkip == null) {
                break missingId;
            }

            id = R.id.install_title;
            TextView installTitle = rootView.findViewById(id);
            if (installTitle == null) {
                break missingId;
            }

            id = R.id.next_step;
            TextView nextStep = rootView.findViewById(id);
            if (nextStep == null) {
                break missingId;
            }

            id = R.id.previous_step;
            TextView previousStep = rootView.findViewById(id);
            if (previousStep == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ActivityInstallGuideBinding((ConstraintLayout) rootView, guidePager,
                    installGuideSkip, installTitle, nextStep, previousStep);
        }
        // Reached only when a lookup returned null. For example, if next_step is absent, id is
        // R.id.next_step here, and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
