/*
 * Registers the Huawei channel listener with PushManager. Auto-init comes from a manifest
 * meta-data flag.
 */
package com.prirator.frame.pushhuawei

import android.content.Context
import app.push.PushManager
import app.push2.PushCommonUtils
import com.prirator.frame.common.util.getMetaDataBoolean
import com.prirator.frame.core.internal.BasePushInitProvider

/**
 * 华为平台入口
 */
class HwPushInitProvider : BasePushInitProvider() {
    override fun initPushChannel(context: Context?) {
        PushCommonUtils.logDebug("HwPushInitProvider","HwPushInitProvider register")
        PushManager.registerChannel(HuaweiPushChannelListener())
    }

    override fun isAutoEnabled(context: Context?): Boolean {
        // A null context means auto-init is off.
        return context?.getMetaDataBoolean("fmf_push_hw_auto_init_enabled") ?: false
    }
}
