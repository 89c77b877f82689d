/*
 * Receives WeChat Pay results. onCreate and onNewIntent pass the current intent to an IWXAPI
 * created with a fixed app id, and the SDK calls back onResp. Only pay-command responses are acted
 * on. Success is recorded as a boolean in SharedPreferences, while cancel and error are logged
 * through PayEvents and shown as a toast. Lifecycle methods are wrapped by NBS begin and end
 * instrumentation calls.
 */
package com.britevik.suppliers.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.Toast
import com.britevik.pay.R
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.tracking2.PayEvents

/**
 * 接收微信支付结果
 */
@NBSInstrumented
class WXPayEntryActivity : BaseCompatActivity(), IWXAPIEventHandler {
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Set in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this@WXPayEntryActivity)
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_PAY_APP_ID")
        api!!.handleIntent(intent, this)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * setIntent makes getIntent return the newest intent. handleIntent runs again so that a result
     * delivered to an existing instance still reaches onResp.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    /**
     * Requests are ignored and do not finish the activity.
     */
    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode)
        // A response of any other type returns without finishing the activity.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // commit writes WE_CHAT_PAY_SUCCESS synchronously, so the flag is stored
                    // before finish(). This file only ever sets it to true.
                    val sharedPreferences = getSharedPreferences("SharedPreferences",
                            MODE_PRIVATE)
                    sharedPreferences.edit().putBoolean("WE_CHAT_PAY_SUCCESS", true)
                            .commit()
                    finish()
                }
                // Cancel and general error both log to PayEvents under wechat_sdk_result with the
                // numeric code, show a toast, then finish. Any other errCode matches no branch, so
                // nothing is logged and the activity stays open.
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    PayEvents.logError("wechat_sdk_result", resp.errCode.toString(), "用户取消")
                    Toast.makeText(this, getString(R.string.cancel_pay),
                            Toast.LENGTH_SHORT).show()
                    finish()
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    PayEvents.logError("wechat_sdk_result", resp.errCode.toString(), "支付错误 | errStr=" + resp.errStr)
                    Toast.makeText(this, getString(R.string.pay_error_see_order_detail), Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        } else {
            return
        }
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@WXPayEntryActivity)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@WXPayEntryActivity)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this@WXPayEntryActivity)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this@WXPayEntryActivity)
        super.onStop()
    }

    companion object {
        private val TAG = "WXPayEntryActivity"
    }
}
