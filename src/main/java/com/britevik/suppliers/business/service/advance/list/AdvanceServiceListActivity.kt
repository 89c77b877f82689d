/*
 * Shows a supplier's advanced services in two swipeable tabs and asks the presenter to load the
 * list on each resume and on each retry. The presenter answers through the AdvanceServiceListView
 * callbacks. showServiceList fills tab 0 from supplierServiceList and tab 1 from
 * noActiveSupplierServiceList. showLoadFailed and showEmptyState replace the pager and tab strip
 * with a status view. The inner ViewPagerAdapter holds each page's list and empty views, so
 * binding a list needs that page to have been instantiated. The other callbacks open web pages or
 * other screens, or show toasts.
 */
package com.britevik.suppliers.business.service.advance.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.common.ToastUtils
import app.tracking.ViewClickTracker

import com.britevik.suppliers.R
import com.britevik.suppliers.business.service.advance.form.ApplyResultActivity
import com.britevik.suppliers.business.show.ShowActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.module.service.AdvancedServiceContent
import com.britevik.suppliers.widget_common.module.service.ShootInfo
import com.britevik.widget.PagerSlidingTabStrip
import com.britevik.widget.dialog.ProgressDialogManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Serves as the presenter's view and as the tab strip's page-change listener. Every presenter!!
 * here assumes onCreate has already created the presenter.
 */
@NBSInstrumented
class AdvanceServiceListActivity : BaseCompatActivity(), AdvanceServiceListView, ViewPager.OnPageChangeListener {
    /**
     * These views are looked up on first access, so that access must come after setContentView.
     * initTitleBar is the first code to use them.
     */
    private val backLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.wb) }
    private val titleIcon: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    private val titleText: TextView by lazy { findViewById<TextView>(R.id.Kb) }
    /**
     * Assigned in initView. Reading any of them before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTab: PagerSlidingTabStrip
    lateinit var viewPager: ViewPager
    lateinit var statusView: SupplierPageEmptyView
    lateinit var progressBar: SupplierProgressBar
    private var pagerAdapter: ViewPagerAdapter? = null
    /**
     * Each list adapter is created on the first non-empty load of its list and then reused, so
     * later reloads only replace its data.
     */
    var serviceAdapter: AdvanceServiceListAdapter? = null
    private var noActiveAdapter: AdvanceServiceListAdapter? = null
    private var presenter: AdvanceServiceListPresenter? = null

    /**
     * Later reloads from onResume keep whichever tab the user is on.
     */
    private var firstLoad = true // 仅在首次加载数据时选择初始页

    /**
     * The layout must be set before the presenter is created and initView runs, because initView
     * and the lazy title views look up views in it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin and end calls bracket the super call and the setup work. onStart, onResume and
        // onRestart follow the same pattern.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.M)
        presenter = AdvanceServiceListPresenter(this)
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Runs on every return to the foreground, including the first start after onCreate, so the
        // list is fetched again each time the user comes back to this screen.
        presenter!!.loadAdvancedServiceList()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initView() {
        initTitleBar()
        mTab = findViewById<PagerSlidingTabStrip>(R.id.kO)
        viewPager = findViewById<ViewPager>(R.id.Q90)
        progressBar = findViewById<SupplierProgressBar>(R.id.vQ)
        statusView = findViewById<SupplierPageEmptyView>(R.id.oc0)
        // A retry from either the network-error mode or the empty mode reloads the whole list. The
        // mode passed to onRetryClick is ignored.
        statusView.setLinkOrRefreshOnClickListener {
            onRetryClick(it)
        }
        pagerAdapter = ViewPagerAdapter(this)
        viewPager.adapter = pagerAdapter
        mTab.setViewPager(viewPager)
        mTab.setCurrentTabTextColorResource(R.color.E5)
        mTab.setOnPageChangeListener(this)
        // Starts on the second tab. The first showServiceList call may then move to tab 0.
        viewPager.currentItem = 1
    }

    private fun initTitleBar() {
        backLayout.setOnClickListener(this::onBackClick)
        titleIcon.setImageResource(R.drawable.yr)
        titleText.setText(R.string.c2)
    }

    /**
     * Click tracking wraps the back navigation, and onBackPressed logs its own page event on top
     * of that.
     */
    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        onBackPressed()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onRetryClick(pageMode: SupplierPageEmptyView.PageMode) {
        presenter!!.loadAdvancedServiceList()
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * showProgress and hideLoading drive a shared modal dialog. hideProgress and hideEmptyView
     * toggle the inline progressBar instead.
     */
    override fun showProgress() {
        ProgressDialogManager.getInstance().showProgressDialog(this, getString(R.string.Zx0))
    }

    override fun hideLoading() {
        ProgressDialogManager.getInstance().dismissProgressDialog()
    }

    override fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    /**
     * Makes the inline progress bar visible and does not touch statusView.
     */
    override fun hideEmptyView() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Hides the pager and the tab strip's parent container, then shows statusView in network-error
     * mode. Its retry action leads to onRetryClick.
     */
    override fun showLoadFailed() {
        viewPager.visibility = View.GONE
        (mTab.parent as View).visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
    }

    /**
     * Same layout switch as showLoadFailed, but with the empty-data mode.
     */
    override fun showEmptyState() {
        viewPager.visibility = View.GONE
        (mTab.parent as View).visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageEmpty)
    }

    override fun resetView() {
        statusView.visibility = View.GONE
    }

    /**
     * Shows the pager and tabs again but leaves statusView as it is. resetView hides statusView
     * separately.
     */
    override fun showListLoading() {
        viewPager.visibility = View.VISIBLE
        (mTab.parent as View).visibility = View.VISIBLE
    }

    /**
     * Each list is handled on its own. A null or empty list shows that tab's empty view. Otherwise
     * the tab's adapter is created and bound once, or refreshed in place on later loads. Both
     * branches dereference page views with !!, so both pages must already be instantiated when
     * this runs.
     */
    override fun showServiceList(data: AdvancedServiceContent) {
        if (data.supplierServiceList == null || data.supplierServiceList.size == 0) {
            pagerAdapter!!.showServiceEmpty()
        } else {
            // Undoes an earlier showServiceEmpty, because the same page views are reused across
            // loads.
            pagerAdapter!!.getServiceEmptyView()?.visibility = View.GONE
            pagerAdapter!!.getServiceListView()?.visibility = View.VISIBLE
            if (serviceAdapter == null) {
                serviceAdapter = AdvanceServiceListAdapter(data.supplierServiceList, presenter).apply {
                    setShowStatus(true)
                }
                pagerAdapter!!.bindServiceAdapter(serviceAdapter!!)
            } else {
                serviceAdapter?.setServices(data.supplierServiceList)
                serviceAdapter?.notifyDataSetChanged()
            }
        }
        if (data.noActiveSupplierServiceList == null || data.noActiveSupplierServiceList.size == 0) {
            pagerAdapter!!.showNoActiveEmpty()
        } else {
            pagerAdapter!!.getNoActiveEmptyView()?.visibility = View.GONE
            pagerAdapter!!.getNoActiveListView()?.visibility = View.VISIBLE
            if (noActiveAdapter == null) {
                noActiveAdapter = AdvanceServiceListAdapter(data.noActiveSupplierServiceList, presenter).apply {
                    setShowStatus(false)
                }
                pagerAdapter!!.bindNoActiveAdapter(noActiveAdapter!!)
            } else {
                noActiveAdapter?.setServices(data.noActiveSupplierServiceList)
                noActiveAdapter?.notifyDataSetChanged()
            }
        }
        // Example: with no notification extra and an inactive list of 3 items, the first load
        // shows tab 1. With an empty inactive list, it shows tab 0.
        if (firstLoad) {
            if (intent.getBooleanExtra("isfromnotification", false) == true) { // 通过通知栏进来时显示第一页
                viewPager.currentItem = 0
            } else {
                if (data.noActiveSupplierServiceList == null || data.noActiveSupplierServiceList.size == 0) {
                    viewPager.currentItem = 0
                } else {
                    viewPager.currentItem = 1
                }
            }
            firstLoad = false
        }
        // Lastly shows the pager and tabs and hides any earlier error or empty status.
        statusView.visibility = View.GONE
        viewPager.visibility = View.VISIBLE
        (mTab.parent as View).visibility = View.VISIBLE
    }

    /**
     * Both file callbacks open the URL in WebViewActivity and differ only in the "from" value.
     */
    override fun onConfirmFileOperate(confirmFileOperateURL: String) {
        openWebPage(confirmFileOperateURL, "confirm_file")
    }

    override fun onCheckFileOperate(checkFileOperateURL: String) {
        openWebPage(checkFileOperateURL, "audit_file_list")
    }

    /**
     * A failed cancel only shows a generic message. A successful one reloads the list so the
     * change shows up.
     */
    override fun onCancelReportFailed() {
        Toast.makeText(this, R.string.tr, Toast.LENGTH_SHORT).show()
    }

    override fun onCancelReportSuccess() {
        presenter!!.loadAdvancedServiceList()
    }

    /**
     * Logged for both the title-bar back button and the system back key, because onBackClick goes
     * through here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsHelper.logPageEvent("22501") // 从高级服务列表返回
    }

    /**
     * Passes the URL as "targetUri" and a source tag as "from". openUrl uses a different set of
     * extras.
     */
    private fun openWebPage(url: String, sourceType: String) {
        startActivity(Intent(this, WebViewActivity :: class.java)
                .putExtra("targetUri", url)
                .putExtra("from", sourceType))
    }

    /**
     * ViewPager calls this many times during one swipe, so one of these events is logged
     * repeatedly per swipe. position is the leftmost visible page, so 0 means page 0 is at least
     * partly on screen.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (0 == position) {
            AnalyticsHelper.logEvent("P0088")
        } else {
            AnalyticsHelper.logEvent("P0089")
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Logs once per page change: 22502 for tab 0 and 22503 for tab 1.
     */
    override fun onPageSelected(position: Int) {
        if (0 == position) {
            AnalyticsHelper.logPageEvent("22502")
        } else {
            AnalyticsHelper.logPageEvent("22503")
        }
    }

    /**
     * The order callbacks all pass the values from the presenter to ShowActivity helpers.
     */
    override fun showOrderStatus(orderId: String) {
        ShowActivity.startViewService(this, orderId)
    }

    override fun showOrderDetail(orderId: String) {
        ShowActivity.startViewOrder(this, orderId)
    }

    override fun showToast(msg: String?) {
        ToastUtils.showLong(this, msg)
    }

    override fun showShootInfoDialog(info: ShootInfo) {
        ShowActivity.startBookOrder(this, info)
    }

    override fun navigateToOrder(serviceName: String, date: String, orderId: String) {
        ShowActivity.startEvaluationService(this, serviceName, date, orderId)
    }

    override fun onApplySuccess() {
        ApplyResultActivity.startNormal(this)
    }

    /**
     * Unlike openWebPage, this sends the order id and the ShootConfirm target type instead of a
     * "from" tag.
     */
    override fun openUrl(url: String, orderId: String) {
        startActivity(Intent(this, WebViewActivity :: class.java).apply {
            putExtra("targetUri", url)
            putExtra("order_id", orderId)
            putExtra("targetType", WebViewType.getValue(WebViewType.ShootConfirm))
        })
    }

    /**
     * An empty message falls back to the same generic string used when a cancel fails.
     */
    override fun showErrorMessage(errorMessage: String) {
        if (TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(this, R.string.tr, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Holds exactly two pages inflated from the same layout. instantiateItem records each page's
     * list and empty views, so the activity can bind and toggle them per tab.
     */
    private class ViewPagerAdapter(context: Context) : PagerAdapter() {
        private var context: Context? = context
        private var serviceListView: ListView? = null
        private var serviceEmptyView: SupplierPageEmptyView? = null
        private var noActiveListView: ListView? = null
        private var noActiveEmptyView: SupplierPageEmptyView? = null

        override fun getCount(): Int {
            return 2
        }

        /**
         * Position 0 fills the service fields, and any other position fills the inactive fields.
         * If a position is instantiated again, its fields are replaced with the new page's views.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without a parent and then added by hand. The returned view is itself the
            // page key that isViewFromObject compares.
            val itemView = LayoutInflater.from(context).inflate(R.layout.Hg, null)
            container.addView(itemView)
            if (position == 0) {
                serviceListView = itemView.findViewById(R.id.L90) as ListView
                serviceEmptyView = itemView.findViewById(R.id.xg) as SupplierPageEmptyView
            } else {
                noActiveListView = itemView.findViewById(R.id.L90) as ListView
                noActiveEmptyView = itemView.findViewById(R.id.xg) as SupplierPageEmptyView
            }
            return itemView
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Only positions 0 and 1 are valid. Any other position falls outside the two-element array
         * and throws.
         */
        override fun getPageTitle(position: Int): CharSequence {
            val titles = arrayOf(context!!.getString(R.string.E80), context!!.getString(R.string.F80))
            return titles[position]
        }

        /**
         * Plain accessors over the fields set in instantiateItem. Each getter returns null until
         * its page exists.
         */
        fun getContext(): Context? {
            return context
        }

        fun getNoActiveEmptyView(): SupplierPageEmptyView? {
            return noActiveEmptyView
        }

        fun getNoActiveListView(): ListView? {
            return noActiveListView
        }

        fun getServiceEmptyView(): SupplierPageEmptyView? {
            return serviceEmptyView
        }

        fun getServiceListView(): ListView? {
            return serviceListView
        }

        fun setContext(context: Context?) {
            this.context = context
        }

        fun setNoActiveEmptyView(noActiveEmptyView: SupplierPageEmptyView?) {
            this.noActiveEmptyView = noActiveEmptyView
        }

        fun setNoActiveListView(noActiveListView: ListView?) {
            this.noActiveListView = noActiveListView
        }

        fun setServiceEmptyView(serviceEmptyView: SupplierPageEmptyView?) {
            this.serviceEmptyView = serviceEmptyView
        }

        fun setServiceListView(serviceListView: ListView?) {
            this.serviceListView = serviceListView
        }

        /**
         * Requires page 0 to have been instantiated first, since serviceListView is null until
         * then. bindNoActiveAdapter has the same requirement for page 1.
         */
        fun bindServiceAdapter(adapter: AdvanceServiceListAdapter) {
            serviceListView!!.adapter = adapter
            adapter.notifyDataSetChanged()
        }

        fun bindNoActiveAdapter(adapter: AdvanceServiceListAdapter) {
            noActiveListView!!.adapter = adapter
            adapter.notifyDataSetChanged()
        }

        /**
         * Shows the empty view and hides the list on page 0. showNoActiveEmpty does the same for
         * page 1, and both need their page's views to exist.
         */
        fun showServiceEmpty() {
            serviceEmptyView!!.visibility = View.VISIBLE
            serviceListView!!.visibility = View.GONE
        }

        fun showNoActiveEmpty() {
            noActiveEmptyView!!.visibility = View.VISIBLE
            noActiveListView!!.visibility = View.GONE
        }
    }
}
