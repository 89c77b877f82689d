/*
 * Hosts the choose-member screen as the view half of ChooseMemberContract. It creates
 * ChooseMemberPresenter with itself, then calls start and initData, and the presenter drives it
 * through the widget getters and the show and hide methods. Those methods switch between a
 * progress bar, a status view, the content container and a tip panel that replaces the list.
 * Lifecycle callbacks, touches and key presses are wrapped in NBS instrumentation calls.
 */
package com.britevik.suppliers.business.ask.choosemember

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 选择成员
 */
@NBSInstrumented
class ChooseMemberActivity : BaseCompatActivity(), ChooseMemberContract.ChooseMemberViewContract{

    /**
     * The presenter is nullable because it is only created in onCreate after setContentView; the
     * lazy view lookups below also need the layout set before their first use.
     */
    private var presenter:ChooseMemberContract.ChooseMemberPresenterContract? = null

    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    private val submitButton: TextView by lazy { findViewById<TextView>(R.id.nn0) }
    private val memberList: ExpandableListView by lazy { findViewById<ExpandableListView>(R.id.Ei) }
    private val selectAllIcon: ImageView by lazy { findViewById<ImageView>(R.id.Ks) }
    private val footerText: TextView by lazy { findViewById<TextView>(R.id.Mt0) }
    private val tipsText: TextView by lazy { findViewById<TextView>(R.id.xq0) }
    private val listContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.dB) }
    private val contentContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.gD) }
    private val progressBar: SupplierProgressBar by lazy { findViewById<SupplierProgressBar>(R.id.vQ) }

    private val statusView: SupplierPageEmptyView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }


    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c0)
        // The presenter is created after setContentView, so its calls into the lazy getters find
        // the inflated views.
        presenter = ChooseMemberPresenter(this)
        backButton.setOnClickListener { v ->
            ViewClickTracker.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            AnalyticsHelper.logPageEvent("25035")
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        presenter?.start()
        presenter?.initData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * System back goes through the back button's listener, so it logs the same page event and
     * finishes the same way.
     */
    override fun onBackPressed() {
        backButton.callOnClick()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        AnalyticsHelper.logEvent("P0005")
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

    override fun getStatusView2(): SupplierPageEmptyView {
        return statusView
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE
        contentContainer.visibility = View.GONE
    }

    /**
     * Reveals the content container and hides both the progress bar and the status view.
     */
    override fun showEmpty() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
        contentContainer.visibility = View.VISIBLE
    }

    /**
     * Ends loading in the network-error state: the status view switches to PageNetwork mode and is
     * shown in place of the content.
     */
    override fun hideProgress() {
        progressBar.visibility = View.GONE
        statusView.mode = SupplierPageEmptyView.PageMode.PageNetwork
        statusView.visibility = View.VISIBLE
        contentContainer.visibility = View.GONE
    }

    /**
     * Swaps the member list for a tip panel: the parent of tipsText is shown, the list container
     * is hidden and the formatted message is partly colored.
     */
    override fun showToast(members: String) {
        (tipsText.parent as View).visibility = View.VISIBLE
        listContainer.visibility = View.GONE
        // 显示提示文案
        val spanMessage: SpannableString = SpannableString(getString(R.string.Vh, members))
        // Colors characters from index 5 up to three before the end. For example, a 20-character
        // message gets indices 5 to 16 colored, leaving a fixed-length lead-in and tail plain.
        spanMessage.setSpan(ForegroundColorSpan(resources.getColor(R.color.H0)), 5, spanMessage.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipsText.text = spanMessage
        footerText.text = getString(R.string.UW)
    }

    /**
     * The presenter receives the submit button as its title view.
     */
    override fun getTitleView(): TextView {
        return submitButton
    }

    override fun getContainerView(): LinearLayout {
        return listContainer
    }

    override fun getListView(): ExpandableListView {
        return memberList
    }

    override fun getActivity(): ChooseMemberActivity{
        return this
    }

    /**
     * Reports the gesture to NBS before normal dispatch; the superclass result is returned
     * unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * This method and hideLoading only swap the select-all icon between two drawables, and the
     * presenter chooses which one by calling them.
     */
    override fun showContent() {
        selectAllIcon.setImageResource(R.drawable.Jh)
    }

    override fun hideLoading() {
        selectAllIcon.setImageResource(R.drawable.Mh)
    }
}
