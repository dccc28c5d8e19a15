/*
 * Collects the views of the activity_flash layout into one immutable holder. The children are a
 * PagerIndicator, a ViewPager2, an ImageView, a LocalVideoView, four TextViews and three nested
 * ConstraintLayouts. Either inflate overload builds the tree and ends in bind, which looks up
 * those eleven children by ID in a fixed order. bind stops with an exception at the first one
 * absent; otherwise it stores them, with the root, in public final fields. The root is exposed
 * twice, through getRoot and through slashRootLayout.
 */
package com.selvovan.pvcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.selvovan.UIKit.widget.LocalVideoView;
import com.selvovan.UIKit.widget.PagerIndicator;
import com.selvovan.pvcamera.R;

public final class ActivityFlashBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PagerIndicator bottomPagerindicator;

    @NonNull
    public final ConstraintLayout gudieRootLayout;

    @NonNull
    public final TextView guideGifJumpOverTv;

    @NonNull
    public final ConstraintLayout guideGifLayout;

    @NonNull
    public final ImageView guideGifView;

    @NonNull
    public final TextView guideJumpOverTv;

    @NonNull
    public final TextView guideJumpToMainTv;

    @NonNull
    public final TextView guideVideoJumpOverTv;

    @NonNull
    public final ConstraintLayout guideVideoLayout;

    @NonNull
    public final LocalVideoView guideVideoView;

    @NonNull
    public final ViewPager2 guideViewPager;

    /**
     * The same object as rootView and getRoot(), not a separate child; bind fills it from the root
     * instead of searching for it.
     */
    @NonNull
    public final ConstraintLayout slashRootLayout;

    /**
     * Takes thirteen references in the order bind passes them. Several share a type: four
     * TextViews, and five ConstraintLayouts counting the root and slashRootLayout. Swapping two
     * arguments of the same type would still compile but would attach fields to the wrong views.
     */
    private ActivityFlashBinding(@NonNull ConstraintLayout rootView,
            @NonNull PagerIndicator bottomPagerindicator,
            @NonNull ConstraintLayout gudieRootLayout, @NonNull TextView guideGifJumpOverTv,
            @NonNull ConstraintLayout guideGifLayout, @NonNull ImageView guideGifView,
            @NonNull TextView guideJumpOverTv, @NonNull TextView guideJumpToMainTv,
            @NonNull TextView guideVideoJumpOverTv, @NonNull ConstraintLayout guideVideoLayout,
            @NonNull LocalVideoView guideVideoView, @NonNull ViewPager2 guideViewPager,
            @NonNull ConstraintLayout slashRootLayout) {
        this.rootView = rootView;
        this.bottomPagerindicator = bottomPagerindicator;
        this.gudieRootLayout = gudieRootLayout;
        this.guideGifJumpOverTv = guideGifJumpOverTv;
        this.guideGifLayout = guideGifLayout;
        this.guideGifView = guideGifView;
        this.guideJumpOverTv = guideJumpOverTv;
        this.guideJumpToMainTv = guideJumpToMainTv;
        this.guideVideoJumpOverTv = guideVideoJumpOverTv;
        this.guideVideoLayout = guideVideoLayout;
        this.guideVideoView = guideVideoView;
        this.guideViewPager = guideViewPager;
        this.slashRootLayout = slashRootLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFlashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFlashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters. Attachment is done separately below so that
        // bind receives the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.activity_flash, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFlashBinding bind(@NonNull View rootView) {
        // Each view's ID is kept before its lookup so a missing one can be reported.
        int id;
        missingId: {
            // The lookups run in this order, so when several IDs are missing the exception names
            // the earliest. For example, bottom_pagerindicator is reported before
            // guide_view_pager.
            id = R.id.bottom_pagerindicator;
            // findViewById infers its return type from the variable, so a view of another class
            // under this ID throws ClassCastException here instead of being caught by the null
            // check.
            PagerIndicator bottomPagerindicator = rootView.findViewById(id);
            if (bottomPagerindicator == null) {
                break missingId;
            }

            id = R.id.gudie_root_layout;
            ConstraintLayout gudieRootLayout = rootView.findViewById(id);
            if (gudieRootLayout == null) {
                break missingId;
            }

            id = R.id.guide_gif_jump_over_tv;
            TextView guideGifJumpOverTv = rootView.findViewById(id);
            if (guideGifJumpOverTv == null) {
                break missingId;
            }

            id = R.id.guide_gif_layout;
            ConstraintLayout guideGifLayout = rootView.findViewById(id);
            if (guideGifLayout == null) {
                break missingId;
            }

            id = R.id.guide_gif_view;
            ImageView guideGifView = rootView.findViewById(id);
            if (guideGifView == null) {
                break missingId;
            }

            id = R.id.guide_jump_over_tv;
            TextView guideJumpOverTv = rootView.findViewById(id);
            if (guideJumpOverTv == null) {
                break missingId;
            }

            id = R.id.guide_jump_to_main_tv;
            TextView guideJumpToMainTv = rootView.findViewById(id);
            if (guideJumpToMainTv == null) {
                break missingId;
            }

            id = R.id.guide_video_jump_over_tv;
            TextView guideVideoJumpOverTv = rootView.findViewById(id);
            if (guideVideoJumpOverTv == null) {
                break missingId;
            }

            id = R.id.guide_video_layout;
            ConstraintLayout guideVideoLayout = rootView.findViewById(id);
            if (guideVideoLayout == null) {
                break missingId;
            }

            id = R.id.guide_video_view;
            LocalVideoView guideVideoView = rootView.findViewById(id);
            if (guideVideoView == null) {
                break missingId;
            }

            id = R.id.guide_view_pager;
            ViewPager2 guideViewPager = rootView.findViewById(id);
            if (guideViewPager == null) {
                break missingId;
            }

            // No lookup is needed: this field is the root itself. It therefore can never be
            // missing and is outside the missing-ID check.
            ConstraintLayout slashRootLayout = (ConstraintLayout) rootView;

            // The cast fails with ClassCastException if the layout's top view is not a
            // ConstraintLayout.
            return new ActivityFlashBinding((ConstraintLayout) rootView, bottomPagerindicator,
                    gudieRootLayout, guideGifJumpOverTv, guideGifLayout, guideGifView,
                    guideJumpOverTv, guideJumpToMainTv, guideVideoJumpOverTv, guideVideoLayout,
                    guideVideoView, guideViewPager, slashRootLayout);
        }
        // Reached only through a break. id still holds the ID whose lookup returned null, and
        // getResourceName converts it into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
