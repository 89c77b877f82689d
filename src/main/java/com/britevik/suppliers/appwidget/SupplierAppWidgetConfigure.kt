/*
 * Runs when a widget is placed. It reads the new widget's id, draws the first layout with the
 * current time, hands the id to RefreshWork's shared state, reports success to the host and
 * finishes, all inside onCreate. The other overrides only wrap lifecycle, key and touch callbacks
 * with instrumentation calls placed around the superclass call.
 */
package com.britevik.suppliers.appwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.RemoteViews
import com.britevik.suppliers.R
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.util.DateUtil
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

@NBSInstrumented
class SupplierAppWidgetConfigure : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // This is set first, so that if the activity ends before reaching RESULT_OK, the host
        // treats configuration as cancelled and drops the widget.
        setResult(RESULT_CANCELED)

        //获取Widget id
        val intent = intent
        // The id stays 0 when the intent has no extras. When extras exist but lack the id, it
        // becomes INVALID_APPWIDGET_ID.
        var widgetId = 0
        intent?.extras?.let { theExtras ->
            // 得到Widget的id
            widgetId = theExtras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        val appWidgetManager = AppWidgetManager.getInstance(this@SupplierAppWidgetConfigure)
        val views = RemoteViews(this@SupplierAppWidgetConfigure.packageName, R.layout.xe)
        // The string resource takes the current time formatted with the pattern MM-dd HH:mm.
        views.setTextViewText(R.id.Ru0, getString(R.string.bv0, DateUtil.formatDate(System.currentTimeMillis(), "MM-dd HH:mm")))
        appWidgetManager.updateAppWidget(widgetId, views)

        val resultValue = Intent()
        // The same widget id is echoed back in the result so the host can match it.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)


        // RefreshWork.scheduleRefresh and doWork read this value for their broadcasts and job
        // input, so it must be set before any refresh is scheduled.
        RefreshWork.widgetId = widgetId
        AnalyticsEvents.trackSCompStart()
        setResult(RESULT_OK, resultValue)
        finish()
        // This end marker pairs with the begin call at the top of onCreate. finish() only requests
        // teardown, so this line still runs.
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }
}
