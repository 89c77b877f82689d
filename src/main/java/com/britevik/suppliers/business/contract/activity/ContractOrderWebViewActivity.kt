/*
 * Shows a contract page in an embedded web fragment and lets the user save the contract file
 * offered for it. initView reads the order id and type from the launch extras, builds the page URL
 * and title from them, attaches the web fragment, and then fetches file details whose reply
 * decides whether the download button shows and how it is labelled. Clicking the button either
 * opens a file already readable under the attachment name or downloads it on a worker thread. On
 * Android 10 and later the download goes to a location from a system document picker, and on older
 * versions into the download directory after a storage permission request. The worker reports
 * start, failure and success to a main-thread handler, which drives the loading dialog, toasts and
 * button label.
 */
package com.britevik.suppliers.business.contract.activity

import app.config2.CommonConfig2
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.webview.ComponentsWebViewFragment
import com.prirator.britevik.webview.module.WebViewProgressType
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.model.WebConfigType
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.components.webview.WebViewHelper
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.contract.OrderPdfInfo
import com.britevik.suppliers.module.contract.OrderPdfInfoRsp
import com.britevik.suppliers.util.FileIntentUtils
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.suppliers.widget_common.util.ImageUtils
import com.britevik.widget.dialog.CommonDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.common.ToastUtils
import app.constants.AppConstants
import app.tracking.ViewClickTracker
import com.britevik.widget.dialog.LoadingDialog
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlin.jvm.JvmStatic
import kotlin.jvm.Transient

@NBSInstrumented
class ContractOrderWebViewActivity : BaseCompatActivity() {
    private val tag = ContractOrderWebViewActivity::class.java.simpleName

    /**
     * Page address chosen by resolveUrl in initView; may be null for the contract clause type when
     * no target URL extra was passed.
     */
    private var url: String? = null

    private var title: String? = null

    /**
     * Null until the file-info request returns content; the download paths and updateDownloadView
     * dereference it with !!, so they rely on that reply having arrived.
     */
    private var orderPdfInfo: OrderPdfInfo? = null

    private var orderId: String? = null

    val requestCode = 101

    /**
     * The three message codes 0, 1 and 2 are the only values sent to handler and select its branch
     * in handleMessage.
     */
    private var msgDownloading = 0

    private val msgFailed = 1

    private val msgSuccess = 2

    /**
     * Each view is looked up on first access and the safe cast yields null if the id is missing or
     * has another type, so none may be read before setContentView runs in onCreate.
     */
    val containerLayout: LinearLayout? by lazy { findViewById<View>(R.id.wb) as? LinearLayout }

    val topImage: ImageView? by lazy { findViewById<View>(R.id.Ab) as? ImageView }

    val titleText: TextView? by lazy { findViewById<View>(R.id.Kb) as? TextView }

    protected val backIv: ImageView? by lazy { findViewById<View>(R.id.R3) as? ImageView }

    protected val titleView: TextView? by lazy { findViewById<View>(R.id.Zf0) as? TextView }

    protected val downloadButton: TextView? by lazy { findViewById<View>(R.id.Kf) as? TextView }

    /**
     * Created once and reused, so the same fragment instance is added to the layout and later
     * queried for its WebView and back handling.
     */
    private val webFragment: ComponentsWebViewFragment by lazy {
        ComponentsWebViewFragment()
    }

        /**
         * Called from onCreate after the layout is set. A missing or empty order id finishes the
         * activity and skips all setup, including the fragment and the file-info request.
         */
        @SuppressLint("SetJavaScriptEnabled")
    protected fun initView() {
        orderId = intent.getStringExtra(EXTRA_ORDER_ID)
        if (TextUtils.isEmpty(orderId)) {
            finish()
            return
        }

        // resolveUrl can hide the download button, which is why this runs after setContentView.
        url = resolveUrl()
        title = getTypeTitle()

        titleView!!.text = title
        backIv!!.setOnClickListener(this)
        downloadButton!!.setOnClickListener(this)

        DevToolsManager.dispatchWebConfig(url.orEmpty(), WebConfigType.URL)

        // The progress style comes from an optional extra; when it is absent or not a
        // WebViewProgressType the safe cast gives null and TOP_HORIZONTAL is used.
        val isOnlyBrowseMode = WebViewHelper(this, webFragment, true, orderId.orEmpty())
        val builder = isOnlyBrowseMode
            .withUrl(url.orEmpty())
            .withProgressType(intent?.getSerializableExtra("intent_key_web_page_progress_type")
                as? WebViewProgressType
                ?: WebViewProgressType.TOP_HORIZONTAL)
        // The builder is handed over before the fragment is committed, so the fragment has its URL
        // and settings when it is attached to the Vb container.
        webFragment.setWebViewBuilder(builder)
        supportFragmentManager.beginTransaction().add(R.id.Vb, webFragment).commit()

        // Asynchronous; the download button state is only set once pdfInfoCallback receives
        // content.
        loadOrderPdfInfo()
    }

    /**
     * Each lifecycle override below wraps the super call between the agent's begin and end calls
     * so the agent can measure that step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.o0)
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Logs a page view on every resume, including returns from the document picker or a file
        // viewer.
        TrackingManager.getInstance().onPageView("P0217")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    /**
     * super is not called, so the back key never finishes the activity here directly; what happens
     * is left to the web fragment.
     */
    override fun onBackPressed() {
        webFragment.handleBackPress()
    }

    /**
     * Handles the back icon (backIv, id R3) and the download button (id Kf). The early return in
     * the member-info branch repeats the two exit tracking calls because it skips the ones at the
     * end of the method.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        super.onClick(v)
        val id = v!!.id
        if (id == R.id.R3) {
            val type = intent.getStringExtra(EXTRA_TYPE)
            if (MEM_INFO_TYPE == type) {
                TrackingManager.getInstance().onEvent("360020")
                finish()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            // The script's return value is passed on as the tracking event id, and the activity
            // closes only after the page answers.
            val webView = webFragment.getWebView()
            webView?.evaluateJavascript("javascript:orderBackBury()") { result -> handleOrderBackResult(type, result) }
        } else if (id == R.id.Kf) {
            TrackingManager.getInstance().onEvent("360022")
            val name = orderPdfInfo?.attachmentName ?: ""
            // When the attachment name is already readable, the file is opened in a viewer instead
            // of being downloaded again.
            if (ImageUtils.isUriReadable(name)) {
                try {
                    val uri = ImageUtils.toUri(orderPdfInfo?.attachmentName ?: "")
                    // Takes the text after the last dot, e.g. "order.v2.pdf" gives "pdf". A name
                    // without a dot gives null.
                    val type = orderPdfInfo?.attachmentName?.split(".")?.drop(1)?.lastOrNull()
                    startActivity(FileIntentUtils.createViewIntent(uri, type))
                } catch (e: Exception) {
                    ToastUtils.showLongRes(this, R.string.XD)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The callback is stored before the picker is launched. Taking persistable
                    // read and write permission on the chosen Uri keeps it usable after this
                    // activity ends, which the stored Uri in downloadToUri depends on.
                    afterCreateDocument = { uri ->
                        uri?.let {
                            contentResolver.takePersistableUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            downloadAsync(null, it)
                        }
                    }

                    // The attachment name is offered as the suggested file name in the picker.
                    createDocumentContact?.launch(orderPdfInfo?.attachmentName)
                } else {
                    PermissionRequester.requestPermissions(this, {
                        val directory = AppConstants.DOWNLOAD_DIR
                        // The path is plain string concatenation of DOWNLOAD_DIR and the
                        // attachment name, so the name is checked with isInsideDirectory before
                        // anything is written.
                        val file = File(directory + orderPdfInfo!!.attachmentName)
                        val fileDirectory = File(directory)
                        if (!isInsideDirectory(file, fileDirectory)) {
                            ToastUtils.showShort(this, getString(R.string.mo))
                        } else {
                            if (!fileDirectory.exists()) {
                                fileDirectory.mkdirs()
                            }
                            downloadAsync(file, FileIntentUtils.getFileUri(file))
                        }
                    }, {
                        // Runs when the storage permissions are refused; nothing is downloaded.
                        ToastUtils.showShort(this, getString(R.string.gN))
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A reply without content leaves orderPdfInfo null and the button untouched, and failures are
     * ignored, so the button keeps its layout default.
     */
    private val pdfInfoCallback: ResponseCallback<OrderPdfInfoRsp> = object : ResponseCallback<OrderPdfInfoRsp>() {
        override fun onMicSuccess(obj: OrderPdfInfoRsp) {
            obj.content?.let {
                this@ContractOrderWebViewActivity.orderPdfInfo = it
                updateDownloadView()
            }
        }

        override fun onFailure(errorCode: String, failedMsg: String?) {}
    }

    private fun loadOrderPdfInfo() {
        RequestCenter.getOrderPdfInfo(orderId, pdfInfoCallback)
    }

    // Asks the page whether a dialog is still open before leaving.
    private fun checkOpenDialog() {
        // evaluateJavascript returns the script result JSON-encoded, so a string "1" from the page
        // arrives as "\"1\"" with its quotes; any other value finishes at once.
        val webView = webFragment.getWebView()
        webView?.evaluateJavascript("javascript:isOpenDialog()") { value ->
            val isOpenDialog = "\"1\"" == value
            if (isOpenDialog) {
                showQuitDialog()
            } else {
                finish()
            }
        }
    }

    /**
     * Cancel only closes the dialog and keeps the page open; confirm closes it and finishes the
     * activity.
     */
    private fun showQuitDialog() {
        val dialog = CommonDialog(this)
        dialog.setCancelText(getString(R.string.Ag)).setConfirmText(getString(R.string.tk)).setOnCancelListener {
            dialog.dismiss()
        }.setOnConfirmListener {
            dialog.dismiss()
            finish()
        }.show(getString(R.string.dl))
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the prefix test,
     * and a resolution error counts as outside.
     */
    private fun isInsideDirectory(file: File, directory: File): Boolean {
        return try {
            // The trailing separator stops sibling names from matching: with base "/d/Download/",
            // the file "/d/Downloads/a.pdf" fails, "/d/Download/../a.pdf" resolves to "/d/a.pdf"
            // and fails, while "/d/Download/a.pdf" passes.
            val basePath = directory.canonicalPath.trimEnd(File.separatorChar) + File.separator
            file.canonicalPath.startsWith(basePath)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Runs the blocking download on a new plain thread; the result reaches the UI only through
     * handler messages.
     */
    private fun downloadAsync(desFile: File?, uri: Uri) {
        val runnable = Runnable { downloadToUri(desFile, uri) }
        Thread(runnable).start()
    }

    /**
     * desFile is not read here; every write goes through the content resolver to uri, which covers
     * both the picker Uri and the file Uri from older versions.
     */
    private fun downloadToUri(desFile: File?, uri: Uri) {
        // Sent first so the loading dialog is up before the blocking request starts; each later
        // exit sends exactly one failure or success message to close it.
        handler.sendEmptyMessage(msgDownloading)

        val call = RequestCenter.downloadContractFile(orderId)
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            // execute() blocks this worker thread until the response arrives, and an exception
            // from it lands in the catch below as a failure.
            val body = call!!.execute().body()
            if (body == null) {
                handler.sendEmptyMessage(msgFailed)
                return
            }
            inputStream = body.byteStream()
            if (inputStream == null) {
                handler.sendEmptyMessage(msgFailed)
                return
            }
            outputStream = contentResolver.openOutputStream(uri)
            val buf = ByteArray(1024)
            var len: Int
            // read returns -1 at end of stream; otherwise each pass writes exactly the len bytes
            // just read, at most 1024.
            while (inputStream.read(buf).also { len = it } != -1) {
                outputStream!!.write(buf, 0, len)
            }
            outputStream!!.flush()
            handler.sendEmptyMessage(msgSuccess)
            // Stores the saved Uri as a string under the attachment name, after the success
            // message has already been sent.
            MmkvStore.putString(orderPdfInfo!!.attachmentName!!, uri.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            handler.sendEmptyMessage(msgFailed)
        } finally {
            // Each stream is closed in its own try so a failure closing the input still lets the
            // output close.
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                outputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it; this field is set
     * while the activity is constructed on the main thread, so handleMessage runs there.
     */
    private val handler: Handler = MessageHandler()

    // Reports the download state from the worker thread on the main thread.
    @NBSInstrumented
    inner class MessageHandler : Handler() {
        @Transient
        @JvmField
        var nbsHandler = NBSRunnableInspect()

        // Messages other than the three codes only pass through the instrumentation calls.
        override fun handleMessage(msg: Message) {
            NBSRunnableInstrumentation.preRunMethod(this)
            super.handleMessage(msg)
            if (msg.what == msgDownloading) {
                LoadingDialog.getInstance().show(this@ContractOrderWebViewActivity, getString(R.string.pl))
            } else if (msg.what == msgFailed) {
                ToastUtils.showShort(this@ContractOrderWebViewActivity, getString(R.string.mo))
                LoadingDialog.getInstance().dismiss()
            } else if (msg.what == msgSuccess) {
                // On Android 10 and later the file went to a picker location, so no path is shown;
                // older versions show the download directory plus attachment name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ToastUtils.showLong(this@ContractOrderWebViewActivity, getString(R.string.d50))
                } else {
                    ToastUtils.showLong(this@ContractOrderWebViewActivity, getString(R.string.e50, AppConstants.DOWNLOAD_DIR + orderPdfInfo!!.attachmentName))
                }
                LoadingDialog.getInstance().dismiss()
                // Uses the same label updateDownloadView sets for a readable attachment, so the
                // button reads as it would after a reload.
                downloadButton!!.text = getString(R.string.K50)
            }
            NBSRunnableInstrumentation.sufRunMethod(this)
        }
    }

    /** The contract pages' host: in test mode the test host (a setting points it at this machine). */
    private fun contractHost() = CommonConfig2.getTestModeHostUrl()?.takeIf { CommonConfig2.isTestMode() } ?: "https://m.contracts.example/"

    /**
     * Unknown or missing types fall through to the read-only contract view URL. For example, type
     * SEE_ORDER_TYPE with order id "42" gives the host followed by
     * "supplier/contract/getContractDetailView?contractId=42".
     */
    private fun resolveUrl(): String? {
        val type = intent.getStringExtra(EXTRA_TYPE)
        type?.let {
            when (it) {
                CONFIRM_ORDER_TYPE -> {
                    return "${contractHost()}supplier/contract/getContractDetail?contractId=$orderId"
                }
                SEE_ORDER_TYPE -> {
                    return "${contractHost()}supplier/contract/getContractDetailView?contractId=$orderId"
                }
                // Member info and clause pages hide the download button here, and
                // updateDownloadView hides it again for these types when the file info arrives.
                MEM_INFO_TYPE -> {
                    val memInfoUrl = "${contractHost()}supplier/contract/getMemberInfoDetail?contractId=$orderId"
                    downloadButton!!.visibility = View.GONE
                    return memInfoUrl
                }
                CONTRACT_CLAUSE_TYPE -> {
                    // Only startForResultWithUrl puts this extra, so other launchers give null
                    // here and initView loads an empty URL.
                    val tgeUrl = intent.getStringExtra(EXTRA_TGT_URL)
                    downloadButton!!.visibility = View.GONE
                    return tgeUrl
                }
            }
        }
        return "${contractHost()}supplier/contract/getContractDetailView?contractId=$orderId"
    }

    /**
     * Follows the same type cases as resolveUrl, and unknown or missing types get the contract
     * view title.
     */
    private fun getTypeTitle(): String {
        val type = intent.getStringExtra(EXTRA_TYPE)
        type?.let {
            when (it) {
                CONFIRM_ORDER_TYPE -> {
                    return getString(R.string.ol)
                }
                SEE_ORDER_TYPE -> {
                    return getString(R.string.O50)
                }
                MEM_INFO_TYPE -> {
                    return getString(R.string.IF)
                }
                CONTRACT_CLAUSE_TYPE -> {
                    return getString(R.string.contract_terms)
                }
            }
        }
        return getString(R.string.O50)
    }

    /**
     * Only called from pdfInfoCallback after orderPdfInfo is set, which is what keeps its !!
     * dereferences from failing.
     */
    private fun updateDownloadView() {
        when (intent.getStringExtra(EXTRA_TYPE)) {
            MEM_INFO_TYPE, CONTRACT_CLAUSE_TYPE -> {
                downloadButton!!.visibility = View.GONE
            }
            else -> {
                // canDownload decides visibility; the label then shows whether the file under the
                // attachment name is already readable or still has to be downloaded.
                if (orderPdfInfo!!.canDownload()) {
                    downloadButton!!.visibility = View.VISIBLE
                    if (ImageUtils.isUriReadable(orderPdfInfo!!.attachmentName!!)) {
                        downloadButton!!.text = getString(R.string.K50)
                    } else {
                        downloadButton!!.text = getString(R.string.jo)
                    }
                } else {
                    downloadButton!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The page's return value is logged as the event id as given. Only confirm pages check for an
     * open dialog; every other type finishes at once.
     */
    private fun handleOrderBackResult(type: String?, result: String?) {
        TrackingManager.getInstance().onEvent(result)

        if (CONFIRM_ORDER_TYPE == type) {
            checkOpenDialog()
        } else {
            finish()
        }
    }

    companion object Launcher {
        const val JS_BRIDGE_NAME = "searchBoxJavaBridge_"
        const val CONFIRM_ORDER_TYPE = "TYPE_CONFIRM_ORDER"
        const val SEE_ORDER_TYPE = "TYPE_SEE_ORDER"
        const val MEM_INFO_TYPE = "TYPE_MEM_INFO"
        const val CONTRACT_CLAUSE_TYPE = "TYPE_CONTRACT_CLAUSE"
        const val EXTRA_TYPE = "KEY_TYPE"
        const val EXTRA_TGT_URL = "KEY_TGT_URL"
        const val EXTRA_ORDER_ID = "ORDER_ID"

        /**
         * Puts the order id and type extras; without an order id initView finishes the activity.
         */
        fun start(context: Context, orderId: String?, type: String?) {
            val intent = Intent(context, ContractOrderWebViewActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, orderId)
            intent.putExtra(EXTRA_TYPE, type)
            context.startActivity(intent)
        }

        fun startForResult(context: Activity?, orderId: String?, type: String?, requestCode: Int) {
            val intent = Intent(context, ContractOrderWebViewActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, orderId)
            intent.putExtra(EXTRA_TYPE, type)
            context?.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun startForResultWithUrl(context: Activity?, orderId: String?, type: String?, requestCode: Int, tgtUrl: String?) {
            val intent = Intent(context, ContractOrderWebViewActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, orderId)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_TGT_URL, tgtUrl)
            context?.startActivityForResult(intent, requestCode)
        }
    }
}
