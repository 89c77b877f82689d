/*
 * Hosts the data compass screen and hands its setup to CompassPresenter, lending it views through
 * the View2 getters. onCreate sets the layout, then calls initData and bindEvents, so the tabs or
 * the empty status view exist before the back listener is bound. onResume logs the same analytics
 * event for the visible tab that the presenter logs on a tab switch. The system back key reuses
 * the back button's listener.
 */
package com.britevik.suppliers.business.compass

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.britevik.suppliers.R
import com.britevik.suppliers.business.compass.statistics.StatisticsFragment
import com.britevik.suppliers.business.compass.trafficanalysis.TrafficFragment
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.webview.intenthandler.ApplyIntentHandler
import com.britevik.suppliers.widget.CompassViewPager
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.base.CommonFragmentPagerAdapter
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.PagerSlidingTabStrip

/**
 * Description: 数据罗盘首页
 */
class CompassActivity : BaseCompatActivity(), CompassContract.View2 {

    /**
     * Each view is found on first read and then cached, so none may be read before setContentView
     * runs in onCreate.
     */
    private val backLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.mB) }
    /**
     * False when the intent has no showStatistics extra. When true, the presenter opens on the
     * statistics tab.
     */
    private val showStatisticsFlag: Boolean by lazy { intent.getBooleanExtra("showStatistics", false) }
    private val statusView: SupplierPageEmptyView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }
    private val pagerTabStrip: PagerSlidingTabStrip by lazy { findViewById<PagerSlidingTabStrip>(R.id.kO) }
    private val compassViewPager: CompassViewPager by lazy { findViewById<CompassViewPager>(R.id.jO) }
    private val contentLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.uB) }

    private lateinit var presenter: CompassContract.Presenter


    override fun getViewPager(): CompassViewPager  = compassViewPager

    override fun getTabStrip(): PagerSlidingTabStrip  = pagerTabStrip

    override fun getActivity(): Activity = this

    override fun isShowStatistics(): Boolean = showStatisticsFlag

    override fun getBackButton(): LinearLayout = backLayout

    override fun onBackPressed() {
        // Sends back through the listener set in bindEvents. Super is not called, so that listener
        // alone finishes the screen.
        backLayout.callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.g0)
        // The presenter reads views through this activity, so the layout must already be set.
        presenter = CompassPresenter(this)
        presenter.initData()
        presenter.bindEvents()


    }

    override fun onResume() {
        super.onResume()
        // The adapter is set only when the presenter built tabs. On the status view path it stays
        // null and nothing is logged.
        if(compassViewPager.adapter != null){
            var fragmentAdapter = compassViewPager.adapter
            var currentFragment: Fragment? = null
            if(fragmentAdapter is CommonFragmentPagerAdapter){
                // If the adapter is some other type, currentFragment stays null and takes the else
                // branch below.
                currentFragment = fragmentAdapter.fragments?.get(compassViewPager.currentItem)
            }

            when(currentFragment){
                is TrafficFragment -> {
                    AnalyticsHelper.logEvent("P0165")
                }
                is StatisticsFragment -> {
                    // This matches the event choice in CompassPresenter's onPageSelected, so
                    // returning to the screen logs the same event as switching to the tab.
                    AnalyticsHelper.logEvent(if(LoginUserInfoManager.getInstance().isDefaultOperator()) "P0171" else "P0173")
                }
                else -> {
                    AnalyticsHelper.logEvent("P0166")
                }
            }
        }
    }

    override fun showStatusView() {
        // 显示empty view
        // contentlayout设置为gone
        statusView?.let {
            it.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
            it.setAdapter { view, iconView, tipView, optionView ->
                // 设置内容
                iconView.setBackgroundResource(R.drawable.hi)
                tipView.text = getString(R.string.yj)
                optionView.text = getString(R.string.z4)
                optionView.setTextColor(resources.getColor(R.color.st))
                // Pads the option button by 25 dp left and right and 10 dp top and bottom,
                // converted to pixels.
                optionView.setPadding(DensityUtil.dp2px(this, 25), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 25), DensityUtil.dp2px(this, 10))
                optionView.setBackgroundResource(R.drawable.z7)


                optionView.setOnClickListener {
                    // 跳转高级广告
                    AnalyticsHelper.logPageEvent("22516")
                    LoginUserInfoManager.getInstance().getUser()?.let {
                        // Opens the page only when a user exists and the URL is non-empty.
                        // Otherwise the click only logs.
                        if(!TextUtils.isEmpty(it.content?.joinAdvancedSupplierUrl)){
                            WebViewActivity.launchHandler(ApplyIntentHandler(this, it.content?.joinAdvancedSupplierUrl))
                        }
                    }

                }
            }
        }
    }
}
