/*
 * Shows one of the agreement, privacy or about pages in a WebView, started by the companion
 * helpers, which pass a page address and, for some pages, a type tag as intent extras. onCreate
 * inflates the layout, and initView then wires the back control, installs the link client and a
 * title listener, and sets a fixed title when the tag matches a known type. It also attaches the
 * version bridge and configures the settings and user agent before loading the address. Back
 * presses step through page history before leaving the screen, and onDestroy detaches the clients
 * and the bridge, then destroys the WebView.
 */
package com.britevik.suppliers.business.loading.privacyswitch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.config2.CommonConfig2
import app.tracking.ViewClickTracker
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.britevik.suppliers.R
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.widget_common.base.BaseCompatActivity

/**
 * 关于我们/隐私政策/收集个人信息/第三方信息共享
 */
class PrivacyWebViewActivity : BaseCompatActivity() {
    /**
     * Each helper starts this activity with a page address in targetUri; four of them also put a
     * WebViewType tag in targetType, so the title is fixed rather than taken from the page.
     */
    companion object {

        fun openCollection(activity: Activity) {
            Intent(activity, PrivacyWebViewActivity::class.java).apply {
                putExtra("targetUri", "https://m.supplier-portal.example/html/forApp/supplier_info_collection.html")
                putExtra("targetType", WebViewType.getValue(WebViewType.Collection))
                activity.startActivity(this)
            }
        }

        fun openThirdPartySdk(activity: Activity) {
            Intent(activity, PrivacyWebViewActivity::class.java).apply {
                putExtra("targetUri", "https://m.supplier-portal.example/html/forApp/supplier_third_party_sdk.html")
                putExtra("targetType", WebViewType.getValue(WebViewType.ThirdInfo))
                activity.startActivity(this)
            }
        }

        fun openAboutUs(activity: Activity) {
            Intent(activity, PrivacyWebViewActivity::class.java).apply {
                putExtra("targetUri", "https://m.supplier-portal.example/html/forApp/about_us.html")
                putExtra("targetType", WebViewType.getValue(WebViewType.AboutUs))
                activity.startActivity(this)
            }
        }

        /**
         * The user agreement; the page title comes from the page itself.
         */
        fun openUserAgreement(activity: Activity) {
            Intent(activity, PrivacyWebViewActivity::class.java).apply {
                putExtra("targetUri", "https://m.supplier-portal.example/html/forApp/supplier_user_agreement.html")
                activity.startActivity(this)
            }
        }

        /**
         * The children's privacy policy; the page title comes from the page itself.
         */
        fun openChildPrivacy(activity: Activity) {
            Intent(activity, PrivacyWebViewActivity::class.java).apply {
                putExtra("targetUri", "https://m.supplier-portal.example/html/forApp/supplier_child_privacy.html")
                activity.startActivity(this)
            }
        }

        fun openPrivacyPolicy(activity: Activity) {
            Intent(activity, PrivacyWebViewActivity::class.java).apply {
                putExtra("targetUri", "https://m.supplier-portal.example/html/forApp/supplier_popicy.html")
                putExtra("targetType", WebViewType.getValue(WebViewType.Privacy))
                activity.startActivity(this)
            }
        }
    }

    private val contentLayout: LinearLayout by lazy { findViewById(R.id.wb) }

    private val webView: WebView by lazy { findViewById(R.id.Vb) }

    private val targetUri: String by lazy { intent.getStringExtra("targetUri") ?: "" }

    /**
     * This is empty when the launcher passed no tag, and that empty value is what lets
     * onReceivedTitle copy page titles.
     */
    private val targetType: String by lazy { intent.getStringExtra("targetType") ?: "" }

    private val titleView: TextView by lazy { findViewById(R.id.Kb) }

    private val backIcon: ImageView by lazy { findViewById(R.id.Ab) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.E1)
        initView()
    }

    /**
     * Back first walks the WebView's own history. Only when there is nothing to go back to does it
     * clear history and cache (true also drops disk files) and hand the press on to the
     * dispatcher.
     */
    private fun navigateBack() {
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        webView.clearHistory()
        webView.clearCache(true)
        onBackPressedDispatcher.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        backIcon.setImageResource(R.drawable.Cr)
        // A click anywhere in contentLayout is recorded for tracking and then handled like a back
        // press.
        contentLayout.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            navigateBack()
        }
        webView.webViewClient = PrivacyWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            // Page titles replace the label only when no type tag was given, so a fixed title set
            // below is never overwritten.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (TextUtils.isEmpty(targetType)) titleView.text = title
            }
        }

        // Any result other than the four listed types leaves the label empty here, and it is then
        // filled later from the page title.
        when (WebViewType.getValueByTag(targetType)) {
            WebViewType.Privacy -> titleView.setText(R.string.w90)
            WebViewType.AboutUs -> titleView.setText(R.string.S80)
            WebViewType.Collection -> titleView.setText(R.string.v90)
            WebViewType.ThirdInfo -> titleView.setText(R.string.C90)
            else -> {}
        }

        // Pages can call myJsObject.getVersionName() from JavaScript. The three removals drop
        // interface names that older Android WebViews may register on their own.
        webView.addJavascriptInterface(AppJsBridge(), "myJsObject")
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")

        //全部配置覆盖
        val webSettings = webView.settings
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.domStorageEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Together with overview mode, the wide viewport fits the page width to the screen on
        // first load.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        // The default agent gets a suffix such as " (NAME; versionName; deviceId)"; a null product
        // name appears as the text null.
        var ua: String = webSettings.userAgentString
        webSettings.userAgentString =
            ua + " (" + CommonConfig2.productName?.uppercase() + "; " + AppUtils.getVersionName() + "; " + DeviceIdHelper.getDeviceId() + ")"

        // Loading comes last so the clients, bridge and settings above already apply to the first
        // page.
        webView.loadUrl(targetUri)
    }

    //重写返回键
    override fun onBackPressed() {
        // Sends the system back key through the same history-first logic as the back control.
        navigateBack()
    }

    override fun onDestroy() {
        // Teardown runs inside runCatching, so a failing step skips the rest of the steps but
        // super.onDestroy still runs.
        runCatching {
            webView.stopLoading()
            webView.webChromeClient = null
            webView.webViewClient = WebViewClient()
            webView.removeJavascriptInterface("myJsObject")
            // Replacing the page with a blank one before detaching stops the current page from
            // running further.
            webView.loadUrl("about:blank")
            webView.clearHistory()
            val parent = webView.parent
            // The view is taken out of its parent before destroy, because WebView should be
            // detached from the view tree before it is destroyed.
            if (parent is ViewGroup) {
                parent.removeView(webView)
            }
            webView.removeAllViews()
            webView.destroy()
        }
        super.onDestroy()
    }
}
