/*
 * Registers a fresh HonorPushChannel with PushManager when initPushChannel runs, and answers
 * isAutoEnabled from a boolean read by getMetaDataBoolean.
 */
package com.prirator.frame.pushhonor

import android.content.Context
import app.push.PushManager
import app.push2.PushCommonUtils
import com.prirator.frame.common.util.getMetaDataBoolean
import com.prirator.frame.core.internal.BasePushInitProvider

class HonorPushInitProvider : BasePushInitProvider() {
    private val tag: String = HonorPushInitProvider::class.java.simpleName

    override fun initPushChannel(context: Context?) {
        PushCommonUtils.logDebug(tag, "<initPushChannel>HonorPushInitProvider register")
        PushManager.registerChannel(HonorPushChannel())
    }

    override fun isAutoEnabled(context: Context?): Boolean {
        // A null context, or a null result from the lookup, falls back to false.
        return context?.getMetaDataBoolean("fmf_push_honor_auto_init_enabled") ?: false
    }
}
