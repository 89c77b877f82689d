/*
 * Builds the pages for the activities screen and reports page changes to analytics. initPager
 * makes the adapter from the view's fragment manager and hands it to the view, along with the two
 * tracking callbacks held in fields. Only positions 0 and 1 log an event; other positions do
 * nothing.
 */
package com.britevik.suppliers.business.service

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.britevik.suppliers.R
import com.britevik.suppliers.business.service.MyActivitiesContract.MyActivitiesPresenter
import com.britevik.suppliers.business.service.MyActivitiesContract.MyActivitiesView
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.base.CommonFragmentPagerAdapter
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

/**
 * @desc:  我的活动
 */
class MyActivitiesPresenterImpl(var view: MyActivitiesView) : MyActivitiesPresenter {
    private var onPageSelected: (Int) -> Unit = this::trackPageSelected
    private var onPageScrolled: (Int, Float, Int) -> Unit = this::trackPageScrolled

    private fun trackPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (position) {
            0 -> {
                AnalyticsHelper.logEvent("P0078")
            }
            1 -> {
                AnalyticsHelper.logEvent("P0079")
            }
        }
    }

    @Suppress("CascadeIf")
    private fun trackPageSelected(position: Int) {
        when (position) {
            0 -> {
                AnalyticsHelper.logPageEvent("22002")
            }
            1 -> {
                AnalyticsHelper.logPageEvent("22003")
            }
        }
    }

    private var pagerAdapter: FragmentPagerAdapter? = null

    override fun initPager() {
        // The cast assumes the view's Activity is a BaseCompatActivity, which MyActivitiesActivity
        // is.
        val fragmentManager = (view.getActivity() as BaseCompatActivity).supportFragmentManager
        var fragments: MutableList<Fragment> = ArrayList()
        var titles: MutableList<String> = ArrayList()
        // The list was just created, so this branch runs on each call and yields one tab: the
        // applied conference fragment, titled with the same string the screen header uses.
        if (fragments.isEmpty()) {
            fragments = ArrayList()
            fragments.add(AppliedConferenceFragment())
            titles.add(view.getActivity().getString(R.string.Tt0))
        }
        pagerAdapter = CommonFragmentPagerAdapter(titles = titles, fragments = fragments, fm = fragmentManager)
        view.setupPager(pagerAdapter!!, onPageSelected, onPageScrolled)
    }
}
