package com.prirator.frame.webview.setting.download

import android.content.Intent
import android.net.Uri
import app.config2.CommonConfig2
import com.tencent.smtt.sdk.DownloadListener

/** Hands a download the page starts to the system (a browser or download app) by its url. */
open class DefaultDownloadListener : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        val context = CommonConfig2.getContext() ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
    }
}
