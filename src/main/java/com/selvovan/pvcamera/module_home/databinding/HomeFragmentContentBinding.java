/*
 * Binds the home_fragment_content layout: a ConstraintLayout root holding one ByRecyclerView.
 * inflate builds the tree and calls bind, which checks that the list exists before wrapping it.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvovan.UIKit.list.ByRecyclerView;
import com.selvovan.pvcamera.module_home.R;

public final class HomeFragmentContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ByRecyclerView recyclerView;

  private HomeFragmentContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ByRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent is added to only when attachToParent is true, and it must not
    // be null in that case.
    View root = inflater.inflate(R.layout.home_fragment_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so a missing list is the single failure case, and it is reported
      // below.
      id = R.id.recyclerView;
      ByRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type fails the cast with a
      // ClassCastException.
      return new HomeFragmentContentBinding((ConstraintLayout) rootView, recyclerView);
    }
    // Turns the id into its resource name, so the message ends in id/recyclerView when the list is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
