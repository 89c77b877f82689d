package com.britevik.suppliers.webview.jsinterface

import android.content.Context
import android.text.TextUtils
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import app.common.ToastUtils
import com.britevik.social.model.share.SharePlatform
import com.britevik.suppliers.R
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.webview.WebViewPresenterImpl
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import handler.IntentHandler
import social.share.ShareToastCallback

@NBSInstrumented
open class ShareJsBridge(var fragment: Fragment?) : IntentHandler() {

    private fun registerShareCallback(activity: WebViewActivity, bridge: ShareJsBridge) {
        val presenter = activity.presenter
        // The callback is registered only with a WebViewPresenterImpl; any other presenter type
        // means no callback is registered.
        if(presenter is WebViewPresenterImpl) {
            presenter.share(
                ShareCallback(
                    bridge,
                    bridge.fragment?.context
                )
            )
        }
    }

    @JavascriptInterface
    fun dealWithJs(type: String?, args: String?): String? {
        // Any other type is ignored, and the method returns null to the page in every case.
        if (type == "supplier://TimeMachine/share") {
            val activity = getWebViewActivity()
            // WebView calls JavascriptInterface methods off the main thread, so registration is
            // posted to the UI thread; with no activity, nothing is posted.
            activity?.runOnUiThread {
                registerShareCallback(
                    activity!!,
                    this
                )
            }
        }
        return null
    }

    /**
     * Returns the hosting activity of the fragment if it is a [WebViewActivity].
     */
    private fun getWebViewActivity(): WebViewActivity? {
        return fragment?.activity as? WebViewActivity
    }

    fun evaluateScript(param: String?) {
        // Null or empty scripts are skipped, which also keeps the non-null assertion below from
        // failing.
        if (TextUtils.isEmpty(param)) return
        val activity = getWebViewActivity()
        if (activity != null && activity.webView != null){
            activity.webView!!.evaluateJavascript(param!!) { _ ->
                // Nothing to do
            }
        }
    }
    fun showShareResult(type: Int) {
        // FAIL shows no toast, but every code, FAIL included, is still passed to the page below.
        when (type) {
            ShareResult.SUCCESS.code -> ToastUtils.showShortRes(
                fragment?.context,
                R.string.fa0
            )
            ShareResult.NO_WECHAT.code -> ToastUtils.showShortRes(
                fragment?.context,
                R.string.ha0
            )
        }
        // For example, a SUCCESS event runs FOCUS_SET_TIME_MACHINE_SHARED(1) in the page.
        evaluateScript("javascript:FOCUS_SET_TIME_MACHINE_SHARED($type)")
    }

    enum class ShareResult(var code: Int) {
        FAIL(0),
        SUCCESS(1),
        NO_WECHAT(2)
    }

    class ShareCallback(private val bridge: ShareJsBridge, context: Context?) :
        ShareToastCallback(context) {
        override fun onPlatformClick(channel: SharePlatform?) {
            // Clicking SharePlatform.WeiXin or WeiXinTimeLine reports NO_WECHAT (2); a click on
            // any other platform reports nothing.
            if (channel == SharePlatform.WeiXin || channel == SharePlatform.WeiXinTimeLine) {
                bridge.showShareResult(ShareResult.NO_WECHAT.code)
            }
        }

        override fun onComplete() {
            bridge.showShareResult(ShareResult.FAIL.code)
        }

        override fun onShareStart(channel: SharePlatform?) {
            bridge.showShareResult(ShareResult.SUCCESS.code)
        }
    }
}
