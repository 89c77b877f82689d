/*
 * Connects the vivo PushClient SDK to BasePushChannelListener under TYPE_VIVO. channelInit
 * configures the client with the privacy statement agreed and then requests a token.
 * getChannelToken turns push on and asks for the regId through VivoRegIdListener, but only when
 * the state is 0. Outcomes of both steps go to PushManager, pushCallback and PushEventLogger, and
 * failures also go to the inherited getChannelTokenAgain.
 */
package com.prirator.frame.pushvivo

import android.content.Context
import app.push.PushManager
import app.push2.PushCommonUtils
import app.push2.PushEventLogger
import com.prirator.frame.core.internal.BasePushChannelListener
import com.prirator.frame.core.model.PushManufacturerEnum
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener

class VivoPushChannelListener : BasePushChannelListener() {
    private val tag = VivoPushChannelListener::class.java.simpleName

    override fun channel(): Int {
        return PushManufacturerEnum.TYPE_VIVO.pushManufacturerNumber
    }

    override fun channelInit(context: Context) {
        // initialize has to run before turnOnPush and getRegId, so getChannelToken is called only
        // after it.
        PushClient.getInstance(context).initialize(
            PushConfig.Builder().agreePrivacyStatement(true).build()
        )
        getChannelToken(context)
    }

    override fun channelValidate(context: Context): Boolean {
        return PushClient.getInstance(context).isSupport
    }

    override fun getChannelToken(context:Context) {
        PushClient.getInstance(context).turnOnPush { state ->
            if(state == 0){
                PushClient.getInstance(context).getRegId(VivoRegIdListener(this, context))
            }else{
                PushCommonUtils.logDebug(tag, "<getChannelToken>Vivo initialization Error state$state")
                // A nonzero state skips getRegId. The state is reported as the error code with an
                // empty message.
                getChannelTokenAgain(context)
                PushManager.pushCallback?.onPushError(PushManufacturerEnum.TYPE_VIVO, state.toString(), "")
                PushEventLogger.logRegisterFailure(
                    "vivo",
                    "vivo turnOnPush error code:$state"
                )
            }
        }
    }

    /**
     * Keeps the outer listener so it can call that listener's inherited token methods and read its
     * private tag. Also keeps the context used for the register broadcast.
     */
    class VivoRegIdListener(
        private val listener: VivoPushChannelListener ,
        private val context: Context
    ) :
        IPushQueryActionListener {
        override fun onSuccess(regid: String) {
            PushCommonUtils.logDebug(
                listener.tag,
                "<getChannelToken>Vivo push register Success  regId:$regid"
            )
            listener.getChannelTokenAgainSuccess()
            PushManager.sendRegisterBroadcast(context, PushManufacturerEnum.TYPE_VIVO.pushManufacturerNumber, regid)
            PushManager.pushCallback?.onTokenReceived(PushManufacturerEnum.TYPE_VIVO, regid)
            PushEventLogger.logRegisterSuccess("Vivo",regid)

        }

        override fun onFail(errerCode: Int) {
            // A failure here writes no debug log, only the retry, the error callback and the event
            // log.
            listener.getChannelTokenAgain(context)
            PushManager.pushCallback?.onPushError(PushManufacturerEnum.TYPE_VIVO, errerCode.toString(), "")
            PushEventLogger.logRegisterFailure("Vivo", "vivo getRegId error code:$errerCode")
        }
    }

}
