/*
 * A fragment that acts as the view half of TrafficContract. Once its layout exists, onViewCreated
 * has the presenter bind listeners and start loading. The presenter then calls the show methods,
 * each of which sets the progress bar, status page and scroll content so that only one of them is
 * visible. Chart sections are built on the first data for each range, hooked to the event bus
 * between onStart and onStop, and dropped with the view. A section's catalog button opens a bottom
 * dialog, and picking an entry asks the presenter for that category's data.
 */
package com.britevik.suppliers.business.compass.trafficanalysis

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.business.compass.trafficanalysis.chart.TrafficChartSection
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.compass.FlowDataContent
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Shows 30-day data as a line chart and 12-month data as a bar chart, with only one container
 * visible at a time. Each chart section is built on its first data for a view and then only updated.
 */
@NBSInstrumented
class TrafficFragment : BaseFragment(), TrafficContract.View {

    /**
     * Created on first access, which is the bindEvents call in onViewCreated, and holds this
     * fragment as its view for its whole life.
     */
    private val presenter: TrafficContract.Presenter by lazy {
        TrafficPresenter(this)
    }

    /**
     * These lookups need the inflated layout, so they must not be read before onCreateView
     * returns. The cast throws if view is still null.
     */
    private val radioGroupView
        get() = view?.findViewById<View>(R.id.u30) as RadioGroup

    private val barContainer
        get() = view?.findViewById<View>(R.id.MA) as LinearLayout

    private val lineContainer
        get() = view?.findViewById<View>(R.id.eD) as LinearLayout

    @get:JvmName("statusViewLazy")
    private val statusView
        get() = view?.findViewById<View>(R.id.oc0) as SupplierPageEmptyView

    private val progressBar
        get() = view?.findViewById<View>(R.id.vQ) as SupplierProgressBar

    private val scrollContent
        get() = view?.findViewById<View>(R.id.gd0) as ScrollView

    /**
     * Null until showLineChart runs with a context, and reset in onDestroyView so that a recreated
     * view gets a new section in its new container.
     */
    private var lineChart: TrafficChartSection? = null
    private var barChart: TrafficChartSection? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        var view = getView()
        // The layout is inflated only when the fragment has no view; otherwise the existing view
        // is returned as it is.
        if (view == null) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.r7, container, false)
        }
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
        // Only sections that already exist are registered here, so a section built later while the
        // fragment is started is not registered by this method.
        lineChart?.registerEventBus()
        barChart?.registerEventBus()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregisters in onStop to match the registration in onStart, so that a stopped fragment
        // does not take event bus events.
        lineChart?.unregisterEventBus()
        barChart?.unregisterEventBus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The old sections belong to the destroyed containers, so clearing them forces the next
        // show call to build new sections.
        lineChart = null
        barChart = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound before loading starts, because the first successful response checks
        // a radio button and the presenter's change listener must already be in place.
        presenter.bindEvents()
        presenter.initData()
    }

    override fun radioGroup(): RadioGroup {
        return radioGroupView
    }

    override fun getStatusView(): SupplierPageEmptyView {
        return statusView
    }

    /**
     * CompassViewPager tells this first page whether it pages the current gesture; while it does
     * not, the scroll content leaves the touch to the charts.
     */
    fun setPagerInterceptEnabled(enabled: Boolean) {
        // This uses its own null-checked lookup instead of scrollContent, so a call made before
        // the view exists or after it is gone does nothing instead of throwing on the cast.
        view?.findViewById<ScrollView>(R.id.gd0)?.requestDisallowInterceptTouchEvent(!enabled)
    }

    override fun hostContext(): Context? {
        return context
    }

    private fun onLineCatelogClick(v: View?) {
        // true selects the line section's catalog and the days request; onBarCatelogClick passes
        // false for the bar section and months.
        showCatalogDialog(true)
    }

    private fun onBarCatelogClick(v: View?) {
       showCatalogDialog(false)
    }

    override fun showNetworkError() {
        // The status page in network mode is where the presenter's refresh listener reloads the
        // data.
        progressBar.visibility = View.GONE
        scrollContent.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
    }

    fun showContent() {
        // Both chart methods call this first, so a chart never shows under the progress bar or the
        // status page.
        statusView.visibility = View.GONE
        progressBar.visibility = View.GONE
        scrollContent.visibility = View.VISIBLE
    }

    override fun showEmpty() {
        progressBar.visibility = View.GONE
        scrollContent.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        // The adapter fills the empty page's icon and title, pads the title by 16 dp on each side
        // and hides the subtitle.
        statusView.setAdapter { _, icon, title, subTitle ->
            run {
                icon.setBackgroundResource(R.drawable.hi)
                title.text = getString(R.string.Pj)
                title.setPadding(DensityUtil.dp2px(context, 16), 0, DensityUtil.dp2px(context, 16), 0)
                subTitle.visibility = View.GONE
            }
        }
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE
        scrollContent.visibility = View.GONE
    }

    override fun showLineChart(data: FlowDataContent) {
        showContent()
        lineContainer.visibility = View.VISIBLE
        barContainer.visibility = View.GONE
        // With no context and no section, both branches do nothing. The first call builds the
        // section from data, and later calls with a section pass the new data to updateData.
        if (lineChart == null && context != null) {
            lineChart = TrafficChartSection(context!!, lineContainer, data, TrafficChartSection.TrafficChartConstants.ChartType.LINE)
            lineChart?.setOnCatelogClickListener { onLineCatelogClick(it) }
        } else {
            lineChart?.updateData(data)
        }
    }

    override fun showBarChart(data: FlowDataContent) {
        showContent()
        lineContainer.visibility = View.GONE
        barContainer.visibility = View.VISIBLE
        // Works like the line branch: the bar section is built once per view and then only
        // updated.
        if (barChart == null && context != null) {
            barChart = TrafficChartSection(context!!, barContainer, data, TrafficChartSection.TrafficChartConstants.ChartType.BAR)
            barChart?.setOnCatelogClickListener { onBarCatelogClick(it) }
        } else {
            barChart?.updateData(data)
        }
    }

    override fun checkDateRange(days: Boolean) {
        (view?.findViewById<View>(if (days) {
            R.id.iZ
        } else {
            R.id.hZ
        }) as RadioButton).isChecked = true
    }

    private fun showCatalogDialog(isDay: Boolean) {
        //表格数据
        val chartData = if (isDay) {
            lineChart
        } else {
            barChart
        }
        // The !! expects the matching section to exist; each section gets its catalog listener
        // only after it is built. A null or empty catalog list returns without a dialog.
        val catelogList = chartData!!.datas.catelogList ?: emptyList()
        if (catelogList.isEmpty()) {
            return
        }
        // Returns without a dialog once the fragment has no context.
        val act = context ?: return
        val dialog = Dialog(act, R.style.Rd)
        dialog.setContentView(R.layout.t3)
        val window = dialog.window
        // Bottom gravity and full screen width make the dialog a sheet along the bottom edge.
        window?.setGravity(Gravity.BOTTOM)
        val params = dialog.window?.attributes
        params?.width = DensityUtil.getScreenWidth()
        dialog.window?.attributes = params
        val llContent = dialog.findViewById<View>(R.id.wy) as LinearLayout
        val tvCancel = dialog.findViewById<View>(R.id.B6) as TextView
        llContent.visibility = View.VISIBLE
        val dayFlag = if (isDay) {
            "0"
        } else {
            "1"
        }
        // One row is inflated for each catalog entry, and its click handler captures that entry's
        // code and name.
        for (i in catelogList.indices) {
            val convertView: View = LayoutInflater.from(context!!).inflate(R.layout.u3, null)
            val tvItem: TextView = convertView.findViewById(R.id.wm0)
            val item = catelogList[i]
            tvItem.text = item.name
            tvItem.setOnClickListener {
                ViewClickTracker.onViewClick(it)
                NBSActionInstrumentation.onClickEventEnter(it)
                dialog.dismiss()
                // The loading dialog stays up until the presenter's response callback dismisses it
                // on content, null content or an error.
                LoadingDialog.getInstance().show(context, getString(R.string.aD))
                // The chosen code goes straight into this request; the presenter's stored category
                // codes are left unchanged.
                presenter.requestData(isDay, item.code)
                //30天flag为0,12个月flag为1
                AnalyticsHelper.logPageEvent("28010", "T0011", item.code, "T0012", item.name, "T0018", dayFlag)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            llContent.addView(convertView)
        }
        // Cancel closes the dialog and sends no request.
        tvCancel.setOnClickListener {
            ViewClickTracker.onViewClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            dialog.dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        dialog.show()
    }
}
