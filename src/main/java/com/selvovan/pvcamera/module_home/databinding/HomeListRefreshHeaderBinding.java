/*
 * Binds the pull-to-refresh header layout, a LinearLayout root with one required ImageView, to an
 * immutable holder. inflate builds the tree and passes its root to bind. bind finds the image by
 * id and throws a NullPointerException naming the id if it is absent. It also fails with a cast
 * error if the root is not a LinearLayout.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvovan.pvcamera.module_home.R;

public final class HomeListRefreshHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView refreshHeaderIv;

  private HomeListRefreshHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView refreshHeaderIv) {
    this.rootView = rootView;
    this.refreshHeaderIv = refreshHeaderIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeListRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeListRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root rather than parent. Attaching happens
    // via addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.home_list_refresh_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeListRefreshHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.refresh_header_iv;
      ImageView refreshHeaderIv = rootView.findViewById(id);
      if (refreshHeaderIv == null) {
        break missingId;
      }

      // bind accepts any View, so a root of another type passes the id check but throws
      // ClassCastException on this cast.
      return new HomeListRefreshHeaderBinding((LinearLayout) rootView, refreshHeaderIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
