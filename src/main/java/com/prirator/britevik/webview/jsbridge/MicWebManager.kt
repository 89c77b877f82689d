/*
 * Holds one process-wide registry of JS bridge modules keyed by their name, plus two listener
 * lists, one for activity results and one for JS events. Loading the object runs the init block,
 * which registers the built-in modules one after another. Other code can add or drop modules by
 * name later. This object only adds listeners to the lists and removes them; nothing here calls
 * them.
 */
package com.prirator.britevik.webview.jsbridge

import app.webcache.WebCachePlugin
import app.webview.bridge.CommonPlugin
import app.webview.bridge.EventBusPlugin
import app.webview.bridge.JumpAppletPlugin
import app.webview.bridge.MiniAppPlugin
import app.webview.bridge.NativeNavigationPlugin
import app.webview.bridge.WebViewInstancePlugin
import bridge.BridgeModule
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.webview.jsbridge.plugin.imp.intercept.BackInterceptPlugin
import java.util.concurrent.ConcurrentHashMap
import jsbridge.ActivityResultListener
import jsbridge.JsEventListener
import webview.bridge.BackConsumeHandler

object MicWebManager {

    // Must be initialized before the init block registers the plugins
    val plugins = ConcurrentHashMap<String, BridgeModule>()

    val listeners = mutableListOf<ActivityResultListener>()
    /**
     * Skips a listener that is already in the list, so each one is held once and a single
     * removeListener call drops it fully.
     */
    fun addListener(listener: ActivityResultListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    init {
        registerPlugin(WebViewInstancePlugin())
        registerPlugin(BackInterceptPlugin())
        registerPlugin(CommonPlugin())
        registerPlugin(MiniAppPlugin())
        registerPlugin(NativeNavigationPlugin())
        registerPlugin(EventBusPlugin())
        registerPlugin(JumpAppletPlugin())
        registerPlugin(BackConsumeHandler())
        registerPlugin(WebCachePlugin())
    }

    fun removeListener(listener: ActivityResultListener) {
        listeners.remove(listener)
    }


    val callbacks = mutableListOf<JsEventListener>()
    /**
     * Calls release() before storing the module; for BackInterceptPlugin, that passes its
     * setBackTip action to addEvent. If release() throws, the error is logged and the module is
     * not stored. A later module with the same name replaces the earlier entry.
     */
    fun registerPlugin(plugin: BridgeModule) {
        try {
            plugin.release()
            plugins[plugin.name] = plugin
            Logger2.info("MicWebManager", "Plugin registered: ${plugin.name}")
        } catch (e: Exception) {
            Logger2.errorWithThrowable("MicWebManager", "Plugin registration failed: ${plugin.name}", e)
        }
    }


    fun addCallback(jsEventListener: JsEventListener) {
        if (!callbacks.contains(jsEventListener)) {
            callbacks.add(jsEventListener)
        }
    }

    fun removeCallback(jsEventListener: JsEventListener) {
        callbacks.remove(jsEventListener)
    }

    fun unregisterPlugin(name: String) {
        plugins.remove(name)
    }


}
