/*
 * Binds the app_tip_view layout, a FrameLayout root holding one TextView. inflate builds the tree
 * and ends in bind, which finds the text view by ID. bind throws if the text view is absent and
 * otherwise stores it with the root.
 */
package com.selvovan.pvcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvovan.pvcamera.R;

public final class AppTipViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tipTitle;

    /**
     * Private, so instances exist only after bind has found tip_title.
     */
    private AppTipViewBinding(@NonNull FrameLayout rootView, @NonNull TextView tipTitle) {
        this.rootView = rootView;
        this.tipTitle = tipTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppTipViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppTipViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is off so that the inflated root itself reaches bind. The parent contributes
        // only layout parameters.
        View root = inflater.inflate(R.layout.app_tip_view, parent, false);
        if (attachToParent) {
            // addView on a null parent fails, so attachToParent true needs a parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppTipViewBinding bind(@NonNull View rootView) {
        // Each view's ID is kept before its lookup so a missing one can be reported.
        int id;
        missingId: {
            id = R.id.tip_title;
            TextView tipTitle = rootView.findViewById(id);
            if (tipTitle == null) {
                break missingId;
            }

            // This root is cast to FrameLayout; any other top-level type throws
            // ClassCastException.
            return new AppTipViewBinding((FrameLayout) rootView, tipTitle);
        }
        // Reached only when tip_title is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
