/*
 * Handles the page's native title bar, sharing, closing, key-value storage and navigation bar
 * actions under the bridge name FMFWEB. The title and navigation bar actions act on the hosting
 * web view fragment, found through WebViewFragmentFinder. They then notify the registered
 * NavigationCallback and answer success themselves. The other actions check their parameters and
 * answer error 1003 when a required one is absent. Otherwise they leave the reply to the callback,
 * which receives the responder. The callback is a companion-level field shared by all instances,
 * set by registerCallback and reset by clearCallback.
 */
package app.webview.bridge

import bridge.BridgeModule
import webview.fragment.WebViewFragmentFinder
import app.h5.H5Responder

class NativeNavigationPlugin : BridgeModule() {
    interface NavigationCallback {
        fun onSetTitle(title: String, h5BridgeContext: H5Responder)
        fun onShareUrl(url: String, h5BridgeContext: H5Responder)
        fun onCloseWebView(message: String, h5BridgeContext: H5Responder)
        fun onGetPairValue(key: String, h5BridgeContext: H5Responder)
        fun onSetPairValue(key: String, value: String, h5BridgeContext: H5Responder)
        fun onRemovePairValue(key: String, h5BridgeContext: H5Responder)
        fun onNavigationBarParams(params: String, h5BridgeContext: H5Responder)
        fun onHideTitle(h5BridgeContext: H5Responder)
    }

    companion object {
        const val BRIDGE_NAME = "FMFWEB"
        const val HIDE_TITLE_ACTION = "hideNativeTitle"
        const val SHOW_TITLE_ACTION = "showNativeTitle"
        const val SHARE_URL_ACTION = "shareUrl"
        const val CLOSE_WEB_VIEW_ACTION = "closeWebView"
        const val GET_PAIR_VALUE_ACTION = "getPairValue"
        const val SET_PAIR_VALUE_ACTION = "setPairValue"
        const val NAVIGATION_BAR_ACTION = "NavigationBar"
        /**
         * While this is null, the fragment updates in the title and navigation bar branches still
         * run and still answer success. The share, close and pair actions then get no reply from
         * this plugin.
         */
        private var callback: NavigationCallback? = null

        fun registerCallback(callback: NavigationCallback) {
            Companion.callback = callback
        }

        fun clearCallback() {
            callback = null
        }
    }

    override val name: String
        get() = BRIDGE_NAME

    override fun init(h5BridgeContext: H5Responder) {
        when (h5BridgeContext.h5Event.action) {
            // 标题按钮事件
            SHOW_TITLE_ACTION -> {
                // The fragment is looked up from the bridge's WebView. If none is found, the
                // safe-calls skip the title bar change and the branch carries on.
                val fragment = WebViewFragmentFinder.findWebViewFragment(h5BridgeContext.bridgeManager.webView)
                fragment?.showTitleBarLight()
                if (h5BridgeContext.h5Event.param.has("title")) {
                    val title = h5BridgeContext.h5Event.param.getString("title")
                    callback?.onSetTitle(title, h5BridgeContext)
                } else {
                    // 显示标题默认重置之前设置的标题
                    fragment?.showTitleBarLight()
                    // The callback receives an empty string, not null, when the page sent no
                    // title.
                    callback?.onSetTitle("", h5BridgeContext)
                }
                // Success is sent whether or not a fragment or a callback was found.
                h5BridgeContext.respondWithSuccess()
            }

            HIDE_TITLE_ACTION -> {
                val fragment = WebViewFragmentFinder.findWebViewFragment(h5BridgeContext.bridgeManager.webView)
                fragment?.hideTitleBarLight()
                callback?.onHideTitle(h5BridgeContext)
                h5BridgeContext.respondWithSuccess()
            }

            SHARE_URL_ACTION -> {
                if (h5BridgeContext.h5Event.param.has("url")) {
                    val url = h5BridgeContext.h5Event.param.getString("url")
                    callback?.onShareUrl(url, h5BridgeContext)
                } else {
                    // On the success path no reply is sent here, because the responder is handed
                    // to onShareUrl.
                    h5BridgeContext.respondWithError(1003, "param error url is null")
                }
            }

            CLOSE_WEB_VIEW_ACTION -> {
                if (h5BridgeContext.h5Event.param.has("message")) {
                    val message = h5BridgeContext.h5Event.param.getString("message")
                    callback?.onCloseWebView(message, h5BridgeContext)
                } else {
                    // Closing goes ahead without a message, and an empty string is passed in its
                    // place.
                    callback?.onCloseWebView("", h5BridgeContext)
                }
            }

            GET_PAIR_VALUE_ACTION -> {
                if (h5BridgeContext.h5Event.param.has("key")) {
                    val key = h5BridgeContext.h5Event.param.getString("key")
                    callback?.onGetPairValue(key, h5BridgeContext)
                } else {
                    h5BridgeContext.respondWithError(1003, "param error key is null")
                }
            }

            // One action covers both storing and removing: "key" is required, and the presence of
            // "value" chooses the callback. For example, {"key":"k","value":"v"} calls
            // onSetPairValue with k and v, while {"key":"k"} calls onRemovePairValue with k.
            SET_PAIR_VALUE_ACTION -> {
                if (h5BridgeContext.h5Event.param.has("key")) {
                    val value = if (h5BridgeContext.h5Event.param.has("value")) {
                        h5BridgeContext.h5Event.param.getString("value")
                    } else {
                        null
                    }
                    if (value == null) {
                        // remove pair value
                        val key = h5BridgeContext.h5Event.param.getString("key")
                        callback?.onRemovePairValue(key, h5BridgeContext)
                    } else {
                        val key = h5BridgeContext.h5Event.param.getString("key")
                        callback?.onSetPairValue(key, value, h5BridgeContext)
                    }
                } else {
                    h5BridgeContext.respondWithError(1003, "param error key is null")
                }
            }

            NAVIGATION_BAR_ACTION -> {
                if (h5BridgeContext.h5Event.param.has("params")) {
                    val content = h5BridgeContext.h5Event.param.getString("params")
                    val fragment = WebViewFragmentFinder.findWebViewFragment(h5BridgeContext.bridgeManager.webView)
                    // The raw params string goes first to the fragment and then, unchanged, to the
                    // callback. Only after both does the plugin send success.
                    fragment?.onJsDataReceived(content)
                    callback?.onNavigationBarParams(content, h5BridgeContext)
                    h5BridgeContext.respondWithSuccess()
                } else {
                    h5BridgeContext.respondWithError(1003, "param error content is null")
                }
            }
        }
    }

    /**
     * Passes to addEvent all seven action names that init branches on.
     */
    override fun release() {
        addEvent(HIDE_TITLE_ACTION)
        addEvent(SHOW_TITLE_ACTION)
        addEvent(SHARE_URL_ACTION)
        addEvent(CLOSE_WEB_VIEW_ACTION)
        addEvent(GET_PAIR_VALUE_ACTION)
        addEvent(SET_PAIR_VALUE_ACTION)
        addEvent(NAVIGATION_BAR_ACTION)
    }
}
