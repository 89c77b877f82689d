/*
 * Opens a local file in another app through an ACTION_VIEW intent. The MIME type comes from a
 * caller-supplied extension and the data Uri from getFileUri through a FileProvider. openFile
 * checks the path, maps the extension, builds the intent and reports whether startActivity
 * returned without throwing.
 */
package com.prirator.frame.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale

object FileOpener {

    /**
     * 打开文件路径[filePath]的文件
     */
    @JvmStatic
    fun openFile(activity: Activity?, filePath: String?, originExtend: String?): Boolean {
        // A null activity or a null or empty path returns false at once; a missing path or a
        // directory also ends with false.
        if (activity == null || filePath == null || filePath.isEmpty()) return false

        var isOpened = false
        File(filePath).takeIf {
            it.exists() && it.isFile
        }?.run {
            // 获取文件类型
            val type = when (originExtend?.lowercase(Locale.getDefault())) {
                "3gp" -> "video/*"
                "apk" -> "application/vnd.android.package-archive"
                "avi" -> "video/*"
                "bmp", "gif", "ico", "jpg", "png", "jpeg" -> "image/*"
                "chm" -> "application/x-chm"
                "doc", "docx" -> "application/msword"
                "htm", "html" -> "text/html"
                "log", "txt", "xml" -> "text/plain"
                "m4a", "mid", "mp3", "ogg", "wav", "xmf" -> "audio/*"
                "mp4" -> "video/*"
                "pdf" -> "application/pdf"
                "ppt", "pptx" -> "application/vnd.ms-powerpoint"
                "rar" -> "application/x-rar-compressed"
                "rtf" -> "application/rtf"
                "xls", "xlsx" -> "application/vnd.ms-excel"
                "zip" -> "application/zip"
                else -> ""
            }

            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setDataAndType(getFileUri(activity, this), type)
                activity.startActivity(intent)

                // Set only after startActivity returns; any exception, such as no app handling the
                // intent, is printed and leaves the result false.
                isOpened = true
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return isOpened
    }

    /**
     * 获取文件Uri
     */
    @JvmStatic
    fun getFileUri(context: Context?, file: File?): Uri? {
        var imageFileUri: Uri? = null

        val fileProviderName = try {
            System.getProperty("fileProviderAuthName")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // Null is returned for a null context or file, a file that does not exist, or a missing or
        // empty authority property.
        if (context != null && file != null && file.exists() && !fileProviderName.isNullOrEmpty()) {
            // FileProvider 的 authority 取自系统属性 fileProviderAuthName
            imageFileUri = FileProvider.getUriForFile(context, fileProviderName, file)
        }
        return imageFileUri
    }
}
