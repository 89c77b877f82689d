/*
 * Saves images into the shared picture collection through MediaStore, and wraps a download to a
 * Uri that reports progress. saveImage picks a path on a GlobalScope IO coroutine: resource and
 * HTTP images that are not GIFs are decoded to a Bitmap and pass through saveBitmap and then
 * insertBitmapToGallery, HTTP GIFs stream through downloadImageToGallery, and other local paths
 * are copied byte for byte by copyFileToGallery. Each gallery writer inserts a MediaStore row
 * first, then writes the bytes, then updates SIZE; if any step throws, it deletes the row and
 * rethrows. On Android 10 and later, rows are placed with RELATIVE_PATH; older versions set DATA
 * to a file in the app's external "picture" directory.
 */
package com.britevik.future.components.utils.download

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.components.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Keeps no mutable state, since each call builds its own ContentValues, streams and HTTP client.
 */
object GalleryImageSaver {
    /**
     * Timeout in milliseconds handed to FMFHttpClientConfigHelper when downloadImageToGallery
     * builds its OkHttp client.
     */
    private const val TIMEOUT_MS = 30000L

    /**
     * 封装业务下载（带进度）
     */
    @JvmStatic
    fun downloadWithProgress(
        context: Context,
        url: String,
        uri: Uri,
        onProgress: ((Long, Long, Int) -> Unit)?,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                FutureDownloadHelper.downloadToUri(url, uri) { currentBytes, totalBytes, progress ->
                    launch(Dispatchers.Main) {
                        // Each progress report is launched as its own Main coroutine in the outer
                        // coroutine's scope, so onProgress runs on the UI thread while the
                        // download keeps reading on IO.
                        onProgress?.invoke(currentBytes, totalBytes, progress)
                    }
                }

                // Reached only when downloadToUri returns without throwing; an exception from it
                // goes to the catch and ends in fail.
                withContext(Dispatchers.Main) {
                    success()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    fail()
                }
            }
        }
    }

    /**
     * 下载并保存图片到相册（兼容 Android 10+）
     */
    @JvmStatic
    fun saveImage(context: Context, imageUrl: String, type: String, success: () -> Unit, fail: () -> Unit) {
        // The caller returns at once; decoding, network and MediaStore work run on IO, and the
        // outcome arrives only through success or fail on Main.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                if (!isGif(type)) { // 普通图片：资源或网络图片解码为 Bitmap 后保存，本地文件直接复制
                    var bitmap: Bitmap? = null
                    // The text after the last slash is parsed as a numeric resource id; a tail
                    // that is not a number throws NumberFormatException and leads to fail.
                    if (imageUrl.startsWith("android.resource")) {
                        // android.resource://com.britevik.future/6462
                        bitmap = BitmapFactory.decodeResource(context.resources, imageUrl.substring(imageUrl.lastIndexOf("/") + 1).toInt())
                    } else if (AppContextUtils.isHttpUrl(imageUrl)) {
                        // loadBitmap is tried first and loadBitmapOkHttp only when it gives null;
                        // if both give null, an IOException sends the call to fail.
                        val downloader = ImageDownloader()
                        bitmap = downloader.loadBitmap(imageUrl)
                        if (bitmap == null) {
                            bitmap = downloader.loadBitmapOkHttp(imageUrl) ?: throw IOException("$imageUrl download failed")
                        }
                    } else {
                        // Other paths count as local files and are copied unchanged, keeping their
                        // own extension rather than type; bitmap stays null, so the saveBitmap
                        // step below is skipped.
                        copyFileToGallery(context, imageUrl)
                    }
                    bitmap?.let {
                        saveBitmap(context, it, type)
                    }
                } else {
                    // GIF 处理
                    if (AppContextUtils.isHttpUrl(imageUrl)) {
                        // Streaming the raw bytes keeps every GIF frame, whereas decoding with
                        // BitmapFactory yields a single frame.
                        downloadImageToGallery(context, imageUrl, type)
                    } else {
                        copyFileToGallery(context, imageUrl)
                    }
                }

                withContext(Dispatchers.Main) {
                    success()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    fail()
                }
            }
        }
    }

    /**
     * 下载图片（GIF）插入到媒体库中
     */
    private fun downloadImageToGallery(context: Context, imageUrl: String, type: String) {
        // The name is the epoch second plus type: a clock of 1234567 ms with type "gif" gives
        // "1234.gif". Two saves within the same second share a name.
        val time = System.currentTimeMillis() / 1000
        val imageName = "$time.${type}"
        var insertedUri: Uri? = null
        try {
            val values = ContentValues()
            val contentResolver = context.contentResolver

            // Android 10 and later place the file under Pictures and a subfolder named by the
            // R.string.T resource; older versions need the explicit DATA path set below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.T) + "/"
                )
            } else {
                val dir = context.getExternalFilesDir(null) ?: return
                val file = File(dir, "picture")
                if (!file.exists()) file.mkdir()

                val filePath = File(file, imageName).absolutePath
                val fileObj = File(filePath)
                // A leftover file of the same name is removed so the new row's DATA path is free.
                if (fileObj.exists()) fileObj.delete()

                values.put(MediaStore.Images.Media.DATA, filePath)
            }
            values.put(MediaStore.Images.Media.TITLE, imageName)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
            values.put(MediaStore.Images.Media.DATE_ADDED, time)
            values.put(MediaStore.Images.Media.DATE_MODIFIED, time)

            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type)
            // An extension that MimeTypeMap does not map falls back to image/jpeg.
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType ?: "image/jpeg")

            // insert returns null when the provider rejects the row; the !! turns that into an
            // exception for the catch.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            insertedUri = uri
            val os = contentResolver.openOutputStream(uri)
            var total = 0L

            os.use {
                // A fresh client is built for each download, and a non-2xx code throws, which
                // deletes the inserted row.
                val client = FMFHttpClientConfigHelper.ClientBuilder().createOkHttpClient(
                    false,
                    TIMEOUT_MS
                )
                val request = Request.Builder().get().url(imageUrl).build()
                val response = client.newCall(request).execute()
                response.use {
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    response.body?.let {
                        val inputStream = it.byteStream()
                        val data = ByteArray(1024)
                        var len = 0
                        // The body is copied 1 KB at a time, and total counts the bytes so SIZE
                        // can be recorded afterwards.
                        while (inputStream.read(data).also { len = it } != -1) {
                            os?.write(data, 0, len)
                            total += len
                        }
                    }
                }
            }

            // values is cleared so the update writes only SIZE, not the insert fields again.
            values.clear()
            values.put(MediaStore.Images.Media.SIZE, total)
            contentResolver.update(uri, values, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // Deletes the partly written row so no broken entry stays in the gallery, then
            // rethrows so saveImage calls fail.
            insertedUri?.let { context.contentResolver.delete(it, null, null) }
            throw e
        }
    }

    /**
     * 本地文件复制到相册（兼容 Android 10+）
     */
    private fun copyFileToGallery(context: Context, imagePath: String) {
        // For "/x/cat.large.PNG", imageName is "cat.large.PNG" and imageType is "PNG". A path with
        // no slash or no dot uses the whole string.
        val imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1)
        val imageType = imageName.substring(imageName.lastIndexOf(".") + 1).trim()
        val time = System.currentTimeMillis() / 1000
        // The gallery name uses the epoch second, while the DATA path used before Android 10 keeps
        // the original file name.
        val displayName = "$time.$imageType"
        var insertedUri: Uri? = null
        try {
            val values = ContentValues()
            val contentResolver = context.contentResolver

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.T) + "/"
                )
            } else {
                val dir = context.getExternalFilesDir(null) ?: return
                val file = File(dir, "picture")
                if (!file.exists()) file.mkdir()

                val filePath = File(file, imageName)
                val fileObj = filePath.absoluteFile
                if (fileObj.exists()) fileObj.delete()
                values.put(MediaStore.Images.Media.DATA, filePath.absolutePath)
            }
            values.put(MediaStore.Images.Media.TITLE, displayName)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            values.put(MediaStore.Images.Media.DATE_ADDED, time)
            values.put(MediaStore.Images.Media.DATE_MODIFIED, time)

            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(imageType)
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType ?: "image/jpeg")

            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            insertedUri = uri
            // use closes both streams even when a read or write throws.
            contentResolver.openOutputStream(uri).use { os ->
                FileInputStream(imagePath).use { fis ->
                    val buffer = ByteArray(1024)
                    var len: Int
                    while (fis.read(buffer).also { len = it } != -1) {
                        os?.write(buffer, 0, len)
                    }
                }
            }

            values.clear()
            // SIZE is read from the source file, which equals the copied byte count once the loop
            // finishes.
            values.put(MediaStore.Images.Media.SIZE, File(imagePath).length())
            contentResolver.update(uri, values, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            insertedUri?.let { context.contentResolver.delete(it, null, null) }
            throw e
        }
    }

    /**
     * Bitmap 插入到媒体库中
     */
    private fun insertBitmapToGallery(
        context: Context,
        filePath: String,
        imageName: String,
        currentTime: Long,
        bmp: Bitmap
    ) {
        var insertedUri: Uri? = null
        try {
            val values = ContentValues()
            val contentResolver = context.contentResolver

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.T) + "/"
                )
            } else {
                // On these versions, filePath is the file that saveBitmap has just written.
                values.put(MediaStore.Images.Media.DATA, filePath)
            }
            values.put(MediaStore.Images.Media.TITLE, imageName)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
            values.put(MediaStore.Images.Media.DATE_ADDED, currentTime)
            values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime)

            // The MIME type and the encoding below both follow the name's extension.
            val imageType = imageName.substring(imageName.lastIndexOf(".") + 1).trim()
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(imageType)
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType ?: "image/jpeg")
            // Width and height come from the bitmap, since that is what gets encoded.
            values.put(MediaStore.Images.Media.WIDTH, bmp.width)
            values.put(MediaStore.Images.Media.HEIGHT, bmp.height)

            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            insertedUri = uri
            // openOutputStream may return null; the !! turns that into an exception, so the row is
            // deleted.
            val os = contentResolver.openOutputStream(uri)!!
            // The bitmap is encoded at quality 100 in the format matching the type; other types use JPEG.
            bmp.compress(compressFormatOf(imageType), 100, os)
            os.flush()
            os.close()

            values.clear()
            // SIZE comes from saveBitmap's private copy, which was encoded from the same bitmap
            // with the same format and quality.
            values.put(MediaStore.Images.Media.SIZE, File(filePath).length())
            contentResolver.update(uri, values, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            insertedUri?.let { context.contentResolver.delete(it, null, null) }
            throw e
        }
    }

    /**
     * "PNG" gives PNG and "webp" gives WEBP, while "jpg", "gif" or a blank type fall through to
     * JPEG.
     */
    private fun compressFormatOf(imageType: String): Bitmap.CompressFormat = when {
        imageType.equals("png", ignoreCase = true) -> Bitmap.CompressFormat.PNG
        imageType.equals("webp", ignoreCase = true) -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
    }

    /**
     * Picks saveImage's GIF branch from the MIME type: "gif" maps to image/gif and returns true,
     * while an unknown extension maps to null and returns false.
     */
    fun isGif(extension: String): Boolean {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.startsWith("image/gif") ?: false
    }

    /**
     * 保存普通图片到相册
     */
    fun saveBitmap(context: Context, bmp: Bitmap, type: String) {
        // Without an external files directory, this returns before writing or inserting anything.
        val dir = context.getExternalFilesDir(null) ?: return
        val dirFile = File(dir, "picture")
        if (!dirFile.exists()) dirFile.mkdir()

        val currentTime = System.currentTimeMillis() / 1000
        // A blank type becomes jpg: "" at 1234567 ms gives "1234.jpg", matching the JPEG encoding
        // that compressFormatOf picks for it.
        val imageName = "$currentTime.${type.ifBlank { "jpg" }}"
        val filePath = File(dirFile, imageName).absolutePath
        val fileObj = File(filePath)
        if (fileObj.exists()) fileObj.delete()

        // Write errors on the private copy are printed and not rethrown, so the MediaStore insert
        // below still runs.
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(fileObj)
            bmp.compress(compressFormatOf(type), 100, fos)
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Runs only after the private file is closed, since insertBitmapToGallery reads that
        // file's length for SIZE.
        insertBitmapToGallery(context, filePath, imageName, currentTime, bmp)
    }
}
