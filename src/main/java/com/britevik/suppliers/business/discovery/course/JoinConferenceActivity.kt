/*
 * Shows a screen for joining a conference, built from a ListView whose inflated header holds the
 * company name, contact email, an editable phone field and an apply id, and whose footer holds the
 * add-user row and the submit button. A JoinConferencePresenter is created lazily with this
 * activity as its view. It pushes data and click callbacks in through bindApply, toggles the
 * add-user row, and shows or hides a tip. onCreate must inflate and attach the header and footer
 * before any view that lives inside them is touched. Each callback is wrapped so the analytics
 * trackers record the click around the presenter's handler.
 */
package com.britevik.suppliers.business.discovery.course

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.module.discovery.course.ApplyInfoContent
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Join Conference activity
 *
 * Activity for joining a conference. Shows the company name and contact email, lets the user
 * edit the contact phone and add other applicants.
 *
 */
@NBSInstrumented
class JoinConferenceActivity : BaseCompatActivity(), ApplyUserContract.ApplyUserView {
    override fun getActivity(): Activity = this //ApplyUserContract ApplyUserView 用的

    private val titleView: TextView by lazy { findViewById<TextView>(R.id.Kb) }
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    /**
     * Views looked up in header or footer throw UninitializedPropertyAccessException if read
     * before initViews assigns those lateinit fields.
     */
    private val companyNameView: TextView by lazy { header.findViewById<TextView>(R.id.Wk0) }
    private val contactEmailView: TextView by lazy { header.findViewById<TextView>(R.id.Uk0) }
    private val contactPhoneEdit: EditText by lazy { header.findViewById<EditText>(R.id.Mg) }
    private val applyUserView: TextView by lazy { header.findViewById<TextView>(R.id.gn0) }
    private val addUserLayout: LinearLayout by lazy { footer.findViewById<LinearLayout>(R.id.qA) }
    private val listView: ListView by lazy { findViewById<ListView>(R.id.cH) }
    private val tipsView: TextView by lazy { findViewById<TextView>(R.id.Oo0) }
    private lateinit var header: View
    private lateinit var footer: View
    private val submitButton: TextView by lazy { footer.findViewById<TextView>(R.id.Px0) }
    private val presenter: ApplyUserContract.ApplyUserPresenter by lazy { JoinConferencePresenter(this) }

    //add header and footer before set adapter
    private fun initViews() {
        // The list is passed as parent only so the layout params resolve; attachToRoot is false
        // because ListView adds the header itself.
        header = LayoutInflater.from(this).inflate(R.layout.S9, listView, false)
        footer = LayoutInflater.from(this).inflate(R.layout.R9, listView, false)
        listView.addHeaderView(header)
        // A null data object and isSelectable false keep the footer from reacting as a list item.
        listView.addFooterView(footer, null, false)
    }

    override fun bindApply(applyInfoContent: ApplyInfoContent, userAdapter: ApplyUserAdapter,
                               backClick: (View) -> Unit, addApplyUser: (View) -> Unit, submitApply: (View) -> Unit) {
        // The presence of the "applyInfo" intent extra picks between two titles, and the same test
        // picks the analytics events below.
        titleView.text = getString(if(intent.hasExtra("applyInfo")) R.string.Ao else R.string.S4)
        backButton.setOnClickListener {onBackClick(backClick, it)}
        listView.adapter = userAdapter
        // The adapter may already hold rows, so the list is told to refresh at once.
        userAdapter.notifyDataSetChanged()
        companyNameView.text = applyInfoContent.companyName
        contactEmailView.text = applyInfoContent.contactEmail
        contactPhoneEdit.setText(applyInfoContent.contactPhone)
        // The event is logged only when the field gains focus, not when it loses it.
        contactPhoneEdit.setOnFocusChangeListener { view, hasFocus ->
            if(hasFocus){
                if(intent.hasExtra("applyInfo"))
                    AnalyticsHelper.logPageEvent("476", getString(R.string.Uf))
                else
                    AnalyticsHelper.logPageEvent("18014")
            }
        }
        applyUserView.text = presenter.getApplyId()
        addUserLayout.setOnClickListener {onAddUserClick(addApplyUser, it)}
        submitButton.setOnClickListener {onSubmitClick(submitApply, it)}
    }

    override fun enableAddButton() {
        addUserLayout.visibility = View.VISIBLE
    }

    override fun disableAddButton() {
        // GONE rather than INVISIBLE, so the footer closes the space the row took.
        addUserLayout.visibility = View.GONE
    }

    override fun getApplyTitle(): String {
        // Returns the phone field's current text as typed, which may be empty.
        return contactPhoneEdit.text.toString()
    }

    /**
     * tips is a string resource id; the tip's parent container is what gets shown, and
     * hideProgress hides that same container.
     */
    override fun showTip(tips:Int) {
        tipsView.text = getString(tips)
        (tipsView.parent as View).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        (tipsView.parent as View).visibility = View.GONE
    }

    /**
     * on back pressed using back button
     */
    override fun onBackPressed() {
        // Back goes through the same handler as the on-screen back button. Until bindApply sets
        // that listener, callOnClick does nothing and the activity stays open.
        backButton.callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.M0)
        // setContentView must come first because listView is resolved from the content view, and
        // initViews must run before anything reads the header or footer views.
        initViews()
        // Bound once, so returning from another screen keeps the user's edits.
        presenter.submit()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Runs on every resume, so returning to this screen logs the page again.
        if(intent.hasExtra("applyInfo"))
            AnalyticsHelper.logEvent(getString(R.string.CU))
        else
            AnalyticsHelper.logEvent("P0074")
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

    @SensorsDataInstrumented
    private fun onBackClick(func: (View) -> Unit, v:View){
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        func.invoke(v)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onAddUserClick(func: (View) -> Unit, v:View){
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        func.invoke(v)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onSubmitClick(func: (View) -> Unit, v:View){
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        func.invoke(v)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The gesture is recorded before normal dispatch, and super's result is returned
        // unchanged.
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key code is recorded before normal handling, and super's result is returned
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event)
    }
}
