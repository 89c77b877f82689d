/*
 * Handles WebView routes. It reads the track and jumpUrl query parameters and drops any jumpUrl
 * whose scheme is not http or https. Otherwise it opens the page through IntentHelper, using
 * whichever context the caller passed.
 */
package app.drateto

import android.app.Activity
import android.content.Context
import android.net.Uri

import androidx.fragment.app.Fragment

import com.prirator.frame.common.util.Logger2
import com.britevik.suppliers.widget_common.manager.IntentHelper
import com.britevik.suppliers.widget_common.module.RouterType
import com.britevik.suppliers.widget_common.router.BaseRouter

class WebViewRouteHandler : BaseRouter() {
    override fun doRouter(routerContext: Any?, routerUri: Uri, requestCode: Int) {
        val trackJson = routerUri.getQueryParameter("track")
        recordTrack(trackJson)

        // 从 query parameter "jumpUrl" 获取内页链接
        val jumpUrl = routerUri.getQueryParameter("jumpUrl")

        // ★ URL 安全校验
        if (!isSafeUrl(jumpUrl)) {
            // Returning right after logging means a blocked URL never reaches IntentHelper.
            Logger2.warn("RouterWebViewHelper", "Blocked unsafe URL: $jumpUrl")
            return
        }

        // A Fragment is resolved to its host activity. Any other routerContext type, including
        // null, matches no branch, so nothing is opened.
        when (routerContext) {
            is Activity -> IntentHelper.openWebPage(routerContext, jumpUrl)
            is Fragment -> IntentHelper.openWebPage(routerContext.activity, jumpUrl)
            is Context -> IntentHelper.openWebPage(routerContext, jumpUrl)
        }
    }

    /**
     * 校验 URL 是否安全：仅允许 https/http scheme。
     * 拒绝 javascript:、data:、file:、content: 等其他 scheme。
     */
    private fun isSafeUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val trimmed = url.trim()
        return trimmed.startsWith("https://", ignoreCase = true)
            || trimmed.startsWith("http://", ignoreCase = true)
    }

    private fun recordTrack(trackJson: String?) {
    }

    override fun getRouterType(): RouterType = RouterType.WEB_VIEW
}
