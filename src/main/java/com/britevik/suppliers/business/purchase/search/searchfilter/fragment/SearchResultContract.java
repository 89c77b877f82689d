/*
 * Pairs a view that supplies its host activity and argument bundle with a presenter that attaches
 * to an activity, binds a list view, starts and loads data.
 */
package com.britevik.suppliers.business.purchase.search.searchfilter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public interface SearchResultContract {

    interface ContractView<P> {
        Activity getHostActivity();
        Bundle getBundle();
    }

    interface ContractPresenter {

        void loadData();

        void attachActivity(Activity activity);

        void bindListView(ListView listView);

        void start();

    }
}
