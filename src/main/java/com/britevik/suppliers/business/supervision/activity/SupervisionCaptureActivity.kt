/*
 * Hosts a two-page pager with a tab strip above it: the first page is a ToCaptureListFragment and
 * the second a HaveCaptureListFragment. Launcher.start sets the "position" extra, which onCreate
 * and onNewIntent store in selectedPosition. onResume moves the pager to that page, and page
 * swipes write the chosen page back into the field. The fragments push counts into the tab titles
 * through the two update methods. Each fragment also reports once through its mark method, and
 * after both have reported, the list area is hidden and the empty view shown.
 */
package com.britevik.suppliers.business.supervision.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.britevik.suppliers.R
import com.britevik.suppliers.business.supervision.fragment.HaveCaptureListFragment
import com.britevik.suppliers.business.supervision.fragment.ToCaptureListFragment
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.widget.PagerSlidingTabStrip
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.jetbrains.anko.find
import app.tracking.ViewClickTracker

/**
 * 拍摄列表页（待拍摄/已拍摄 两个Tab）。
 */
@NBSInstrumented
@Deprecated("业务下线")
class SupervisionCaptureActivity : BaseCompatActivity() {

    private var tabStrip: PagerSlidingTabStrip? = null
    private var viewPager: ViewPager? = null
    private var listLayout: LinearLayout? = null
    private var emptyView: SupplierPageEmptyView? = null

    /**
     * Set by the two mark methods. Whichever mark call runs second sees the other flag already
     * true and swaps in the empty view, so the order of the two calls doesn't matter.
     */
    private var toCaptureLoaded: Boolean = false
    private var haveCaptureLoaded: Boolean = false

    /**
     * Page the pager moves to on resume: 0 for the first page, 1 for the second. onPageSelected
     * keeps it in step with swipes, so a resume after a swipe doesn't jump back to the launch
     * page.
     */
    private var selectedPosition: Int = 0

    /**
     * Looked up on first use, which is in initView after setContentView; touching it earlier would
     * search a layout that isn't set yet.
     */
    private val backButton by lazy { find<ImageView>(R.id.Ab) }
    private val tabTitles = mutableListOf<String>()

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.T0)
        // A missing extra gives 0, the first page. The pager isn't moved here because it has no
        // adapter yet; onResume does the move.
        selectedPosition = intent.getIntExtra(EXTRA_POSITION, 0)
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or a missing extra resets to page 0. Only the field changes here, and the
        // following onResume moves the pager.
        selectedPosition = intent?.getIntExtra(EXTRA_POSITION, 0) ?: 0
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        TrackingManager.getInstance().trackPageView("P0174")
        // Compared first so an unchanged page isn't set again. For example, a stored 1 with the
        // pager on 0 moves it to the second page.
        if (viewPager?.currentItem != selectedPosition) {
            viewPager?.currentItem = selectedPosition
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    private fun initView() {
        tabStrip = findViewById(R.id.kO)
        viewPager = findViewById(R.id.jO)
        listLayout = findViewById(R.id.AB)
        emptyView = findViewById(R.id.oc0)

        backButton.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            TrackingManager.getInstance().trackEvent("28501")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Order matters: index 0 is the first page's title and index 1 the second's, and the
        // update methods overwrite these same two slots.
        tabTitles += getString(R.string.Et0)
        tabTitles += getString(R.string.mv)

        // Pages are built fresh by getItem. getCount limits positions to 0 and 1, and any position
        // other than 0 yields the second page.
        viewPager?.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = 2
            override fun getPageTitle(position: Int): CharSequence {
                return if (position == 0) {
                    tabTitles[0]
                } else {
                    tabTitles[1]
                }
            }
            override fun getItem(position: Int): Fragment {
                return if (position == 0) ToCaptureListFragment() else HaveCaptureListFragment()
            }
        }
        tabStrip?.setCurrentTabTextColorResource(R.color.E5)
        // The strip takes its titles from the pager's adapter, so this must run after the adapter
        // is set above.
        tabStrip?.setViewPager(viewPager)
        // Each selection sends its tracking event and records the page in selectedPosition, so the
        // next onResume keeps the user on that page.
        tabStrip?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> TrackingManager.getInstance().trackEvent("28502")
                    1 -> TrackingManager.getInstance().trackEvent("28503")
                }
                selectedPosition = position
            }
        })
    }

    /** 更新 待拍摄 tab 标题中的数量 */
    fun updateToCaptureCount(count: Int) {
        // Rebuilt from the base string each time so counts don't pile up; count 3 gives the base
        // title followed by "(3)". notifyDataSetChanged makes the strip redraw the titles.
        tabTitles[0] = getString(R.string.Et0) + "($count)"
        tabStrip?.notifyDataSetChanged()
    }

    /** 更新 已拍摄 tab 标题中的数量 */
    fun updateHaveCaptureCount(count: Int) {
        tabTitles[1] = getString(R.string.mv) + "($count)"
        tabStrip?.notifyDataSetChanged()
    }

    /** 标记 待拍摄 tab 已加载完成，两个 tab 都标记后显示空白页。 */
    fun markToCaptureLoaded() {
        toCaptureLoaded = true
        // Only the later of the two mark calls reaches the swap, and nothing in this class
        // switches the views back.
        if (haveCaptureLoaded) {
            listLayout?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        }
    }

    /** 标记 已拍摄 tab 已加载完成，两个 tab 都标记后显示空白页。 */
    fun markHaveCaptureLoaded() {
        haveCaptureLoaded = true
        if (toCaptureLoaded) {
            listLayout?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        }
    }

    companion object Launcher {
        private const val EXTRA_POSITION = "position"

        /**
         * The position is read back in onCreate for a new instance or in onNewIntent for an
         * existing one; pass 0 or 1.
         */
        fun start(context: Context, position: Int) {
            context.startActivity(Intent(context, SupervisionCaptureActivity::class.java).apply {
                putExtra(EXTRA_POSITION, position)
            })
        }
    }
}
