/*
 * Connects the Honor push SDK to the push framework. channelValidate reports whether the SDK
 * supports the device, and channelInit initialises the client and then calls getChannelTokenAgain.
 * getChannelToken turns the SDK's callback-based token request into a coroutine result by polling
 * a shared local variable. Back on the main thread, a non-empty token is broadcast and passed to
 * PushManager.pushCallback, while an empty one sends control back to getChannelTokenAgain.
 */
package com.prirator.frame.pushhonor

import android.content.Context
import app.push.PushManager
import app.push2.PushCommonUtils
import app.push2.PushEventLogger
import app.push2.RomUtils
import com.prirator.frame.core.internal.BasePushChannelListener
import com.prirator.frame.core.model.PushManufacturerEnum
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HonorPushChannel:BasePushChannelListener() {
    override fun channel(): Int = PushManufacturerEnum.TYPE_HONOR.pushManufacturerNumber

    override fun channelInit(context: Context){
        PushCommonUtils.logDebug(channelName, "<channelInit>Honor begin to init")
        HonorPushClient.getInstance().init(context,true)
        getChannelTokenAgain(context)
    }

    override fun channelValidate(context: Context): Boolean {
        val checkSupportHonorPush = HonorPushClient.getInstance().checkSupportHonorPush(context)
        // The support check always runs; only the logging of its result depends on the debug flag.
        if (PushCommonUtils.isDebugEnabled) {
            PushCommonUtils.logDebug(channelName, "<channelValidate> isHonor =  ${RomUtils.isHonorRom}")
            PushCommonUtils.logDebug(channelName, "<channelValidate> checkSupportHonorPush =  $checkSupportHonorPush")
        }
        return checkSupportHonorPush
    }

    /**
     * Used as the log tag for every debug line in this class.
     */
    private val channelName:String = "HonorPushChannel"

    override fun getChannelToken(context: Context) {
        PushCommonUtils.logDebug(channelName, "<getChannelToken>Honor begin to request Token")
        // GlobalScope ties the request to no lifecycle, so this method returns before any token
        // arrives.
        GlobalScope.launch(Dispatchers.Default) {
            // The lazy deferred starts only when await is called right after it, so it runs inline
            // within this launch.
            val token = async(start = CoroutineStart.LAZY) {
                var tokenResult: String? = null
                HonorPushClient.getInstance().getPushToken(object : HonorPushCallback<String?> {
                    override fun onSuccess(pushToken: String?) {
                        // A null success token becomes "", which ends the polling loop and is then
                        // handled like a failure. For example, onSuccess(null) gives "", so
                        // isNullOrEmpty is true and the code calls getChannelTokenAgain.
                        tokenResult = pushToken ?: ""
                        PushCommonUtils.logDebug(
                            channelName,
                            "<getChannelToken>honor getPushToken successful, token: $pushToken"
                        )
                        PushEventLogger.logRegisterSuccess("honor", pushToken ?: "")
                    }
                    override fun onFailure(errorCode: Int, errorString: String) {
                        // Any non-null value, even "", marks the request as finished for the loop
                        // below.
                        tokenResult = ""
                        PushCommonUtils.logDebug(
                            channelName,
                            "<getChannelToken>honor getPushToken fail,errorCode = $errorCode ,errorString = $errorString"
                        )
                        // The error code is passed as a string, and only if a callback is set.
                        PushManager.pushCallback?.onPushError(
                            PushManufacturerEnum.TYPE_HONOR,
                            errorCode.toString(),
                            errorString
                        )
                        PushEventLogger.logRegisterFailure(
                            "honor",
                            "getPushToken fail,errorCode = $errorCode ,errorString = $errorString"
                        )
                    }
                })

                // Poll until one of the callbacks has delivered a result
                while (tokenResult == null) {
                    // The loop ends only once a callback has assigned tokenResult; each round
                    // suspends rather than blocks.
                    delay(100)
                }

                // The loop guarantees a non-null value here.
                tokenResult!!
            }.await()

            // The result is reported on the main thread, whichever thread ran the SDK callback.
            withContext(Dispatchers.Main) {
                if (!token.isNullOrEmpty()) {
                    getChannelTokenAgainSuccess()
                    val pushManufacturerEnum = PushManufacturerEnum.TYPE_HONOR
                    PushManager.sendRegisterBroadcast(
                        context,
                        pushManufacturerEnum.pushManufacturerNumber,
                        token
                    )
                    PushManager.pushCallback?.onTokenReceived(pushManufacturerEnum, token)
                } else {
                    // Both the failure path and a null or empty success token end up here.
                    getChannelTokenAgain(context)
                }
            }
        }
    }
}
