package com.prirator.frame.webview.setting

import app.config2.CommonConfig2

/**
 * Web view settings that follow the app's configuration.
 */
object WebViewSetting {
    /** Web view logging follows the app's log switch. */
    val debugEnabled: Boolean
        get() = CommonConfig2.isEnableLog()
}
