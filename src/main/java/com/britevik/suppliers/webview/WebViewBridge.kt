package com.britevik.suppliers.webview

import com.britevik.suppliers.components.SupplierComponentImpl
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager

/**
 * Hands the web container the app side it asks for through AccountBridge: the JS objects of a
 * page, the account switch and the page service.
 */
object WebViewBridge {

    @JvmStatic
    fun init() {
        ExpandListenerManager.register(SupplierComponentImpl())
    }
}
