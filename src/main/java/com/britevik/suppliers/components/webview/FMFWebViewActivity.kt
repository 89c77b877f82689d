/*
 * Hosts one FMFWebViewFragment for a standalone H5 or applet page, handing it the launching
 * intent's extras as arguments after deciding whether its floating close button appears. The
 * activity holds portrait, chooses edge-to-edge settings from the page type, and registers the
 * fragment container for a context menu once laid out. A long press on an image in the first web
 * view fragment offers a download item, which checks the URL, asks for storage permissions below
 * Android Q, and queues the file with the system DownloadManager into a Pictures subfolder.
 */
package com.britevik.suppliers.components.webview

import android.Manifest
import android.app.DownloadManager
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Toast
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.components.R
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import java.io.File

/**
 * 单独跳转的h5页面
 *
 */
class FMFWebViewActivity : BaseCompatActivity() {
    /**
     * Created on first access; onCreate touches it before the transaction, and the context menu,
     * callWebMethod and targetUri reuse the same instance.
     */
    val fragment by lazy {
        createFragment()
    }

    /**
     * These three keep their defaults until onCreate reads the intent extras.
     */
    private var isAppletPage = false
    private var appletId: String = ""
    private var isSelfBuiltOrdersApp = false

    /**
     * 设置edgeToEdge配置，独立于activity绘制内容是否覆盖底部edgeToEdge
     * @return EdgeToEdgeConfig
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        // A missing page-type extra counts as a web page, so only an applet whose id equals
        // selfBuiltOrdersAppKey gets the builder without setEnableNavBar(true).
        return if (intent.getBooleanExtra("intent_key_web_page_type", true) || !isSelfBuiltOrdersApp) {
            FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableStatusBar(false)
                .setEnableNavBar(true)
                .build()
        } else {
            FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableStatusBar(false)
                .build()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Any switch to landscape is answered by requesting portrait, so the page stays upright.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.L0)
        // The page-type extra defaults to true, so only an explicit false marks an applet page.
        isAppletPage = !intent.getBooleanExtra("intent_key_web_page_type", true)
        appletId = intent.getStringExtra("intent_key_web_page_applet_id") ?: ""
        isSelfBuiltOrdersApp = appletId == "selfBuiltOrdersAppKey"

        val fragment = this.fragment
        // Null when the intent carries no extras; then no close flag is written and the fragment
        // receives null arguments.
        val bundle: Bundle? = intent.extras
        // The floating close flag is true only for applet pages other than selfBuiltOrdersAppKey;
        // web pages and that applet get false.
        if (isAppletPage) {
            if (isSelfBuiltOrdersApp) {
                bundle?.putBoolean("INTENT_KEY_WEB_PAGE_SHOW_FLOAT_CLOSE", false)
            } else {
                bundle?.putBoolean("INTENT_KEY_WEB_PAGE_SHOW_FLOAT_CLOSE", true)
            }
        } else {
            bundle?.putBoolean("INTENT_KEY_WEB_PAGE_SHOW_FLOAT_CLOSE", false)
        }
        // Arguments are set before the add transaction because the fragment reads them in its own
        // onCreate.
        fragment.arguments = bundle
        supportFragmentManager
            .beginTransaction()
            .add(R.id.E4, this.fragment)
            .commit()

        val webViewContent = findViewById<View>(R.id.E4)
        // Registration is posted to the view's message queue so it runs after the fragment
        // transaction has been handled.
        webViewContent.post {
            registerContextMenu(this, webViewContent)
        }
    }


    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Only the first web view fragment is checked; if there is none or it has no web view, no
        // menu items are added.
        val webView = this.fragment.getWebViewFragments().firstOrNull()?.componentsFragment?.getWebView()

        webView?.hitTestResult?.let { result ->
            if (result.type == WebView.HitTestResult.IMAGE_TYPE ||
                result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
            ) {
                // One item, id 1 in group 0, whose click is handled with the hit result captured
                // when the menu was built.
                menu?.let {
                    it.setHeaderTitle("Download Image From Below")
                    it.add(0, 1, 0, "Save - Download Image")
                        ?.setOnMenuItemClickListener { item ->
                            return@setOnMenuItemClickListener onDownloadMenuClick(result, this, item)
                        }
                }
            }
        }
    }

    /**
     * Forwards the JS method and its parameters to every web view fragment of the hosted fragment.
     */
    fun callWebMethod(
        method: String?,
        vararg params: String
    ) {
        this.fragment.getWebViewFragments().forEach {
            it.componentsFragment.callJsMethod(method, *params)
        }
    }

    val targetUri: String?
        get() = this.fragment.targetUri

    private fun registerContextMenu(activity: FMFWebViewActivity, webView: View) {
        activity.registerForContextMenu(webView)
    }

    /**
     * For image hit types result.extra holds the image URL; an invalid URL only shows an error
     * toast. Returns false in every case, so the click is not reported as consumed.
     */
    private fun onDownloadMenuClick(
        result: WebView.HitTestResult,
        activity: FMFWebViewActivity,
        item: MenuItem
    ): Boolean {
        val url = result.extra
        if (URLUtil.isValidUrl(url)) {
            val downloadTask = { downloadImage(url, activity) }


            // From Android Q (API 29) the download starts at once; on older versions it runs from
            // the grant callback, with null passed as the second callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadTask()
            } else {
                PermissionRequester.requestPermissions(
                    activity,
                    { downloadTask() }, null,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
            }
        } else {
            Toast.makeText(activity, "Sorry.. Something Went Wrong.", Toast.LENGTH_LONG).show()
        }
        return false
    }

    private fun downloadImage(
        url: String, activity: FMFWebViewActivity
    ) {
        // The MIME type is fixed to image/jpeg, and the name uses the current millisecond clock,
        // e.g. a clock value of 123456 gives Pictures/<x0 string>/IMG123456.jpg.
        val request = DownloadManager.Request(Uri.parse(url))

        request.allowScanningByMediaScanner()
        request.setMimeType("image/jpeg")
        val fileName = "IMG" + System.currentTimeMillis() + ".jpg"
        val dirName = activity.getString(R.string.x0)
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .absolutePath + "/" + dirName + "/"
        )
        // Creates the subfolder under the public Pictures directory when it does not yet exist.
        if (!file.exists()) {
            file.mkdir()
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + dirName + File.separator + fileName)

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val manager = activity.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
        // The toast appears as soon as the request is queued; completion is shown by the system
        // notification.
        Toast.makeText(activity, "Image Downloaded Successfully.", Toast.LENGTH_LONG).show()
    }

    private fun createFragment(): FMFWebViewFragment {
        return FMFWebViewFragment()
    }
}
