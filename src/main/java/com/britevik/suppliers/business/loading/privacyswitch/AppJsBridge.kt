/*
 * Exposes the app's version name to page JavaScript through a WebView-callable method.
 */
package com.britevik.suppliers.business.loading.privacyswitch

import android.webkit.JavascriptInterface

import com.prirator.frame.common.util.AppUtils

class AppJsBridge {
    @JavascriptInterface
    fun getVersionName(): String {
        return AppUtils.getVersionName()
    }
}
