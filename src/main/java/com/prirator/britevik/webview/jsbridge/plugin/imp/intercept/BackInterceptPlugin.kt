/*
 * Lets a web page register, per URL, a confirmation to show when the user tries to leave it, and
 * clear that confirmation again. init handles the setBackTip action: it checks the parameters,
 * stores or removes a BackIntercept in a map keyed by URL, and answers with success or
 * PARAM_ERROR. The map lives in the companion object, so every instance shares it, and the helpers
 * there work without an instance; BackInterceptDialog uses removeInterception after the user
 * confirms.
 */
package com.prirator.britevik.webview.jsbridge.plugin.imp.intercept

import app.h5.H5Responder
import app.h5.H5Event.ErrorCode.PARAM_ERROR
import androidx.fragment.app.FragmentActivity
import bridge.BridgeModule
import com.prirator.britevik.webview.transition.TransitionWebViewFragment

class BackInterceptPlugin : BridgeModule() {
    companion object {
        const val PLUGIN_NAME = "webViewBackIntercept"
        const val ACTION_SET_BACK_TIP = "setBackTip"

        const val PARAM_URL = "url"
        const val PARAM_STATE = "state"
        const val PARAM_TITLE = "title"
        const val PARAM_CONTENT = "content"
        const val PARAM_ACTION_CANCEL = "actionCancel"
        const val PARAM_ACTION_CONFIRM = "actionConfirm"

        private val interceptions: MutableMap<String, BackIntercept> =
            mutableMapOf<String, BackIntercept>()

        fun isIntercepted(url: String?): Boolean {
            // A null or blank URL always yields false, even though setBackTip can store an entry
            // under a blank URL.
            return !url.isNullOrBlank() && interceptions[url] != null
        }

        fun removeInterception(url: String?) {
            url?.let { interceptions.remove(it) }
        }

        fun showInterceptDialog(
            context: FragmentActivity,
            url: String,
            backType: TransitionWebViewFragment.NavigationAction
        ) {
            // Returns without showing anything when no entry exists for this exact URL string.
            val intercept = interceptions[url] ?: return
            BackInterceptDialog.newInstance(intercept, backType).show(context.supportFragmentManager, "")
        }
    }


    /**
     * Holds one page's dialog texts; title and actionCancel are null when the page sent none or
     * sent only whitespace.
     */
    data class BackIntercept(
        private val url: String,
        private val title: String? = null,
        private val content: String,
        private val actionCancel: String? = null,
        private val actionConfirm: String,
    ) {
         fun getTargetUrl(): String {
            return url
        }

         fun getTitleText(): String? {
            return title
        }

         fun getContentText(): String {
            return content
        }

         fun getCancelText(): String? {
            return actionCancel
        }

         fun getConfirmText(): String {
            return actionConfirm
        }
    }


    override val name: String
        get() = PLUGIN_NAME

    override fun init(h5BridgeContext: H5Responder) {
        when (h5BridgeContext.h5Event.action) {
            ACTION_SET_BACK_TIP -> {
                val param = h5BridgeContext.h5Event.param
                // Both url and state must be present for either branch; if a key is missing, the
                // reply is PARAM_ERROR and the map is left unchanged.
                if (param.has(PARAM_URL) && param.has(PARAM_STATE)) {
                    val state = param.optBoolean(PARAM_STATE)
                    val url = param.optString(PARAM_URL)

                    if (state) {
                        // Enabling also needs content and actionConfirm; title and actionCancel
                        // are optional.
                        if (!param.has(PARAM_CONTENT) || !param.has(PARAM_ACTION_CONFIRM)) {
                            h5BridgeContext.respondWithErrorCode(PARAM_ERROR)
                            return
                        }

                        val content = param.optString(PARAM_CONTENT)
                        val confirmLabel = param.optString(PARAM_ACTION_CONFIRM)

                        // A blank title becomes null. For example, title "  " with actionCancel
                        // missing stores a BackIntercept whose dialog shows neither a title nor a
                        // cancel button.
                        val title = if (param.has(PARAM_TITLE)) {
                            param.optString(PARAM_TITLE)
                                .run {
                                    if (isBlank()) {
                                        null
                                    } else {
                                        this
                                    }
                                }
                        } else null

                        val cancelLabel = if (param.has(PARAM_ACTION_CANCEL)) {
                            param.optString(PARAM_ACTION_CANCEL)
                                .run {
                                    if (isBlank()) {
                                        null
                                    } else {
                                        this
                                    }
                                }
                        } else null

                        val backIntercept = BackIntercept(url, title, content, cancelLabel, confirmLabel)
                        // A second setBackTip for the same URL replaces the earlier texts.
                        interceptions[url] = backIntercept
                        h5BridgeContext.respondWithSuccess()
                    } else {
                        // Disabling succeeds whether or not an entry existed for the URL.
                        interceptions.remove(url)
                        h5BridgeContext.respondWithSuccess()
                    }
                } else {
                    h5BridgeContext.respondWithErrorCode(PARAM_ERROR)
                }
            }
        }
    }

    override fun release() {
        // MicWebManager.registerPlugin calls this before storing the module, so setBackTip is
        // passed to addEvent at registration time.
        addEvent(ACTION_SET_BACK_TIP)
    }
}
