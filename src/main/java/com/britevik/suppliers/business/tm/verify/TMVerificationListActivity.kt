/*
 * Opens the app's customer detail screen in invite mode when an entry in the SDK's verification
 * list is handled, passing on the request's sender id, uuid and status. The remaining overrides
 * leave the base behaviour as it is. Each wraps an inherited lifecycle, touch or key callback with
 * performance-monitoring calls, lifecycle ones with a begin report before super and an end report
 * after it.
 */
package com.britevik.suppliers.business.tm.verify

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.tm.support.mic.tmsupmicsdk.activity.VerificationActivity
import greendao.gen.Verification

class TMVerificationListActivity : VerificationActivity() {

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    public override fun onCreate(bundle: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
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

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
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

    /**
     * A null verification does nothing. Otherwise every null among srcUserId, uuid and status is
     * replaced by an empty string, so startForInvite always receives three non-null strings even
     * when the stored record lacks some of those fields.
     */
    override fun handleVerification(verification: Verification?) {
        verification?.apply {
            // The labelled this@TMVerificationListActivity is needed because inside apply a plain
            // this refers to the Verification, not the activity.
            CustomerDetailActivity.startForInvite(
                this@TMVerificationListActivity,
                this.srcUserId ?: "",
                this.uuid ?: "",
                this.status ?: "")
        }

    }
}
