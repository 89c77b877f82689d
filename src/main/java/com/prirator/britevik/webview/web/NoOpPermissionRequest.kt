package com.prirator.britevik.webview.web

import com.prirator.frame.webview.setting.permission.PermissionInterceptor

internal class NoOpPermissionRequest internal constructor() : PermissionInterceptor {
    /**
     * Returns false for every url, permission list and action, including null ones.
     */
    override fun intercept(url: String?, permissions: Array<out String>?, action: String?): Boolean {
        return false
    }
}
