/*
 * Plugs the OPPO channel into startup. initPushChannel registers a new OppoPushChannelListener
 * with PushManager. isAutoEnabled reads the fmf_push_oppo_auto_init_enabled meta-data flag and
 * returns false when context is null.
 */
package com.prirator.frame.pushoppo

import android.content.Context
import app.push.PushManager
import app.push2.PushCommonUtils
import com.prirator.frame.common.util.getMetaDataBoolean
import com.prirator.frame.core.internal.BasePushInitProvider

class OppoPushInitProvider : BasePushInitProvider() {
    private val tag = OppoPushInitProvider::class.java.simpleName

    override fun initPushChannel(context: Context?) {
        PushCommonUtils.logDebug(tag, "<initPushChannel>OppoPushInitProvider register")
        PushManager.registerChannel(OppoPushChannelListener())
    }

    override fun isAutoEnabled(context: Context?): Boolean {
        return context?.getMetaDataBoolean("fmf_push_oppo_auto_init_enabled") ?: false
    }
}
