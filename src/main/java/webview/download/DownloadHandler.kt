/*
 * Handles WebView download requests by queuing them with the system DownloadManager into the
 * public Downloads directory. Any exception while building or enqueuing a request is logged and
 * shown as a toast through the context.
 */
package webview.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.DownloadListener
import android.webkit.URLUtil
import com.prirator.frame.webview.utils.WebViewLogger
import com.prirator.frame.webview.utils.WebViewUtils

class DownloadHandler : DownloadListener {
  var context: Context?

  constructor(context: Context?) {
    this.context = context
  }

  // 触发下载地址
  override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String,
                   mimetype: String, contentLength: Long) {
    try {
      startDownload(url, contentDisposition, mimetype)
    } catch (e: Exception) {
      WebViewLogger.logDebug("DownloadListener", "Error downloading file: ${e.message}")
      WebViewUtils.showToast(context, e.message)
    }

  }

  private fun startDownload(url: String, contentDisposition: String, mimetype: String) {
    val request = DownloadManager.Request(Uri.parse(url))
    request.allowScanningByMediaScanner()
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
    request.setAllowedOverMetered(false)
    request.setVisibleInDownloadsUi(true)

    request.setAllowedOverRoaming(true)
    // Together with setAllowedOverMetered(false), this limits the download to Wi-Fi, so the queued
    // job waits until such a network is available.
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
    // The name is derived from the URL, the Content-Disposition header and the MIME type.
    val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
    WebViewLogger.logWarn("fileName:{}", fileName)
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

    // With a null context, nothing is enqueued and the log shows "null" as the id.
    val downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
    WebViewLogger.logWarn("downloadId:{}", "${downloadManager?.enqueue(request)}")
  }
}
