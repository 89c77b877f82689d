package com.tm.support.mic.tmsupmicsdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;

/**
 * Base of the chat SDK's presenter screens: onCreate inflates getLayoutId, then runs initViews,
 * initData and bindListeners in that order. Subclasses create and attach their presenter in
 * initData, so listeners that fire on registration (a list's onScroll) find it.
 */
public abstract class BaseActivity<V extends BasePresenter> extends FMFCompatActivity {

    protected V presenter;
    protected ActivityPresenter toaster;
    protected String tag = getClass().getSimpleName();

    public abstract int getLayoutId();

    public abstract void initViews(Context context, View root);

    public void bindListeners() {
    }

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toaster = new ActivityPresenter(this);
        View root = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(root);
        initViews(this, root);
        initData();
        bindListeners();
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (toaster != null) {
            toaster.dismissAllDialogs();
        }
        super.onDestroy();
    }
}
