/*
 * Holds the confirm button of the registration success layout, R.layout.V1, and the
 * RegisterSuccessViewModel bound to it in viewModel, which a subclass fills through setViewModel.
 * All inflate overloads end in inflateInternal with that layout. The bind overloads wrap an
 * existing view of it. Each uses the default binding component unless one is given.
 */
package com.britevik.suppliers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.register.success.RegisterSuccessViewModel;

/**
 * Abstract binding for the registration success layout (R.layout.V1).
 */
public abstract class ActivityRegisterSuccessBinding extends ViewDataBinding {
  @NonNull
  public final TextView confirmButton;

  /**
   * Null until setViewModel runs; getViewModel hands it back unchanged.
   */
  @Bindable
  protected RegisterSuccessViewModel viewModel;

  /**
   * The button is passed in by the subclass after it has found it among the inflated views.
   */
  protected ActivityRegisterSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView confirmButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
  }

  public abstract void setViewModel(@Nullable RegisterSuccessViewModel viewModel);

  @Nullable
  public RegisterSuccessViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ActivityRegisterSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRegisterSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the layout is added to root at once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityRegisterSuccessBinding>inflateInternal(inflater, R.layout.V1, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflated without a parent, so the caller must add its root view.
    return ViewDataBinding.<ActivityRegisterSuccessBinding>inflateInternal(inflater, R.layout.V1, null, false, bindingComponent);
  }

  public static ActivityRegisterSuccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterSuccessBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityRegisterSuccessBinding)bind(bindingComponent, view, R.layout.V1);
  }
}
