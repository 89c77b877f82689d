/*
 * Pairs the view, which supplies its Activity and installs a ready pager, with the presenter,
 * whose initPager builds that pager and hands it over.
 */
package com.britevik.suppliers.business.service

import android.app.Activity
import androidx.fragment.app.FragmentPagerAdapter


interface MyActivitiesContract {
    interface MyActivitiesView {
        fun getActivity(): Activity

        fun setupPager(
            adapter: FragmentPagerAdapter,
            onSelected: (Int) -> Unit,
            onScrolled: (Int, Float, Int) -> Unit
        )

    }

    interface MyActivitiesPresenter {
        fun initPager()
    }

}
