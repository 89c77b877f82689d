/*
 * Holds process-wide settings for applet networking: the request host, callbacks, shared request
 * parameters, and the OkHttp client and UrlService used for applet requests. initialize copies a
 * Builder's callback, base URL and params into this state and registers the network monitor.
 * httpClient and urlService read the captureHttps flag on each call to choose between the default
 * setup and one with certificates disabled.
 */
package com.prirator.components.applet.loader

import com.prirator.components.applet.net.UrlService
import com.prirator.components.applet.net.monitor.NetworkMonitorManager
import com.prirator.components.applet.webview.bridge.XhrBridgeFactory
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import app.config2.CommonConfig2
import handler.IntentHandlerProvider
import webview.jsbridge.AppletCallbackAdapter
import webview.jsbridge.JsCallbackListener
import okhttp3.OkHttpClient

object ErrorReporterProvider {
    const val HTTPS_HOST = "https://app.example/"
    const val HTTP_HOST = "http://app.example/"
    const val APPLET_DIR = "applet"
    var requestHost: String? = null
    var appletManageCallback: AppletCallbackAdapter? = null

    @JvmStatic var appletBridgeCallback: JsCallbackListener? = null

    val sharedParams = HashMap<String, String>()

    // 捕获https
    var captureHttps: Boolean? = null

    @JvmStatic
    fun bridgeMap(): Map<String, IntentHandlerProvider> = hashMapOf<String, IntentHandlerProvider>(
        "WebViewJavascriptBridge" to XhrBridgeFactory()
    )

    /**
     * Maps each bundled script file name to its MIME type and the directory prefix under which it
     * is served.
     */
    @JvmStatic
    fun resourceMap(): Map<String, Pair<String, String>> = hashMapOf(
        "app_applet_bridge.js" to ("application/x-javascript" to APPLET_DIR + "/"),
        "app_applet_ajaxhook_bridge.js" to ("application/x-javascript" to APPLET_DIR + "/"),
        "app_applet_mic.manual.1.1.3_bridge.js" to ("application/x-javascript" to APPLET_DIR + "/")
    )


    /**
     * The host falls back in order: requestHost, then the test-mode host (only when test mode is
     * on), then HTTP_HOST. For example, with requestHost null and test mode off, requests go to
     * HTTP_HOST. Each call builds a new service.
     */
    private fun createCaptureHttpsService(certificatesDisabled: Boolean): UrlService {
        FMFHttpClientConfigHelper.ClientBuilder()
            .setCertificatesDisable(certificatesDisabled)
            .setRequestHost(requestHost ?: CommonConfig2.getTestModeHostUrl()?.takeIf { CommonConfig2.isTestMode() } ?: HTTP_HOST)
            .retryOnConnectionFailure(true)
            .buildClient(true)
            .create(UrlService::class.java).apply {
                return this
            }
    }

    /**
     * Built once when the object is first used and returned whenever captureHttps is null or
     * false.
     */
    private var defaultClient: OkHttpClient =
        FMFHttpClientConfigHelper.ClientBuilder().createOkHttpClient(true, 30)

    private var captureHttpsClient: OkHttpClient? = null

    private var cachedUrlService: UrlService? = null

    // capture https
    private var captureHttpsUrlService: UrlService? = null


    // 给小程序相关请求使用
    fun httpClient(): OkHttpClient =
        if (captureHttps == true)
            /**
             * While captureHttpsClient is null, every call builds a new client with certificates
             * disabled.
             */
            captureHttpsClient ?: FMFHttpClientConfigHelper.ClientBuilder()
                .setCertificatesDisable(true)
                .createOkHttpClient(true, 30)
        else defaultClient


    /**
     * Uses the same captureHttps choice as httpClient; a null or false flag selects the
     * non-capture service.
     */
    fun urlService() = if (captureHttps == true) captureHttpsUrlService ?: createCaptureHttpsService(true)
    else cachedUrlService ?: createCaptureHttpsService(false)


    // 初始化
    @JvmStatic
    fun initialize(builder: Builder) {
        appletManageCallback = builder.callback
        requestHost = builder.baseUrl
        // Clearing first means parameters from an earlier initialize call do not remain.
        ErrorReporterProvider.sharedParams.run {
            clear()
            putAll(builder.params)
        }

        // Throws if CommonConfig2 has no context yet, so the context must be set before
        // initialize.
        NetworkMonitorManager.getInstance().register(CommonConfig2.getContext()!!)
    }

    class Builder {
        private var host: String? = null
        private var forceUseHost = false
        var callback: AppletCallbackAdapter? = null
            private set
        val params: HashMap<String, String> = hashMapOf()
        fun callback(appletManageCallBack: AppletCallbackAdapter?) = apply {
            this.callback = appletManageCallBack
        }

        @JvmOverloads
        fun hostWithForce(host: String?, isForceUseHost: Boolean = false) = apply {
            this.host = host
            this.forceUseHost = isForceUseHost
        }

        fun putParams(paramsMap: HashMap<String, String>) = apply {
            params.run {
                clear()
                putAll(paramsMap)
            }
        }

        /**
         * With forceUseHost set, host is returned as given, even null. Otherwise it is the
         * test-mode host URL in test mode, or HTTPS_HOST.
         */
        val baseUrl: String?
            get() = if (forceUseHost) host else {
                if (CommonConfig2.isTestMode()) CommonConfig2.getTestModeHostUrl() else HTTPS_HOST
            }
    }

}
