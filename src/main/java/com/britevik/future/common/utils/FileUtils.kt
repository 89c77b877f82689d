/*
 * Formats byte counts for display, reads a file's size, creates directories and recognizes image
 * extensions, all as stateless calls on one object. getFileSize does not throw on failure. It
 * reports problems through LogUtils.info under this object's tag and returns 0. The EXT_ constants
 * hold lower-case extension strings.
 */
package com.britevik.future.common.utils

import android.content.Context
import com.britevik.future.common.R
import java.io.File
import java.io.FileInputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.channels.FileChannel

object FileUtils {

    /**
     * Log tag built from the class's simple name and passed to every LogUtils call in this object.
     */
    val tag: String = this::class.java.simpleName

    @JvmStatic
    fun formatSizeMb(byteSize: Long): String {
        // Divides by 1,048,576 to two decimal places, rounding half up, then removes ".00". For
        // example, 1,572,864 bytes gives "1.50" and 1,048,576 bytes gives "1".
        return BigDecimal(byteSize).divide(
            BigDecimal(1024).multiply(BigDecimal(1024)),
            2,
            RoundingMode.HALF_UP
        ).toString().replace(".00", "")
    }

    fun formatFileSize(context: Context, byteSize: Long): String {
        // Each tier divides by 1024 once more using integer division, so the number is truncated,
        // not rounded. For example, 1536 bytes takes the second branch and gives "1" plus that
        // tier's string. The last branch takes every larger value.
        return if (byteSize < 1024) {
            byteSize.toString() + context.getString(R.string.R)
        } else if (byteSize / 1024 < 1024) {
            (byteSize / 1024).toString() + context.getString(R.string.T)
        } else if ((byteSize / 1024) / 1024 < 1024) {
            ((byteSize / 1024) / 1024).toString() + context.getString(R.string.U)
        } else if (((byteSize / 1024) / 1024) / 1024 < 1024) {
            (((byteSize / 1024) / 1024) / 1024).toString() + context.getString(R.string.S)
        } else {
            (((byteSize / 1024) / 1024) / 1024 / 1024).toString() + context.getString(R.string.V)
        }
    }

    fun getFileSize(filePath: String?): Long {
        var size: Long = 0
        // A null or empty path, a missing path, a directory or any exception all yield 0, so a
        // result of 0 cannot tell an empty file from a failure.
        if (filePath == null || filePath.isEmpty()) return 0
        var fileChannel: FileChannel? = null
        try {
            val file = File(filePath)
            if (file.exists() && file.isFile) {
                val fis = FileInputStream(file)
                fileChannel = fis.channel
                size = fileChannel.size()
            } else {
                LogUtils.info(tag, "file doesn't exist or is not a file")
            }
        } catch (e: Exception) {
            LogUtils.info(tag, e.message ?: "")
        } finally {
            // An error while closing is only logged, so the size already read is still returned.
            try {
                fileChannel?.close()
            } catch (e: Exception) {
                LogUtils.info(
                    tag, e.message ?: ""
                )
            }
        }
        return size
    }

    @JvmStatic
    fun ensureDirectory(dirPath: String?): Boolean {
        if (dirPath == null || dirPath.isEmpty()) return false
        val currentDir = File(dirPath)
        // An existing path counts as success. Otherwise mkdirs also creates any missing parent
        // directories and returns false if creation fails.
        return if (currentDir.exists()) true else currentDir.mkdirs()
    }

    fun isImageType(type: String?): Boolean {
        // The comparison ignores case, and a null type gives false.
        return "gif" == type?.lowercase()
                || "jpg" == type?.lowercase()
                || "jpeg" == type?.lowercase()
                || "png" == type?.lowercase()
    }

    const val EXT_PDF = "pdf"
    const val EXT_DOC = "doc"
    const val EXT_DOCX = "docx"
    const val EXT_TXT = "txt"
    const val EXT_XLS = "xls"
    const val EXT_XLSX = "xlsx"

    const val EXT_RAR = "rar"
    const val EXT_ZIP = "zip"

    const val EXT_GIF = "gif"
    const val EXT_JPG = "jpg"
    const val EXT_JPEG = "jpeg"
    const val EXT_PNG = "png"

    const val EXT_EML = "eml"
    const val EXT_MSG = "msg"


}
