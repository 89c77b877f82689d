/*
 * Declares two WebView security steps: removing JavaScript interfaces from a view, and checking a
 * map of interface objects for a given security type.
 */
package app.webview2

import android.webkit.WebView
import androidx.collection.ArrayMap
import com.prirator.frame.webview.setting.AgentWebHolder.SecurityType

interface WebSecurityCheck {
    /**
     * 检测javascriptInterface接口
     * @param securityType 安全检测类型
     */
    fun check(
        objects: ArrayMap<String?, Any?>?,
        securityType: SecurityType?
    )

    /**
     * 去掉javascriptInterface接口
     * @param view webview
     */
    fun removeJsInterfaces(view: WebView?)
}
