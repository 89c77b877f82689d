/*
 * Starts a WeChat payment for one order: a worker thread asks the PayProcedureListener held by
 * ExpandListenerManager for payment data, and the request callbacks report each outcome to a
 * Handler as a message code. The handler dismisses the loading dialog that startPay shows and
 * toasts errors. On success the listener gets the contract pay id, and the WeChat SDK is sent a
 * PayReq built from the returned JSON. Construct it on a thread with a Looper, because mHandler
 * binds to that thread when the object is built and all UI steps run there.
 */
package com.britevik.pay.wechatpay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import android.widget.Toast
import app.tracking2.PayEvents
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.pay.R
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.pay.module.SubmitPayOrderRsp
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.widget.dialog.LoadingDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject

/**
 * Description:调微信支付类，包括微信支付成功回调接口以及发起支付操作方法
 */
class WeChatPay(var activity: Activity, var orderId: String, var paymentAmount: String, var payChannel: String, var weChatPayListener: WeChatPayListener) {

    /**
     * Called before the WeChat SDK is launched, with an empty string when the response has no
     * contractPayId.
     */
    interface WeChatPayListener {
        /**
         * 微信支付方法内部请求服务器获取到内容reqContractPayId成功后需要回调的方法
         * @param contractPayId 【必】合同支付ID
         */
        fun onSubmitPayOrderSuccess(contractPayId : String)
    }

    /**
     * 发起支付动作
     */
    fun startPay() {
        // The request runs off the calling thread, and each callback reports back only through
        // mHandler, so the dialog and toasts are handled on the handler's thread.
        val runnable = Runnable {
            ExpandListenerManager.getListener(PayProcedureListener::class.java).reqContractPayId(paymentAmount, payChannel, object : ResponseCallback<SubmitPayOrderRsp>() {
                override fun onFailure(errorCode: String, failedMsg: String?) {
                    PayEvents.logError("wechat_prepay", errorCode, "$failedMsg | orderId=$orderId amount=$paymentAmount channel=$payChannel")
                    super.onFailure(errorCode, failedMsg)
                    // failedMsg is carried in obj so the toast can show the server's text; when it
                    // is null the handler falls back to the generic error string.
                    val m = mHandler.obtainMessage()
                    m.what = MSG_PREPAY_FAIL
                    m.obj = failedMsg
                    m.sendToTarget()
                }

                override fun onNetworkError(errorCode: Int, errorMsg: String?) {
                    PayEvents.logError("wechat_prepay", errorCode.toString(), "$errorMsg | orderId=$orderId amount=$paymentAmount channel=$payChannel")
                    mHandler.sendEmptyMessage(MSG_PREPAY_NET_ERROR)

                }

                override fun onMicSuccess(it: SubmitPayOrderRsp) {
                    // The dialog is dismissed before the SDK is called; if content is null,
                    // nothing else happens.
                    mHandler.sendEmptyMessage(MSG_PREPAY_SUCCESS)
                    it.content?.run {
                        //拉起微信
                        weChatPayListener.onSubmitPayOrderSuccess(contractPayId ?: "")
                        val weChatSDKApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false)
                        weChatSDKApi.registerApp("YOUR_WECHAT_APP_ID")
                        try {
                            // A false result from sendReq is treated as WeChat not being
                            // installed. A null payData becomes an empty string, which
                            // createPayReq rejects with a JSONException.
                            if (!weChatSDKApi.sendReq(createPayReq(payData ?: ""))) {
                                mHandler.sendEmptyMessage(MSG_NO_WEIXIN)
                            }
                        } catch (e: JSONException) {
                            // Sent with no obj, so the toast shows the generic error text.
                            mHandler.sendEmptyMessage(MSG_PREPAY_FAIL)
                        }
                    }
                }
            })
        }
        LoadingDialog.getInstance().show(activity, activity.getString(R.string.loading_pay_info))
        Thread(runnable).start()
    }

    private fun createPayReq(data: String): PayReq {
        // Throws JSONException when data is empty, is not an object, or lacks any of the seven
        // keys. startPay catches it and reports it through MSG_PREPAY_FAIL.
        val json = JSONObject(data)
        // getString coerces non-string JSON values, so a numeric timestamp still arrives as text.
        return PayReq().apply {
            appId = json.getString("appid")
            partnerId = json.getString("partnerid")
            prepayId = json.getString("prepayid")
            packageValue = json.getString("package")
            nonceStr = json.getString("noncestr")
            timeStamp = json.getString("timestamp")
            sign = json.getString("sign")
        }
    }


    /**
     * Handler() binds to the Looper of the thread that constructs WeChatPay; that thread must have
     * one, and every message below is handled there.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_PREPAY_NET_ERROR -> {
                    LoadingDialog.getInstance().dismiss()
                    Toast.makeText(activity, activity.getString(R.string.net_e_try_later), Toast.LENGTH_SHORT).show()
                }
                MSG_PREPAY_FAIL -> {
                    LoadingDialog.getInstance().dismiss()
                    Toast.makeText(activity, msg.obj?.toString() ?: activity.getString(R.string.net_e_try_later), Toast.LENGTH_SHORT).show()
                }
                MSG_PREPAY_SUCCESS -> LoadingDialog.getInstance().dismiss()
                // Sent only after MSG_PREPAY_SUCCESS from the same thread, so the dialog is
                // already dismissed by the time this runs.
                MSG_NO_WEIXIN -> {
                    PayEvents.logError("wechat_sdk_result", "10", "未安装微信 | orderId=$orderId amount=$paymentAmount")
                    Toast.makeText(activity, activity.getString(R.string.no_wei_xin), Toast.LENGTH_SHORT).show()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Codes passed from the request callbacks to mHandler; any other value falls into the empty
     * else branch.
     */
    companion object {
        const val MSG_PREPAY_NET_ERROR = 0
        const val MSG_PREPAY_FAIL = 1
        const val MSG_PREPAY_SUCCESS = 2
        const val MSG_NO_WEIXIN = 10
    }

}
