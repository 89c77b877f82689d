/*
 * Gives typed access to the views of the settings layout R.layout.f2 and holds the three @Bindable
 * variables behind it: a LoginUserInfoManager, a ConfigsManager and a SettingViewModel. Every
 * static inflate and bind method ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with that one layout id, and uses DataBindingUtil's default component when the caller passes
 * none. The concrete subclass hands the resolved views to the protected constructor and implements
 * the three setters. The getters only return the stored protected fields.
 */
package com.britevik.suppliers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.setting.SettingViewModel;
import com.britevik.suppliers.manager.ConfigsManager;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;

/**
 * Abstract binding for the settings layout (R.layout.f2).
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final View separatorView;

  @NonNull
  public final LinearLayout itemAccount;

  @NonNull
  public final LinearLayout itemAbout;

  @NonNull
  public final TextView itemCompass;

  @NonNull
  public final LinearLayout itemLanguage;

  @NonNull
  public final LinearLayout itemPrivacy;

  @NonNull
  public final TextView textLogout;

  @NonNull
  public final TextView settingLabelSecond;

  @NonNull
  public final TextView textHelp;

  @NonNull
  public final TextView settingLabelTenth;

  @NonNull
  public final TextView settingLabelFirst;

  @NonNull
  public final TextView settingLabelEleventh;

  @NonNull
  public final TextView settingLabelFifth;

  @NonNull
  public final TextView settingLabelThird;

  @NonNull
  public final TextView settingLabelFourth;

  @NonNull
  public final TextView settingLabelSixth;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView settingLabelEighth;

  @NonNull
  public final TextView settingLabelSeventh;

  @NonNull
  public final TextView settingLabelNinth;

  @NonNull
  public final TextView settingLabelTwelfth;

  @NonNull
  public final TextView textZip;

  /**
   * Filled by the concrete binding's setLoginUserInfoManager, and null until that setter runs.
   */
  @Bindable
  protected LoginUserInfoManager loginUserInfoManager;

  @Bindable
  protected ConfigsManager configsManager;

  /**
   * The setter and getter are named setSettingViewModel and getSettingViewModel, but the stored
   * field is called viewModel.
   */
  @Bindable
  protected SettingViewModel viewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding. Each view argument is stored once into a
   * final field, so the view references stay fixed for the binding's lifetime.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View separatorView,
      LinearLayout itemAccount,
      LinearLayout itemAbout,
      TextView itemCompass,
      LinearLayout itemLanguage,
      LinearLayout itemPrivacy,
      TextView textLogout,
      TextView settingLabelSecond,
      TextView textHelp,
      TextView settingLabelTenth,
      TextView settingLabelFirst,
      TextView settingLabelEleventh,
      TextView settingLabelFifth,
      TextView settingLabelThird,
      TextView settingLabelFourth,
      TextView settingLabelSixth,
      TextView textTitle,
      TextView settingLabelEighth,
      TextView settingLabelSeventh,
      TextView settingLabelNinth,
      TextView settingLabelTwelfth,
      TextView textZip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.separatorView = separatorView;
    this.itemAccount = itemAccount;
    this.itemAbout = itemAbout;
    this.itemCompass = itemCompass;
    this.itemLanguage = itemLanguage;
    this.itemPrivacy = itemPrivacy;
    this.textLogout = textLogout;
    this.settingLabelSecond = settingLabelSecond;
    this.textHelp = textHelp;
    this.settingLabelTenth = settingLabelTenth;
    this.settingLabelFirst = settingLabelFirst;
    this.settingLabelEleventh = settingLabelEleventh;
    this.settingLabelFifth = settingLabelFifth;
    this.settingLabelThird = settingLabelThird;
    this.settingLabelFourth = settingLabelFourth;
    this.settingLabelSixth = settingLabelSixth;
    this.textTitle = textTitle;
    this.settingLabelEighth = settingLabelEighth;
    this.settingLabelSeventh = settingLabelSeventh;
    this.settingLabelNinth = settingLabelNinth;
    this.settingLabelTwelfth = settingLabelTwelfth;
    this.textZip = textZip;
  }

  /**
   * Abstract, so the value is stored by the concrete binding. The getter below reads back whatever
   * that setter left in the protected field, including null.
   */
  public abstract void setLoginUserInfoManager(@Nullable LoginUserInfoManager loginUserInfoManager);

  @Nullable
  public LoginUserInfoManager getLoginUserInfoManager() {
    return loginUserInfoManager;
  }

  public abstract void setConfigsManager(@Nullable ConfigsManager configsManager);

  @Nullable
  public ConfigsManager getConfigsManager() {
    return configsManager;
  }

  public abstract void setSettingViewModel(@Nullable SettingViewModel settingViewModel);

  @Nullable
  public SettingViewModel getSettingViewModel() {
    return viewModel;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.f2, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.f2, null, false, bindingComponent);
  }

  /**
   * The cast assumes view was inflated from R.layout.f2, so that the binding found for it is an
   * ActivitySettingBinding.
   */
  public static ActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivitySettingBinding)bind(bindingComponent, view, R.layout.f2);
  }
}
