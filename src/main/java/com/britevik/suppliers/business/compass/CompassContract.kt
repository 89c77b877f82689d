/*
 * Pairs the compass screen view, which supplies its pager, tab strip, activity, back button,
 * statistics flag and empty state, with a presenter that builds the screen and wires the back
 * button.
 */
package com.britevik.suppliers.business.compass

import android.app.Activity
import android.widget.LinearLayout
import com.britevik.suppliers.widget.CompassViewPager
import com.britevik.widget.PagerSlidingTabStrip

/**
 * Description: 数据罗盘界面的contract
 */
interface CompassContract {

    interface View2{
        fun getViewPager(): CompassViewPager
        fun getTabStrip(): PagerSlidingTabStrip
        fun getActivity(): Activity
        fun isShowStatistics(): Boolean
        fun getBackButton(): LinearLayout
        fun showStatusView()
    }

    interface Presenter{
        fun initData()
        fun bindEvents()
    }
}
