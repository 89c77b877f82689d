/*
 * Permission check that rejects every URL, permission set and action.
 */
package com.prirator.britevik.webview.web

import app.permission.UrlPermissionCheck

internal class NoOpPermissionRequest internal constructor() : UrlPermissionCheck {
    override fun check(url: String?, permissions: Array<String>?, action: String?): Boolean {
        return false
    }
}
