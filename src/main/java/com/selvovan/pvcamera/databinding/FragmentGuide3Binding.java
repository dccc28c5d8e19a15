/*
 * Binds the views of the fragment_guide_3 layout to typed final fields, so callers reach them
 * without repeated lookups. A caller gets an instance in one of two ways: through an inflate
 * overload, which always ends in bind, or by passing an already inflated view straight to bind.
 * bind looks up all thirteen child ids under the root and calls the private constructor only when
 * every one is found, so a built instance never holds a null view. The root must be a
 * ConstraintLayout, and getRoot returns that same object.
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
public final class FragmentGuide3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appImageview3;

  @NonNull
  public final ImageView appImageview4;

  @NonNull
  public final ImageView appImageview5;

  @NonNull
  public final TextView appTextview2;

  @NonNull
  public final TextView appTextview5;

  @NonNull
  public final TextView appTextview7;

  @NonNull
  public final ImageView arraw1;

  @NonNull
  public final ImageView arraw2;

  @NonNull
  public final ImageView arraw3;

  @NonNull
  public final ConstraintLayout installMode1;

  @NonNull
  public final ConstraintLayout installMode2;

  @NonNull
  public final ConstraintLayout installMode3;

  @NonNull
  public final TextView textView;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private FragmentGuide3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appImageview3, @NonNull ImageView appImageview4,
      @NonNull ImageView appImageview5, @NonNull TextView appTextview2,
      @NonNull TextView appTextview5, @NonNull TextView appTextview7, @NonNull ImageView arraw1,
      @NonNull ImageView arraw2, @NonNull ImageView arraw3,
      @NonNull ConstraintLayout installMode1, @NonNull ConstraintLayout installMode2,
      @NonNull ConstraintLayout installMode3, @NonNull TextView textView) {
    this.rootView = rootView;
    this.appImageview3 = appImageview3;
    this.appImageview4 = appImageview4;
    this.appImageview5 = appImageview5;
    this.appTextview2 = appTextview2;
    this.appTextview5 = appTextview5;
    this.appTextview7 = appTextview7;
    this.arraw1 = arraw1;
    this.arraw2 = arraw2;
    this.arraw3 = arraw3;
    this.installMode1 = installMode1;
    this.installMode2 = installMode2;
    this.installMode3 = installMode3;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuide3Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the XML are not turned into layout params,
    // and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuide3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while still returning the layout's own root. With true it would return parent, and bind
    // would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_guide_3, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuide3Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Ids are checked in field order. If, say, arraw2 is absent, the seven earlier lookups
      // succeed, id holds R.id.arraw2 when the block is left, and arraw3 and the later ids are
      // never checked.
      id = R.id.appImageview3;
      ImageView appImageview3 = rootView.findViewById(id);
      if (appImageview3 == null) {
        break missingId;
      }

      id = R.id.appImageview4;
      ImageView appImageview4 = rootView.findViewById(id);
      if (appImageview4 == null) {
        break missingId;
      }

      id = R.id.appImageview5;
      ImageView appImageview5 = rootView.findViewById(id);
      if (appImageview5 == null) {
        break missingId;
      }

      id = R.id.appTextview2;
      TextView appTextview2 = rootView.findViewById(id);
      if (appTextview2 == null) {
        break missingId;
      }

      id = R.id.appTextview5;
      TextView appTextview5 = rootView.findViewById(id);
      if (appTextview5 == null) {
        break missingId;
      }

      id = R.id.appTextview7;
      TextView appTextview7 = rootView.findViewById(id);
      if (appTextview7 == null) {
        break missingId;
      }

      id = R.id.arraw1;
      ImageView arraw1 = rootView.findViewById(id);
      if (arraw1 == null) {
        break missingId;
      }

      id = R.id.arraw2;
      ImageView arraw2 = rootView.findViewById(id);
      if (arraw2 == null) {
        break missingId;
      }

      id = R.id.arraw3;
      ImageView arraw3 = rootView.findViewById(id);
      if (arraw3 == null) {
        break missingId;
      }

      id = R.id.install_mode_1;
      ConstraintLayout installMode1 = rootView.findViewById(id);
      if (installMode1 == null) {
        break missingId;
      }

      id = R.id.install_mode_2;
      ConstraintLayout installMode2 = rootView.findViewById(id);
      if (installMode2 == null) {
        break missingId;
      }

      id = R.id.install_mode_3;
      ConstraintLayout installMode3 = rootView.findViewById(id);
      if (installMode3 == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new FragmentGuide3Binding((ConstraintLayout) rootView, appImageview3, appImageview4,
          appImageview5, appTextview2, appTextview5, appTextview7, arraw1, arraw2, arraw3,
          installMode1, installMode2, installMode3, textView);
    }
    // Reached only through a break, so id is the first missing view's id. It is turned into its
    // full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
