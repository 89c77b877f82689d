/*
 * Fixes the order in which a fragment builds its view and ties the presenter's start and detach to
 * the life of that view.
 */
package com.tm.support.mic.tmsupmicsdk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMActionBar;

/**
 * Base of the chat SDK's presenter fragments: onCreateView inflates getLayoutId, then runs
 * initViews, bindViews, bindListeners, attachScrollListener and initData in that order. The
 * presenter that initData attaches receives its events from then until the view is destroyed.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements TMActionBar.ActionBarListener {

    /**
     * Filled by the subclass, normally in initData; if it is still null afterwards, startTask and
     * detachView are both skipped.
     */
    protected P presenter;
    /**
     * Made from this fragment in onCreateView, so image requests follow the fragment's lifecycle
     * rather than the activity's.
     */
    protected RequestManager glideManager;
    /**
     * Taken at the start of each onCreateView, so it is null until the first view is built, and
     * initViews and bindViews receive this same value.
     */
    protected Context context;

    public abstract int getLayoutId();

    public abstract void initData();

    public void initViews(Context context, View rootView) {
    }

    public void bindViews(Context context, View rootView) {
    }

    public void bindListeners() {
    }

    public void attachScrollListener() {
    }

    /**
     * Runs only from onHiddenChanged when the fragment is shown again after a hide, not when it
     * first appears.
     */
    public void onShown() {
    }

    public void handleBack() {
    }

    public void onCancel() {
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void toggleCurrent() {
    }

    @Override
    public void onLoadComplete() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        glideManager = Glide.with(this);
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(context, rootView);
        bindViews(context, rootView);
        bindListeners();
        attachScrollListener();
        initData();
        // Comes after initData so that a presenter created there is started, once for each view
        // creation; a recreated view starts it again.
        if (presenter != null) {
            presenter.startTask();
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches before the superclass releases the view; a later onCreateView builds the view
        // again and re-runs initData and startTask.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
