/*
 * Defines the view and presenter sides of the web page screen. WebViewActivity implements
 * WebViewView and forwards lifecycle events, clicks and page callbacks to a WebViewPresenter. The
 * presenter drives toolbar visibility, title, progress and sharing back through the view methods.
 */
package com.britevik.suppliers.webview

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.britevik.social.model.share.ShareDialogItem
import mvp.BasePresenter
import mvp.BaseView
import social.share.ShareToastCallback
import java.util.ArrayList

interface WebViewContract {
    interface WebViewView : BaseView {
        /**
         * Both may be null; in WebViewActivity, webView stays null until its page fragment has
         * created one.
         */
        val activity: Activity?

        val webView: WebView?
        fun setToolbarIcon(drawable: Int)

        fun setContentVisible(isNeedShow: Boolean)

        fun showProgress()
        fun hideProgress()
        fun isActivityFinishing(): Boolean
        fun share(sharePlatform: ArrayList<ShareDialogItem>, shareCallback: ShareToastCallback?)
        fun setTitleText(text: String?)
        fun setCloseButtonVisible(isNeedShow: Boolean)
        fun showToast(msg: String?)

        fun setBackVisible(isNeedShow: Boolean)
    }

    abstract class WebViewPresenter : BasePresenter() {
        abstract val currentUrl: String?
        abstract fun handleIntent(intent: Intent?)
        abstract fun isShareEnabled(): Boolean

        abstract fun isCloseEnabled(): Boolean

        abstract fun onViewCreated()

        abstract fun onViewDestroyed()

        abstract fun onViewPaused()

        abstract fun onViewResumed()

        abstract fun onViewReady()

        abstract fun onBackClick()

        abstract fun onCloseClick()

        abstract fun share(shareCallback: ShareToastCallback?)
        abstract fun onFavoriteClick()
        abstract fun canShare(): Boolean
        abstract fun isLicenseShown(): Boolean

        abstract fun onTitleReceived(view: WebView?, title: String?)

        abstract fun onPageFinished(view: WebView?, url: String?)
        abstract fun onPageStarted()
        abstract fun onFeedbackClick()
        abstract fun onUrlLoading(view: WebView?, url: String?)
        abstract fun markMessageRead(messageId: String?)
        abstract fun canGoBack(): Boolean

    }
}
