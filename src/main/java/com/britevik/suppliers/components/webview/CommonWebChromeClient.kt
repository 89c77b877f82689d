/*
 * Connects a WebView's chrome events to the hosting CommonWebFragment, mainly for file uploads and
 * page titles. A file request from the page is held in uploadCallback (one URI) or
 * filePathCallback (an array of URIs), and the fragment starts a chooser with request code 10020.
 * The fragment must then pass its activity result to handleActivityResult, which answers the held
 * callback and clears it. Request code 10021 instead syncs cookies and reloads the current URL. In
 * test mode, console messages and JS alerts are also shown in a dialog.
 */
package com.britevik.suppliers.components.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.prirator.frame.webview.setting.webchromeclient.MiddlewareWebChromeClient
import com.prirator.frame.webview.utils.WebViewLogger
import com.britevik.widget.dialog.MessageDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import app.config2.CommonConfig2

@NBSInstrumented
@Deprecated(message = "use MiddlewareWebChromeClient")
class CommonWebChromeClient(mFragment: CommonWebFragment?) : MiddlewareWebChromeClient() {
    /**
     * Host fragment that starts choosers and supplies the activity and the WebView. While it is
     * null, no chooser is started and code 10021 results do nothing.
     */
    var fragment: CommonWebFragment? = mFragment
    /**
     * Callback from openFileChooser. Only one is kept: a new request first answers the old one
     * with null.
     */
    var uploadCallback: ValueCallback<Uri>? = null
    //for android 5.0 and above
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var titleCallback: ((title: String?) -> Unit)? = null
    val TAG = CommonWebChromeClient::class.java.simpleName
    /**
     * Read again on every access through the fragment's agentWeb holder chain, so it is null
     * whenever any link in that chain is missing.
     */
    private val webView: WebView?
        get() = fragment?.agentWeb?.webViewHolder?.webView

    /**
     * For 10020 the array callback comes first: if filePathCallback is set, the work goes to
     * handleFileChooserResult. Otherwise uploadCallback gets data.data, or null when the user
     * cancelled or there is no data, and is then cleared so it fires only once.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10020) {
            if (uploadCallback == null && filePathCallback == null) return
            val uri = if (data != null && resultCode == Activity.RESULT_OK) data.data else null
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data)
            } else if (uploadCallback != null) {
                uploadCallback!!.onReceiveValue(uri)
                uploadCallback = null
            }
        } else if (requestCode == 10021) {
            // Only a successful login result reloads the page. Cookies are synced before the load
            // so the reloaded request carries them, and a null URL is loaded as the empty string.
            if (resultCode == Activity.RESULT_OK) {
                //登录后同步 cookie
                val url = webView?.url
                fragment?.syncCookies(url)
                webView?.let { NBSWebLoadInstrument.loadUrl(it, url ?: "") }
            }
        }
    }

    /**
     * Each clipData item gives one URI, but a non-null dataString then replaces that array with
     * its single parsed URI. For example, three picked files and no dataString give an array of
     * three, while a cancelled result gives null. The callback is cleared after answering.
     */
    fun handleFileChooserResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 10020) {
            if (filePathCallback == null) return
            //selected store one or more URIs
            var images: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    val dataString =
                        intent.dataString
                    val clipData = intent.clipData
                    if (clipData != null) {
                        images = Array(clipData.itemCount) {
                            val item = clipData.getItemAt(it)
                            item.uri
                        }
                    }
                    if (dataString != null) {
                        images = arrayOf(Uri.parse(dataString))
                    }
                }
            }
            filePathCallback?.onReceiveValue(images)
            filePathCallback = null
        }
    }

    /**
     * The dialog needs both test mode and logging enabled. The return value is always left to the
     * superclass.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (CommonConfig2.isTestMode() && CommonConfig2.isEnableLog()) {
            MessageDialog(fragment?.activity).setMessage("Console->" + consoleMessage?.message()).show()
        }
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        if (CommonConfig2.isTestMode()) {
            MessageDialog(fragment?.activity).setMessage("JsAlert->$message").show()
        }
        return super.onJsAlert(view, url, message, result)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        WebViewLogger.logWarn(CommonWebFragment.TAG, "CommonMiddleWareWebChrome -- >  onReceivedTitle:$title")
        titleCallback?.invoke(title)
        super.onReceivedTitle(view, title)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        if (null != this.filePathCallback) {
            this.filePathCallback!!.onReceiveValue(null)
        }
        WebViewLogger.logWarn(TAG, "<onShowFileChooser>file chooser params：$fileChooserParams")
        this.filePathCallback = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        fileChooserParams?.acceptTypes?.run {
            if (this.isNotEmpty())
                intent.putExtra(Intent.EXTRA_MIME_TYPES, this)
        }
        intent.type = "*/*"
        fragment?.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 10020)
        return true
    }

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
        WebViewLogger.logWarn(TAG, "<openFileChooser> in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture)
        if (null != uploadCallback) {
            uploadCallback!!.onReceiveValue(null)
        }
        uploadCallback = uploadMsg
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = if (TextUtils.isEmpty(acceptType)) "*/*" else acceptType
        fragment?.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 10020)
        super.openFileChooser(uploadMsg, acceptType, capture)
    }


}
