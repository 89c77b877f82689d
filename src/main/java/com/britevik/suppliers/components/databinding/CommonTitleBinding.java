/*
 * Holds typed references to the views of the common_title layout, plus three bindable variables
 * whose setters are left abstract for a subclass to implement. Every static inflate and bind
 * overload uses R.layout.common_title and funnels into ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The getters only read the protected fields, so they
 * return whatever the subclass setters last stored.
 */
package com.britevik.suppliers.components.databinding;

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

import com.britevik.suppliers.components.R;

/**
 * Binding for the common title layout, with a background color, a title text
 * and a click listener for the back button as variables.
 */
public abstract class CommonTitleBinding extends ViewDataBinding {

  /**
   * Each view field below is final and set once by the constructor, so it points at the same view
   * instance for the binding's lifetime.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final ImageView favoriteButton;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView rightTextView;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Written by the subclass setter and returned as is by getClickListener; null is allowed.
   */
  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * Boxed so it can be null; the implementation unboxes it with ViewDataBinding.safeUnbox, which
   * turns null into 0.
   */
  @Bindable
  protected Integer backgroundColor;

  @Bindable
  protected String titleText;

  /**
   * The views must arrive in the same order as the fields they are assigned to; _localFieldCount
   * is the number of observable fields the binding tracks.
   */
  protected CommonTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerLayout, ImageView backButton, ImageView shareButton,
      ImageView favoriteButton, ImageView searchButton, ImageView moreButton,
      ImageView closeButton, LinearLayout actionLayout, TextView titleView, ProgressBar loadingBar,
      TextView subtitleView, TextView rightTextView, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.backButton = backButton;
    this.shareButton = shareButton;
    this.favoriteButton = favoriteButton;
    this.searchButton = searchButton;
    this.moreButton = moreButton;
    this.closeButton = closeButton;
    this.actionLayout = actionLayout;
    this.titleView = titleView;
    this.loadingBar = loadingBar;
    this.subtitleView = subtitleView;
    this.rightTextView = rightTextView;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload with the default component, giving a binding whose root
    // is not attached to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<CommonTitleBinding>inflateInternal(inflater, R.layout.common_title, root, attachToRoot, component);
  }

  @NonNull
  public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated overload, but always uses the default binding component.
    return ViewDataBinding.<CommonTitleBinding>inflateInternal(inflater, R.layout.common_title, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root means the layout_ attributes on the layout's top element are not applied
    // until the view is added somewhere.
    return ViewDataBinding.<CommonTitleBinding>inflateInternal(inflater, R.layout.common_title, null, false, component);
  }

  public static CommonTitleBinding bind(@NonNull View view) {
    // Expects a view that was inflated from common_title; the default component is used.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes ViewDataBinding.bind returned a binding for common_title, since that layout
    // id is passed.
    return (CommonTitleBinding)bind(component, view, R.layout.common_title);
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  /**
   * Implementations must store the value in clickListener so that getClickListener sees it.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public Integer getBackgroundColor() {
    return backgroundColor;
  }

  public abstract void setBackgroundColor(@Nullable Integer backgroundColor);

  @Nullable
  public String getTitleText() {
    return titleText;
  }

  public abstract void setTitleText(@Nullable String titleText);
}
