/*
 * Receives vivo SDK events and turns them into PushManager broadcasts and callbacks. Clicked
 * notifications and pass-through messages are forwarded with their params. onReceiveRegId looks up
 * the registered vivo channel listener through PushManager.findListener to update its token state.
 * Each override calls super first, and a null context ends the message handlers early.
 */
package com.prirator.frame.pushvivo

import android.content.Context
import app.config2.CommonConfig2
import app.push.PushManager
import app.push2.PushCommonUtils
import app.push2.PushEventLogger
import com.prirator.frame.core.model.PushManufacturerEnum
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VivoPushMessageReceiver : OpenClientPushMessageReceiver() {
    private val TAG = VivoPushMessageReceiver::class.java.simpleName
    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
        super.onNotificationMessageClicked(context, msg)

        if (context == null) return
        msg?.let {
            PushCommonUtils.logDebug(TAG, "<onNotificationMessageClicked>Vivo Push NotificationClick $msg")
            // The last argument is true here, while pass-through data uses false. The params are
            // passed on unchanged.
            PushManager.sendMessageBroadcast(context, it.title, it.content, it.params, true)
            PushEventLogger.logInfo("Vivo Push NotificationClick $msg")
        }
    }

    override fun onReceiveRegId(context: Context?, regId: String?) {
        super.onReceiveRegId(context, regId)

        // The token can also arrive here, apart from VivoRegIdListener, and both paths report it
        // the same way. A null or empty regId is treated as a failure.
        if (regId.isNullOrEmpty()) {
            val pmc = PushManager.findListener(PushManufacturerEnum.TYPE_VIVO.pushManufacturerNumber)
            // The application context from CommonConfig2 is used rather than the parameter, so a
            // null context does not stop the retry or the broadcast. If no vivo listener is
            // registered, the null from findListener skips the state update.
            pmc?.getChannelTokenAgain(CommonConfig2.getApplication().applicationContext)
            PushEventLogger.logRegisterFailure("vivo","onReceiveRegId error regId is null", "onReceiveRegId")
        } else {
            PushCommonUtils.logDebug(TAG, "<onReceiveRegId>Vivo push register Success  regId:$regId")
            val pmc = PushManager.findListener(PushManufacturerEnum.TYPE_VIVO.pushManufacturerNumber)
            pmc?.getChannelTokenAgainSuccess()
            CommonConfig2.getApplication().applicationContext.let {
                PushManager.sendRegisterBroadcast(
                    it,
                    PushManufacturerEnum.TYPE_VIVO.pushManufacturerNumber,
                    regId
                )

            }
            PushManager.pushCallback?.onTokenReceived(PushManufacturerEnum.TYPE_VIVO, regId)
            PushEventLogger.logRegisterSuccess("vivo",regId, "onReceiveRegId")
        }
    }

    override fun onTransmissionMessage(context: Context?, unvarnishedMessage: UnvarnishedMessage?) {
        super.onTransmissionMessage(context, unvarnishedMessage)

        if (context == null) return
        if (unvarnishedMessage != null) {
            //  透传消息的内容
            val params = unvarnishedMessage.params ?: return
            PushCommonUtils.logDebug(TAG, "<onTransmissionMessage>Vivo Push receiver mssage $unvarnishedMessage")
            PushManager.sendMessageBroadcast(context, "", "", params, false)
        }
    }
}
