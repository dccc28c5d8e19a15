/*
 * Gives typed access to the views of the activity_ad layout: a TextView, an ImageView and a
 * LocalVideoView under a ConstraintLayout root. Both inflate overloads build the view tree from
 * the layout resource and pass it to bind. bind can also take a tree inflated elsewhere. It finds
 * each child by ID, throws if one is absent, and otherwise stores all of them, with the root, in
 * final fields.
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

import com.selvovan.UIKit.widget.LocalVideoView;
import com.selvovan.pvcamera.R;

public final class ActivityAdBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView adJumpOverTv;

    @NonNull
    public final ImageView adPictureIv;

    @NonNull
    public final LocalVideoView adVideoView;

    /**
     * Private, so every instance comes from bind, which has already checked that none of the three
     * views is null.
     */
    private ActivityAdBinding(@NonNull ConstraintLayout rootView, @NonNull TextView adJumpOverTv,
            @NonNull ImageView adPictureIv, @NonNull LocalVideoView adVideoView) {
        this.rootView = rootView;
        this.adJumpOverTv = adJumpOverTv;
        this.adPictureIv = adPictureIv;
        this.adVideoView = adVideoView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout parameters of the parent's type.
        // Attaching stays false here because inflating with attachment returns the parent rather
        // than the new root, and bind needs the root.
        View root = inflater.inflate(R.layout.activity_ad, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent, since addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAdBinding bind(@NonNull View rootView) {
        // Each view's ID is kept before its lookup so a missing one can be reported.
        int id;
        missingId: {
            id = R.id.ad_jump_over_tv;
            TextView adJumpOverTv = rootView.findViewById(id);
            if (adJumpOverTv == null) {
                break missingId;
            }

            id = R.id.ad_picture_iv;
            ImageView adPictureIv = rootView.findViewById(id);
            if (adPictureIv == null) {
                break missingId;
            }

            id = R.id.ad_video_view;
            LocalVideoView adVideoView = rootView.findViewById(id);
            if (adVideoView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's top view is not a
            // ConstraintLayout.
            return new ActivityAdBinding((ConstraintLayout) rootView, adJumpOverTv, adPictureIv,
                    adVideoView);
        }
        // Reached only through a break, with id holding the first ID that was not found. For
        // example, if the text view exists but the image does not, id is R.id.ad_picture_iv.
        // getResourceName then turns that ID into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
