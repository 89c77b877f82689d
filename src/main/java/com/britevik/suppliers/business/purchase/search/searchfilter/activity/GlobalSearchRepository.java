/*
 * Declares the contract between the search filter screen and its helper: Companion, implemented by
 * MailSentContract, wires the views and collects filter parameters, and LocalProfile, implemented
 * by PurchaseSearchFilterActivity, lends that helper the activity and switches pager pages.
 */
package com.britevik.suppliers.business.purchase.search.searchfilter.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.britevik.suppliers.widget_common.base.Lifecycle2;
import com.britevik.widget.viewpagerindictor.UnderlinePageIndicator;

public interface GlobalSearchRepository {
    interface Companion extends Lifecycle2 {
        void bindViews(LinearLayout titleBar, Button reset, Button submit, TextView indicator1, TextView indicator2, TextView indicator3, ViewPager viewPager, UnderlinePageIndicator tabLayout);

        void putParam(String key, String value);

        String[] getProperty();

        void initFragments();
    }

    interface LocalProfile<P> {

        PurchaseSearchFilterActivity getActivity();

        void selectPage(int position);
    }
}
