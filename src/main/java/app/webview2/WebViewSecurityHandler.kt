/*
 * Implements WebSecurityCheck by unregistering three fixed JavaScript interface names from a
 * WebView, and provides a Factory companion for construction.
 */
package app.webview2

import android.webkit.WebView
import androidx.collection.ArrayMap
import com.prirator.frame.webview.setting.AgentWebHolder.SecurityType

/**
 * @des 简单处理
 */
class WebViewSecurityHandler(private val webviewType: Int) : WebSecurityCheck {
    private val TAG = WebViewSecurityHandler::class.java.simpleName

    override fun check(
        objects: ArrayMap<String?, Any?>?,
        securityType: SecurityType?
    ) {
        if (SecurityType.STRICT_CHECK == securityType) {
        }
    }

    /**
     * 去除不安全js接口,使其失效
     *
     * @param view view
     */
    override fun removeJsInterfaces(view: WebView?) {
        // With a null view, all three removal calls are skipped.
        view?.removeJavascriptInterface("searchBoxJavaBridge_")
        view?.removeJavascriptInterface("accessibility")
        view?.removeJavascriptInterface("accessibilityTraversal")
    }

    /**
     * create only forwards the type to the constructor; because the companion is named Factory,
     * Java callers use WebViewSecurityHandler.Factory.create.
     */
    companion object Factory {
        fun create(webViewType: Int): WebViewSecurityHandler {
            return WebViewSecurityHandler(webViewType)
        }
    }
}
