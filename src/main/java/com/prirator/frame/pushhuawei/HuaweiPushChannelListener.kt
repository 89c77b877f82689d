/*
 * Connects the app to Huawei push on EMUI devices by fetching a push token and passing it to the
 * shared PushManager. The base listener drives it through channelValidate, channelInit and
 * getChannelToken. getChannelToken does the token request on a background coroutine, then switches
 * to the main thread to report either success or failure.
 */
package com.prirator.frame.pushhuawei

import android.content.Context
import app.config2.CommonConfig2
import app.push.PushManager
import app.push2.PushCommonUtils
import app.push2.PushEventLogger
import app.push2.RomUtils
import com.prirator.frame.core.internal.BasePushChannelListener
import com.prirator.frame.core.model.PushManufacturerEnum
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HuaweiPushChannelListener :BasePushChannelListener(){
    private val tag = HuaweiPushChannelListener::class.java.simpleName

    /**
     * The manufacturer number that identifies this channel; the same value is sent with the
     * registration broadcast.
     */
    override fun channel(): Int {
        return PushManufacturerEnum.TYPE_HW_NOTIFICATION.pushManufacturerNumber
    }

    override fun channelInit(context: Context) {
        PushCommonUtils.logDebug(tag,"<channelInit> huawei begin to start")
        // Auto-init is turned on before the token request starts.
        HmsMessaging.getInstance(context).isAutoInitEnabled = true
        getChannelTokenAgain(context)
    }

    override fun channelValidate(context: Context): Boolean {
        // Only EMUI ROMs count as valid for this channel.
        return RomUtils.isEmuiRom
    }

    override fun getChannelToken(context: Context) {
        GlobalScope.launch(Dispatchers.Default) {
            // Uses the application's own context rather than the context parameter, and stops
            // quietly if it is null.
            val applicationContext = CommonConfig2.getApplication().applicationContext?:return@launch
            // The HMS app id is read from the AGConnect configuration under the key
            // /client/app_id.
            var appId = AGConnectOptionsBuilder().build(applicationContext).getString("/client/app_id")
            PushCommonUtils.logDebug(tag,"<getChannelToken>huawei register createToken, appId: $appId")
            try {
                // getToken blocks while it fetches the token, which is why it runs on
                // Dispatchers.Default.
                val token = HmsInstanceId.getInstance(applicationContext).getToken(appId, "HCM")
                withContext(Dispatchers.Main) {
                    // A null or empty token takes neither branch: nothing is broadcast and no
                    // callback runs.
                    if (!token.isNullOrEmpty()) {
                        getChannelTokenAgainSuccess()
                        val pme = PushManufacturerEnum.TYPE_HW_NOTIFICATION
                        // Receivers get the registration broadcast first, then pushCallback, then
                        // the event logger.
                        PushManager.sendRegisterBroadcast(applicationContext,pme.pushManufacturerNumber, token)
                        PushCommonUtils.logDebug(tag,"<getChannelToken>huawei register successful, token: $token")
                        PushManager.pushCallback?.onTokenReceived(pme,token)
                        PushEventLogger.logRegisterSuccess("huawei",token)
                    }
                }
            }
            // 如果遇到申请的时候token出异常了, 需要再次申请
            catch (e: ApiException) {
                // Only ApiException is handled here. Its statusCode is sent as the error code
                // string.
                withContext(Dispatchers.Main) {
                    PushCommonUtils.logDebug(tag, "<requestToken> receive token error $e")
                    // This uses the context given to getChannelToken, not the application context.
                    getChannelTokenAgain(context)
                    PushManager.pushCallback?.onPushError(PushManufacturerEnum.TYPE_HW_NOTIFICATION, e.statusCode.toString(), e.toString())
                    PushEventLogger.logRegisterFailure("huawei","receive token error $e")
                }
            }
        }
    }

}
