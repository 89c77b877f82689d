package app.webbridge

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.prirator.frame.webview.setting.AgentWebHolder
import handler.IntentHandler

/**
 * @desc h5 js交互
 */
class WebJsBridge(private val agentBuilder: AgentWebHolder.Option) : IntentHandler() {

    private val tag = WebJsBridge::class.java.simpleName

    /**
     * Created lazily by postToMainThread on first use and reused after that.
     */
    private var handler: Handler? = null

    private fun handleBaseAction(tgt: String) {
        if (!tgt.isBlank()) {
            if (tgt.trim().contains(hideNativeTitleAction)) {
                agentBuilder.getCallback()?.hideNativeTitle(agentWeb)
            } else if (tgt.trim().contains(showNativeTitleAction)) {
                // Parsed from the untrimmed input; getQueryParameter returns the decoded value, or
                // null when absent, which becomes "".
                val uri = Uri.parse(tgt)
                agentBuilder.getCallback()?.showNativeTitle(
                    uri.getQueryParameter("title") ?: "",
                    agentWeb
                )
            } else if (tgt.trim().contains(shareUrlAction)) {
                val uri = Uri.parse(tgt)
                agentBuilder.getCallback()?.shareUrl(
                    uri.getQueryParameter("url") ?: "",
                    agentWeb
                )
            } else if (tgt.trim().contains(closeWebViewAction)) {
                val uri = Uri.parse(tgt)
                agentBuilder.getCallback()?.closeWebView(
                    uri.getQueryParameter("message") ?: "",
                    agentWeb
                )
            } else if (tgt.trim().contains(openWithBrowserAction)) {
                val uri = Uri.parse(tgt)
                agentBuilder.getCallback()?.openWithBrowser(
                    uri.getQueryParameter("url") ?: "",
                    agentWeb
                )
            } else if (tgt.trim().contains(openLoginAction)) {
                agentBuilder.getCallback()?.openLogin(agentWeb)
            } else if (tgt.trim().contains(openRegisterAction)) {
                agentBuilder.getCallback()?.openRegister(agentWeb)
            } else if (tgt.trim().contains(getPairValueAction)) {
                val uri = Uri.parse(tgt)
                val key = uri.getQueryParameter("key") ?: ""
                val backFunction = uri.getQueryParameter("backFunction") ?: ""
                agentBuilder.getCallback()?.getPairValue(
                    key,
                    backFunction,
                    agentWeb
                )
            } else if (tgt.trim().contains(setPairValueAction)) {
                val uri = Uri.parse(tgt)
                val key = uri.getQueryParameter("key") ?: ""
                val value = uri.getQueryParameter("value") ?: ""
                val webAction = agentBuilder.getCallback()
                // 值为"null"时删除该键
                if (value == "null") {
                    webAction?.removePairValue(key, agentWeb)
                } else {
                    webAction?.setPairValue(key, value, agentWeb)
                }
            } else if (tgt.trim().contains(navigationBarAction)) {
                val uri = Uri.parse(tgt)
                var params: String? = uri.getQueryParameter("params")
                // A missing parameter becomes "", so the navigation-bar function always gets a
                // non-null string.
                if (params == null) {
                    params = ""
                }
                // With no navigation-bar function set on the option, the action is dropped.
                val callback = agentBuilder.getNavigationBar()
                if (callback != null){
                    callback(params)
                }
            }
        }

    }

    private fun handleRouter(tgt: String) {
        agentBuilder.getCallback()?.routeUri(tgt, agentWeb)
    }

    /**
     * WebView calls this on its own background thread, so the work is posted to the main thread
     * and the empty string returns before the action has run.
     */
    @JavascriptInterface
    fun baseAction(tgt: String): String {
        postToMainThread { handleBaseAction(tgt) }
        return ""
    }

    @JavascriptInterface
    fun router(uri: String): String {
        postToMainThread { handleRouter(uri) }
        return ""
    }

    /**
     * The class-wide lock stops concurrent bridge calls from each creating a Handler, and the zero
     * delay still queues the work rather than running it inline.
     */
    private fun postToMainThread(run: Runnable) {
        synchronized(WebJsBridge::class.java) {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
        }
        handler?.postDelayed(run, 0)
    }

    companion object {

        const val schemePrefix = "FMFWEB://"
        const val hideNativeTitleAction = "FMFWEB://hideNativeTitle"

        const val showNativeTitleAction = "FMFWEB://showNativeTitle"

        const val shareUrlAction = "FMFWEB://shareUrl"

        const val closeWebViewAction = "FMFWEB://closeWebView"

        const val openWithBrowserAction = "FMFWEB://openWithBrowser"

        const val openLoginAction = "FMFWEB://openLogin"

        const val openRegisterAction = "FMFWEB://openRegister"

        const val getPairValueAction = "FMFWEB://getPairValue"

        const val setPairValueAction = "FMFWEB://setPairValue"

        const val navigationBarAction = "FMFWEB://NavigationBar"

    }
}
