/*
 * Holds the views of the registration form layout, R.layout.U1, and the RegisterViewModel bound to
 * it; a subclass implements setViewModel and fills mViewModel. Every inflate overload ends in
 * inflateInternal with that layout. Both bind overloads wrap an existing view of it. Each uses the
 * default binding component unless one is passed.
 */
package com.britevik.suppliers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.register.RegisterViewModel;

/**
 * Abstract binding for the registration form layout (R.layout.U1).
 */
public abstract class ActivityRegisterBinding extends ViewDataBinding {
  /**
   * The layout's views are fixed when the binding is constructed and are marked non-null.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final EditText firstEditText;

  @NonNull
  public final EditText secondEditText;

  @NonNull
  public final EditText thirdEditText;

  @NonNull
  public final LinearLayout llRegisterContent;

  @NonNull
  public final EditText sixthEditText;

  @NonNull
  public final EditText seventhEditText;

  @NonNull
  public final EditText xEditText;

  /**
   * Null until a subclass's setViewModel stores one; getViewModel returns it as it stands.
   */
  @Bindable
  protected RegisterViewModel mViewModel;

  /**
   * The views arrive already looked up from the inflated root, in the order of the fields above.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox,
      EditText firstEditText,
      EditText secondEditText,
      EditText thirdEditText,
      LinearLayout llRegisterContent,
      EditText sixthEditText,
      EditText seventhEditText,
      EditText xEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.firstEditText = firstEditText;
    this.secondEditText = secondEditText;
    this.thirdEditText = thirdEditText;
    this.llRegisterContent = llRegisterContent;
    this.sixthEditText = sixthEditText;
    this.seventhEditText = seventhEditText;
    this.xEditText = xEditText;
  }

  public abstract void setViewModel(@Nullable RegisterViewModel viewModel);

  @Nullable
  public RegisterViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.U1, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // There is no parent and no attaching here, so the caller adds the returned binding's root
    // itself.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.U1, null, false, bindingComponent);
  }

  public static ActivityRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast relies on the view coming from R.layout.U1.
    return (ActivityRegisterBinding)bind(bindingComponent, view, R.layout.U1);
  }
}
