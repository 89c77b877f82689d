/*
 * Plugs the MiPush client into a common push-channel listener. It reports the MI manufacturer
 * number, lets MiPushClient decide whether this device should use it, and registers with an app id
 * and key read from manifest meta-data.
 */
package push.mi

import android.content.Context
import app.push2.PushCommonUtils
import com.prirator.frame.core.internal.BasePushChannelListener
import com.prirator.frame.core.model.PushManufacturerEnum
import com.xiaomi.mipush.sdk.MiPushClient

class MiPushChannel : BasePushChannelListener() {


    private val TAG: String = MiPushChannel::class.java.simpleName

    override fun channel(): Int {
        return PushManufacturerEnum.TYPE_MI.pushManufacturerNumber
    }

    override fun channelValidate(context: Context): Boolean {
        return MiPushClient.shouldUseMIUIPush(context)
    }

    override fun channelInit(context: Context) {

        PushCommonUtils.logDebug(TAG, "<channelInit>Mi begin to start")

        var MI_APP_ID: String? = PushCommonUtils.getMetaDataString(context, "MI_APP_ID")
        var MI_APP_KEY: String? = PushCommonUtils.getMetaDataString(context, "MI_APP_KEY")


        // Registration runs only when both values are present and non-empty. Otherwise channelInit
        // ends without registering and without logging why.
        if (MI_APP_ID?.isNotEmpty() == true && MI_APP_KEY?.isNotEmpty() == true) {
            MiPushClient.registerPush(context, MI_APP_ID, MI_APP_KEY)
        }
    }

    override fun getChannelToken(context: Context) {

    }

}
