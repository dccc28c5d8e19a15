/*
 * Binds the activity_screen_guide_item layout: a single AppCompatImageView under a
 * ConstraintLayout root. inflate builds the tree and hands it to bind. bind looks up that one
 * child, throws if it is absent, and otherwise keeps it with the root.
 */
package com.selvovan.pvcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvovan.pvcamera.R;

public final class ActivityScreenGuideItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView screenListItemIv;

    /**
     * Private; bind is the only caller, and it passes a non-null image view.
     */
    private ActivityScreenGuideItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView screenListItemIv) {
        this.rootView = rootView;
        this.screenListItemIv = screenListItemIv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScreenGuideItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScreenGuideItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent shapes the layout parameters only. The root, not the parent, is what bind
        // needs, so attachment happens separately.
        View root = inflater.inflate(R.layout.activity_screen_guide_item, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScreenGuideItemBinding bind(@NonNull View rootView) {
        // Each view's ID is kept before its lookup so a missing one can be reported.
        int id;
        missingId: {
            id = R.id.screen_list_item_iv;
            AppCompatImageView screenListItemIv = rootView.findViewById(id);
            if (screenListItemIv == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ActivityScreenGuideItemBinding((ConstraintLayout) rootView, screenListItemIv);
        }
        // With a single lookup, the only way here is a missing screen_list_item_iv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
