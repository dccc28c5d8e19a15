/*
 * Binds the OTA tip layout, a ConstraintLayout root holding one required ImageView, to an
 * immutable holder. inflate creates the view tree and defers to bind. HomeLayoutBinding.bind also
 * calls bind directly on its included subtree, so a missing image here surfaces while binding the
 * home layout, as a NullPointerException that names the id.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvovan.pvcamera.module_home.R;

public final class HomeOtaTipLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView moduleHomeImageview;

  private HomeOtaTipLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView moduleHomeImageview) {
    this.rootView = rootView;
    this.moduleHomeImageview = moduleHomeImageview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeOtaTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeOtaTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the returned view is this layout's root; parent only lends layout params unless
    // attachToParent asks for addView, which then needs parent non-null.
    View root = inflater.inflate(R.layout.home_ota_tip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeOtaTipLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.module_homeImageview;
      ImageView moduleHomeImageview = rootView.findViewById(id);
      if (moduleHomeImageview == null) {
        break missingId;
      }

      // The root type is checked only by this cast, after the image lookup has already succeeded.
      return new HomeOtaTipLayoutBinding((ConstraintLayout) rootView, moduleHomeImageview);
    }
    // getResourceName turns the integer id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
