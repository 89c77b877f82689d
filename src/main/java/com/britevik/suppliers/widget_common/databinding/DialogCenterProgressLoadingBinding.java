/*
 * Wraps the dialog_center_progress_loading layout in a holder with typed references to its
 * progress bar and loading text. inflate creates the views, and bind resolves the pb_progress and
 * tv_loading ids under the root into final public fields. An instance exists only when both views
 * were found, so callers can use either field without a null check.
 */
package com.britevik.suppliers.widget_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britevik.suppliers.widget_common.R;

public final class DialogCenterProgressLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView loadingText;

  private DialogCenterProgressLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCenterProgressLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, any layout_* attributes on the XML root have no container to be resolved
    // against, so the root gets default layout params once it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCenterProgressLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_center_progress_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCenterProgressLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in a fixed order and the first null stops the search. If both views are
      // absent, only pb_progress is reported.
      id = R.id.pb_progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new DialogCenterProgressLoadingBinding((LinearLayout) rootView, progressBar,
          loadingText);
    }
    // getResourceName expands id into its package:type/entry form for the message. It throws
    // Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
