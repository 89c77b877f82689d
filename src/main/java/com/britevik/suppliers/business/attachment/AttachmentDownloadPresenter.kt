/*
 * Downloads an attachment once the server has returned a decrypted URL. Images go to a per-service
 * file in the app's image cache and are handed to the view, and other files are saved to user
 * storage. On Android 10 and later the user picks the destination through the hosting activity's
 * create-document launcher; below that the file is written into the app's download directory after
 * a check that its name keeps it inside. A successful save records the resulting URI under the
 * attachment's serviceId in MmkvStore, and the download callbacks dismiss the loading dialog shown
 * by downloadAttachment. The presenter also loads the attachment list and reports it, or a
 * failure, to the view.
 */
package com.britevik.suppliers.business.attachment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.future.LoadingDialogHelper
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.download.Attachment
import com.britevik.suppliers.module.download.AttachmentListRsp
import com.britevik.suppliers.module.download.AttachmentUrlRsp
import com.britevik.suppliers.util.FileIntentUtils
import com.britevik.suppliers.widget_common.base.CreateDocumentHost
import com.britevik.suppliers.widget_common.util.ImageUtils
import com.britevik.suppliers.widget_common.util.WidgetUtils
import app.constants.AppConstants
import listener.DialogButtonListener
import java.io.File

/**
 * Description：文件下载presenter
 *
 */
class AttachmentDownloadPresenter(var baseView: AttachmentDownloadContract.AttachmentDownloadView) : AttachmentDownloadContract.BasePresenter() {


    // 开始下载文件
    private fun startDownload(attachment: Attachment, fullUrl: String) {
        val context = baseView.appContext ?: return
        val pathName: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (WidgetUtils.nonNullActivity(context) is CreateDocumentHost) {
                val createDocumentHost = WidgetUtils.nonNullActivity(context) as CreateDocumentHost
                // The callback is set before launching so that the URI the user chooses reaches
                // onDocumentCreated with this attachment and URL. It replaces any callback set by
                // an earlier download on the same host.
                createDocumentHost.afterCreateDocument = { uri ->
                    onDocumentCreated(context, this, attachment, fullUrl, uri)
                }
                val contact = createDocumentHost.createDocumentContact
                // The suggested document name joins the attachment name, a string resource and the
                // type, which is the same name the older-version branch uses for its file.
                contact!!.launch(attachment.name + context.getString(R.string.AW) + attachment.type)
            }
        } else {
            val fileName: String
            pathName = AppConstants.downloadDirectory
            fileName = pathName + attachment.name + context.getString(R.string.AW) + attachment.type
            val targetFile = File(fileName)
            // Rejects a name whose canonical path leaves the download directory, for example one
            // containing ../ segments, and reports failure instead of writing.
            if (!isInsideDirectory(pathName, targetFile)) {
                showDownloadFailed(context)
                return
            }
            val parentDir = targetFile.parentFile
            if (!parentDir.exists()) {
                parentDir.mkdirs()
            }
            // The file is turned into a Uri so both version branches can share the Uri-based
            // downloadFile.
            val destUri = FileIntentUtils.getFileUri(targetFile)
            downloadFile(targetFile, destUri, attachment, fullUrl)

        }

    }

    /**
     * targetFile is null when the destination is a document URI from the picker, and
     * onDownloadSuccess uses that to choose its message.
     */
    private fun downloadFile(
        targetFile: File?,
        destUri: Uri,
        attachment: Attachment,
        fullUrl: String
    ) {
        val context = baseView.appContext ?: return
        ImageUtils.downloadUri(context,
            fullUrl,
            destUri,
            null,
            { onDownloadSuccess(destUri, targetFile, context, attachment) },
            { showDownloadFailed(context) })
    }

    private fun showDownloadFailed(context: Context) {
        ToastUtils.showLongResource(context, R.string.mo)
        LoadingDialogHelper.dismiss()
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. A separator is
     * appended to the base so that a sibling sharing its prefix fails: with base /data/dl the
     * prefix is /data/dl/, so /data/dl/a.pdf passes and /data/dlx/a.pdf does not.
     */
    private fun isInsideDirectory(baseDir: String, target: File): Boolean {
        val base = File(baseDir).canonicalFile
        val file = target.canonicalFile
        val basePath = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return file.path.startsWith(basePath)
    }

    private fun onDownloadSuccess(
        destUri: Uri,
        targetPathFile: File?,
        context: Context,
        attachment: Attachment
    ) {
        // The shown path prefers the real file path, because a picked document only has a URI.
        var path = destUri.path
        if (targetPathFile != null) {
            path = targetPathFile.absolutePath
        }
        // android10系统上下载成功返回路径是null
        if (targetPathFile != null) {
            ToastUtils.showLong(context, String.format(context.resources.getString(R.string.WD), path))
        } else {
            ToastUtils.showLong(context, context.resources.getString(R.string.d50))
        }
        // Lets later code find this download by serviceId. Picked documents store their content
        // URI, and older versions store the URI made from the file.
        MmkvStore.putString(attachment.serviceId ?: "", destUri.toString())
        LoadingDialogHelper.dismiss()
    }

    private fun onDocumentCreated(
        context: Context,
        presenter: AttachmentDownloadPresenter, attachment: Attachment,
        fullUrl: String,
        uri: Uri?
    ) {
        if (uri != null) {
            // A persistable grant keeps read and write access to the chosen document after the app
            // restarts, and the stored URI relies on that access.
            WidgetUtils.nonNullActivity(context).contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            presenter.downloadFile(null, uri, attachment, fullUrl)
        } else {
            // No URI came back from the picker, so nothing is downloaded and only the loading
            // dialog is closed.
            LoadingDialogHelper.dismiss()
        }
    }


    override fun downloadAttachment(senderMsgId: String, box: String, serviceId: String, senderComId: String, attachment: Attachment) {

        // The dialog stays up until a success or failure callback dismisses it.
        LoadingDialogHelper.show(baseView.appContext?.getString(R.string.Jr))

        // 获取下载链接
        RequestCenter.getAttachmentDecryptUrl(senderMsgId, box, serviceId, senderComId, object : ResponseCallbackWithUnit<AttachmentUrlRsp>(
            this,
            { onUrlReceived(this, serviceId, attachment, it) },
            { _, message -> showErrorDialog(this, message) }
        ) {})

    }

    /**
     * Runs on a successful URL response. A blank URL or a missing context only closes the loading
     * dialog.
     */
    private fun onUrlReceived(presenter: AttachmentDownloadPresenter, serviceId: String, afterOpen: Attachment, it: AttachmentUrlRsp) {

        val fullUrl = it.content?.url
        val context = presenter.baseView.appContext

        if (!fullUrl.isNullOrBlank() && context != null) {

            val targetFilePath = CacheFileHelper.getFilePath(context, serviceId, afterOpen.type)
            if (afterOpen.isImage()) {
                // serviceId becomes part of the cache file name, so the path is checked to stay
                // within the image cache directory before anything is written.
                if (!presenter.isInsideDirectory(CacheFileHelper.getImageCacheDir(context), File(targetFilePath))) {
                    onImageDownloadFailed(context)
                    return
                }
                ImageUtils.downloadFile(
                    context,
                    fullUrl,
                    File(targetFilePath),
                    null,
                    { onImageDownloaded(presenter, context, serviceId, afterOpen) },
                    { onImageDownloadFailed(context) })
            } else {
                // Non-image attachments bypass the cache and go to user storage through
                // startDownload.
                presenter.startDownload(afterOpen, fullUrl)
            }

        } else {
            LoadingDialogHelper.dismiss()
        }

    }

    private fun onImageDownloaded(
        presenter: AttachmentDownloadPresenter,
        context: Context,
        serviceId: String,
        afterOpen: Attachment
    ) {
        LoadingDialogHelper.dismiss()
        MmkvStore.putString(afterOpen.serviceId ?: "", "file://" + CacheFileHelper.getFilePath(context, serviceId, afterOpen.type))
        presenter.baseView.showDownloadedFile(CacheFileHelper.getFilePath(context, serviceId, afterOpen.type), afterOpen.type ?: "")
    }

    private fun onImageDownloadFailed(
        context: Context,
    ) {
        LoadingDialogHelper.dismiss()
        ToastUtils.showLongResource(context, R.string.eo)
    }


    companion object CacheFileHelper {

        /**
         * Builds <cache>/img/<serviceId>.<type> and falls back to png when the type is null; for
         * example, serviceId 42 and type jpg give .../img/42.jpg. Calling it also creates the img
         * directory if it is missing.
         */
        fun getFilePath(context: Context, serviceId: String, type: String?): String {
            return getImageCacheDir(context) + File.separator + serviceId + "." + (type
                ?: "png")
        }

        fun getImageCacheDir(context: Context): String {
            val dir = context.cacheDir.absolutePath + File.separator + "img"
            if (!File(dir).exists()) {
                File(dir).mkdirs()
            }
            return dir
        }

    }


    /**
     * Closes the loading dialog first, then shows the server's message in a dialog whose single
     * button only dismisses it.
     */
    private fun showErrorDialog(presenter: AttachmentDownloadPresenter, message: String?) {
        LoadingDialogHelper.dismiss()
        (presenter.baseView).appContext?.let { context ->
            FutureCommonDialog.Builder(context)
                .setTitle(context.getString(R.string.mo))
                .setContent(
                    message
                )
                .setPositiveButton(
                    context.getString(R.string.tk),
                    DismissClickListener()
                )
                .show()
        }
    }

    class DismissClickListener : DialogButtonListener {
        override fun onButtonClick(dialog: FutureBaseDialog<*>?, v: View?, which: Int) {
            dialog?.dismiss()
        }

    }

    override fun loadAttachmentList(inquiryId: String, box: String) {
        RequestCenter.getAttachmentList(inquiryId, box, object : ResponseCallbackWithUnit<AttachmentListRsp>(
            this,
            { onListReceived(this, it) },
            { _, _ -> onListError(this) }
        ) {})
    }

    private fun onListError(presenter: AttachmentDownloadPresenter) {
        (presenter.baseView).showLoadFailed()
    }

    /**
     * A response without content counts as a failed load for the view.
     */
    private fun onListReceived(presenter: AttachmentDownloadPresenter, it: AttachmentListRsp) {
        if (it.content != null) {
            presenter.baseView.showAttachmentList(it.content!!)
        } else {
            (presenter.baseView).showLoadFailed()
        }
    }

}
