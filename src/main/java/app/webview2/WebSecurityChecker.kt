/*
 * Applies a WebSecurityCheck to one WebView as a Callback2. accept first removes the view's
 * JavaScript interfaces, then runs check.
 */
package app.webview2

import android.webkit.WebView
import androidx.collection.ArrayMap
import com.prirator.frame.webview.setting.AgentWebHolder.SecurityType

/**
 * @des 网络安全检测
 */
class WebSecurityChecker(
    private val mWebView: WebView,
    private val mMap: ArrayMap<String?, Any?>?,
    private val mSecurityType: SecurityType
) : Callback2<WebSecurityCheck?> {
    override fun accept(webSecurityCheckLogic: WebSecurityCheck?) {
        webSecurityCheckLogic?.removeJsInterfaces(mWebView)
        // check is skipped when the map is null or empty or when the type is not STRICT_CHECK.
        if (mMap != null && SecurityType.STRICT_CHECK == mSecurityType && !mMap.isEmpty()) {
            webSecurityCheckLogic?.check(mMap, mSecurityType)
        }
    }
}
