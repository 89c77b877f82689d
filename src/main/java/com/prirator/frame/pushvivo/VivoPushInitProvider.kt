/*
 * Plugs the vivo channel into startup. initPushChannel registers a new VivoPushChannelListener
 * with PushManager. isAutoEnabled reads the fmf_push_vivo_auto_init_enabled meta-data flag and
 * returns false when context is null.
 */
package com.prirator.frame.pushvivo

import android.content.Context
import app.push.PushManager
import app.push2.PushCommonUtils
import com.prirator.frame.common.util.getMetaDataBoolean
import com.prirator.frame.core.internal.BasePushInitProvider

class VivoPushInitProvider : BasePushInitProvider() {
    private val tag = VivoPushInitProvider::class.java.simpleName

    override fun initPushChannel(context: Context?) {
        PushCommonUtils.logDebug(tag, "<initPushChannel>VivoPushInitProvider register")
        PushManager.registerChannel(VivoPushChannelListener())
    }

    override fun isAutoEnabled(context: Context?): Boolean {
        return context?.getMetaDataBoolean("fmf_push_vivo_auto_init_enabled") ?: false
    }
}
