/*
 * Declares the view and presenter roles through which the inquiry fragment and its presenter call
 * each other.
 */
package com.britevik.suppliers.business.tm.contactmanager.contactinfo.inquiry;

import android.app.Activity;
import android.widget.ListView;

public interface InquiryContract {

    interface InquiryView<P> {
        Activity getHostActivity();
        ContactInfoInqueryFragment getFragment();
    }

    interface InquiryPresenter {
        void loadData();
        void bindListView(ListView listView);
    }
}
