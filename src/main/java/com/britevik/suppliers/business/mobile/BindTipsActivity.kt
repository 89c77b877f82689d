/*
 * Prompts the user to bind a safety mobile before reaching the mobile service page. Each onResume
 * runs loadServiceInfo, which, outside sub-user mode, shows the progress bar and then either
 * fetches the service info through GetServiceInfoListener or reuses a "userService" extra. The
 * success callback moves on to MobileServiceActivity when a safety mobile is already present, and
 * otherwise reveals the bind action. The failure callback shows a status view with a retry. The
 * bind action opens VerifyBeforeActivity with a step chosen by whether a "subUserId" extra was
 * passed.
 */
package com.britevik.suppliers.business.mobile

import app.tracking2.PersonalEvents
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.service.MobileServiceActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.service.mobile.MobileServiceRsp
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.jetbrains.anko.startActivity

@NBSInstrumented
class BindTipsActivity : BaseCompatActivity() {
    private val progressBar: SupplierProgressBar by lazy { findViewById<SupplierProgressBar>(R.id.vQ) }
    private val statusView: SupplierPageEmptyView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }
    private val actionButton: TextView by lazy { findViewById<TextView>(R.id.Ll0) }
    private val descriptionView: TextView by lazy { findViewById<TextView>(R.id.Ml0) }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.Kb) }
    private val iconView: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    /**
     * Set by the success callback and forwarded as the "userService" extra. It is null when the
     * result is not a MobileServiceRsp.
     */
    private var mobileService: MobileServiceRsp? = null

    /**
     * Hands off to MobileServiceActivity and finishes when the logged-in user already has a safety
     * mobile. finish() does not leave the lambda, so the visibility changes after it still run.
     * GetServiceInfoListener updates the login user's safety mobile before it calls this.
     */
    private var successCallback = { res: Any? ->
        mobileService = res as? MobileServiceRsp
        if (LoginUserInfoManager.getInstance().hasSafetyMobile()) {
            startActivity<MobileServiceActivity>("userService" to mobileService)
            finish()
        }
        statusView.visibility = View.GONE
        progressBar.visibility = View.GONE
        actionButton.parent.let { (it as View).visibility = View.VISIBLE }
    }

    /**
     * Logs the error and swaps the progress bar for the status view, whose retry action reruns
     * loadServiceInfo.
     */
    private var failCallback = { code: String?, msg: String? ->
        PersonalEvents.logError("personal_get_safety_service", code, msg)
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        actionButton.parent.let { (it as View).visibility = View.GONE }
    }

    @SensorsDataInstrumented
    private fun onBindClick(v: View) {
        ViewClickTracker.trackClick(v)
        // The enter and exit calls bracket the click handling, and no branch returns early between
        // them.
        NBSActionInstrumentation.onClickEventEnter(v)
        AnalyticsHelper.logPageEvent("26503")
        // With a sub-user id, the verify step binds that sub-user and this page finishes.
        // Otherwise the add step starts and this page stays open, so onResume reloads the service
        // info when the user comes back.
        if (intent.hasExtra("subUserId")) {
            val verifyIntent = Intent(this, VerifyBeforeActivity::class.java)
            verifyIntent.putExtra("type", PhoneVerifyStep.BIND_SUB_STEP2)
            verifyIntent.putExtra("subUserId", intent.getStringExtra("subUserId"))
            startActivity(verifyIntent)
            finish()
        } else {
            val verifyIntent = Intent(this, VerifyBeforeActivity::class.java)
            verifyIntent.putExtra("type", PhoneVerifyStep.ADD)
            startActivity(verifyIntent)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The page mode argument is ignored; any retry simply reloads.
     */
    private fun onRetryClick(mode: SupplierPageEmptyView.PageMode?) {
        loadServiceInfo()
    }

    @SensorsDataInstrumented
    private fun onBackClick(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        onBackPressed()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun loadServiceInfo() {
        // Sub-user mode needs no service info, so no request is made and visibility is left as it
        // is.
        if (intent.hasExtra("subUserId")) {
            return
        }
        // The button's parent container is hidden as a whole; the cast throws if that parent is
        // not a View.
        actionButton.parent.let { (it as View).visibility = View.GONE }
        statusView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        // A "userService" extra skips the network call and goes straight to the success callback;
        // only a null extra triggers a fetch.
        if (intent.getSerializableExtra("userService") == null) {
            RequestCenter.getMobileServiceInfo("", GetServiceInfoListener(successCallback, failCallback))
        } else {
            successCallback(intent.getSerializableExtra("userService"))
        }
    }

    private fun initViews() {
        // The title depends only on whether a sub-user id was passed.
        titleView.text = getString(
                if (intent.hasExtra("subUserId")) R.string.zd0 else R.string.N40
        )
        // The first description applies only to premium main accounts outside sub-user mode.
        descriptionView.text = getString(
                if (LoginUserInfoManager.getInstance().isMainAccount()
                        && LoginUserInfoManager.getInstance().isPremiumLevel()
                        && !intent.hasExtra("subUserId"))
                    R.string.L6
                else R.string.M6
        )
        actionButton.setOnClickListener(this::onBindClick)
        // The status view uses the network page mode, and its link or refresh action reloads the
        // data.
        statusView.mode = SupplierPageEmptyView.PageMode.PageNetwork
        statusView.setLinkOrRefreshOnClickListener(this::onRetryClick)
        iconView.setOnClickListener(this::onBackClick)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * The page event is logged after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsHelper.logPageEvent("26502")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.T)
        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Loading on every resume, not once in onCreate, re-checks the binding when the user
        // returns from the verify screen.
        loadServiceInfo()
        AnalyticsHelper.logEvent("P0103")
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
}
