/*
 * Shows the SNS sign-up campaigns for one product and submits the ones the user ticks. onCreate
 * sets the layout and wires the list and buttons, then loadData fetches the campaigns and switches
 * between the progress, list and error states. This activity and SignUpListAdapter share one items
 * list, so the flags toggled in the rows are what the submit button reads. A successful submit
 * closes the screen, while a failed one leaves it open.
 */
package com.britevik.suppliers.business.sns.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.tracking.ViewClickTracker

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.SignUpItem
import com.britevik.suppliers.module.sns.SignUpListRsp
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 *    SNS 报名
 */
@NBSInstrumented
class SignUpActivity : BaseCompatActivity() {

    /**
     * Each view is looked up on first use, so none of these may be touched before setContentView
     * runs in onCreate.
     */
    private val backButton: ImageView by lazy { findViewById(R.id.Ab) }
    private val titleView: TextView by lazy { findViewById(R.id.Kb) }
    private val progressBar: SupplierProgressBar by lazy { findViewById(R.id.vQ) }
    private val emptyView: SupplierPageEmptyView by lazy { findViewById(R.id.oc0) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.M50) }
    private val submitButton: TextView by lazy { findViewById(R.id.qx0) }
    private val listContainer: View by lazy { findViewById(R.id.Kc) }

    /**
     * The adapter shows this same list instance; loadData refills it in place, and row clicks
     * change campaignApplyFlag on its elements.
     */
    private val items: MutableList<SignUpItem> = mutableListOf()
    private val adapter = SignUpListAdapter(items)
    /**
     * Read from the extra that Launcher.start sets; a missing extra gives an empty id, which is
     * still sent to both requests.
     */
    private val prodId: String by lazy { intent.getStringExtra("prodId") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, whose lazy lookups need it, and initView must
        // attach the adapter before loadData fills the list.
        setContentView(R.layout.h2)
        initView()
        loadData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * This override and the lifecycle overrides below only wrap the default behaviour with
     * instrumentation calls.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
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

    /**
     * Used both for a failed request and for an empty campaign list; its refresh action runs
     * loadData again.
     */
    private fun showError() {
        emptyView.visibility = View.VISIBLE
        listContainer.visibility = View.GONE
        progressBar.visibility = View.GONE
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        emptyView.setLinkOrRefreshOnClickListener {
            loadData()
        }
    }

    /**
     * Each of these three states leaves exactly one of the progress bar, list container and empty
     * view visible.
     */
    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
        listContainer.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    private fun showList() {
        emptyView.visibility = View.GONE
        listContainer.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    private fun initView() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        submitButton.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            LoadingDialog.getInstance().show(this, getString(R.string.aD))
            // Joins the ids of ticked campaigns with commas: ids 11 and 13 ticked with 12 unticked
            // give "11,13", and with nothing ticked an empty string is submitted.
            val snsCampaignIds = items.filter { it.campaignApplyFlag }.joinToString(",") { it.campaignId }
            // The first handler toasts, hides the dialog and closes the screen; the second only
            // hides the dialog and toasts, so the selections stay for another try.
            RequestCenter.submitSignUp(prodId, snsCampaignIds, object : ResponseCallbackWithUnit<BaseResponse>(null, {
                ToastUtils.showShort(this, getString(R.string.jb0))
                LoadingDialog.getInstance().dismiss()
                finish()
            }, { _, _ ->
                LoadingDialog.getInstance().dismiss()
                ToastUtils.showShort(this, getString(R.string.ib0))
            }) {})
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        titleView.setText(R.string.ed0)
        backButton.setImageResource(R.drawable.yr)
        backButton.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun loadData() {
        showProgress()
        RequestCenter.getSignUpList(prodId, object : ResponseCallbackWithUnit<SignUpListRsp>(null, {
            val content = it.content?.snsCampaignVOList
            // A missing content, a missing list and an empty list all lead to the error page
            // rather than to an empty list.
            if (!content.isNullOrEmpty()) {
                showList()
                // The list is cleared and refilled rather than replaced, because the adapter holds
                // this same list object.
                items.clear()
                items.addAll(content)
                adapter.notifyDataSetChanged()
            } else {
                showError()
            }
        }, { _, _ ->
            showError()
        }) {})
    }

    companion object Launcher {

        /**
         * Stores prodId under the key that the prodId field reads back.
         */
        fun start(context: Context, prodId: String) {
            context.startActivity(Intent(context, SignUpActivity::class.java).apply {
                putExtra("prodId", prodId)
            })
        }

    }

}
