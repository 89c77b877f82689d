/*
 * Decides what the compass screen shows and wires its tabs and back button through View2. Premium
 * users get a pager of fragment tabs chosen by permission. Others get the status view. A page
 * listener logs analytics for each tab that becomes selected.
 */
package com.britevik.suppliers.business.compass

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.tracking2.EventReporter
import com.britevik.suppliers.R
import com.britevik.suppliers.business.compass.report.ReportFragment
import com.britevik.suppliers.business.compass.statistics.StatisticsFragment
import com.britevik.suppliers.business.compass.trafficanalysis.TrafficFragment
import com.britevik.suppliers.widget_common.base.CommonFragmentPagerAdapter
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

class CompassPresenter(val view: CompassContract.View2) : CompassContract.Presenter {

    override fun initData() {
        if(LoginUserInfoManager.getInstance().isPremiumLevel()){
            setupTabs()
        }else{
            // 非高级用户，显示占位图
            view.showStatusView()
            AnalyticsHelper.logEvent("P0170")
        }
    }

    private fun setupTabs() {
        val titles = mutableListOf<String>()
        // Titles and fragments are parallel lists, so each title labels the fragment at the same
        // index.
        val fragments = mutableListOf<Fragment>()

        if(LoginUserInfoManager.getInstance().hasCompassFlowPermission()){
            // 没有流量分析权限，则不展示该tab
            titles.add(view.getActivity().getString(R.string.Oj))
            fragments.add(TrafficFragment())
        }

        // Statistics is always added. That gives one to three tabs, with statistics at index 1
        // when the traffic tab exists and at index 0 otherwise.
        titles.add(view.getActivity().getString(R.string.uj))
        fragments.add(StatisticsFragment())

        if(LoginUserInfoManager.getInstance().isDefaultOperator()){
            // 非公海操作，不展示简报tab
            titles.add(view.getActivity().getString(R.string.vj))
            fragments.add(ReportFragment())
        }

        // 颜色设置
        view.getTabStrip().setCurrentTabTextColorResource(R.color.E5)

        // There are at most three tabs, so a limit of 2 keeps every page alive whichever one is
        // shown.
        view.getViewPager().offscreenPageLimit = 2
        view.getViewPager().adapter = CommonFragmentPagerAdapter(titles, fragments, (view.getActivity() as FragmentActivity).supportFragmentManager)

        // Attached after the adapter is set, so the strip reads the finished title list.
        view.getTabStrip().setViewPager(view.getViewPager())
        view.getViewPager().addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Matches by class rather than position, because positions shift with the optional
                // tabs. The else branch covers ReportFragment, the only other fragment added.
                when((view.getViewPager().adapter as CommonFragmentPagerAdapter).fragments[position]){
                    is TrafficFragment -> {
                        EventReporter.logEvent(EventReporter.compasEventBusiness, "数据罗盘切换到流量分析Tab")
                        AnalyticsHelper.logPageEvent("28002")
                        AnalyticsHelper.logEvent("P0165")
                    }
                    is StatisticsFragment -> {
                        EventReporter.logEvent(EventReporter.compasEventBusiness, "数据罗盘切换到账号统计Tab")
                        AnalyticsHelper.logPageEvent("28003")
                        AnalyticsHelper.logEvent(if(LoginUserInfoManager.getInstance().isDefaultOperator()) "P0171" else "P0173")
                    }
                    else -> {
                        EventReporter.logEvent(EventReporter.compasEventBusiness, "数据罗盘切换到简报Tab")
                        AnalyticsHelper.logPageEvent("28004")
                        AnalyticsHelper.logEvent("P0166")
                    }
                }
            }
        })

        if(view.isShowStatistics()){
            // This always finds an index, since statistics is always present. It runs after the
            // listener is added, so moving to index 1 logs that tab's events.
            view.getViewPager().setCurrentItem(fragments.indexOfFirst { it is StatisticsFragment })
        }
    }

    override fun bindEvents() {
        view.getBackButton().setOnClickListener {
            // Reached from both the button and the system back key.
            view.getActivity().finish()
            AnalyticsHelper.logPageEvent("28001")
        }
    }
}
