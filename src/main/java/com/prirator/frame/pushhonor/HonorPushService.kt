/*
 * Receives the Honor SDK's token callbacks and feeds them into the same PushManager steps
 * HonorPushChannel uses. A non-empty token marks the registered Honor listener successful, is
 * broadcast, and is reported to pushCallback and the event log. A null or empty token triggers
 * that listener's getChannelTokenAgain and logs a failure.
 */
package com.prirator.frame.pushhonor

import app.config2.CommonConfig2
import app.push.PushManager
import app.push2.PushCommonUtils
import app.push2.PushEventLogger
import com.prirator.frame.core.model.PushManufacturerEnum
import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg

class HonorPushService : HonorMessageService() {
    private val tag = HonorPushService::class.java.simpleName

    override fun onNewToken(pushToken: String?) {
        // Both null and "" land here; the retry runs only if a listener is registered under the
        // Honor number.
        if (pushToken.isNullOrEmpty()) {
            PushCommonUtils.logDebug(tag, "<onNewToken>honor token is null")
            PushManager.findListener(PushManufacturerEnum.TYPE_HONOR.pushManufacturerNumber)?.apply {
                getChannelTokenAgain(CommonConfig2.getApplication().applicationContext)
            }
            PushEventLogger.logRegisterFailure("honor", "honor token is null", "onNewToken")
            return
        }
        PushCommonUtils.logDebug(tag, "<onNewToken>honor onNewToken, token: $pushToken")
        val pushManufacturerEnum = PushManufacturerEnum.TYPE_HONOR
        PushManager.findListener(pushManufacturerEnum.pushManufacturerNumber)
            ?.getChannelTokenAgainSuccess()
        // These steps mirror the success branch of HonorPushChannel.getChannelToken, with an extra
        // event log tagged onNewToken.
        PushManager.sendRegisterBroadcast(
            CommonConfig2.getApplication().applicationContext,
            pushManufacturerEnum.pushManufacturerNumber,
            pushToken
        )
        PushManager.pushCallback?.onTokenReceived(pushManufacturerEnum, pushToken)
        PushEventLogger.logRegisterSuccess("honor", pushToken, "onNewToken")
    }

    /**
     * Data messages are accepted and ignored.
     */
    override fun onMessageReceived(msg: HonorPushDataMsg?) {}
}
