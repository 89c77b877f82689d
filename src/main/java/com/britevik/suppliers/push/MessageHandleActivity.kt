/*
 * Handles a tapped notification with an activity that sets no content view. It reads the
 * "messageParam" extra back into a parameter map, hands that map to
 * PushMessageIntentHelper.autoIntent for navigation, and then finishes, including when the extra
 * is missing or empty. The other overrides only wrap their superclass calls with NBS
 * instrumentation calls, and onNewIntent forwards the new intent to PushAutoTrackHelper.
 */
package com.britevik.suppliers.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import app.push2.PushCommonUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

//通知栏点击通过此Activity跳转
@NBSInstrumented
class MessageHandleActivity: Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin and end calls bracket both super.onCreate and the routing, so the routing work
        // falls inside the instrumented span.
        NBSAppInstrumentation.activityCreateBeginIns(this@MessageHandleActivity)
        super.onCreate(savedInstanceState)
        routeMessageParam()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is not routed. Only the intent that created this instance goes through
        // routeMessageParam; a later intent is only passed to tracking.
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    private fun routeMessageParam() {
        // With no "messageParam" extra there is nothing to route, so the activity closes at once.
        if(!intent.hasExtra("messageParam")){
            finish()
            return
        }
        // getParamsFromIntent may return null, and map?.map is null-safe. So a null result, a null
        // map and an empty map all end in the finish below.
        var map = PushCommonUtils.getParamsFromIntent(intent, "messageParam")
        val params=map?.map
        if (params==null||params.isEmpty()){
            finish()
            return
        }
        // This activity is passed as the first argument. finish runs only after autoIntent
        // returns.
        PushMessageIntentHelper.autoIntent(this,params)
        finish()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@MessageHandleActivity)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this@MessageHandleActivity)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@MessageHandleActivity)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        // Unlike the other lifecycle overrides, this one makes a single instrumentation call
        // before super rather than a begin/end pair.
        NBSAppInstrumentation.activityStop(this@MessageHandleActivity)
        super.onStop()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }
}
