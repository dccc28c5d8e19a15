/*
 * Binds the header layout that carries the Bluetooth connection widget and a tip TextView, both
 * looked up by id, and exposes the root under a second name. HomeLayoutBinding.bind calls bind on
 * its included subtree, so a missing child here surfaces as this class's NullPointerException
 * while the home layout is being bound. Lookups run in field order and stop at the first missing
 * id.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvovan.UIKit.ble.widget.BleConnectLayout;
import com.selvovan.pvcamera.module_home.R;

public final class HomeRecyclerviewHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BleConnectLayout bclHomeRvHeaderBle;

  /**
   * Not looked up by id: bind assigns the cast root, so this is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout flHomeRvHeaderLayout;

  @NonNull
  public final TextView tvBluTip;

  private HomeRecyclerviewHeaderLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BleConnectLayout bclHomeRvHeaderBle,
      @NonNull ConstraintLayout flHomeRvHeaderLayout, @NonNull TextView tvBluTip) {
    this.rootView = rootView;
    this.bclHomeRvHeaderBle = bclHomeRvHeaderBle;
    this.flHomeRvHeaderLayout = flHomeRvHeaderLayout;
    this.tvBluTip = tvBluTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeRecyclerviewHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeRecyclerviewHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root for bind; a true attachToParent then
    // adds it through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.home_recyclerview_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeRecyclerviewHeaderLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.bcl_home_rv_header_ble;
      // findViewById is generic, so the cast happens on assignment; an id carried by a view of
      // another class throws ClassCastException here instead of returning null.
      BleConnectLayout bclHomeRvHeaderBle = rootView.findViewById(id);
      if (bclHomeRvHeaderBle == null) {
        break missingId;
      }

      ConstraintLayout flHomeRvHeaderLayout = (ConstraintLayout) rootView;

      id = R.id.tv_blu_tip;
      TextView tvBluTip = rootView.findViewById(id);
      if (tvBluTip == null) {
        break missingId;
      }

      return new HomeRecyclerviewHeaderLayoutBinding((ConstraintLayout) rootView, bclHomeRvHeaderBle,
          flHomeRvHeaderLayout, tvBluTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
