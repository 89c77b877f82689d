package com.britevik.router

import android.app.Application
import app.config5.RouteNames

/**
 * Starts the string router and registers the screens of RouteNames.ACTIVITY_*; the Application
 * calls it at start. Classes are looked up by name when a route is first opened; a class that is
 * not there resolves to null, which RouterCore treats as an unknown route.
 */
object AppRoutes {

    private val ROUTES = mapOf(
        RouteNames.ACTIVITY_LOGIN to "com.britevik.suppliers.business.login.LoginActivity",
        RouteNames.ACTIVITY_HOME to "com.britevik.suppliers.business.home.HomeActivity",
        RouteNames.ACTIVITY_WEB_VIEW to "com.britevik.suppliers.webview.WebViewActivity",
        RouteNames.ACTIVITY_FMF_WEB_VIEW to "com.britevik.suppliers.components.webview.FMFWebViewActivity",
        RouteNames.ACTIVITY_BROADCAST to "com.britevik.suppliers.business.home.message.broadcast.BroadCastActivity",
        RouteNames.ACTIVITY_MAIL_DETAIL to "com.britevik.suppliers.business.mail.detail.MailDetailActivity",
        RouteNames.ACTIVITY_PRODUCT_DETAIL to "com.britevik.suppliers.business.mail.product.detail.ProductDetailActivity",
        RouteNames.ACTIVITY_INTELLIGENT_REPORT_LIST to "com.britevik.suppliers.business.report.IntelligentReportListActivity",
        RouteNames.ACTIVITY_INTELLIGENT_REPORT_DETAIL to "com.britevik.suppliers.business.report.detail.IntelligentReportDetailActivity",
        RouteNames.ACTIVITY_ATTACHMENT_DOWNLOAD to "com.britevik.suppliers.business.attachment.AttachmentDownloadActivity",
        RouteNames.ACTIVITY_IMAGE_BROWSER to "com.britevik.suppliers.business.ask.ImageBrowserActivity",
    )

    @JvmStatic
    fun init(application: Application) {
        Router.init(application)
        ROUTES.forEach { (scheme, className) ->
            Router.registerRoute(scheme) { runCatching { Class.forName(className) }.getOrNull() }
        }
    }
}
