/*
 * Declares the news host screen's two calls: the presenter sets up content in init and gives the
 * view a fragment to place.
 */
package com.britevik.suppliers.business.home.service.dynamiccondition;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Description: 动态/公告 host screen and its presenter.
 */
public interface DynamicConditionContract {

    interface DynamicConditionView {
        void addContentFragment(Fragment fragment);
    }

    interface DynamicConditionPresenter {
        void init(Bundle savedInstanceState);
    }
}
