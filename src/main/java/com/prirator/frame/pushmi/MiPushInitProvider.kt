/*
 * Registers MiPushChannel with PushManager. Auto-init depends on the manifest flag
 * fmf_push_mi_auto_init_enabled.
 */
package com.prirator.frame.pushmi

import android.content.Context
import app.push.PushManager
import app.push2.PushCommonUtils
import com.prirator.frame.common.util.getMetaDataBoolean
import com.prirator.frame.core.internal.BasePushInitProvider
import push.mi.MiPushChannel

/**
 * 小米平台入口
 */
class MiPushInitProvider : BasePushInitProvider() {

    private val tag = MiPushInitProvider::class.java.simpleName

    /**
     * The context parameter is not used. The channel is registered without it.
     */
    override fun initPushChannel(context: Context?) {
        PushCommonUtils.logDebug(tag,"<initPushChannel>MiPushInitProvider register")
        PushManager.registerChannel(MiPushChannel())
    }

    override fun isAutoEnabled(context: Context?): Boolean {
        // A null context disables auto-init.
        return context?.getMetaDataBoolean("fmf_push_mi_auto_init_enabled") ?: false
    }
}
