/*
 * Binds the common_title layout: view references come in as public final fields, and three
 * bindable variables (title, iconRes, clickListener) are stored here but written only through
 * abstract setters in a subclass. The static inflate and bind factories all route to
 * ViewDataBinding with R.layout.common_title, so the library picks the concrete class. Overloads
 * without a component argument pass DataBindingUtil's default component. A subclass writes a
 * field, then its setter schedules a rebind that copies the value onto the views.
 */
package com.britevik.suppliers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.britevik.suppliers.R;

public abstract class CommonTitleBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView function1Icon;

  @NonNull
  public final ImageView function2Icon;

  @NonNull
  public final ImageView function3Icon;

  @NonNull
  public final ImageView function4Icon;

  @NonNull
  public final ImageView function5Icon;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView functionText;

  @NonNull
  public final TextView functionTextAdditional;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Bindable variables are protected so the subclass setter can assign them before it marks its
   * dirty bit; the getters here only read them back and return null until a setter runs.
   */
  @Bindable
  protected String title;

  @Bindable
  protected Integer iconRes;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * Each view argument is the already-located child of the inflated layout, and _localFieldCount
   * tells ViewDataBinding how many observable fields the subclass tracks.
   */
  protected CommonTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backLayout, ImageView backIcon, ImageView function1Icon,
      ImageView function2Icon, ImageView function3Icon, ImageView function4Icon,
      ImageView function5Icon, LinearLayout titleLayout, TextView titleText, ProgressBar progressBar,
      TextView functionText, TextView functionTextAdditional, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backLayout = backLayout;
    this.backIcon = backIcon;
    this.function1Icon = function1Icon;
    this.function2Icon = function2Icon;
    this.function3Icon = function3Icon;
    this.function4Icon = function4Icon;
    this.function5Icon = function5Icon;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.progressBar = progressBar;
    this.functionText = functionText;
    this.functionTextAdditional = functionTextAdditional;
    this.rootLayout = rootLayout;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return title;
  }

  public abstract void setIconRes(@Nullable Integer iconRes);

  @Nullable
  public Integer getIconRes() {
    return iconRes;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  @NonNull
  public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, under the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null it supplies layout params, and attachToRoot decides whether the new
    // view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the layout and returns the generated binding that matches it; the
    // generic argument only fixes the static return type.
    return ViewDataBinding.<CommonTitleBinding>inflateInternal(inflater, R.layout.common_title, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null root with attachToRoot false leaves the view detached and without parent layout
    // params.
    return ViewDataBinding.<CommonTitleBinding>inflateInternal(inflater, R.layout.common_title, null, false, bindingComponent);
  }

  public static CommonTitleBinding bind(@NonNull View view) {
    // The view must be the root of an inflated common_title layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonTitleBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The library binding call yields a base ViewDataBinding, hence the cast; it builds a new
    // binding for the layout id given.
    return (CommonTitleBinding)bind(bindingComponent, view, R.layout.common_title);
  }
}
