/*
 * Connects the XG channel to the shared push setup. initPushChannel registers a new XgPushChannel
 * with PushManager, and isAutoEnabled decides automatic start from a boolean setting.
 */
package com.prirator.frame.pushxg

import android.content.Context
import app.push.PushManager
import app.push2.PushCommonUtils
import com.prirator.frame.common.util.getMetaDataBoolean
import com.prirator.frame.core.internal.BasePushInitProvider
import push.xg.XgPushChannel

internal class XgPushInitProvider : BasePushInitProvider() {

    override fun initPushChannel(context: Context?) {
        PushCommonUtils.logDebug("XgPushInitProvider", "<initPushChannel>XgPushInitProvider register")
        PushManager.registerChannel(XgPushChannel())
    }

    /**
     * A null context gives false. Otherwise getMetaDataBoolean reads the key
     * "fmf_push_xg_auto_init_enabled".
     */
    override fun isAutoEnabled(context: Context?): Boolean = context?.let {
        it.getMetaDataBoolean("fmf_push_xg_auto_init_enabled")
    } ?: false

}
