/*
 * Receives Xiaomi push SDK callbacks. Clicked and pass-through messages are forwarded through
 * PushManager.sendMessageBroadcast, and only the boolean flag tells them apart. Register-command
 * results become either a token or an error, sent to the broadcast, pushCallback and
 * PushEventLogger in that order.
 */
package com.prirator.frame.pushmi

import android.content.Context
import app.push.PushManager
import app.push2.PushCommonUtils
import app.push2.PushEventLogger
import com.prirator.frame.core.model.PushManufacturerEnum
import com.xiaomi.mipush.sdk.ErrorCode
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MiMessageReceiver : PushMessageReceiver() {
    private val TAG: String = MiMessageReceiver::class.java.simpleName

    /**
     * Arrival is ignored. The content of a notification is forwarded only when it is clicked.
     */
    override fun onNotificationMessageArrived(context: Context, miPushMessage: MiPushMessage) {

    }

    override fun onNotificationMessageClicked(context: Context, miPushMessage: MiPushMessage) {
        var title = miPushMessage.title
        var description = miPushMessage.description
        var extra = miPushMessage.extra
        // true marks this as a notification click.
        PushManager.sendMessageBroadcast(context,title,description,extra,true)
    }

    override fun onReceivePassThroughMessage(context: Context, miPushMessage: MiPushMessage) {
        var title = miPushMessage.title
        var description = miPushMessage.description
        var extra = miPushMessage.extra
        // false marks a pass-through message, which did not come from a click.
        PushManager.sendMessageBroadcast(context,title,description,extra,false)
    }

    override fun onReceiveRegisterResult(context: Context, miPushCommandMessage: MiPushCommandMessage) {
        val command = miPushCommandMessage.command
        // commandArguments must not be null. An empty list gives null, which leads to the failure
        // branch.
        val cmdArg1: String? = miPushCommandMessage.commandArguments!!.getOrNull(0)
        // Results of any other command are ignored.
        if (MiPushClient.COMMAND_REGISTER == command) {
            // Both the SUCCESS code and a non-empty token are needed. For example, a SUCCESS code
            // with no arguments still fails.
            if (miPushCommandMessage.resultCode == ErrorCode.SUCCESS.toLong() && !cmdArg1.isNullOrEmpty()) {
                PushCommonUtils.logDebug(TAG,"<onReceiveRegisterResult>MI initialization successful, Token: $cmdArg1")
                PushManager.sendRegisterBroadcast(context,PushManufacturerEnum.TYPE_MI.pushManufacturerNumber, cmdArg1)
                PushManager.pushCallback?.onTokenReceived(PushManufacturerEnum.TYPE_MI,cmdArg1)
                PushEventLogger.logRegisterSuccess("MI",cmdArg1)
            } else {
                PushCommonUtils.logDebug(TAG,"<onReceiveRegisterResult>MI initialization unsuccessful, code = ${miPushCommandMessage.resultCode} error = ${miPushCommandMessage.reason}")
                // On failure the register broadcast goes out with an empty token string.
                PushManager.sendRegisterBroadcast(context,PushManufacturerEnum.TYPE_MI.pushManufacturerNumber, "")
                PushManager.pushCallback?.onPushError(PushManufacturerEnum.TYPE_MI,miPushCommandMessage.resultCode.toString(),miPushCommandMessage.reason)
                PushEventLogger.logRegisterFailure("MI","MI initialization unsuccessful, code = ${miPushCommandMessage.resultCode} error = ${miPushCommandMessage.reason}")
            }
        }
    }
}
