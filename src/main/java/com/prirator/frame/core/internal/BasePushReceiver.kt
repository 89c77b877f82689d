/*
 * Receives push broadcasts and dispatches them by the receive_type extra. A registration result
 * goes to onRegisterResult when it carries a token. With an empty token, that channel's listeners
 * are removed from PushManager and the remaining channels are initialised again. A message is
 * passed on only when its prod extra matches the configured product name. isNotified then routes
 * it to the notification-click handler or the pass-through handler, both implemented by
 * subclasses.
 */
package com.prirator.frame.core.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.prirator.frame.core.model.PushMessage
import com.prirator.frame.core.model.PushWay
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import app.config2.CommonConfig2
import app.push.PushManager
import app.push2.PushCommonUtils

/**
 * 推送接收的广播
 */
abstract class BasePushReceiver : BroadcastReceiver() {

    /**
     * Action and extra keys shared by whoever sends this broadcast and by onReceive. onReceive
     * itself never checks the action.
     */
    companion object {
        const val TAG = "BasePushReceiver";

        /**
         * 接收广播的Action
         */
        const val ACTION_PUSH: String = "com.norlavo.action.PUSH";

        /**
         * 注册回调
         */
        const val TYPE_REGISTER: String = "type_register";

        /**
         * 消息回调
         */
        const val TYPE_MESSAGE: String = "type_message";

        /**
         * 注册回调数据Key
         */
        const val KEY_REGISTER: String = "register";

        /**
         * 回调类型Key
         */
        const val KEY_RECEIVE_TYPE: String = "receive_type";

        /**
         * 消息回调数据Key
         */
        const val KEY_MESSAGE: String = "message";
    }

    override fun onReceive(context: Context, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (null == intent) {
            return;
        }
        val receiveType: String? = intent.getStringExtra(KEY_RECEIVE_TYPE)
        // The type match ignores case. A missing or unknown type falls through both branches and
        // nothing happens.
        if (TYPE_REGISTER.equals(receiveType, true)) {//注册回调结果
            var pushWay: PushWay? = intent.getParcelableExtra(KEY_REGISTER)
            // A missing PushWay extra is replaced with a new instance, so the token check below
            // still runs.
            if (null == pushWay) {
                pushWay = PushWay()
            }
            PushCommonUtils.logDebug(TAG, pushWay.toString());
            if (TextUtils.isEmpty(pushWay.token)) {
                PushCommonUtils.logDebug(TAG, "onReceive fail to get token,type : ${pushWay.type}! ");
                // Fallback path: after removing listeners for the failed type, the channels of the
                // listeners that remain are passed to initChannels. For example, if listeners for
                // channels 1 and 3 remain, initChannels receives 1 and 3.
                PushManager.removeListeners(pushWay.type, false);
                // Copies the listener list before mapping it, so the snapshot is fixed before
                // initChannels runs.
                val chosenNoPushChannelInstances = PushManager.listeners.toList()
                val channels = chosenNoPushChannelInstances.map { it.channel() }
                PushManager.initChannels(context, *channels.toIntArray());
            } else {
                PushCommonUtils.logDebug(TAG, "onReceive get token success ");
                onRegisterResult(context, pushWay);
            }
        } else if (TYPE_MESSAGE.equals(receiveType, true)) {//消息回调结果
            val pushMessage: PushMessage? = intent.getParcelableExtra(KEY_MESSAGE)
            if (null == pushMessage) {
                PushCommonUtils.logDebug(TAG, "onReceive pushMessage is null,return! ");
                return;
            }
            val ext = pushMessage?.extra
            var prodVal: String? = ext?.get("prod")
            val mProdVal = CommonConfig2.getProductName()
            PushCommonUtils.logDebug(TAG, pushMessage.toString());
            // Compares the product name's string form with the message's prod extra. A missing
            // prod is null, and null never equals a non-null string, so such messages are dropped.
            if (!TextUtils.equals(mProdVal.toString(), prodVal)) {
                PushCommonUtils.logDebug(TAG, "onReceive unable to send broadcast,because the product not right!mProductName : $mProdVal,prod : $prodVal");
                return;
            }
            PushCommonUtils.logDebug(TAG, "onReceive start to send broadcast,mProductName : $mProdVal,prod : $prodVal ");
            // A message already posted to the notification bar counts as a click. Otherwise it is
            // treated as a pass-through message.
            if (pushMessage.isNotified) {//通知是否已经投递到通知栏
                onNotificationMessageClicked(context, pushMessage);
            } else {
                onThroughMessageReceived(context, pushMessage);
            }
        }
    }

    /**
     * 接收的注册结果广播
     */
    abstract fun onRegisterResult(context: Context, pushWay: PushWay)


    /**
     * 通知栏消息被点击时触发
     */
    abstract fun onNotificationMessageClicked(context: Context, pushMessage: PushMessage);

    /**
     * 收到透传消息时触发
     */
    abstract fun onThroughMessageReceived(context: Context, pushMessage: PushMessage);
}
