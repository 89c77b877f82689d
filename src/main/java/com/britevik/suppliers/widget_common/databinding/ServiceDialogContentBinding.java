/*
 * Binds the service_dialog_content layout to typed references for a service title, code, phone and
 * time text, plus the layout holding the code. inflate creates the views from the layout and
 * passes the root to bind. bind looks up the five ids under the root and fills the final fields
 * only when every one is present. Callers set the texts through these fields and show the view
 * from getRoot.
 */
package com.britevik.suppliers.widget_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britevik.suppliers.widget_common.R;

public final class ServiceDialogContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The container around the code row, kept apart from serviceCode so the whole row can be handled
   * separately from the text inside it.
   */
  @NonNull
  public final LinearLayout serviceCodeLayout;

  @NonNull
  public final TextView serviceCode;

  @NonNull
  public final TextView serviceTel;

  @NonNull
  public final TextView serviceTime;

  @NonNull
  public final TextView serviceTitle;

  private ServiceDialogContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout serviceCodeLayout, @NonNull TextView serviceCode,
      @NonNull TextView serviceTel, @NonNull TextView serviceTime,
      @NonNull TextView serviceTitle) {
    this.rootView = rootView;
    this.serviceCodeLayout = serviceCodeLayout;
    this.serviceCode = serviceCode;
    this.serviceTel = serviceTel;
    this.serviceTime = serviceTime;
    this.serviceTitle = serviceTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceDialogContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach. The caller must place the returned root itself, for
    // example as a dialog's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceDialogContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but does not attach, so bind receives this
    // layout's root. The conditional addView below does the attaching.
    View root = inflater.inflate(R.layout.service_dialog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceDialogContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The five lookups follow the constructor's argument order, and each null stops the chain at
      // once.
      id = R.id.ll_service_code;
      LinearLayout serviceCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceCodeLayout == null) {
        break missingId;
      }

      id = R.id.tv_service_code;
      TextView serviceCode = ViewBindings.findChildViewById(rootView, id);
      if (serviceCode == null) {
        break missingId;
      }

      id = R.id.tv_service_tel;
      TextView serviceTel = ViewBindings.findChildViewById(rootView, id);
      if (serviceTel == null) {
        break missingId;
      }

      id = R.id.tv_service_time;
      TextView serviceTime = ViewBindings.findChildViewById(rootView, id);
      if (serviceTime == null) {
        break missingId;
      }

      id = R.id.tv_service_title;
      TextView serviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (serviceTitle == null) {
        break missingId;
      }

      // The cast requires the XML root to be a LinearLayout, or a ClassCastException is thrown.
      return new ServiceDialogContentBinding((LinearLayout) rootView, serviceCodeLayout,
          serviceCode, serviceTel, serviceTime, serviceTitle);
    }
    // For example, if the first three ids resolve but tv_service_time is missing, id still holds
    // R.id.tv_service_time. The message names that resource, and tv_service_title is never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
