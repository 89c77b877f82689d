/*
 * Relays an event from one web page to every web page held in the same transition container. The
 * incoming param, which must include eventType, is rebuilt into a new eventBus/postEvent event and
 * pushed into each WebView through sendToWebByMicBridge. The sender's WebView leads to its hosting
 * fragment through a view tag, and from there to the parent container.
 */
package app.webview.bridge

import app.h5.H5Event
import app.h5.H5Event.ErrorCode
import app.h5.H5Responder
import bridge.BridgeModule
import com.prirator.britevik.webview.MicWebViewFragment
import com.prirator.britevik.webview.R
import com.prirator.britevik.webview.sendToWebByMicBridge
import com.prirator.britevik.webview.transition.TransitionWebViewFragment

/**
 * 使用事件分发的机制采取的事件总线进行通信
 */
class EventBusPlugin : BridgeModule() {
    companion object {
        const val PLUGIN_NAME = "eventBus"
        const val ACTION_POST_EVENT = "postEvent"
        const val PARAM_EVENT_TYPE = "eventType"
    }

    override val name: String get() = PLUGIN_NAME

    override fun init(h5BridgeContext: H5Responder) {
        // Without eventType the call fails with PARAM_ERROR before any lookup is made.
        if (!h5BridgeContext.h5Event.param.has(PARAM_EVENT_TYPE)) {
            h5BridgeContext.respondWithErrorCode(ErrorCode.PARAM_ERROR)
            return
        }


        val webView = h5BridgeContext.bridgeManager.webView

        // The hosting fragment is read from the WebView's tag under R.id.d6. A missing or
        // differently typed tag leads to the -1 error.
        val fragment = webView.getTag(R.id.d6)
        if (fragment is MicWebViewFragment && fragment.parentFragment is TransitionWebViewFragment) {
            val transition = fragment.parentFragment
            // parentFragment is a getter, so Kotlin cannot smart-cast it from the check above.
            // This repeated check makes the cast.
            if(transition is TransitionWebViewFragment){
                val fragments = transition.getWebViewFragments()
                // A null fragment list, or a fragment without a WebView, skips delivery silently,
                // yet the sender still gets success.
                fragments?.forEach { i ->
                    val fragmentWebView = i.componentsFragment.getWebView()
                    fragmentWebView?.sendToWebByMicBridge(h5Event = H5Event.Builder(plugin = PLUGIN_NAME, action = ACTION_POST_EVENT).setParam(h5BridgeContext.h5Event.param).build())
                }

            }
            h5BridgeContext.respondWithSuccess()

        } else {
            h5BridgeContext.respondWithError(-1, "target Fragment not found")
        }
    }

    override fun release() {
        addEvent(ACTION_POST_EVENT)
    }
}
