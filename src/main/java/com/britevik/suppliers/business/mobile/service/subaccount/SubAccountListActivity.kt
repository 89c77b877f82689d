/*
 * Shows a list of sub-accounts fetched through RequestCenter.getSubAccountList and refetches it
 * every time the page resumes. onCreate inflates the layout, wires the back button and builds the
 * adapter over the subAccounts list. onResume then calls loadData, whose callback either refills
 * that list and binds the adapter, or switches the status view to its network-error mode. The
 * remaining lifecycle, key and touch overrides report to the instrumentation SDKs around their
 * calls to the superclass.
 */
package com.britevik.suppliers.business.mobile.service.subaccount

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import app.tracking.ViewClickTracker
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.service.mobile.SubAccount
import com.britevik.suppliers.module.service.mobile.SubAccountListRsp
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 子账户列表页面
 * */
@NBSInstrumented
class SubAccountListActivity : BaseCompatActivity() {
    /**
     * Assigned in onCreate, while onSuccess reads it; this is sound because loadData first runs in
     * onResume, after onCreate has finished.
     */
    private lateinit var adapter: SubAccountListAdapter
    /**
     * These views are looked up lazily on first access, which happens in initViews, so
     * setContentView must run before it.
     */
    private val statusView: SupplierPageEmptyView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }
    private val progressBar: SupplierProgressBar by lazy { findViewById<SupplierProgressBar>(R.id.vQ) }
    private val listView: ListView by lazy { findViewById<ListView>(R.id.gH) }
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }

    /**
     * Refilled in place on each successful load rather than replaced, because the adapter was
     * constructed with this list instance.
     */
    private val subAccounts: MutableList<SubAccount> = mutableListOf()

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m2)
        initViews()
        adapter = SubAccountListAdapter(this, subAccounts)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Loading here rather than in onCreate starts a fresh request every time the page returns
        // to the foreground.
        loadData()
        //子账户列表页面展示
        AnalyticsHelper.logEvent("P0109")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    private fun initViews() {
        backButton.setOnClickListener {
            onBackClick(it)
        }
        // Starts in the loading state with the progress bar visible. onSuccess and the error path hide it.
        showContent()
    }

    /**
     * Clearing before adding keeps repeated resumes from duplicating entries. A null content
     * leaves the list empty, so the list shows zero rows. The cast throws if the callback delivers
     * anything other than SubAccountListRsp.
     */
    private val onSuccess: (Any) -> Unit = {
        subAccounts.clear()
        val subAccountListRsp = it as SubAccountListRsp
        if (subAccountListRsp.content != null) {
            subAccounts.addAll(subAccountListRsp.content!!)
        }
        listView.adapter = adapter
        adapter.notifyDataSetChanged()
        hideLoading()
    }


    /**
     * Both error arguments are ignored, so every failure shows the same network-error page.
     */
    private val onFailure: (String, String?) -> Unit = { _, _ ->
        showNetworkError()
    }

    private fun loadData() {
        RequestCenter.getSubAccountList(LoadDataCallback(onSuccess, onFailure))
    }

    /**
     * Hides the status view and shows the progress bar, the state held while a request is pending.
     */
    private fun showContent() {
        statusView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        statusView.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    /**
     * The list and its adapter are left untouched, so rows bound by an earlier successful load
     * stay in place behind the error view.
     */
    private fun showNetworkError() {
        statusView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
    }

    /**
     * A nested rather than inner class, so it reaches the activity only through the two lambdas it
     * forwards, with null as the first argument.
     */
    private class LoadDataCallback(onSuccess: (Any) -> Unit, onFailure: (String, String?) -> Unit) : ResponseCallbackWithUnit<SubAccountListRsp>(null, onSuccess, onFailure)

    @SensorsDataInstrumented
    private fun onBackClick(view: View?) {
        /**
         * Reports the click to both tracking SDKs, with the NBS enter/exit pair bracketing
         * onBackPressed.
         */
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        onBackPressed()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * The page event is logged after super.onBackPressed, so it fires both for the back key and
     * for the back button, which reaches this method through onBackClick.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        //子账户列表页面返回
        AnalyticsHelper.logPageEvent("26521")

    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        // Unlike the other lifecycle hooks, stop is reported with a single call made before super.
        NBSAppInstrumentation.activityStop(this);
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }


    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Every touch goes to the gesture instrumentation before normal dispatch; the returned
        // result comes from the superclass alone.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }
}
