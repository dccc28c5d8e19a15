/*
 * Binds six views of the fragment_guide_5 layout to typed final fields: an image, two text views,
 * the browse_again and enter_main_page texts, and text_view. Callers get an instance from an
 * inflate overload, which inflates and then delegates, or from bind with a view already inflated.
 * bind checks ids in field order and throws for the first one absent, so no field of a returned
 * instance is null.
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

@SuppressWarnings("all")
public final class FragmentGuide5Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appImageview;

  @NonNull
  public final TextView appTextview4;

  @NonNull
  public final TextView appTextview6;

  @NonNull
  public final TextView browseAgain;

  @NonNull
  public final TextView enterMainPage;

  @NonNull
  public final TextView textView;

  private FragmentGuide5Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appImageview, @NonNull TextView appTextview4,
      @NonNull TextView appTextview6, @NonNull TextView browseAgain,
      @NonNull TextView enterMainPage, @NonNull TextView textView) {
    this.rootView = rootView;
    this.appImageview = appImageview;
    this.appTextview4 = appTextview4;
    this.appTextview6 = appTextview6;
    this.browseAgain = browseAgain;
    this.enterMainPage = enterMainPage;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuide5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it. The root is
   * added after inflation so that bind receives the layout's own root.
   */
  @NonNull
  public static FragmentGuide5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_guide_5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuide5Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // If, for example, browse_again is missing, appImageview, appTextview4 and appTextview6 are
      // found first. The block is then left with id set to R.id.browse_again, and enter_main_page
      // and text_view are not looked up.
      id = R.id.appImageview;
      ImageView appImageview = rootView.findViewById(id);
      if (appImageview == null) {
        break missingId;
      }

      id = R.id.appTextview4;
      TextView appTextview4 = rootView.findViewById(id);
      if (appTextview4 == null) {
        break missingId;
      }

      id = R.id.appTextview6;
      TextView appTextview6 = rootView.findViewById(id);
      if (appTextview6 == null) {
        break missingId;
      }

      id = R.id.browse_again;
      TextView browseAgain = rootView.findViewById(id);
      if (browseAgain == null) {
        break missingId;
      }

      id = R.id.enter_main_page;
      TextView enterMainPage = rootView.findViewById(id);
      if (enterMainPage == null) {
        break missingId;
      }

      // The lookup is confined to this root's hierarchy, so the same text_view id used in the
      // guide 3 layout does not interfere.
      id = R.id.text_view;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      return new FragmentGuide5Binding((ConstraintLayout) rootView, appImageview, appTextview4,
          appTextview6, browseAgain, enterMainPage, textView);
    }
    // getResourceName gives the package-qualified name of the form package:type/entry, so the
    // exception message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
