/*
 * Hosts a two-tab purchase screen: a TabLayout and a swipe-disabled ViewPager2 kept in step, a
 * close button that ends the host activity, and a header action that opens quotation management.
 * The lazy view lookups are first read inside setupUi, which runs from onViewCreated after
 * onCreateView has inflated the layout. Tab titles and page fragments are parallel lists, so index
 * i of titles labels the page at index i of fragments. Selecting a tab moves the pager, and
 * selecting a page selects the tab again.
 */
package com.britevik.suppliers.business.purchase

import com.britevik.suppliers.widget_common.base.BaseFragment
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.tracking.ViewClickTracker
import com.google.android.material.tabs.TabLayout
import com.britevik.suppliers.R
import com.britevik.suppliers.business.purchase.dashboard.PurchaseDashBoardFragment
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.PurchaseQuotationManagementActivity
import com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation.RecommendRfqFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class PurchaseHomeFragment : BaseFragment() {
    /**
     * Casting a null view to ImageView throws, so this must not be read before onCreateView has
     * returned a view; the same holds for every lazy view below.
     */
    private val closeButton by lazy {
        view?.findViewById<View>(R.id.Ab) as ImageView
    }
    private val titleView by lazy {
        view?.findViewById<View>(R.id.Kb) as TextView
    }
    /**
     * Its size sets the page count, so it must stay the same length as fragments.
     */
    private val titles by lazy {
        arrayListOf(
            getString(R.string.a30),
            getString(R.string.O3)
        )
    }
    private val tabLayout by lazy {
        view?.findViewById<View>(R.id.up) as TabLayout
    }
    private val viewPager by lazy {
        view?.findViewById<View>(R.id.wp) as ViewPager2
    }
    /**
     * Built once per fragment instance; the adapter hands out these same objects rather than new
     * ones.
     */
    private val fragments by lazy {
        arrayListOf(
            RecommendRfqFragment(),
            PurchaseDashBoardFragment.newInstance(),
        )
    }
    private val actionText by lazy {
        view?.findViewById<View>(R.id.Qb) as TextView
    }

    private fun setupUi() {
        closeButton.apply {
            setImageResource(R.drawable.yr)

            // The tracking calls wrap the action: enter before it, exit after it, then the view
            // click report.
            setOnClickListener { clickedView ->
                ViewClickTracker.trackClick(clickedView)
                NBSActionInstrumentation.onClickEventEnter(clickedView)
                activity?.finish()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
            }
        }

        titleView.text = getString(R.string.KZ)

        actionText.apply {
            visibility = View.VISIBLE
            setTextColor(-0x1)
            text = getString(R.string.NE)

            setOnClickListener { clickedView ->
                ViewClickTracker.trackClick(clickedView)
                NBSActionInstrumentation.onClickEventEnter(clickedView)
                startActivity(Intent(requireContext(), PurchaseQuotationManagementActivity::class.java))
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
            }
        }

        // Tab 0 is styled bold at 16sp up front because TabLayout selects the first added tab, and
        // the listener below is not yet attached to restyle it.
        titles.forEachIndexed { position, title ->
            val tab: TabLayout.Tab = tabLayout.newTab()
            val view =
                LayoutInflater.from(context).inflate(R.layout.L9, null)
            val textView = view.findViewById<TextView>(R.id.Yx0)
            textView.text = title
            textView.setTextColor(requireContext().getColor(R.color.o1))
            if (position == 0) {
                textView.textSize = 16f
                textView.typeface = Typeface.DEFAULT_BOLD
            } else {
                textView.textSize = 14f
                textView.typeface = Typeface.DEFAULT
            }
            tab.customView = view
            tab.tag = title
            tabLayout.addTab(tab)
        }
        // Added after the tabs, so the automatic selection of the first tab does not reach it.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            @SensorsDataInstrumented
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.run {
                    findViewById<TextView>(R.id.Yx0)
                        .run {
                            textSize = 16f
                            typeface = Typeface.DEFAULT_BOLD
                        }
                }
                // Without smooth scrolling, the pager jumps straight to the page.
                viewPager.setCurrentItem(tab.position, false)
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            // Left empty: when a page change calls selectTab on the already selected tab, the call
            // lands here, which ends the tab-to-page-to-tab round trip.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.run {
                    findViewById<TextView>(R.id.Yx0)
                        .run {
                            textSize = 14f
                            typeface = Typeface.DEFAULT
                        }
                }
            }
        })

        val viewpager2Adapter = ViewPagerAdapter(this, titles.size, fragments)
        // Swiping is off, so pages change only through the tabs.
        viewPager.isUserInputEnabled = false
        // With two pages, a limit of one keeps both alive.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = viewpager2Adapter
        viewPager.setCurrentItem(0, false)

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.J6, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }
}
