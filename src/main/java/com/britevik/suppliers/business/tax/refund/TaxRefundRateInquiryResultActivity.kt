/*
 * Shows the paged tax refund rate search results for one goods name and export date, both passed
 * in through the launch intent by the companion's start. onCreate builds the views, sets up a list
 * with a header, footer, empty view and load-more, then requests page 1. Each request goes through
 * TaxTariffHelper.getTaxRefundList, whose callbacks land in onDataLoaded or onDataError. Those
 * callbacks update the adapter and keep pageNo in step with the last page actually shown. The
 * lifecycle and input overrides wrap the platform calls with instrumentation hooks.
 */
package com.britevik.suppliers.business.tax.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import com.prirator.frame.common.util.dp2Px
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.business.tax.TaxTariffHelper
import com.britevik.suppliers.module.tax.TaxRefunRecord
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class TaxRefundRateInquiryResultActivity : BaseCompatActivity() {

    private val backButton: ImageView by lazy { findViewById(R.id.Ab) }
    private val titleView: TextView by lazy { findViewById(R.id.Qb) }
    private val tipView: TextView by lazy { findViewById(R.id.Kb) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.u50) }
    private val summaryView: TextView by lazy { findViewById(R.id.w4) }
    private val adapter = TaxRefundRateInquiryResultAdapter(null)
    /**
     * Falls back to an empty string when the extra is missing, so the header and the request never
     * get null.
     */
    private val goodName: String by lazy { intent?.getStringExtra(
        INTENT_TAX_REFUND_GOOD_NAME) ?: "" }
    private val exportDate: String by lazy { intent?.getStringExtra(
        INTENT_TAX_REFUND_EXPORT_DATE) ?: "" }
    /**
     * One-based page counter. It is raised before a load-more request and lowered again when that
     * request fails, so a retry asks for the same page.
     */
    private var pageNo: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s2)
        setupViews()
        setupRecyclerView()
        // Runs after setupRecyclerView, so the adapter is already bound when the first page's
        // callbacks arrive.
        reqData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears these shared fields on TaxTariffHelper when the screen is destroyed, so their
        // values do not outlive it.
        TaxTariffHelper.refundRecords = null
        TaxTariffHelper.refundTotal = null
    }

    private fun setupViews() {
        backButton.setImageResource(R.drawable.yr)
        backButton.setOnClickListener { view ->
            ViewClickTracker.trackViewClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        tipView.text = getString(R.string.o0)
    }

    private fun createHeaderView(): View {
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            // The bottom padding is zero, so the first row sits directly under this line.
            setPadding(16.dp2Px(), 10.dp2Px(), 16.dp2Px(), 0)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val goodNameView = TextView(this).apply {
            text = goodName
            setTextSize(14f)
            setTextColor(ContextCompat.getColor(context, R.color.o1))
            // Weight 1 lets the goods name take all spare width, which pushes the export date to
            // the right edge.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
        }
        val exportDateView = TextView(this).apply {
            text = exportDate
            setTextSize(14f)
            setTextColor(ContextCompat.getColor(context, R.color.o1))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                marginStart = resources.getDimensionPixelSize(R.dimen.c3)
            }
        }
        container.addView(goodNameView)
        container.addView(exportDateView)
        return container
    }

    private fun createFooterView(): View {
        val footerView = TextView(this).apply {
            text = getString(R.string.n0)
            setTextSize(12f)
            setTextColor(ContextCompat.getColor(context, R.color.m2))
            setPadding(16.dp2Px(), 20.dp2Px(), 16.dp2Px(), 20.dp2Px())
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return footerView
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Ties the adapter to this list so the empty, header, footer and load-more views below can
        // attach to it.
        adapter.bindToRecyclerView(recyclerView)
        val emptyView: View = View.inflate(this@TaxRefundRateInquiryResultActivity, R.layout.ah, null)
        adapter.setEmptyView(emptyView)
        adapter.addHeaderView(createHeaderView())
        adapter.addFooterView(createFooterView())
        // Turns load-more off while the rows do not fill the screen, so a short first page does
        // not at once trigger a request for page 2.
        adapter.disableLoadMoreIfNotFullPage()
        // Load-more fires once the list scrolls to within one item of its end.
        adapter.setAutoLoadMoreSize(1)
        adapter.setOnLoadMoreListener({
            loadMore()
        }, recyclerView)
    }

    private fun loadMore() {
        // Only the counter changes here; reqData reads it to choose the page.
        pageNo++
        reqData()
    }

    private fun onDataLoaded(items: ArrayList<TaxRefunRecord>?, total: Int) {
        // The reply may arrive after the screen is gone, so updates stop here.
        if (!WidgetUtils.isActivityAlive(this)) {
            return
        }
        if (items != null) {
            // Page 1 replaces the whole list, for example after the first load. Later pages are
            // appended.
            if (pageNo == 1) {
                adapter.setNewData(items)
            } else {
                adapter.addData(items)
            }
            // Compares the rows now held against the server total. For example, with total 25,
            // holding 20 rows calls loadMoreComplete and allows another page. Holding 25 rows ends
            // paging and hides the end view.
            if (adapter.data.size >= total) {
                adapter.loadMoreEnd(true)
            } else {
                adapter.loadMoreComplete()
            }
        } else {
            // A null list on page 1 shows the empty view through an empty data set. On a later
            // page it counts as a failure and steps the counter back, so the user can retry that
            // page.
            if (pageNo == 1) {
                adapter.setNewData(ArrayList())
            } else {
                adapter.loadMoreFail()
                pageNo--
            }
        }
    }

    private fun onDataError(errMsg: String?) {
        if (!WidgetUtils.isActivityAlive(this)) {
            return
        }
        adapter.loadMoreFail()
        // Undoes the increment from loadMore, so a retry asks for the same page again.
        pageNo--
        ToastUtils.showShort(this, errMsg)
    }

    private fun reqData() {
        TaxTariffHelper.getTaxRefundList(
            loadingStr = getString(R.string.O00),
            keyword = goodName,
            queryDate = exportDate,
            pageNumber = pageNo,
            after = { records, total -> onDataLoaded(records, total.toInt()) },
            afterFailure = { errMsg -> onDataError(errMsg) })
    }

    companion object {
        const val INTENT_TAX_REFUND_GOOD_NAME = "good_name"
        const val INTENT_TAX_REFUND_EXPORT_DATE = "export_date"

        /**
         * Does nothing when context is null. A null exportDate is stored as is and read back as an
         * empty string.
         */
        fun start(context: Context?, goodName: String, exportDate: String?) {
            context?.apply {
                val intent = Intent(this, TaxRefundRateInquiryResultActivity::class.java)
                intent.putExtra(INTENT_TAX_REFUND_GOOD_NAME, goodName)
                intent.putExtra(INTENT_TAX_REFUND_EXPORT_DATE, exportDate)
                startActivity(intent)
            }
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode,event);
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

}
