/*
 * Defines how the home service screen and its presenter talk to each other. The view side gives
 * the presenter its fragment, activity and scroll view so the presenter can host the header there.
 * The presenter side takes load, refresh, click and lifecycle calls.
 */
package com.britevik.suppliers.business.home.service;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

import com.britevik.widget.pulltorefresh.PullToRefreshScrollView;

public interface ServiceContract {

    interface Presenter {
        void requestContractTip();

        void onHeaderClick(View view);

        void bindPullList(PullToRefreshScrollView pullList, ScrollView listView);

        void clearHeader();

        void onPageShown();

        void loadHomeData();

        void loadCompassOnly();

        void loadCompassAndList();

        void refreshHeader();

        void onPause();
    }

    interface View2<P> {
        ServiceFragment getFragment();

        Activity getActivity4();

        ScrollView getListView();

        void onUserUpdated();

        void refreshHome();
    }
}
