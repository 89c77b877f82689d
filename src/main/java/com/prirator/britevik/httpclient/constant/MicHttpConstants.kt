package com.prirator.britevik.httpclient.constant

import app.config2.CommonConfig2
import com.prirator.frame.common.manager.MmkvStore

/**
 * Both hosts use the same path, so switching scheme does not change endpoint paths.
 */
object MicHttpConstants {
    const val MIC_HOST = "http://app.marketplace.example/"
    const val MIC_HOST_SSL = "https://app.marketplace.example/"

    /**
     * 服务端：请求接口 error Field
     */
    const val RESPONSE_ERR = "err"

    /**
     * 服务端：请求接口 code Field
     */
    const val RESPONSE_CODE = "code"

    /**
     * 服务端：请求接口 content Field
     */
    const val RESPONSE_CONTENT = "content"

    /**
     * Callbacks take no argument and run on every change of captureHttps.
     */
    var captureHttpsChangedListener = arrayListOf<() -> Unit>()

    /**
     * 是否允许抓取HTTPS流程。测试环境允许，
     * 其他环境读取本地保存的设置，默认不允许
     */
    var captureHttps = if (CommonConfig2.isTestMode()) {
        true
    } else {
        MmkvStore.getBoolean(SP_KEY_NET_CAPTURE_MODE, false)
    }
        set(value) {
            // Assigning the current value returns early, so listeners fire only on a real change.
            if (field == value) return
            // The new value is stored before the listeners run, so reading captureHttps inside one
            // returns the new value.
            field = value
            captureHttpsChangedListener.forEach { it.invoke() }
        }

    const val SP_KEY_NET_CAPTURE_MODE = "sp_key_net_capture_mode"
}
