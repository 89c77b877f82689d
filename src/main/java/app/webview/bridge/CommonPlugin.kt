/*
 * Handles the "common" bridge plugin, which lets web content drive the native page stack: go back,
 * show or remove its own page, close the container, and read a fixed version string. release
 * registers the five action names through addEvent, and init hands an incoming event to one
 * handler chosen by its action name. Page handlers find fragments either from the calling WebView
 * through WebViewFragmentFinder or by scanning the activity's fragment manager for a
 * TransitionWebViewFragment. Each handler answers the H5Responder on each of its exits, and
 * outside handleGetVersion a caught exception is also passed to bridgeManager.reportError tagged
 * "pluginError".
 */
package app.webview.bridge

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.h5.H5Event.ErrorCode
import app.h5.H5Responder
import bridge.BridgeModule
import com.prirator.britevik.webview.transition.TransitionWebViewFragment
import org.json.JSONObject
import webview.fragment.WebViewFragmentFinder

class CommonPlugin : BridgeModule() {
    companion object {
        /**
         * The action constants are the strings compared in init and the names registered in
         * release, so a new action needs an entry in both places.
         */
        const val PLUGIN_NAME = "common"
        const val ACTION_GO_BACK = "goBack"
        const val ACTION_SHOW_PAGE = "showPage"
        const val ACTION_CLOSE = "close"
        const val ACTION_REMOVE_PAGE = "removePage"
        const val ACTION_GET_VERSION = "getVersion"
    }

    override val name: String get() = PLUGIN_NAME

    override fun init(h5BridgeContext: H5Responder) {
        // An action that matches none of the constants gets no handler, and so no response from
        // this module.
        when (h5BridgeContext.h5Event.action) {
            ACTION_GO_BACK -> handleGoBack(h5BridgeContext)
            ACTION_SHOW_PAGE -> handleShowPage(h5BridgeContext)
            ACTION_CLOSE -> handleClose(h5BridgeContext)
            ACTION_REMOVE_PAGE -> handleRemovePage(h5BridgeContext)
            ACTION_GET_VERSION -> handleGetVersion(h5BridgeContext)
        }
    }

    override fun release() {
        // 注册各个 action
        addEvent(ACTION_GET_VERSION)
        addEvent(ACTION_GO_BACK)
        addEvent(ACTION_REMOVE_PAGE)
        addEvent(ACTION_SHOW_PAGE)
        addEvent(ACTION_CLOSE)
    }

    /**
     * 处理 showPageAction
     *
     */
    private fun handleShowPage(h5BridgeContext: H5Responder) {
        // Both lookups start from the WebView bound to this bridge: the first finds the page
        // fragment that hosts it, and the second finds the container that holds that page.
        try {
            // 根据当前 WebView 获取对应的 Fragment
            val targetFragment =
                WebViewFragmentFinder.findWebViewFragment(h5BridgeContext.bridgeManager.webView)
            // Each failed lookup answers an error and returns early, so the container is only
            // asked to act when both fragments exist.
            if (targetFragment == null) {
                h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Target fragment not found")
                return
            }

            // 获取 TransitionWebViewFragment
            val transitionFragment =
                WebViewFragmentFinder.findTransitionFragment(h5BridgeContext.bridgeManager.webView)
            if (transitionFragment == null) {
                h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "TransitionWebViewFragment not found")
                return
            }


            // showSpecificFragment reports its outcome as a Boolean, and a false result becomes an
            // error response rather than an exception.
            val res = transitionFragment.showSpecificFragment(targetFragment)
            if (res) {
                h5BridgeContext.respondWithSuccess()
            } else {
                h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Failed to show specific fragment")
            }

        } catch (e: Exception) {
            // An exception thrown while finding or showing is both answered to the page and
            // reported along with the full event, for diagnosis.
            h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Exception occurred: ${e.message}")
            h5BridgeContext.bridgeManager.reportError("common handleShowPageAction error ${e.message} , event: ${h5BridgeContext.h5Event}", "pluginError")
        }

    }

    /**
     * 移除Fragment
     */
    private fun handleRemovePage(h5BridgeContext: H5Responder) {
        // Uses the same two lookups as handleShowPage. Only the final container call differs.
        try {
            // 根据当前 WebView 获取对应的 Fragment
            val targetFragment =
                WebViewFragmentFinder.findWebViewFragment(h5BridgeContext.bridgeManager.webView)
            if (targetFragment == null) {
                h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Target fragment not found")
                return
            }

            // 获取 TransitionWebViewFragment
            val transitionFragment =
                WebViewFragmentFinder.findTransitionFragment(h5BridgeContext.bridgeManager.webView)
            if (transitionFragment == null) {
                h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "TransitionWebViewFragment not found")
                return
            }

            // 从 TransitionWebViewFragment 中移除 Fragment
            val res = transitionFragment.removeWebViewFragment(targetFragment)
            // A false result from removeWebViewFragment is answered as an error.
            if (res) {
                h5BridgeContext.respondWithSuccess()
            } else {
                h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Failed to remove fragment")
            }

        } catch (e: Exception) {
            h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Exception occurred: ${e.message}")
            h5BridgeContext.bridgeManager.reportError("common handleRemovePageAction error ${e.message} , event: ${h5BridgeContext.h5Event}", "pluginError")
        }

    }

    /**
     * 执行关闭操作
     */
    private fun handleClose(h5BridgeContext: H5Responder) {
        try {
            // The activity must be a FragmentActivity so that its supportFragmentManager can be
            // scanned. Any other result, including null, gets a type-mismatch error.
            val activity = h5BridgeContext.findActivity()
            if (activity is FragmentActivity) {
                val aliveFragments = activity.supportFragmentManager.fragments

                var lastFragment: Fragment? = null
                // Walks the fragments from last to first and stops at the first
                // TransitionWebViewFragment. With containers at positions 0 and 2, the one at
                // position 2 is closed.
                for (fragment in aliveFragments.asReversed()) {
                    if (fragment is TransitionWebViewFragment) {
                        lastFragment = fragment
                        break;
                    }
                }
                if (lastFragment is TransitionWebViewFragment) {
                    lastFragment.closeFragment()
                }
            } else {
                h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Activity type mismatch")
                return

            }

            // This line is also reached when no container was found, so a close with no container
            // present still answers success.
            h5BridgeContext.respondWithSuccess()
        } catch (e: Exception) {
            h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Failed to close: ${e.message}")
            h5BridgeContext.bridgeManager.reportError("common handleCloseAction error ${e.message} , event: ${h5BridgeContext.h5Event}", "pluginError")
        }

    }

    private fun handleGoBack(h5BridgeContext: H5Responder) {
        try {
            val activity = h5BridgeContext.findActivity()
            if (activity is FragmentActivity) {
                // findLast picks the same container that handleClose picks: the last
                // TransitionWebViewFragment in the fragment manager's list.
                val targetFragment = activity.supportFragmentManager.fragments.findLast {

                    it is TransitionWebViewFragment
                }

                if (targetFragment is TransitionWebViewFragment) {
                    // Back handling is left to the container and its outcome is not checked.
                    // Success follows whenever nothing throws, even when no container exists.
                    targetFragment.handleBackPressed()
                }

            } else {
                h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Activity type mismatch")
                return
            }
            h5BridgeContext.respondWithSuccess()

        } catch (e: Exception) {
            h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Failed to go back: ${e.message}")
            h5BridgeContext.bridgeManager.reportError("common handleGoBackAction error: ${e.message} , event: ${h5BridgeContext.h5Event}", "pluginError")
        }

    }

    private fun handleGetVersion(h5BridgeContext: H5Responder) {
        try {
            val responseJson = JSONObject()
            // The version is a fixed string written into the JSON, not read from the app's package
            // info.
            responseJson.put("version", "2.0.24")
            h5BridgeContext.respondWithJson(responseJson)
        } catch (e: Exception) {
            // Unlike the other handlers, this failure is answered to the page but not passed to
            // reportError.
            h5BridgeContext.respondWithError(ErrorCode.UNKNOWN_ERROR.code, "Failed to get version: ${e.message}")
        }
    }
}
