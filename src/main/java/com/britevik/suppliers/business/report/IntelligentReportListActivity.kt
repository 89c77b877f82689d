/*
 * Lists intelligent reports in a RecyclerView whose data comes from IntelligentReportPresenter.
 * onCreate creates the presenter, attaches this activity as its view, then runs initView. initView
 * wires the close button, refresh view, divider decoration, empty view and item clicks, and ends
 * by requesting the first load. The presenter answers through onLoadSuccess or onLoadError, which
 * both hide the progress bar and stop the refresh and load-more indicators. onDestroy detaches the
 * view again, pairing with the attach in onCreate.
 */
package com.britevik.suppliers.business.report

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.resultview.view.FutureResultView
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView
import com.britevik.suppliers.module.report.IntelligentReport
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
@Deprecated("功能下架")
class IntelligentReportListActivity : BaseCompatActivity(), ReportContract.ReportListView {
    
    /**
     * Assigned in onCreate before initView runs, because initView calls loadReports; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ReportContract.ReportPresenter
    
    private val closeButton by lazy {
        findViewById<ImageView>(R.id.Ab)
    }
    private val titleView by lazy {
        findViewById<TextView>(R.id.Kb)
    }
    private val progressBar by lazy {
        findViewById<SupplierProgressBar>(R.id.vQ)
    }
    private val refreshView by lazy {
        findViewById<MICPullToRefreshView>(R.id.p10)
    }
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.U10)
    }
    /**
     * Starts with an empty list, so the empty view shows until a successful load supplies rows
     * through setNewData.
     */
    private val adapter by lazy {
        IntelligentReportListAdapter(ArrayList<IntelligentReport>())
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.J0)

        // The view must be attached before initView starts the first request, since the
        // presenter's callbacks reach this activity through its getView.
        presenter = IntelligentReportPresenter()
        presenter.attachView(this)
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }
    
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        AnalyticsHelper.logEvent("P0248")
        NBSAppInstrumentation.activityResumeEndIns()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
    
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }
    
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }
    
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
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
    
    /**
     * The refresh view is made visible only here, so it appears once the first successful response
     * arrives.
     */
    override fun onLoadSuccess(reportList: ArrayList<IntelligentReport>) {
        progressBar.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        refreshView.finishRefresh()
        refreshView.finishLoadMore()
        // An empty result leaves the adapter's current rows in place, so a reload returning zero
        // reports does not clear an already filled list.
        if (reportList.isNotEmpty()) {
            adapter.setNewData(reportList)
        }
    }
    
    /**
     * Unlike onLoadSuccess, this leaves the refresh view's visibility unchanged.
     */
    override fun onLoadError(errMsg: String?) {
        progressBar.visibility = View.GONE
        refreshView.finishRefresh()
        refreshView.finishLoadMore()
        // The type check covers the case where the empty view is not a FutureResultView; when it
        // is, the error text replaces the default tip at size 12f, and a null message is passed on
        // as is.
        with(adapter.emptyView) {
            if (this is FutureResultView) {
                setTipContent(errMsg, 12f)
            }
        }
    }
    
    /**
     * The activity itself serves as the context the presenter can ask for.
     */
    override fun getAppContext(): Context? = this
    
    private fun initView() {
        closeButton.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        closeButton.setImageResource(R.drawable.yr)
        titleView.setText(R.string.bz)
        // Pulling to refresh would reload the whole list, but refresh is disabled on the next
        // line, so this runs only if refresh is enabled again later.
        refreshView.setOnRefreshListener {
            presenter.loadReports()
        }
        refreshView.setEnableRefresh(false)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(IntelligentReportListDecoration(this))
        // Builds the empty view with a 265 by 195 dp icon converted to pixels. It adds a 120 dp
        // top margin only when the icon's layout params are ConstraintLayout params, and sets the
        // default tip text at size 12f.
        adapter.emptyView = FutureResultView(this).apply {
            setIconResource(R.drawable.Ip)
            setIconLayoutParams(
                FutureLayoutParams(
                    DensityUtils.dipToPx(
                        this@IntelligentReportListActivity,
                        265f
                    ).toInt(),
                    DensityUtils.dipToPx(this@IntelligentReportListActivity, 195f).toInt()
                )
            )
            (icon?.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                0,
                DensityUtils.dipToPx(
                    this@IntelligentReportListActivity,
                    120f
                ).toInt(),
                0,
                0
            )
            setTipContent(getString(R.string.dz), 12f)
        }
        recyclerView.adapter = adapter
        // The lambda's adapter parameter shadows the field of the same name. Each click logs event
        // 60002 and opens IntelligentReportDetailActivity with the row's reportId, using an empty
        // string when rid is null.
        adapter.setOnItemClickListener { adapter, view, position ->
            AnalyticsHelper.logPageEvent("60002")
            val report = adapter.getItem(position) as IntelligentReport
            Router.getInstance().createRouteMeta("IntelligentReportDetailActivity")
                .putString("reportId",report.rid?:"")
                .open(this)
        }
        // Called last, so the views and adapter are set up before any result can arrive.
        presenter.loadReports()
    }

}
