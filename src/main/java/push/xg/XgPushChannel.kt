/*
 * Connects the XGPush SDK to the push framework through BasePushChannelListener and reports its
 * manufacturer number as the channel. Initialisation turns the SDK's debug output on or off
 * according to the app's log switch, then registers for push. Validation always passes, and token
 * retrieval does nothing here.
 */
package push.xg

import android.content.Context
import app.config2.CommonConfig2
import app.push2.PushCommonUtils
import com.prirator.frame.core.internal.BasePushChannelListener
import com.prirator.frame.core.model.PushManufacturerEnum
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager

class XgPushChannel:BasePushChannelListener(){
    companion object {
        private const val TAG = "XgPushChannel"
    }

    override fun channel(): Int {
        return PushManufacturerEnum.TYPE_XG_NEW.pushManufacturerNumber
    }

    override fun channelInit(context: Context) {
        PushCommonUtils.logDebug(TAG,"<channelInit>Xg push begin to start")
        XGPushConfig.enableDebug(context, CommonConfig2.isEnableLog())
        // 初始化推送服务
        XGPushManager.registerPush(context)
    }

    override fun channelValidate(context: Context): Boolean {
        return true
    }

    override fun getChannelToken(context: Context) {
    }
}
