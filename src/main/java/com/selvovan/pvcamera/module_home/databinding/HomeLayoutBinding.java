/*
 * Binds the home screen layout to typed fields. inflate builds the view tree from
 * R.layout.home_layout and hands its root to bind. bind looks up each required child by id and
 * wraps three of them in their own binding classes. It then returns a holder whose final fields
 * are set once in the private constructor, so callers read views straight off the fields instead
 * of searching again. If a required id is absent, bind throws a NullPointerException naming that
 * id, so a layout edit that drops or renames a view fails at bind time rather than at first use.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvovan.pvcamera.module_home.R;

public final class HomeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included header subtree; that subtree's own views are reached through
   * this object's fields, not through this class.
   */
  @NonNull
  public final HomeRecyclerviewHeaderLayoutBinding homeBleLayout;

  @NonNull
  public final HomeContentLayoutBinding homeContentRootLayout;

  /**
   * Same object as rootView: bind casts the root itself instead of looking up an id, so this field
   * and getRoot always return one view.
   */
  @NonNull
  public final ConstraintLayout homeParent;

  @NonNull
  public final ConstraintLayout homeTitleLayout;

  @NonNull
  public final TextView ivHomeFaq;

  @NonNull
  public final ImageView ivHomeShrink;

  @NonNull
  public final HomeOtaTipLayoutBinding otaTipLayout;

  @NonNull
  public final TextView tvAppName;

  private HomeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull HomeRecyclerviewHeaderLayoutBinding homeBleLayout,
      @NonNull HomeContentLayoutBinding homeContentRootLayout,
      @NonNull ConstraintLayout homeParent, @NonNull ConstraintLayout homeTitleLayout,
      @NonNull TextView ivHomeFaq, @NonNull ImageView ivHomeShrink,
      @NonNull HomeOtaTipLayoutBinding otaTipLayout, @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.homeBleLayout = homeBleLayout;
    this.homeContentRootLayout = homeContentRootLayout;
    this.homeParent = homeParent;
    this.homeTitleLayout = homeTitleLayout;
    this.ivHomeFaq = ivHomeFaq;
    this.ivHomeShrink = ivHomeShrink;
    this.otaTipLayout = otaTipLayout;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, which bind needs, while a
    // given parent still supplies layout params. Attaching is done afterwards by addView, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.home_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.home_ble_layout;
      View homeBleLayout = rootView.findViewById(id);
      if (homeBleLayout == null) {
        break missingId;
      }
      // The nested bind checks this subtree itself and throws for its own missing children before
      // any later id here is tried.
      HomeRecyclerviewHeaderLayoutBinding binding_homeBleLayout = HomeRecyclerviewHeaderLayoutBinding.bind(homeBleLayout);

      id = R.id.home_content_root_layout;
      View homeContentRootLayout = rootView.findViewById(id);
      if (homeContentRootLayout == null) {
        break missingId;
      }
      HomeContentLayoutBinding binding_homeContentRootLayout = HomeContentLayoutBinding.bind(homeContentRootLayout);

      // The root is cast rather than searched for; a root that is not a ConstraintLayout fails
      // here with ClassCastException, even though the earlier lookups succeeded.
      ConstraintLayout homeParent = (ConstraintLayout) rootView;

      id = R.id.home_title_layout;
      ConstraintLayout homeTitleLayout = rootView.findViewById(id);
      if (homeTitleLayout == null) {
        break missingId;
      }

      id = R.id.iv_home_faq;
      TextView ivHomeFaq = rootView.findViewById(id);
      if (ivHomeFaq == null) {
        break missingId;
      }

      id = R.id.iv_home_shrink;
      ImageView ivHomeShrink = rootView.findViewById(id);
      if (ivHomeShrink == null) {
        break missingId;
      }

      id = R.id.ota_tip_layout;
      View otaTipLayout = rootView.findViewById(id);
      if (otaTipLayout == null) {
        break missingId;
      }
      HomeOtaTipLayoutBinding binding_otaTipLayout = HomeOtaTipLayoutBinding.bind(otaTipLayout);

      id = R.id.tv_app_name;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      return new HomeLayoutBinding((ConstraintLayout) rootView, binding_homeBleLayout,
          binding_homeContentRootLayout, homeParent, homeTitleLayout, ivHomeFaq, ivHomeShrink,
          binding_otaTipLayout, tvAppName);
    }
    // id still holds the last id tried, so a missing tv_app_name, for example, is reported by that
    // name in package:type/entry form rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
