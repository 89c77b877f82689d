/*
 * Receives broadcasts that carry either a push registration result or a push message, chosen by
 * the receive_type extra, and passes them to hooks that a subclass implements. A registration with
 * an empty token is treated as a failure: PushCore is told and the stored registration is cleared,
 * while a non-empty token goes to onRegisterResult. A message is handled only when its prod extra
 * matches the configured product name. It then goes to the clicked hook or the through-message
 * hook, chosen by isNotified, and its mId is reported through PushReporter.
 */
package com.britevik.push.core.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.config2.CommonConfig2
import com.britevik.httpclient.HttpCallback
import com.britevik.push.core.PushCore
import com.britevik.push.core.report.PushReporter
import com.britevik.push.core.util.PushLogs
import com.prirator.frame.core.model.PushMessage
import com.prirator.frame.core.model.PushWay

abstract class BasePushReceiver : BroadcastReceiver() {
    companion object {
        const val TAG = "BasePushReceiver"
        const val ACTION_PUSH = "com.norlavo.action.PUSH"
        /**
         * Extra keys and receive_type values that onReceive reads from the incoming intent.
         */
        const val KEY_RECEIVE_TYPE = "receive_type"
        const val KEY_REGISTER = "register"
        const val KEY_MESSAGE = "message"
        const val TYPE_REGISTER = "type_register"
        const val TYPE_MESSAGE = "type_message"
    }

    /**
     * 注册结果返回
     */
    abstract fun onRegisterResult(context: Context, pushWay: PushWay)

    /**
     * 透传消息查看后返回（自定义内容）
     */
    abstract fun onThroughMessageReceived(context: Context, pushMessage: PushMessage)

    /**
     * 通知消息点击后返回（自定义内容）
     */
    abstract fun onNotificationMessageClicked(context: Context, pushMessage: PushMessage)

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        val receiveType = intent.getStringExtra(KEY_RECEIVE_TYPE)
        // Type matching ignores case, and a missing or unknown type is dropped without logging.
        if (TYPE_REGISTER.equals(receiveType, true)) {
            //注册结果
            val pushWay = intent.getParcelableExtra<PushWay>(KEY_REGISTER)
            PushLogs.log(
                TAG,
                pushWay?.toString())
            // isEmpty is also true when pushWay itself is null, so the !! below is reached only
            // with a non-null pushWay that holds a non-empty token.
            if (TextUtils.isEmpty(pushWay?.token)) {
                //获取token失败直接清除本地token
                PushLogs.log(
                    TAG,
                    "onReceive fail to get token,type : ${pushWay?.type}! "
                )
                // When pushWay is null the failure is reported with a null type.
                PushCore.onTokenFailed(pushWay?.type, false)
                PushCore.clearRegister(context)
            } else {
                //获取token成功
                PushLogs.log(
                    TAG,
                    "onReceive get token success "
                )
                onRegisterResult(context, pushWay!!)

            }
        } else if (TYPE_MESSAGE.equals(receiveType, true)) {
            val pushMessage = intent.getParcelableExtra<PushMessage>(KEY_MESSAGE)
            if (pushMessage == null) {
                PushLogs.log(
                    TAG,
                    "onReceive pushMessage is null,return! "
                )
                return
            }
            val prod = pushMessage.extra?.get("prod")
            val productName = CommonConfig2.productName
            PushLogs.log(
                TAG,
                pushMessage.toString()
            )
            // productName goes through toString, so a null name becomes the text "null". A message
            // with no extra or no prod key has a null prod, which never equals that text, so such
            // a message is always rejected here.
            if (!TextUtils.equals(productName.toString(), prod)) {
                //接收到不属于本产品push
                PushLogs.log(
                    TAG,
                    "onReceive unable to send broadcast,because the product not right!mProductName : $productName,prod : $prod"
                )
            } else {
                PushLogs.log(
                    TAG,
                    "onReceive start to send broadcast,mProductName : $productName,prod : $prod "
                )
                //自定义内容应用内通知
                if (pushMessage.isNotified) {
                    // isNotified true means the message was shown as a notification and clicked;
                    // false means it arrived as a through message.
                    onNotificationMessageClicked(context, pushMessage)
                } else {
                    onThroughMessageReceived(context, pushMessage)
                }
                // The report runs after the hook returns. The success and network callbacks do
                // nothing, and failure only defers to HttpCallback, so the outcome does not affect
                // the receiver.
                PushReporter.report(pushMessage.extra?.get("mId"),object : HttpCallback(){
                    override fun onSuccess(result: Any?) {
                    }

                    override fun onFailure(errorCode: String?, failedMsg: String?) {
                        super.onFailure(errorCode, failedMsg)
                    }

                    override fun onNetworkAnomaly(message: String?) {

                    }
                })
            }
        }
    }

}
