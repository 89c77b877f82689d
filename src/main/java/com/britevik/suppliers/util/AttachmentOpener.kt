/*
 * Opens a mail attachment: if a local copy exists it launches a view intent for it, otherwise it
 * shows a download dialog. Below Android 10 the dialog appears only after PermissionRequester
 * grants the storage permissions, and a denial shows a toast instead. The dialog is built on the
 * UI thread of the activity on top of the stack, not on the passed context, and nothing is shown
 * if there is no top activity.
 */
package com.britevik.suppliers.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.detail.AttachmentDownloadDialog
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.module.message.MessageDetailsAttachmentList
import com.britevik.suppliers.widget_common.util.ImageUtils
import app.common.ToastUtils

/**
 * Mail 附件打开辅助类
 * 封装附件打开的通用逻辑
 */
object AttachmentOpener {

    fun openAttachment(attachment: MessageDetailsAttachmentList, context: Context) {
        // ImageUtils judges the downloaded state from the attachment URL alone, and the same URL
        // resolves the local file below.
        if (ImageUtils.isDownloaded(attachment.attachmentUrl)) {
            // 文件已存在，直接打开
            try {
                val intent = FileIntentUtils.createViewIntentForFile(ImageUtils.getLocalFile(attachment.attachmentUrl), attachment.attachmentType)
                context.startActivity(intent)
            } catch (e: Exception) {
                // Any failure to build or start the intent, such as no app handling the type, ends
                // in a long toast rather than a crash.
                ToastUtils.showLongRes(context, R.string.XD)
            }
        } else {
            // 需要下载，请求存储权限后显示下载对话框
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 (API 29) 及以上不申请存储权限，直接显示下载对话框
                showAttachmentDialog(attachment)
            } else {
                // The permission request is tied to the top activity, while the denial toast uses
                // the caller's context.
                PermissionRequester.requestPermissions(
                    ActivityStackManager.getTopActivity(),
                    { onStoragePermissionGranted(attachment, it) },
                    { onStoragePermissionDenied(context, it) },
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    private fun onStoragePermissionGranted(attachment: MessageDetailsAttachmentList, list: List<String>) {
        showAttachmentDialog(attachment)
    }


    private fun onStoragePermissionDenied(context: Context, list: List<String>) {
        ToastUtils.showShort(context, context.getString(R.string.gN))
    }

    private fun showAttachmentDialog(attachment: MessageDetailsAttachmentList) {
        // The top activity is looked up when the dialog is shown, so it may differ from the one
        // that requested permission if the stack changed meanwhile.
        val activity = ActivityStackManager.getTopActivity()
        // runOnUiThread puts the dialog creation on the main thread whichever thread the
        // permission callback runs on.
        activity?.runOnUiThread {
            showDownloadDialog(activity, attachment)
        }
    }

    private fun showDownloadDialog(activity: Activity, attachment: MessageDetailsAttachmentList) {
        val dialog = AttachmentDownloadDialog(activity, attachment)
        dialog.setOnDownloadListener {
            onDownloadConfirmed()
        }
        dialog.show()
    }

    private fun onDownloadConfirmed() {
    }

}
