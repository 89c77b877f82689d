/*
 * Connects the OPPO/HeyTap push SDK to the shared BasePushChannelListener flow under the TYPE_OPPO
 * channel number. channelInit initializes the SDK and then asks for a token at once.
 * getChannelToken registers with the key, the secret and a callback on the first attempt, and
 * calls getRegister otherwise. The callback turns a non-empty registerID into a register
 * broadcast, a token callback and a success log. An empty id or onError goes to the inherited
 * getChannelTokenAgain, and the other callbacks only log.
 */
package com.prirator.frame.pushoppo

import android.content.Context
import app.push.PushManager
import app.push2.PushCommonUtils
import app.push2.PushEventLogger
import com.prirator.frame.core.internal.BasePushChannelListener
import com.prirator.frame.core.model.PushManufacturerEnum
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService

class OppoPushChannelListener : BasePushChannelListener() {
    private val tag = OppoPushChannelListener::class.java.simpleName

    override fun channel(): Int {
        return PushManufacturerEnum.TYPE_OPPO.pushManufacturerNumber
    }

    override fun channelInit(context: Context) {
        // init runs before getChannelToken so that register or getRegister finds the SDK ready.
        HeytapPushManager.init(context, true)
       getChannelToken(context)
    }

    override fun channelValidate(context: Context): Boolean {
        return HeytapPushManager.isSupportPush(context)
    }

    override fun getChannelToken(context:Context) {
        // mGetTokenTimes is inherited. Only a value of 1 makes this call register with the key,
        // the secret and the callback object below; any other value goes to getRegister without
        // them.
        if(mGetTokenTimes == 1) {
            HeytapPushManager.register(
                context,
                PushCommonUtils.getMetaDataString(context, "OPPO_APP_KEY"),
                PushCommonUtils.getMetaDataString(context, "OPPO_APP_SECRET"),
                object : ICallBackResultService {
                    override fun onRegister(
                        responseCode: Int,
                        registerID: String?,
                        packageName: String?,
                        miniPackageName: String?
                    ) {
                        // A null or empty registerID counts as a failure even though onRegister
                        // was called. The responseCode is logged, a retry goes through the
                        // inherited getChannelTokenAgain, and the failure is recorded.
                        if (registerID.isNullOrEmpty()) {
                            PushCommonUtils.logDebug(tag, "Oppo register Error responseCode " + responseCode)
                            getChannelTokenAgain(context)
                            PushEventLogger.logRegisterFailure("OPPO", "Oppo register Error responseCode $responseCode")
                        } else {
                            PushCommonUtils.logDebug(tag, "Oppo register Success $registerID")
                            // On success, the inherited token state is updated first. Then come
                            // the register broadcast, the notification switch check, the token
                            // callback and the event log.
                            getChannelTokenAgainSuccess()
                            PushManager.sendRegisterBroadcast(
                                context,
                                PushManufacturerEnum.TYPE_OPPO.pushManufacturerNumber,
                                registerID
                            )
                            // Only code 0 together with status 2 triggers
                            // enableAppNotificationSwitch, and its result code is only logged. Any
                            // other combination leaves the switch untouched.
                            HeytapPushManager.getAppNotificationSwitch { code, status ->
                                if (code == 0 && status == 2) {
                                    HeytapPushManager.enableAppNotificationSwitch {
                                        PushCommonUtils.logDebug(tag,
                                            "Oppo enableAppNotificationSwitch code = $it"
                                        )
                                    }
                                }
                            }
                            // pushCallback may be null, and in that case the token is delivered
                            // only through the broadcast.
                            PushManager.pushCallback?.onTokenReceived(PushManufacturerEnum.TYPE_OPPO, registerID)
                            PushEventLogger.logRegisterSuccess("OPPO", registerID)
                        }
                    }

                    override fun onUnRegister(
                        responseCode: Int,
                        packageName: String?,
                        miniProgramPkg: String?
                    ) {
                        // The unregister, status and push-time results are only logged to debug
                        // and to the event logger; they change no state.
                        PushCommonUtils.logDebug(tag, "Oppo onUnRegister responseCode：$responseCode")
                        PushEventLogger.logInfo("Oppo onUnRegister responseCode：$responseCode")
                    }

                    override fun onGetNotificationStatus(responseCode: Int, status: Int) {
                        PushCommonUtils.logDebug(tag, "Oppo onGetNotificationStatus responseCode：$responseCode  status:$status")
                        PushEventLogger.logInfo("Oppo onGetNotificationStatus responseCode：$responseCode  status:$status")
                    }

                    override fun onGetPushStatus(responseCode: Int, status: Int) {
                        PushCommonUtils.logDebug(tag, "Oppo onGetPushStatus responseCode：$responseCode  status:$status")
                        PushEventLogger.logInfo("Oppo onGetPushStatus responseCode：$responseCode  status:$status")
                    }


                    override fun onSetPushTime(responseCode: Int, pushTime: String?) {
                        PushCommonUtils.logDebug(tag, "Oppo onSetPushTime responseCode：$responseCode  pushTime:$pushTime")
                        PushEventLogger.logInfo("Oppo onSetPushTime responseCode：$responseCode  pushTime:$pushTime")
                    }

                    override fun onError(
                        responseCode: Int,
                        message: String?,
                        packageName: String?,
                        miniProgramPkg: String?
                    ) {
                        PushCommonUtils.logDebug(tag, "Oppo onError code：$responseCode  msg:$message")
                        // Retries the same way as an empty registerID does. It also reports the
                        // code as a string, together with the message, to onPushError.
                        getChannelTokenAgain(context)
                        PushManager.pushCallback
                            ?.onPushError(PushManufacturerEnum.TYPE_OPPO, responseCode.toString(), message)
                        PushEventLogger.logRegisterFailure("OPPO", "Oppo onError code：$responseCode  msg:$message")
                    }
                })
        }else{
            HeytapPushManager.getRegister()
        }

    }
}
