/*
 * Forwards the page's "jump" action to one native JumpCallback with the required appletId, the
 * optional appletPath and the responder. A missing appletId is answered with PARAM_ERROR before
 * the callback is reached. The callback is stored in the companion object, so one registration
 * serves every instance of the plugin.
 */
package app.webview.bridge

import bridge.BridgeModule
import app.h5.H5Event
import app.h5.H5Responder

class JumpAppletPlugin : BridgeModule() {
    interface JumpCallback {
        fun onJumpApplet(appletId: String,appletPath: String?, h5BridgeContext: H5Responder)
    }

    companion object {
        const val PLUGIN_NAME = "jumpApplet"
        const val JUMP_ACTION = "jump"
        const val APPLET_ID_KEY = "appletId"
        const val APPLET_PATH_KEY = "appletPath"
        /**
         * Shared by all instances, and replaced by each registerCallback. While it is null, a
         * valid jump request runs no callback and gets no reply from this plugin.
         */
        private var callback: JumpCallback? = null

        fun registerCallback(callback: JumpCallback) {
            JumpAppletPlugin.callback = callback
        }
    }

    override val name: String
        get() = PLUGIN_NAME

    override fun init(h5BridgeContext: H5Responder) {
        when (h5BridgeContext.h5Event.action) {
            JUMP_ACTION -> {
                if (!h5BridgeContext.h5Event.param.has(APPLET_ID_KEY)) {
                    h5BridgeContext.respondWithErrorCode(H5Event.ErrorCode.PARAM_ERROR)
                    return
                }
                val appletId = h5BridgeContext.h5Event.param.getString(APPLET_ID_KEY)
                // An absent appletPath is passed as null rather than a default string.
                val appletPath = if (h5BridgeContext.h5Event.param.has(APPLET_PATH_KEY)) {
                    h5BridgeContext.h5Event.param.getString(APPLET_PATH_KEY)
                } else {
                    null
                }
                callback?.onJumpApplet(appletId, appletPath, h5BridgeContext)
            }
        }
    }

    /**
     * Passes the one action name that init branches on to addEvent.
     */
    override fun release() {
        addEvent(JUMP_ACTION)
    }

}
