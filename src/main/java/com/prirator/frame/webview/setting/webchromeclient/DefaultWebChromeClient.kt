package com.prirator.frame.webview.setting.webchromeclient

import android.Manifest
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import app.permission.UrlPermissionCheck

/**
 * The client at the end of the chain. A page's location request is granted unless the permission
 * check (set by AgentWebHolder) intercepts it.
 */
open class DefaultWebChromeClient : WebChromeClient() {

    var permissionCheck: UrlPermissionCheck? = null

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        val intercepted = permissionCheck?.check(
            origin, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), "location"
        ) ?: false
        callback?.invoke(origin, !intercepted, false)
    }
}
