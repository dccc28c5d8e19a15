/*
 * Binds the activity_ota layout: a LinearLayout root holding a circular progress bar, a device
 * icon, a firmware info group, progress, size, version and release-note texts, and a start button.
 * inflate creates the tree and passes it to bind. bind looks up eight views by id in a fixed order
 * and fails at the first one that is missing. Each looked-up view is kept in a final public field
 * for callers to use.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvovan.pvcamera.module_home.R;
import com.selvovan.pvcamera.module_home.ota.CircleProgressBar;

public final class ActivityOtaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleProgressBar circleProgress;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final RelativeLayout firmWareInfo;

  @NonNull
  public final TextView progressDev;

  @NonNull
  public final TextView sizeInfo;

  @NonNull
  public final Button startBt;

  @NonNull
  public final TextView textReleaseNote;

  @NonNull
  public final TextView versionInfo;

  private ActivityOtaBinding(@NonNull LinearLayout rootView,
      @NonNull CircleProgressBar circleProgress, @NonNull ImageView deviceIcon,
      @NonNull RelativeLayout firmWareInfo, @NonNull TextView progressDev,
      @NonNull TextView sizeInfo, @NonNull Button startBt, @NonNull TextView textReleaseNote,
      @NonNull TextView versionInfo) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.deviceIcon = deviceIcon;
    this.firmWareInfo = firmWareInfo;
    this.progressDev = progressDev;
    this.sizeInfo = sizeInfo;
    this.startBt = startBt;
    this.textReleaseNote = textReleaseNote;
    this.versionInfo = versionInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and then added by hand, so the same bind path serves both
    // the attached and the unattached case.
    View root = inflater.inflate(R.layout.activity_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id that was
    // not found; if every lookup succeeds, the block returns and never reaches the throw below.
    missingId: {
      id = R.id.circle_progress;
      CircleProgressBar circleProgress = rootView.findViewById(id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.device_icon;
      ImageView deviceIcon = rootView.findViewById(id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.firm_ware_info;
      RelativeLayout firmWareInfo = rootView.findViewById(id);
      if (firmWareInfo == null) {
        break missingId;
      }

      id = R.id.progress_dev;
      TextView progressDev = rootView.findViewById(id);
      if (progressDev == null) {
        break missingId;
      }

      id = R.id.size_info;
      TextView sizeInfo = rootView.findViewById(id);
      if (sizeInfo == null) {
        break missingId;
      }

      id = R.id.start_bt;
      Button startBt = rootView.findViewById(id);
      if (startBt == null) {
        break missingId;
      }

      id = R.id.text_release_note;
      TextView textReleaseNote = rootView.findViewById(id);
      if (textReleaseNote == null) {
        break missingId;
      }

      id = R.id.version_info;
      TextView versionInfo = rootView.findViewById(id);
      if (versionInfo == null) {
        break missingId;
      }

      // All eight views were found; the root must be a LinearLayout or the cast throws.
      return new ActivityOtaBinding((LinearLayout) rootView, circleProgress, deviceIcon,
          firmWareInfo, progressDev, sizeInfo, startBt, textReleaseNote, versionInfo);
    }
    // getResourceName turns the numeric id into its package:type/entry name; for example, a
    // missing start button gives a message ending in id/start_bt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
