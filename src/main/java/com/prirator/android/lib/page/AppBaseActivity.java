/*
 * Base activity for data-binding pages: onCreate inflates the layout named by getLayoutId as the
 * content view, stores the binding, then calls initData.
 */
package com.prirator.android.lib.page;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Title: AppBaseActivity.java
 * Description: Activity的基类
 */

public abstract class AppBaseActivity<T extends ViewDataBinding> extends AppCompatActivity implements PageActions {

    protected final String simpleName = getClass().getSimpleName();

    protected T binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is assigned before initData, so subclasses can already use binding inside
        // initData.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        initData();
    }

}
