/*
 * Handles file uploads and page events for a WebView hosted in a fragment. When a page asks for
 * files, onShowFileChooser stores the WebView callback and creates a camera image file on a shared
 * background thread. Back on the main thread, launchFileChooser builds a chooser that offers a
 * content picker and, when the camera permission is granted, a capture intent, started with
 * request code 10020. Results come back through handleActivityResult, which turns returned data,
 * clip data or the stored photoPath into URIs for the pending callback and then clears it. Title
 * and progress events go to titleCallback and the builder hooks, and request codes 10021 and 10022
 * reload the current page.
 */
package com.prirator.britevik.webview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.config2.CommonConfig2
import app.tracking.ViewClickTracker
import com.prirator.frame.common.manager.PermissionHelper
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.webview.setting.webchromeclient.MiddlewareWebChromeClient
import com.prirator.frame.webview.utils.WebViewFileUtils
import com.prirator.frame.webview.utils.WebViewLogger
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@NBSInstrumented
open class FileChooserWebChromeClient(var mFragment: Fragment?, private val builder: WebViewBuilder?) :
        MiddlewareWebChromeClient() {
    private val tag = FileChooserWebChromeClient::class.java.simpleName
    /**
     * Pending callback from onShowFileChooser. Each path that answers it also sets it to null so
     * it is answered once, and a new request first answers a stale one with null.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Pending callback from the single-URI openFileChooser path. handleActivityResult uses it only
     * when filePathCallback is null.
     */
    var fileUriCallback: ValueCallback<Uri>? = null
    /**
     * Content URI string of the camera output file, set while building a chooser and cleared at
     * the end of every handleActivityResult call. Results fall back to it when the picker returns
     * no data URI.
     */
    var photoPath: String = ""
    /**
     * Receives the filtered title from onReceivedTitle, which may be an empty string.
     */
    var titleCallback: ((title: String) -> Unit)? = null

    // Main thread handler for UI operations
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shows only while the fragment still has an activity. The single button records the click,
     * dismisses the dialog, then records it with the second tracker.
     */
    private fun showAlertDialog(message: String) {
        mFragment?.activity?.also {
            val builder = AlertDialog.Builder(it)
            builder.setMessage(message)
            builder.setPositiveButton("Agree") { dialog, which ->
                ViewClickTracker.trackDialogClick(dialog, which)
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }

            builder.create()
            builder.show()
        }
    }

    /**
     * Runs on the main thread through mainHandler. If the fragment is missing or detached, the
     * pending filePathCallback is answered with null so the page is not left waiting.
     */
    private fun launchFileChooser(photoFile: File?, acceptTypes: Array<String>?) {
        val nnFragment = mFragment
        // Check if the fragment is attached to an activity
        if (nnFragment == null || !nnFragment.isAdded) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            return
        }

        // Create intents
        val intentList = ArrayList<Intent>()
        var takePictureIntent: Intent? = null

        // The camera intent writes to the FileProvider URI given in EXTRA_OUTPUT. That URI is kept
        // in photoPath because a capture result may carry no data for handleFilePathResult to
        // read.
        photoFile?.also {
            takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val photoURI = getPhotoUri(nnFragment.context, it)
            photoPath = photoURI.toString()
            takePictureIntent!!.putExtra("PhotoPath", photoPath)
            takePictureIntent!!.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            intentList.add(takePictureIntent!!)
        }

        val takePictureIntents: Array<Intent> = intentList.toTypedArray()

        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        if (acceptTypes != null && acceptTypes.isNotEmpty() && !(acceptTypes.size == 1 && TextUtils.isEmpty(acceptTypes[0]))) {
            contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
        }
        contentSelectionIntent.type = "*/*"

        // Show chooser
        try {
            nnFragment.activity?.let { activity ->
                // Request the camera permission; the chooser opens either way, with the camera only when granted
                PermissionHelper.requestAllPermissions(
                    activity,
                    { granted ->
                        val chooserIntent =
                                Intent.createChooser(contentSelectionIntent, "File Chooser")
                        chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                takePictureIntents
                        )
                        // Only the granted branch adds the camera intent as an initial entry. Both
                        // branches use 10020, the code handleActivityResult matches.
                        nnFragment.startActivityForResult(chooserIntent, 10020)
                    },
                    { denied ->
                        val chooserIntent =
                                Intent.createChooser(contentSelectionIntent, "File Chooser")
                        nnFragment.startActivityForResult(chooserIntent, 10020)
                    },
                    Manifest.permission.CAMERA
                )
            }
        } catch (e: Exception) {
            // A failed launch is only printed, and filePathCallback stays set until the next
            // chooser request answers it with null.
            e.printStackTrace()
        }
    }

    /**
     * Returns null when either argument is null. Otherwise it asks FileProvider for a content URI
     * under the configured authority.
     */
    private fun getPhotoUri(cxt: Context?, photoFile: File?): Uri? {
        var photoURI: Uri? = null
        if (cxt != null && photoFile != null) {
            photoURI =
                    FileProvider.getUriForFile(
                            cxt,
                            CommonConfig2.fileProviderAuthName ?: "",
                            photoFile
                    )
        }
        return photoURI
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (CommonConfig2.isTestMode()) {
            CommonConfig2.isEnableLog()
        }
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
    ): Boolean {
        // The debug dialog appears only in test mode with logging on. The superclass still decides
        // how the alert itself is handled.
        if (CommonConfig2.isTestMode() && CommonConfig2.isEnableLog()) {
            showAlertDialog("JsAlert->$message")
        }

        return super.onJsAlert(view, url, message, result)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Forwards progress to the builder hook before the default handling.
        builder?.webViewOnProgressChanged?.invoke(view, newProgress)
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        WebViewLogger.logWarn(tag, "CommonMiddleWareWebChrome -- >  onReceivedTitle:$title")
        // Titles that merely echo the end of the URL are blanked. For example, a URL ending in
        // "page.html" with title "page.html" gives "", while the title "Home" passes through
        // unchanged.
        val titleStr = if (TextUtils.isEmpty(title)) {
            ""
        } else if (view?.url?.contains(title ?: "") == true && view?.url?.endsWith(title ?: "") == true) {
            ""
        } else {
            title ?: ""
        }
        titleCallback?.invoke(titleStr)
        super.onReceivedTitle(view, title)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Closes any earlier unresolved request with null before the new callback replaces it.
        this.filePathCallback?.onReceiveValue(null)
        WebViewLogger.logWarn(tag, "<onShowFileChooser>file chooser params：$fileChooserParams")
        this.filePathCallback = filePathCallback

        // Early return if no context available
        val context = mFragment?.context?.applicationContext ?: run {
            // Without a context no chooser can start, so the request is cancelled at once.
            // Returning true still marks it as handled by this client.
            this.filePathCallback?.onReceiveValue(null)
            this.filePathCallback = null
            return true
        }

        // Get accept types immediately
        val acceptTypes = fileChooserParams?.acceptTypes

        // Perform file operations in background thread
        executor.execute {
            // Create file or null if failed
            val photoFile: File? = try {
                // File creation runs on the shared single-thread executor, so overlapping requests
                // are processed in order. A failure only means the chooser gets no camera option.
                WebViewFileUtils.createImageFile(context)
            } catch (ex: Throwable) {
                Logger2.errorWithThrowable("WebViewSetting", "Unable to create Image File", ex)
                null
            }

            // Switch back to main thread to launch UI
            mainHandler.post {
                // UI work must return to the main thread, so the chooser is launched through
                // mainHandler.
                launchFileChooser(photoFile, acceptTypes)
            }
        }

        // True tells the WebView that the chooser is handled here and the callback will be
        // answered later.
        return true
    }

    override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>,
            acceptType: String,
            capture: String
    ) {
        WebViewLogger.logWarn(
                tag,
                "<openFileChooser> in openFile Uri Callback has accept Type${acceptType}has capture$capture"
        )
        this.fileUriCallback?.onReceiveValue(null)
        this.fileUriCallback = uploadMsg
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = if (TextUtils.isEmpty(acceptType)) "*/*" else acceptType
        mFragment?.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                10020
        )
        super.openFileChooser(uploadMsg, acceptType, capture)
    }

    // Helper method to safely get WebView from fragment
    protected fun getWebView(): WebView? {
        // Only ComponentsWebViewFragment exposes a WebView; any other fragment yields null.
        return when (mFragment) {
            is ComponentsWebViewFragment -> (mFragment as ComponentsWebViewFragment).getWebView()
            else -> null
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10020) {
            // Nothing is waiting, so the result is ignored. photoPath is not cleared on this early
            // return.
            if ((fileUriCallback == null && filePathCallback == null)) return

            var callbackUri: Uri? = null

            // A data URI wins over the camera path, and any non-OK result leaves callbackUri null
            // so the page sees a cancel.
            if (resultCode == Activity.RESULT_OK) {
                callbackUri = when {
                    data?.data != null -> data.data
                    photoPath.isNotBlank() -> Uri.parse(photoPath)
                    else -> null
                }
            }
            // The multi-URI callback takes priority and is resolved by handleFilePathResult from
            // the raw intent.
            if (filePathCallback != null) {
                // Handle Lollipop+ file chooser
                handleFilePathResult(requestCode, resultCode, data)
            } else {
                // Handle older Android versions
                fileUriCallback?.let {
                    it.onReceiveValue(callbackUri)
                    fileUriCallback = null
                }
            }
        } else if (listOf(10021, 10022).contains(requestCode) && resultCode == Activity.RESULT_OK) {
            // Reload the current page after returning from another screen
            val url = getWebView()?.url
            (mFragment as? ComponentsWebViewFragment)?.syncCookies(url)
            // For 10021 and 10022, cookies are synced before the same URL is reloaded, so the page
            // sees the updated session.
            getWebView()?.let { NBSWebLoadInstrument.loadUrl(it as View, url?:"") }
        }
        // Cleared for every request code so a later picker result cannot reuse an old capture.
        photoPath = ""
    }
    // Helper method to handle file path result (Lollipop+)
    fun handleFilePathResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code is checked again because this method is public and can be called
        // directly.
        if (requestCode == 10020 && filePathCallback != null) {
            var results: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val dataString = data.dataString
                    val clipData = data.clipData
                    if (clipData != null) {
                        // A multi-select result lists every picked item, so picking 3 files yields
                        // an array of 3 URIs.
                        results = Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }
                    }

                    // A single data URI is used only when no clip-data results are present.
                    if (dataString != null && clipData == null) {
                        // A single data URI is used only when there was no clip data. Failing
                        // that, the camera path is used, which covers captures that return an
                        // intent without data.
                        results = arrayOf(Uri.parse(dataString))
                    } else if (clipData == null && photoPath.isNotBlank()) {
                        results = arrayOf(Uri.parse(photoPath))
                    }
                } else {
                    // A null intent after RESULT_OK is treated as a camera capture written to
                    // photoPath.
                    if (photoPath.isNotBlank()) {
                        results = arrayOf(Uri.parse(photoPath))
                    }
                }
            }
            // A cancelled or failed pick sends null, and the callback is then released so the next
            // request starts clean.
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        }
    }

    /**
     * The executor lives in the companion object, so all instances share one background thread and
     * their tasks queue in submission order.
     */
    companion object {
        // Single background thread for file operations
        private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
            Thread(r, "web-file-chooser")
        }
    }
}
