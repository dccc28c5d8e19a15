/*
 * Binds the dialog_skip_install_guide layout: four TextViews and two plain Views under a
 * ConstraintLayout root. Either inflate overload builds the tree and passes it to bind. bind looks
 * up all six children by ID in a fixed order. It throws on the first one missing and otherwise
 * keeps them with the root in public final fields.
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

import com.selvovan.pvcamera.R;

public final class DialogSkipInstallGuideBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView appTextview;

    @NonNull
    public final TextView appTextview3;

    /**
     * Typed as plain View, so any widget under this ID satisfies the lookup. Only TextView-typed
     * fields constrain the class found.
     */
    @NonNull
    public final View appViewDialogCornerLine;

    @NonNull
    public final TextView installDialogCancel;

    @NonNull
    public final TextView installDialogOk;

    /**
     * Also a plain View, and a different ID from appViewDialogCornerLine; bind looks them up and
     * checks them separately.
     */
    @NonNull
    public final View viewDialogCornerLine;

    /**
     * Private. The argument order must match bind's call, because four of the parameters are
     * TextViews, and swapping them would still compile.
     */
    private DialogSkipInstallGuideBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView appTextview, @NonNull TextView appTextview3,
            @NonNull View appViewDialogCornerLine, @NonNull TextView installDialogCancel,
            @NonNull TextView installDialogOk, @NonNull View viewDialogCornerLine) {
        this.rootView = rootView;
        this.appTextview = appTextview;
        this.appTextview3 = appTextview3;
        this.appViewDialogCornerLine = appViewDialogCornerLine;
        this.installDialogCancel = installDialogCancel;
        this.installDialogOk = installDialogOk;
        this.viewDialogCornerLine = viewDialogCornerLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSkipInstallGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSkipInstallGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent provides only layout parameters. Without attachment, inflate returns the new
        // root, which bind needs.
        View root = inflater.inflate(R.layout.dialog_skip_install_guide, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSkipInstallGuideBinding bind(@NonNull View rootView) {
        // Each view's ID is kept before its lookup so a missing one can be reported.
        int id;
        missingId: {
            // Lookups run from appTextview to view_dialog_corner_line. If several IDs are absent,
            // the first in that order is the one reported.
            id = R.id.appTextview;
            // The result type is inferred from the variable, so a view of another class under this
            // ID throws ClassCastException, not the missing-view exception.
            TextView appTextview = rootView.findViewById(id);
            if (appTextview == null) {
                break missingId;
            }

            id = R.id.appTextview3;
            TextView appTextview3 = rootView.findViewById(id);
            if (appTextview3 == null) {
                break missingId;
            }

            id = R.id.appView_dialog_corner_line;
            View appViewDialogCornerLine = rootView.findViewById(id);
            if (appViewDialogCornerLine == null) {
                break missingId;
            }

            id = R.id.install_dialog_cancel;
            TextView installDialogCancel = rootView.findViewById(id);
            if (installDialogCancel == null) {
                break missingId;
            }

            id = R.id.install_dialog_ok;
            TextView installDialogOk = rootView.findViewById(id);
            if (installDialogOk == null) {
                break missingId;
            }

            id = R.id.view_dialog_corner_line;
            View viewDialogCornerLine = rootView.findViewById(id);
            if (viewDialogCornerLine == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the top view is not a ConstraintLayout.
            return new DialogSkipInstallGuideBinding((ConstraintLayout) rootView, appTextview,
                    appTextview3, appViewDialogCornerLine, installDialogCancel, installDialogOk,
                    viewDialogCornerLine);
        }
        // id still holds the ID whose lookup returned null. For example, if install_dialog_ok is
        // absent, its resource name ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
