package com.tm.support.mic.tmsupmicsdk;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout R.layout.B5, the contact list page; it binds no variable.
 */
public abstract class ContractBind extends ViewDataBinding {

  protected ContractBind(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
