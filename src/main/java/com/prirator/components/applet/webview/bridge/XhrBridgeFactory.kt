/*
 * Creates a new XhrBridge on each call, so handlers never share request maps.
 */
package com.prirator.components.applet.webview.bridge

import handler.IntentHandler
import handler.IntentHandlerProvider

class XhrBridgeFactory : IntentHandlerProvider {

    override fun create(): IntentHandler = XhrBridge()
}
