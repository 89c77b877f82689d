/*
 * Pairs the filter screen's view and presenter. The view hands out its fragment, for reading
 * arguments, and its host activity. The presenter must run init before bindViews, because init
 * builds the adapter that bindViews attaches.
 */
package com.britevik.suppliers.business.purchase.chooseproductfromroom.productfilter;

import android.app.Activity;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

public class ProductFilterContract {
    interface ProductFilterView<P> {

        ProductFilterFragment getFragment();

        Activity getHostActivity();

    }

    interface ProductFilterPresenter {

        void init();

        void bindViews(ExpandableListView expandableListView, LinearLayout cancelLayout, Button
                resetButton, Button confirmButton);

    }
}
