/*
 * Activity that forwards a push launched through a URI. onCreate reads the notificationMessage
 * query parameter and parses it as a JSON object. It copies each value into a string map, sends
 * the map to PushManager.sendMessageBroadcast with title and content taken from it, and then
 * finishes. It adds itself to ActivityStackManager on create and removes itself on destroy. The
 * other overrides only wrap lifecycle and input callbacks with instrumentation begin and end calls
 * around super.
 */
package com.prirator.frame.core.internal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import com.prirator.frame.common.manager.ActivityStackManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import org.json.JSONObject
import app.push.PushManager
import app.push2.PushCommonUtils
import java.util.HashMap

/**
 * 推送消息启动后，此Activity负责接收数据意图并分发
 */
@NBSInstrumented
open class PushMessageReceiveIntentUriActivity : Activity() {

    private val TAG = javaClass.simpleName;

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState)
        ActivityStackManager.pushActivity(this);
        // Only the intent's URI is read here. Extras are ignored.
        val data = intent?.data
        PushCommonUtils.logDebug(TAG, "${TAG} onCreate , data = $data")
        if (null != data) {
            val message = HashMap<String, String?>()
            // If the parameter is absent, the map stays empty, yet a broadcast with null title and
            // content still goes out whenever the intent has a URI.
            var notificationMessage = data.getQueryParameter("notificationMessage")
            if (null != notificationMessage) {
                try {
                    // 逐个取出键值并按UTF-8重新编码
                    val jsonObject = JSONObject(notificationMessage)
                    val keys = jsonObject?.keys()
                    while (null != keys && keys.hasNext()) {
                        val key = keys.next()
                        // getString coerces non-string JSON values to text. For example, the
                        // number 3 becomes "3", and a nested object becomes its JSON text.
                        val value = jsonObject?.getString(key)
                        value?.let {
                            // Encodes the value to UTF-8 bytes and decodes them back with UTF-8
                            // before storing it.
                            message[key] = String(value.toByteArray())
                        }
                    }
                } catch (e: Exception) {
                    PushCommonUtils.logDebug(TAG, Log.getStackTraceString(e))
                }

            }
            PushManager.sendMessageBroadcast(this, message["title"], message["content"], message, true);
        }
        // Finishes in every case, so the activity closes right after dispatching.
        finish();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the stack entry that onCreate pushed.
        ActivityStackManager.popActivity(this);
    }

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only hands the new intent to the tracking helper. Its URI is not dispatched, since only
        // onCreate reads intent data.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override
    fun onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop()
    }
}
