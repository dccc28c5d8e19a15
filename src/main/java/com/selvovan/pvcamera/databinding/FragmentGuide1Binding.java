/*
 * Binds the fragment_guide_1 layout: an ImageView and two TextViews under a ConstraintLayout root.
 * inflate builds the tree from the layout resource and ends in bind. bind can also wrap a view the
 * caller inflated, and finds the three children by ID. It throws on the first one missing and
 * otherwise stores them with the root.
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

import com.selvovan.pvcamera.R;

public final class FragmentGuide1Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView appImageview;

    @NonNull
    public final TextView installGuideStart;

    @NonNull
    public final TextView textView;

    /**
     * Private, so every instance comes from bind, after all three lookups have returned non-null
     * views.
     */
    private FragmentGuide1Binding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView appImageview, @NonNull TextView installGuideStart,
            @NonNull TextView textView) {
        this.rootView = rootView;
        this.appImageview = appImageview;
        this.installGuideStart = installGuideStart;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGuide1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGuide1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. Inflating with attachment would return the
        // parent instead of the new root that bind needs.
        View root = inflater.inflate(R.layout.fragment_guide_1, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGuide1Binding bind(@NonNull View rootView) {
        // Each view's ID is kept before its lookup so a missing one can be reported.
        int id;
        missingId: {
            // Checked first, so if the image and a text view are both missing, appImageview's ID
            // is reported.
            id = R.id.appImageview;
            ImageView appImageview = rootView.findViewById(id);
            if (appImageview == null) {
                break missingId;
            }

            id = R.id.install_guide_start;
            TextView installGuideStart = rootView.findViewById(id);
            if (installGuideStart == null) {
                break missingId;
            }

            id = R.id.text_view;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout; another top-level type throws
            // ClassCastException.
            return new FragmentGuide1Binding((ConstraintLayout) rootView, appImageview,
                    installGuideStart, textView);
        }
        // Reached only through a break. For example, if text_view alone is absent, id is
        // R.id.text_view and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
