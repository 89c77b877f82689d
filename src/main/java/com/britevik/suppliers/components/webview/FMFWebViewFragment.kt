/*
 * Configures a TransitionWebViewFragment from its arguments: onCreate reads the page flags,
 * records the target URL and passes the title bar, float bar, progress, cookie and status-bar
 * settings to a builder from WebViewHelper. For the full-center progress type, a loading dialog is
 * shown once state is restored and dismissed when the web agent first becomes ready or when
 * setHandledByJs(true) is called. Listener properties let a host react to page start, page finish
 * and URL changes, and a selected URL with no urlChangeListener set is opened through the
 * AccountBridge listener.
 */
package com.britevik.suppliers.components.webview

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prirator.components.applet.loader.ErrorReporterProvider
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.prirator.frame.webview.setting.AgentWebHolder
import com.prirator.britevik.webview.module.WebViewFloatBarMode
import com.prirator.britevik.webview.module.WebViewProgressType
import com.prirator.britevik.webview.module.WebViewTitleBarMode
import com.prirator.britevik.webview.transition.TransitionWebViewFragment
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.model.WebConfigType
import com.britevik.future.dialog.view.FutureLoadingDialog
import com.britevik.suppliers.components.R
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient
import account.bridge.AccountBridge

open class FMFWebViewFragment : TransitionWebViewFragment() {

    // 目标页面
    var targetUri: String? = null
        /**
         * Written only in onCreate from the targetUri argument, and empty when that argument is
         * absent.
         */
        private set

    /**
     * Shared by onAfterStateRestored, onAgentWebReady and setHandledByJs; null means no dialog is
     * held.
     */
    private var loadingDialog: FutureLoadingDialog? = null

    open var urlChangeListener: RedirectUrlCallback? = null
    /**
     * Receives the value from the helper's jsCallback after the web view stack has been cleared.
     */
    override var urlListener: RedirectUrlCallback? = null
    open var pageStartedListener: PageStartedCallback? = null
    open var titleReceivedListener: TitleReceivedCallback? = null

    /**
     * A missing or non-matching argument falls back to TOP_HORIZONTAL.
     */
    private val progressType by lazy {
        arguments?.getSerializable("intent_key_web_page_progress_type") as? WebViewProgressType
            ?: WebViewProgressType.TOP_HORIZONTAL
    }

    var isImmersiveMode: Boolean = false

    /**
     * 当前Fragment的title标题栏View
     * @return TextView
     */
    val titleView: TextView get() = getTopWebViewFragment().tvTitle

    /**
     * Limits the dialog dismissal in onAgentWebReady to the first ready call, while the settings
     * below are applied on every call.
     */
    private var firstPageLoad = true

    override fun onAfterStateRestored() {
        if (WebViewProgressType.isShowCenterFullProgress(progressType)) {
            activity?.let {
                // An earlier dialog is dismissed before a new one replaces it, so at most one is
                // referenced; it can be cancelled by the user.
                loadingDialog?.dismiss()
                loadingDialog = FutureLoadingDialog.LoadingBuilder(it)
                    .withLoadingIconColors(ContextCompat.getColor(it, R.color.o8), null)
                    .setCancelable(true)
                    .show()
            }
        }
    }

    override fun onAgentWebReady(micAgentWeb: AgentWebHolder?) {
        if (firstPageLoad) {
            loadingDialog?.dismiss()
            loadingDialog = null
            firstPageLoad = false
        }
        micAgentWeb?.webSettingsProvider?.webSettings?.apply {
            textZoom = 100
            defaultFontSize = 16 // 设置字体的大小（sp）
        }

        // Reports the current web view URL, or an empty string when any part of the chain is null,
        // to DevToolsManager.
        DevToolsManager.dispatchWebConfig(
            micAgentWeb?.webViewHolder?.webView?.url ?: "",
            WebConfigType.URL
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each flag falls back when its argument is missing; the page-type key defaults to true,
        // so isUniApp is true only when it is explicitly false.
        val nativeTitleVisible = arguments?.getBoolean("intent_key_web_page_is_show_native_title", true) ?: true
        val title = arguments?.getString("tittle") ?: ""
        val url = arguments?.getString("targetUri") ?: ""
        val floatVisible = arguments?.getBoolean("intent_key_web_page_show_float_bar", true) ?: true
        val showMoreItem = arguments?.getBoolean("intent_key_web_page_show_float_more", false) ?: false
        val isUniApp = arguments?.let { !it.getBoolean("intent_key_web_page_type", true) } ?: false
        // With arguments present, a missing key gives false, but with no arguments at all the
        // value is true; the activity writes this key whenever its intent has extras.
        val hideFloatCloseIcon = arguments?.getBoolean("INTENT_KEY_WEB_PAGE_SHOW_FLOAT_CLOSE", false) ?: true
        // These lazy values are read only when the builder chain below passes them on.
        val isCookieEnabled by lazy {
            arguments?.getBoolean(
                "intent_key_web_page_enable_cookie", true
            ) ?: true
        }
        val isEnableStatusBar by lazy {
            arguments?.getBoolean(
                "intent_key_web_page_enable_status_bar", true
            ) ?: true
        }
        targetUri = url
        val webView = WebViewHelper(requireActivity(), this, isUniApp).apply {
            // Retry resumes all web views; the JS callback first clears the web view stack, then
            // forwards its value to urlListener.
            onRetry = this@FMFWebViewFragment::resumeAllWebViews

            jsCallback = {

                clearWebViewStack()
                urlListener?.invoke(it)
            }
        }

        setWebViewBuilder(webView.build()
            .withTargetUrl(url)
            .withShowNativeBar(nativeTitleVisible && !isUniApp)
            .withProgressType(
                arguments?.getSerializable("intent_key_web_page_progress_type") as? WebViewProgressType
                    ?: WebViewProgressType.TOP_HORIZONTAL
            )
            .withWebViewOnProgressChanged { view, newProgress ->
                NBSWebChromeClient.initJSMonitor(view, newProgress)
            }
            .withWebViewOnPageStart { view, pageUrl, action ->
                pageStartedListener?.invoke(view, pageUrl, action)
            }
            .withWebViewOnPageFinished { view, pageUrl ->
                titleReceivedListener?.invoke(view, pageUrl)
            }
            .withTitleBarMode(WebViewTitleBarMode.SHOW_LIGHT)
            .withShowTitle(nativeTitleVisible && !isUniApp)
            .withShowBackBtn(nativeTitleVisible && !isUniApp)
            .withShowFloatBarMoreMenu(showMoreItem)
            .withFloatBarMode(if (floatVisible) WebViewFloatBarMode.SHOW else WebViewFloatBarMode.HIDE)
            .withShowFloatBarCloseMenu(hideFloatCloseIcon)
            .withTitleName(title)
            .withEnableCookie(isCookieEnabled)
            .withUnitApp(isUniApp)
            .withEnableStatusBar(isEnableStatusBar))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top web view fragment receives the same arguments object as this fragment.
        getTopWebViewFragment().arguments = arguments
        val isUniApp = arguments?.let { !it.getBoolean("intent_key_web_page_type", true) } ?: false
        if (isUniApp) {
            // For applet pages a new CommonWebJsActionHandler is set on ErrorReporterProvider,
            // replacing any earlier callback.
            ErrorReporterProvider.appletBridgeCallback = CommonWebJsActionHandler()
        }

        if (arguments?.getBoolean("intent_key_web_page_hide_float_action", false) == true) {
            // This argument hides the whole title bar container, not only the float action.
            rlTitleBarContainer.visibility = View.GONE
        }

        val fitsSystemWindows = arguments?.getBoolean("intent_key_web_page_fitssystemwindows", false) ?: false
        if (fitsSystemWindows) {
            FMFStatusBarUtil.setFitsSystemWindows(
                activity, true
            )
        }
    }

    /**
     * With a urlChangeListener set, only it receives the URL (empty when null); otherwise the
     * AccountBridge listener opens the page with the current title view's text as its title.
     */
    override fun onUrlSelected(url: String?) {
        if (null != urlChangeListener) {
            urlChangeListener?.invoke(url ?: "")
        } else {
            ExpandListenerManager.getListener(AccountBridge::class.java)
                .openPage(activity, titleView.text.toString(), url ?: "")
        }
    }

    /**
     * The applet reports its source ready (miniApp://sourcePreparedReady): the loading dialog
     * shown for the full-center progress goes away.
     */
    fun setHandledByJs(handled: Boolean) {
        // False leaves any dialog in place; clearing the reference makes later dismiss calls do
        // nothing.
        if (handled) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    override fun getFragmentTag(): String {
        // The tag is always the simple name of this class, so subclasses share it unless they
        // override this method.
        return FMFWebViewFragment::class.java.simpleName
    }
}
