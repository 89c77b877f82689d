/*
 * Fills the news host screen. On init it creates a RecentNewsFragment and passes it to the view's
 * addContentFragment, which decides where the fragment goes.
 */
package com.britevik.suppliers.business.home.service.dynamiccondition;

import android.os.Bundle;

import com.britevik.suppliers.business.home.service.dynamiccondition.recentnews.RecentNewsFragment;

/**
 * Puts the recent news list into the host screen.
 */
public class DynamicConditionPresenterImpl implements DynamicConditionContract.DynamicConditionPresenter {

    private DynamicConditionContract.DynamicConditionView view;

    public DynamicConditionPresenterImpl(DynamicConditionContract.DynamicConditionView view) {
        this.view = view;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        view.addContentFragment(RecentNewsFragment.newInstance());
    }
}
