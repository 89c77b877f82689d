/*
 * Declares the binding for one verification list item. It holds typed references to the item's
 * views and to the VerificationVm they display. Its static factories inflate or bind the
 * R.layout.n6 layout through the ViewDataBinding library, which returns the concrete subclass for
 * that layout, so callers get views that are already resolved. The plain inflate,
 * inflateWithParent and bind methods pass the default binding component, and the variants that
 * take a component are deprecated. The subclass stores the model and schedules the view refresh.
 */
package com.tm.support.mic.tmsupmicsdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tm.support.mic.tmsupmicsdk.bean.VerificationVm;

public abstract class VerificationItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView agreedText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout buttonLayout;

  @NonNull
  public final LinearLayout optionLayout;

  /**
   * Read back by getViewModel and written by the subclass in setViewModel; it is null until a
   * model is set.
   */
  @Bindable
  protected VerificationVm viewModel;

  /**
   * Receives views the subclass has already looked up and stores them in the final fields;
   * _localFieldCount tells the base class how many observable objects this binding may register.
   */
  protected VerificationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView agreedText, TextView timeText, TextView actionText, TextView messageText,
      ImageView avatarImage, LinearLayout actionLayout, TextView nameText, TextView statusText,
      CardView cardView, FrameLayout buttonLayout, LinearLayout optionLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreedText = agreedText;
    this.timeText = timeText;
    this.actionText = actionText;
    this.messageText = messageText;
    this.avatarImage = avatarImage;
    this.actionLayout = actionLayout;
    this.nameText = nameText;
    this.statusText = statusText;
    this.cardView = cardView;
    this.buttonLayout = buttonLayout;
    this.optionLayout = optionLayout;
  }

  /**
   * Implementations store the model, register it for change tracking and request a rebind, so the
   * views change later and not inside this call.
   */
  public abstract void setViewModel(@Nullable VerificationVm viewModel);

  @Nullable
  public VerificationVm getViewModel() {
    return viewModel;
  }

  @NonNull
  public static VerificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VerificationItemBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, parent only supplies layout params and the caller must add the
    // returned root view itself.
    return inflateWithParentComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VerificationItemBinding inflateWithParentComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    return ViewDataBinding.<VerificationItemBinding>inflateInternal(inflater, R.layout.n6, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static VerificationItemBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout params from the XML are not applied.
    return ViewDataBinding.<VerificationItemBinding>inflateInternal(inflater, R.layout.n6, null, false, component);
  }

  public static VerificationItemBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VerificationItemBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of an R.layout.n6 layout, because bind looks up the
    // binding by that layout id.
    return (VerificationItemBinding)bind(component, view, R.layout.n6);
  }
}
