package app.webview

/**
 * @className: WebViewLifecycleCallback
 * @description: WebView生命周期回调
 *
 *
 */
interface WebViewLifecycleCallback {
    /**
     * Called from the host screen's lifecycle, so the WebView follows its resume, destroy and
     * pause.
     */
    fun onResume()

    fun onDestroy()

    fun onPause()
}
