/*
 * Routes six mini-app actions from the page to one native MiniAppCallback, with one callback
 * method per action. Each method receives the event and the responder, so replying is left to the
 * callback. Only the analytics-back action reads a parameter here, and all other payload parsing
 * happens in the callback. The callback lives in the companion object, is shared by every instance
 * and can be replaced or cleared. While it is null, every action is ignored.
 */
package app.webview.bridge

import bridge.BridgeModule
import app.h5.H5Event
import app.h5.H5Responder
import org.json.JSONException

class MiniAppPlugin : BridgeModule() {
    interface MiniAppCallback {
        /**
         * Kotlin has no checked exceptions, so a JSONException thrown here propagates out of init
         * without being handled by this plugin.
         */
        @Throws(JSONException::class)
        fun onPrepareBusinessInfo(h5Event: H5Event, h5BridgeContext: H5Responder)
        fun onConfigInfo(h5Event: H5Event, h5BridgeContext: H5Responder)
        fun onAnalyticsEnter(h5Event: H5Event, h5BridgeContext: H5Responder)
        fun onAnalyticsBack(fasExtraInfo: String?, h5Event: H5Event, h5BridgeContext: H5Responder)
        fun onCloseWebView(h5Event: H5Event, h5BridgeContext: H5Responder)
        fun onSourcePreparedReady(h5Event: H5Event, h5BridgeContext: H5Responder)
    }

    companion object {
        const val PLUGIN_NAME = "miniApp"

        /**
         * init compares action strings by exact, case-sensitive equality, so "ConfigInfo" and
         * "prepareBusinessInfo" match only with exactly this casing.
         */
        const val CONFIG_INFO_ACTION = "ConfigInfo"
        const val PREPARE_BUSINESS_INFO_ACTION = "prepareBusinessInfo"

        const val CLOSE_WEB_VIEW_ACTION = "CloseWebView"
        const val SOURCE_PREPARED_READY_ACTION = "sourcePreparedReady"

        const val ANALYTICS_ENTER_ACTION = "AnalyticsEnterGetExtraInfo"
        const val ANALYTICS_BACK_ACTION = "AnalyticsBackWithExtraInfo"

        private var callback: MiniAppCallback? = null

        fun registerCallback(callback: MiniAppCallback) {
            Companion.callback = callback
        }

        /**
         * After this call each action falls through the safe-call, and no callback method runs
         * until registerCallback is called again.
         */
        fun clearCallback() {
            callback = null
        }
    }

    override val name: String
        get() = PLUGIN_NAME

    override fun init(h5BridgeContext: H5Responder) {
        when (h5BridgeContext.h5Event.action) {
            CONFIG_INFO_ACTION -> {
                callback?.onConfigInfo(h5BridgeContext.h5Event, h5BridgeContext)
            }
            PREPARE_BUSINESS_INFO_ACTION -> {
                callback?.onPrepareBusinessInfo(h5BridgeContext.h5Event, h5BridgeContext)
            }
            ANALYTICS_ENTER_ACTION -> {
                callback?.onAnalyticsEnter(h5BridgeContext.h5Event, h5BridgeContext)
            }
            ANALYTICS_BACK_ACTION -> {
                // The payload key is "extraInfo", and its absence yields null for onAnalyticsBack.
                val fasExtraInfo = if (h5BridgeContext.h5Event.param.has("extraInfo")) {
                    h5BridgeContext.h5Event.param.getString("extraInfo")
                } else {
                    null
                }
                callback?.onAnalyticsBack(fasExtraInfo, h5BridgeContext.h5Event, h5BridgeContext)
            }
            CLOSE_WEB_VIEW_ACTION -> {
                callback?.onCloseWebView(h5BridgeContext.h5Event, h5BridgeContext)
            }
            SOURCE_PREPARED_READY_ACTION -> {
                callback?.onSourcePreparedReady(h5BridgeContext.h5Event, h5BridgeContext)
            }
        }
    }

    /**
     * Passes to addEvent each of the six action names that init branches on, so this list mirrors
     * init's when.
     */
    override fun release() {
        addEvent(CONFIG_INFO_ACTION)
        addEvent(PREPARE_BUSINESS_INFO_ACTION)
        addEvent(CLOSE_WEB_VIEW_ACTION)
        addEvent(SOURCE_PREPARED_READY_ACTION)
        addEvent(ANALYTICS_ENTER_ACTION)
        addEvent(ANALYTICS_BACK_ACTION)
    }
}
