/*
 * Binds the activity_main layout, whose root is a LinearLayout holding a BottomNavigationView and
 * a FrameLayout. inflate builds the tree and passes it to bind. bind finds both children by ID,
 * throws if either is missing, and stores them with the root in final fields.
 */
package com.selvovan.pvcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvovan.pvcamera.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BottomNavigationView homeBottomView;

    @NonNull
    public final FrameLayout homeContainer;

    /**
     * Private, so instances exist only after bind has found both children.
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView,
            @NonNull BottomNavigationView homeBottomView, @NonNull FrameLayout homeContainer) {
        this.rootView = rootView;
        this.homeBottomView = homeBottomView;
        this.homeContainer = homeContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachment would return the parent instead of the new root. So the parent
        // only supplies layout parameters, and attaching is done below.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Each view's ID is kept before its lookup so a missing one can be reported.
        int id;
        missingId: {
            id = R.id.home_bottom_view;
            // The home_bottom_view check runs first, so if both views are missing, its ID is the
            // one reported.
            BottomNavigationView homeBottomView = rootView.findViewById(id);
            if (homeBottomView == null) {
                break missingId;
            }

            id = R.id.home_container;
            FrameLayout homeContainer = rootView.findViewById(id);
            if (homeContainer == null) {
                break missingId;
            }

            // Unlike most layouts here, this root is cast to LinearLayout. A different top-level
            // view type throws ClassCastException.
            return new ActivityMainBinding((LinearLayout) rootView, homeBottomView, homeContainer);
        }
        // Reached only after a break. id names the child whose lookup returned null, converted to
        // its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
