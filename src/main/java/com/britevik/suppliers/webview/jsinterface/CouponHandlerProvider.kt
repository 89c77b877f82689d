package com.britevik.suppliers.webview.jsinterface

import handler.IntentHandler
import handler.IntentHandlerProvider

class CouponHandlerProvider: IntentHandlerProvider {

    /**
     * Each call returns a new SupplierJsBridge.
     */
    override fun create(): IntentHandler {
        return SupplierJsBridge()
    }
}
