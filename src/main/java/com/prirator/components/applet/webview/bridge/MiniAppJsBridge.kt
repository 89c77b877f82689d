package com.prirator.components.applet.webview.bridge

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.prirator.components.applet.loader.ErrorReporterProvider
import handler.IntentHandler

open class MiniAppJsBridge : IntentHandler() {

    companion object {
        const val TRUE_TEXT = "true"
        const val FALSE_TEXT = "false"
    }

    /**
     * Builds a new main-looper Handler on each call and queues the action there; the method is
     * open so subclasses can change where the action runs.
     */
    open fun postToMainThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post { action.invoke() }
    }

    open fun dispatchUrl(tgt: String): String {
        if (TextUtils.isEmpty(tgt)) return FALSE_TEXT

        // Moves st forward past characters at or below the space code, then moves end backward;
        // for example, " ab " ends with st=1 and end=2, giving "ab". An all-blank string leaves
        // st=end+1, so the result is empty, matches no prefix and returns "false".
        var st = 0
        var end = tgt.length - 1
        var started = false

        // trim leading and trailing whitespace
        while (st <= end) {
            val c = tgt[if (!started) st else end]
            val whiteSpace = c <= ' '
            if (started && !whiteSpace) break
            if (!started && !whiteSpace) {
                started = true
            } else if (!started) {
                st++
            } else {
                end--
            }
        }

        val toParse = tgt.subSequence(st, end + 1).toString()
        // Prefixes are tested in order and the first match wins; any other string returns "false"
        // without posting anything.
        when {
            toParse.startsWith("miniApp://ConfigInfo") -> {
                postToMainThread(handleBackFunction(tgt))
            }
            toParse.startsWith("miniApp://prepareBusinessInfo") -> {
                postToMainThread(sendBackBusinessData())
            }
            toParse.startsWith("miniApp://CloseWebView") -> {
                postToMainThread(handleCloseWebView())
            }
            toParse.startsWith("miniApp://sourcePreparedReady") -> {
                postToMainThread(handleSourcePrepared())
            }
            toParse.startsWith("miniApp://AnalyticsEnterGetExtraInfo") -> {
                postToMainThread(ifHandleEnterAnalytics(tgt))
            }
            toParse.startsWith("miniApp://AnalyticsBackWithExtraInfo") -> {
                postToMainThread(ifHandleBackAnalytics(tgt))
            }
            else -> return FALSE_TEXT
        }

        return TRUE_TEXT
    }

    /**
     * WebView calls this off the main thread, and dispatchUrl moves the callbacks onto the main
     * looper.
     */
    @JavascriptInterface
    @Suppress("UNUSED")
    open fun micJsOpen(tgt: String): String {
        return dispatchUrl(tgt)
    }

    /**
     * Uses the backFunction query parameter as the method name, or backMiniAppData when it is
     * absent; like the handlers below, the expression body returns a lambda rather than running
     * it.
     */
    private fun handleBackFunction(tgt: String) = {
        val url = Uri.parse(tgt)
        val param = url.getQueryParameter("backFunction")
        val method = param ?: "backMiniAppData"

        ErrorReporterProvider.appletBridgeCallback?.callJsMethodSilently(method, agentWeb)
        Unit
    }

    private fun sendBackBusinessData() = {
        ErrorReporterProvider.appletBridgeCallback?.callJsMethod("backBusinessData", agentWeb)
        Unit
    }

    private fun handleCloseWebView() = {
        ErrorReporterProvider.appletBridgeCallback?.onAgentReady(agentWeb)
        Unit
    }

    private fun handleSourcePrepared() = {
        ErrorReporterProvider.appletBridgeCallback?.onAgentDestroy(agentWeb)
        Unit
    }

    private fun ifHandleEnterAnalytics(tgt: String) = {
        val url = Uri.parse(tgt)
        val param = url.getQueryParameter("backFunction")
        ErrorReporterProvider.appletBridgeCallback?.callJsMethodByName(param, agentWeb)
        Unit
    }

    private fun ifHandleBackAnalytics(tgt: String) = {
        val url = Uri.parse(tgt)
        val param = url.getQueryParameter("extraInfo")
        ErrorReporterProvider.appletBridgeCallback?.onFasExtraInfo(param, agentWeb)
        Unit
    }


}
