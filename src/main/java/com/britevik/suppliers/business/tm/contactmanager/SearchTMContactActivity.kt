/*
 * Makes picking a user found by the SDK's contact search open the app's customer detail screen,
 * identified by that user's domain user id and user id. Every other override wraps the inherited
 * callback in performance-monitoring calls. Lifecycle methods send a begin report before super and
 * an end report after it, so the measured span covers only the inherited work. onStop, touch and
 * key handling send a single report before delegating.
 */
package com.britevik.suppliers.business.tm.contactmanager

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.tm.support.mic.tmsupmicsdk.activity.SearchContactActivity
import com.tm.support.mic.tmsupmicsdk.bean.search.AddFriendInfo

class SearchTMContactActivity: SearchContactActivity(){

    override fun showFriendDetail(userInfo: AddFriendInfo) {
        // Both ids are passed on exactly as the search result holds them, with no checks here.
        CustomerDetailActivity.startFromContact(this, userInfo.domainUserId, userInfo.userId)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        // The gesture is recorded first and the event then goes on unchanged, so the inherited
        // return value alone decides whether it was consumed.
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

}
