/*
 * Binds the home_content_layout layout, whose ConstraintLayout root holds a banner pager, an app
 * bar, a DisableSideslipPager, a CoordinatorLayout, a SmartRefreshLayout and a TabLayout. inflate
 * creates the view tree and passes it to bind. bind finds each of the six views by id in turn and
 * throws a NullPointerException that names the first one missing. On success, the views are kept
 * in final fields for the home screen code to wire up.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selvovan.pvcamera.module_home.R;
import com.selvovan.pvcamera.module_home.adapter.DisableSideslipPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

public final class HomeContentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerViewPager bannerViewPager;

  @NonNull
  public final AppBarLayout homeAppBarLayout;

  @NonNull
  public final DisableSideslipPager homeBottomViewpager;

  @NonNull
  public final CoordinatorLayout homeCoordinatorLayout;

  @NonNull
  public final SmartRefreshLayout homeSwipeFrfreshLayout;

  @NonNull
  public final TabLayout homeTablayout;

  private HomeContentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerViewPager bannerViewPager, @NonNull AppBarLayout homeAppBarLayout,
      @NonNull DisableSideslipPager homeBottomViewpager,
      @NonNull CoordinatorLayout homeCoordinatorLayout,
      @NonNull SmartRefreshLayout homeSwipeFrfreshLayout, @NonNull TabLayout homeTablayout) {
    this.rootView = rootView;
    this.bannerViewPager = bannerViewPager;
    this.homeAppBarLayout = homeAppBarLayout;
    this.homeBottomViewpager = homeBottomViewpager;
    this.homeCoordinatorLayout = homeCoordinatorLayout;
    this.homeSwipeFrfreshLayout = homeSwipeFrfreshLayout;
    this.homeTablayout = homeTablayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the attach below happens once and only when asked; with
    // attachToParent true, a null parent would throw.
    View root = inflater.inflate(R.layout.home_content_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeContentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and a break leaves id on the first id not found, which the
    // code after the block reports.
    missingId: {
      id = R.id.banner_view_pager;
      BannerViewPager bannerViewPager = rootView.findViewById(id);
      if (bannerViewPager == null) {
        break missingId;
      }

      id = R.id.home_app_bar_layout;
      AppBarLayout homeAppBarLayout = rootView.findViewById(id);
      if (homeAppBarLayout == null) {
        break missingId;
      }

      id = R.id.home_bottom_viewpager;
      DisableSideslipPager homeBottomViewpager = rootView.findViewById(id);
      if (homeBottomViewpager == null) {
        break missingId;
      }

      id = R.id.home_coordinator_layout;
      CoordinatorLayout homeCoordinatorLayout = rootView.findViewById(id);
      if (homeCoordinatorLayout == null) {
        break missingId;
      }

      // Looks up the view by the id name home_swipe_frfresh_layout; the field and variable use the
      // same spelling.
      id = R.id.home_swipe_frfresh_layout;
      SmartRefreshLayout homeSwipeFrfreshLayout = rootView.findViewById(id);
      if (homeSwipeFrfreshLayout == null) {
        break missingId;
      }

      id = R.id.home_tablayout;
      TabLayout homeTablayout = rootView.findViewById(id);
      if (homeTablayout == null) {
        break missingId;
      }

      // All six views were found; the root must be a ConstraintLayout or the cast throws.
      return new HomeContentLayoutBinding((ConstraintLayout) rootView, bannerViewPager,
          homeAppBarLayout, homeBottomViewpager, homeCoordinatorLayout, homeSwipeFrfreshLayout,
          homeTablayout);
    }
    // Converts the id that failed into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
