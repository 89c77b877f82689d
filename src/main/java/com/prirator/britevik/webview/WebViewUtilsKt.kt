/*
 * Holds helpers for the WebView layer: building a currency cookie string, finding the transition
 * fragment that contains a WebView, and sending an H5Event into the page.
 */
package com.prirator.britevik.webview

import android.webkit.WebView
import app.h5.EventType
import app.h5.H5Event
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.webview.jsbridge.JsBridgeManager
import com.prirator.britevik.webview.jsbridge.MicWebManager
import com.prirator.britevik.webview.transition.TransitionWebViewFragment
import java.util.Date
import jsbridge.CallDirection
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * A null or unparsable URL falls back to host "tradeportal.example"; 2629743000 ms is about 30.4
 * days.
 */
fun buildCurrencyCookie(url: String?, currency: String): String {
    val urlHosts = url?.toHttpUrlOrNull()
    return Cookie.Builder().apply {
        val host = urlHosts?.host ?: "tradeportal.example"
        name("ccy")
        value(currency)
        // 设置 Cookie 可用期为 1 个月
        expiresAt(Date().time + 2629743000L)
        secure()
        // A host such as "m.tradeportal.example" gets the shared parent domain, so the cookie
        // reaches all its subdomains.
        if (host.endsWith("tradeportal.example")) {
            domain("tradeportal.example")
        } else {
            domain(host)
        }

    }.build().toString()
}

fun WebView.findTransitionFragment(): TransitionWebViewFragment? {
    // Returns the tagged MicWebViewFragment's parent only when that parent is a
    // TransitionWebViewFragment, otherwise null.
    val webViewFragment = this.getTag(R.id.d6) as? MicWebViewFragment
    (webViewFragment?.parentFragment as? TransitionWebViewFragment)?.let {
        return it
    }
    return null
}

fun WebView.sendToWebByMicBridge(h5Event: H5Event) {
    try {
        // Only CALL events with a callback are stored by eventId, so a later reply can be matched
        // to them.
        if (h5Event.type == EventType.CALL) {
            h5Event.callback?.let {
                JsBridgeManager.pendingEvents.put(h5Event.eventId, h5Event)
            }
        }
        val js = """try { __call("$h5Event"); } catch(e) { console.error('MicBridge call error:', e); }"""

        this.evaluateJavascript(js, null)
        // Listeners are told of the outgoing call after the script is queued; any exception is
        // logged, not thrown.
        MicWebManager.callbacks.forEach { callback ->
            callback.onEvent(CallDirection.Call, h5Event.toString())
        }
    } catch (e: Exception) {
        Logger2.error("JsBridgeManager", "webView sendToWebByMicBridge error $e")
    }
}
