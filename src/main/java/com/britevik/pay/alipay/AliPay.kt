/*
 * Runs an Alipay payment for one order: startPay shows a loading dialog, requests a prepay
 * response through the PayProcedureListener from ExpandListenerManager, takes the order string out
 * of its payData and calls PayTask.payV2 on a new thread. The callbacks and the pay thread report
 * back only by posting messages to mHandler, which dismisses the dialog, shows toasts and maps the
 * SDK status onto the listener. contractPayId is stored from the prepay response before the pay
 * thread starts, and the handler reads it when the result arrives. The handler is bound to the
 * Looper of the thread that constructs AliPay, so construction belongs on a thread with a Looper.
 */
package com.britevik.pay.alipay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import app.tracking2.PayEvents
import com.alipay.sdk.app.PayTask
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.pay.R
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.pay.module.SubmitPayOrderRsp
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.widget.dialog.LoadingDialog
import org.json.JSONException
import org.json.JSONObject

/**
 * alipay
 */
class AliPay(
    var activity: Activity,
    var orderId: String,
    var paymentAmount: String,
    var payChannel: String,
    var alipayListener: AlipayListener
) {

    /**
     * Read only in the MSG_PAY_RESULT branch, which runs only after onMicSuccess has assigned it;
     * it becomes an empty string when the response has no contractPayId.
     */
    lateinit var contractPayId: String

    /**
     * The PAY_RESULT_ codes are compared as strings with the SDK's resultStatus; the MSG_ codes
     * are the what values that mHandler dispatches on.
     */
    companion object {
        /**
         * sdk pay sucess
         */
        const val PAY_RESULT_OK = "9000"

        /**
         * cancel pay
         */
        const val PAY_RESULT_USER_CANCEL = "6001"

        /**
         * repeat pay
         */
        const val PAY_RESULT_DUPLICATE_PAY = "5000"

        /**
         * system busy
         */
        const val PAY_RESULT_BUSY = "4000"


        /**
         * msg which pre contractPayId success
         */
        const val MSG_PREPAY_SUCCESS = 2

        /**
         * msg which pre contractPayId fail
         */
        const val MSG_PREPAY_FAIL = 1

        /**
         * msg which pre contractPayId network error
         */
        const val MSG_PREPAY_NET_ERROR = 0

        /**
         * msg which show pay result
         */
        const val MSG_PAY_RESULT = 3
    }


    /**
     * Called only for the success status and for statuses outside the cancel, duplicate and busy
     * cases; those three show a toast and never reach the listener.
     */
    interface AlipayListener {
        companion object {
            const val PAY_SUCCESS = "1"
            const val PAY_FAIL = "0"
        }

        fun onPayResult(result: String, contractPayId: String)
    }

    /**
     * Created without a Looper argument, so it handles messages on the constructing thread; the
     * network callbacks and the pay thread post here instead of touching the dialog or toasts
     * themselves.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_PREPAY_SUCCESS -> {
                    LoadingDialog.getInstance().dismiss()
                }
                MSG_PREPAY_FAIL -> {
                    LoadingDialog.getInstance().dismiss()
                    // obj is null after a JSON parse failure in onMicSuccess, so that path shows
                    // the generic network text; onFailure passes the server's failedMsg, which may
                    // also be null.
                    Toast.makeText(activity, msg.obj?.toString() ?: activity.getString(R.string.net_e_try_later), Toast.LENGTH_SHORT).show()
                }
                MSG_PREPAY_NET_ERROR -> {
                    LoadingDialog.getInstance().dismiss()
                    Toast.makeText(activity, activity.getString(R.string.net_e_try_later), Toast.LENGTH_SHORT).show()
                }
                MSG_PAY_RESULT -> {
                    // obj is the Map that payV2 returned on the pay thread; PayResult splits it
                    // into the status and result text.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // TextUtils.equals accepts null, so a missing resultStatus matches none of the
                    // known codes and ends in the final failure branch.
                    if (TextUtils.equals(resultStatus, PAY_RESULT_USER_CANCEL))  {
                        PayEvents.logError("alipay_sdk_result",resultStatus,"用户取消 | orderId=$orderId contractPayId=$contractPayId")
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.cancel_pay),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (TextUtils.equals(resultStatus, PAY_RESULT_DUPLICATE_PAY)) {
                        PayEvents.logError("alipay_sdk_result",resultStatus,"重复支付 | orderId=$orderId contractPayId=$contractPayId")
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.duplicate_pay),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (TextUtils.equals(resultStatus, PAY_RESULT_BUSY)) {
                        PayEvents.logError("alipay_sdk_result",resultStatus,"系统繁忙 | orderId=$orderId contractPayId=$contractPayId")
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.system_busy),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (TextUtils.equals(resultStatus, PAY_RESULT_OK)) {
                        alipayListener.onPayResult(AlipayListener.PAY_SUCCESS, contractPayId)
                    } else {
                        // Every status other than the four codes above lands here, is logged with
                        // the SDK's result text and reaches the listener as PAY_FAIL.
                        PayEvents.logError("alipay_sdk_result",resultStatus,"支付失败 | orderId=$orderId contractPayId=$contractPayId result=$resultInfo")
                        alipayListener.onPayResult(AlipayListener.PAY_FAIL, contractPayId)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Each call issues a new prepay request and overwrites contractPayId when it succeeds; the
     * dialog shown here is dismissed by whichever MSG_PREPAY_ message the callback posts.
     */
    fun startPay() {
        LoadingDialog.getInstance().show(activity, activity.getString(R.string.loading_pay_info))
        ExpandListenerManager.getListener(PayProcedureListener::class.java).reqContractPayId(paymentAmount, payChannel, object :
                ResponseCallback<SubmitPayOrderRsp>() {
                override fun onFailure(errorCode: String, failedMsg: String?) {
                    PayEvents.logError("alipay_prepay",errorCode,"$failedMsg | orderId=$orderId amount=$paymentAmount channel=$payChannel")
                    super.onFailure(errorCode, failedMsg)
                    val msg = mHandler.obtainMessage()
                    msg.what = MSG_PREPAY_FAIL
                    msg.obj = failedMsg
                    msg.sendToTarget()
                }

                override fun onNetworkError(errorCode: Int, errorMsg: String?) {
                    PayEvents.logError("alipay_prepay",errorCode.toString(),"$errorMsg | orderId=$orderId amount=$paymentAmount channel=$payChannel")
                    mHandler.sendEmptyMessage(MSG_PREPAY_NET_ERROR)
                }

                // MSG_PREPAY_SUCCESS is posted before the content check, so a response with null
                // content only dismisses the dialog: no pay thread starts and the listener is not
                // called.
                override fun onMicSuccess(it: SubmitPayOrderRsp) {
                    mHandler.sendEmptyMessage(MSG_PREPAY_SUCCESS)
                    if (it.content != null) {
                        contractPayId = it.content?.contractPayId ?: ""
                        val orderInfo = try {
                            createOrderInfo(it.content?.payData ?: "")
                        } catch (e: JSONException) {
                            // This follows the success message already queued above; with no obj
                            // attached, the handler's toast shows the generic text.
                            mHandler.sendEmptyMessage(MSG_PREPAY_FAIL)
                            return
                        }
                        val payRunnable = Runnable {
                            val alipay = PayTask(activity)
                            // payV2 blocks until the Alipay flow returns, which is why this runs
                            // on its own thread rather than the handler's.
                            val result = alipay.payV2(orderInfo, true)
                            Log.e("msp", result.toString())
                            val msg = Message()
                            msg.what = MSG_PAY_RESULT
                            msg.obj = result
                            // Hands the result back to the handler thread, where the
                            // MSG_PAY_RESULT branch reads it as a Map.
                            mHandler.sendMessage(msg)
                        }
                        // 必须异步调用
                        val payThread = Thread(payRunnable)
                        payThread.start()
                    }
                }
            })
    }

    /**
     * payData must be a JSON object with a string field "data"; for {"data":"abc"} this returns
     * "abc", and anything else throws JSONException, which startPay reports through MSG_PREPAY_FAIL.
     */
    private fun createOrderInfo(content: String): String {
        val orderInfo = JSONObject(content)
        return orderInfo.getString("data")
    }
}
