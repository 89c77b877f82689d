/*
 * Hosts a web page inside a fragment and connects it to a presenter through WebViewContract. The
 * activity builds the page fragment from intent extras and adds it to its layout. It forwards
 * lifecycle events, toolbar clicks and page callbacks to the presenter, which calls back through
 * the view methods to change toolbar visibility, title, progress and sharing. onCreate fixes the
 * order: layout first, then presenter.onViewCreated, view wiring and intent handling, and finally
 * onViewReady once the layout has been posted. Long-pressing an image in the page offers to save
 * it through the system download service.
 */
package com.britevik.suppliers.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.prirator.components.applet.loader.ErrorReporterProvider
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.frame.common.util.Logger2
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.ShareDialogItem
import com.britevik.social.model.share.ShareType
import com.britevik.social.share.ShareLauncher
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.components.webview.CommonWebJsActionHandler
import com.britevik.suppliers.components.webview.FMFWebViewFragment
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.webview.intenthandler.WebViewIntentHandler
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import social.share.ShareToastCallback
import share.AdShareContent
import app.ui.util.ToastUtil
import app.common.ToastUtils
import app.tracking.ViewClickTracker
import java.io.File

@NBSInstrumented
class WebViewActivity : BaseCompatActivity(), WebViewContract.WebViewView {

    private val tag = WebViewActivity::class.java.simpleName
    /**
     * Created while the activity object is constructed, before onCreate, so the presenter gets the
     * activity as both view and context while no layout exists yet; any view access has to wait
     * for onViewCreated, which runs after setContentView.
     */
    val presenter: WebViewContract.WebViewPresenter = WebViewPresenterImpl(this, this)

    var recyclerView: RecyclerView? = null
    /**
     * Built on first access, which happens in initView during onCreate, so the intent extras
     * copied into its arguments are already available.
     */
    private val webViewFragment: FMFWebViewFragment by lazy {
        FMFWebViewFragment().apply {
            urlChangeListener = { _ ->

                presenter.share(ShareDismissCallback(this@WebViewActivity))
            }
            urlListener = {
                presenter.onTitleReceived(this@WebViewActivity.webView, it)
            }

            pageStartedListener = { view, url, favicon ->
                presenter.onPageStarted()
            }
            titleReceivedListener = { view, url ->
                presenter.onPageFinished(view, url)
            }
            val bundle = Bundle()
            // True unless the extra is explicitly false: no intent or no extra gives true, and the
            // extra set to false gives false.
            bundle.putBoolean("intent_key_web_page_type",
                intent?.getBooleanExtra("intent_key_web_page_type", true) != false)
            bundle.putBoolean(
                "intent_key_web_page_show_float_bar",
                true
            )
            // The float-more option follows the shareFlag extra and stays off when that extra is
            // absent.
            bundle.putBoolean(
                "intent_key_web_page_show_float_more",
                intent.getBooleanExtra("shareFlag", false)
            )
            bundle.putString(
                "targetUri", intent.getStringExtra("targetUri")
            )
            arguments = bundle
        }
    }
    /**
     * Read from the activity's current intent on each access; used as the analytics value when a
     * share dialog is cancelled.
     */
    private val targetUri: String?
        get() = intent.getStringExtra("targetUri")
    protected val contentLayout: LinearLayout? by lazy {
        findViewById<View>(R.id.iG) as? LinearLayout
    }
    override val activity: Activity? get() = this

    /**
     * Resolves the WebView through the first child fragment on each access, so it is null until
     * that fragment has created its WebView, including during most of onCreate.
     */
    override val webView: WebView? get() = webViewFragment.getWebViewFragments().firstOrNull()?.componentsFragment?.getWebView()

    protected val actionView: View? by lazy {
        findViewById<View>(R.id.Wb)
    }

    protected val secondaryView: TextView? by lazy {
        findViewById<View>(R.id.Xb) as? TextView
    }

    protected val backView: TextView? by lazy {
        findViewById<View>(R.id.dl0) as? TextView
    }


    protected val closeButton: TextView? by lazy {
        findViewById<View>(R.id.on0) as? TextView
    }
    var titleView: TextView? = null

    override fun setContentVisible(isNeedShow: Boolean) {
        // The non-null assertion throws if the layout has no LinearLayout with this id, so this
        // may only be called after setContentView.
        contentLayout!!.visibility = if (isNeedShow) View.VISIBLE else View.GONE
    }

    override fun setToolbarIcon(drawable: Int) {
    }

    override fun showProgress() {
        LoadingDialog.getInstance().show(this, getString(R.string.Zx0))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        // Each touch is reported to the instrumentation hook before normal dispatch, and the
        // dispatch result is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
    override fun finish() {
        // The presenter is notified as soon as finishing is requested, before super.finish, while
        // the views still exist.
        presenter.onViewDestroyed()

        super.finish()
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setFitSystemWindow(true)
            .setEnableStatusBar(true)
            .build()
    }
    override fun hideProgress() {
        LoadingDialog.getInstance().dismiss()
    }

    override fun isActivityFinishing(): Boolean {
        return isFinishing
    }
    public fun setTitleBarVisible(visible: Boolean) {
        Logger2.error("setTiTleViewVisible", visible.toString())
        // Posted to the title view's queue so the change runs on the UI thread after pending
        // layout; View.post also accepts calls from other threads.
        webViewFragment.titleView.post { webViewFragment.titleView.visibility = if (visible) View.VISIBLE else View.GONE }

    }

    override fun getAppContext(): Context? {
        return this
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Tracking calls bracket the dispatch, with the enter hooks before the when and the exit
        // hooks after it, so a click on an id with no branch is still recorded.
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        super.onClick(v)
        // A null view makes the !! throw before any branch runs.
        when (v!!.id) {
            R.id.wb -> onBackPressed()
            R.id.dl0 -> {
                presenter.onBackClick()
            }

            R.id.Wb -> {
                AnalyticsHelper.logPageEvent("22518")

                presenter.onFavoriteClick()
            }
            R.id.on0 -> {
                presenter.onCloseClick()

            }

            R.id.Xb -> {
                AnalyticsHelper.logPageEvent("22519")
                presenter.onFeedbackClick()
            }

            // This callback adds a cancel event logged with the current targetUri; other outcomes
            // keep ShareToastCallback's own behaviour.
            R.id.Gb -> presenter.share(object : ShareToastCallback(this) {
                override fun onCancel() {
                    super.onCancel()
                    AnalyticsHelper.logPageEvent("16006", "T0007", targetUri)
                }
            })
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected fun initView() {
        actionView!!.setOnClickListener(this)
        secondaryView!!.setOnClickListener(this)
        backView!!.setOnClickListener(this)
        closeButton!!.setOnClickListener(this)
        // Replaces the urlListener assigned when the fragment was built; this version resolves the
        // WebView through the fragment directly.
        webViewFragment.urlListener = {
            val view1 = webViewFragment.getWebViewFragments().firstOrNull()?.componentsFragment?.getWebView()
            presenter.onTitleReceived(view1, it)
        }
        val isLayerTypeSoftware = intent.getBooleanExtra("isLayerTypeSoftware", false)
        if (isLayerTypeSoftware) {
            // Deferred with post because the fragment's WebView does not exist until the
            // transaction below has executed, and commit only schedules it.
            contentLayout?.post {
                webViewFragment.getWebViewFragments().firstOrNull()?.componentsFragment?.getWebView()?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
        }
        // A static field, so each new instance overwrites the handler shared by everything that
        // reads it.
        ErrorReporterProvider.appletBridgeCallback = CommonWebJsActionHandler()

        // The fragment goes into container R.id.Vb, the same view that onCreate later registers
        // for the context menu.
        supportFragmentManager.beginTransaction().add(R.id.Vb, webViewFragment).commit()
    }

    /**
     * Empty override, so requests to change orientation are ignored.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {}

    /**
     * Builds the share payload from intent extras. The link is shareUrl when present and targetUri
     * otherwise; for example, with no shareUrl and targetUri "x" the link is "x". A null callback
     * throws at the !! below.
     */
    override fun share(sharePlatform: ArrayList<ShareDialogItem>, shareCallback: ShareToastCallback?) {
        val sharePicUrl = intent.getStringExtra("sharePicUrl")
        val shareTitle = intent.getStringExtra("shareTitle")
        val shareUrl = intent.getStringExtra("shareUrl")
        val targetUri = intent.getStringExtra("targetUri")
        val shareContent = intent.getStringExtra("shareContent")
        val adShareContent = AdShareContent()
        val shareDataContent = ShareDataContent()
        shareDataContent.withPicUrl(sharePicUrl).withShareType(ShareType.URL).withShareContentTitle(shareTitle).withShareContentDescription(shareContent).withWebUrl(shareUrl ?: targetUri)
        adShareContent.withContent(shareDataContent)
        ToastUtil.shareWithDialog(this, sharePlatform, true, adShareContent, shareCallback!!)
    }

    override fun setTitleText(text: String?) {
        webViewFragment.titleView.text =  text
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to ShareLauncher so that share targets started for a result can
        // report back.
        ShareLauncher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called: back handling is left entirely to the fragment, and the activity is
        // not finished here.
        webViewFragment.handleBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // The layout must be set first, because onViewCreated and initView rely on views from it.
        setContentView(R.layout.J2)
        presenter.onViewCreated()
        initView()
        // Runs after initView, so the fragment has been added, though its WebView may not exist
        // yet.
        presenter.handleIntent(intent)
        // Posted so that it runs after the first layout pass, once the fragment transaction has
        // executed; onViewReady and the context-menu registration then see the fragment's views.
        contentLayout?.post {
            presenter.onViewReady()
            registerForContextMenu(findViewById(R.id.Vb))
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val result = webViewFragment.getWebViewFragments().firstOrNull()?.componentsFragment?.getWebView()?.hitTestResult
        // Only plain images and images inside links get the menu item; any other hit type, or a
        // missing WebView, leaves the menu untouched.
        if (result == null || result.type != WebView.HitTestResult.IMAGE_TYPE && result.type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return
        }
        menu?.add(0, 1, 0, "保存图片")?.setOnMenuItemClickListener {
            // For these hit types extra holds the image URL; an invalid URL shows a toast instead
            // of downloading.
            val url = result.extra
            if (URLUtil.isValidUrl(url)) {
                val saveAction: () -> Unit = {
                    saveImage(url)
                }
                // From Android 10 the download starts directly. Older versions first request read
                // and write access to external storage, and saveAction is passed as the callback
                // run after they are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveAction()
                } else {
                    PermissionRequester.requestPermissions(this,
                        {
                            saveAction()
                        }, null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            } else {
                Toast.makeText(this, "Sorry.. Something Went Wrong.", Toast.LENGTH_LONG).show()
            }
            // Returning false leaves the item click unconsumed, so normal menu handling continues.
            false
        }
    }

    private fun saveImage(url: String) {
        // Queues the image with the system DownloadManager into Pictures/<app name>/ under a name
        // built from the current time in milliseconds; for example, time 123 gives IMG123.jpg.
        val manager = DownloadManager.Request(Uri.parse(url))

        manager.allowScanningByMediaScanner()
        // The MIME type is set to JPEG whatever the server sends, which matches the .jpg file
        // name.
        manager.setMimeType("image/jpeg")
        val file = "IMG" + System.currentTimeMillis() + ".jpg"
        val app_name = getString(R.string.p4)
        var direct = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .absolutePath + "/" + app_name + "/")

        // mkdir creates only the last directory level, and its result is ignored.
        if (!direct.exists()) {
            direct.mkdir()
        }
        manager.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + app_name + File.separator + file)
        manager.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        dm.enqueue(manager)
        // Shown right after the request is queued, before the download has run; completion is
        // signalled by the system notification requested above.
        Toast.makeText(this, "Image Downloaded Successfully.", Toast.LENGTH_LONG).show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // The presenter hears of pause and resume after the activity's own super calls have run.
        presenter.onViewPaused()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        presenter.onViewResumed()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()

    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun setCloseButtonVisible(isNeedShow: Boolean) {
        closeButton!!.visibility = if (isNeedShow) View.VISIBLE else View.GONE
    }

    override fun showToast(msg: String?) {
        ToastUtils.showShort(this, msg)

    }

    override fun setBackVisible(isNeedShow: Boolean) {
        backView!!.visibility = if (isNeedShow) View.VISIBLE else View.GONE
    }

    /**
     * Logs a cancel event with the activity's targetUri when the share dialog is cancelled, and
     * keeps a strong reference to the activity for as long as the callback lives.
     */
    class ShareDismissCallback(private val webViewActivity: WebViewActivity) : ShareToastCallback(webViewActivity) {
        override fun onCancel() {
            super.onCancel()
            AnalyticsHelper.logPageEvent("16006", "T0007", webViewActivity.targetUri)

        }
    }

    companion object {
        @JvmStatic
        fun launchHandler(handler: WebViewIntentHandler<*>) {
            // The whole launch is delegated to the handler.
            handler.launch()
        }

        /**
         * @param activity The caller.
         */
        fun startFromLicense(activity: Activity) {
            // Opens a fixed certificates page with the License target type. No shareFlag extra is
            // set, so the float-more option stays off.
            val intent = Intent(activity, WebViewActivity::class.java)
                .apply {
                    putExtra("targetUri", "https://m.marketplace.example/supplier/certificates.html")
                    putExtra("targetType", WebViewType.getValue(WebViewType.License))
                }
            activity.startActivity(intent)
        }
    }
}
