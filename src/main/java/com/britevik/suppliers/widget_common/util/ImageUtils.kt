/*
 * Keeps a mapping from a download url to a saved local path or uri string in MmkvStore, runs
 * downloads and image loads on the IO dispatcher, and writes bitmaps to app storage and to the
 * system image collection. The download and load functions launch in GlobalScope, do blocking work
 * on IO, and switch to Main for their success, fail and progress callbacks. Saving a bitmap writes
 * a JPEG into the app's external files "picture" folder, then inserts a second copy into
 * MediaStore.Images. saveBitmapWithPermission either saves at once or asks for storage
 * permissions, depending on the SDK level.
 */
package com.britevik.suppliers.widget_common.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.manager.PermissionHelper
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.prirator.britevik.takephoto.PhotoSaver
import com.britevik.suppliers.widget_common.R
import com.britevik.suppliers.widget_common.http.DownloadHelper
import com.britevik.suppliers.widget_common.manager.BitmapUtil
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own; every lookup reads MmkvStore using the url itself as the key.
 */
object ImageUtils {

    /**
     * Builds the File from the stored path without checking that it exists; isDownloaded does that
     * check.
     */
    @JvmStatic
    fun toFile(url: String): File? {
        return File(MmkvStore.getString(url, ""))
    }

    /**
     * Whether the file downloaded from url is still on the device.
     */
    @JvmStatic
    fun isDownloaded(url: String): Boolean {
        // The empty default marks a url for which no path has been recorded.
        val path = MmkvStore.getString(url, "")
        // Checking for emptiness first returns false for unknown urls before any file-system call.
        // It also returns false when a recorded file has since been deleted.
        return path.isNotEmpty() && File(path).exists()
    }

    /**
     * The file downloaded from url.
     */
    @JvmStatic
    fun getLocalFile(url: String): File {
        // Makes no existence check, so pair it with isDownloaded when the file may be gone.
        return File(MmkvStore.getString(url, ""))
    }

    @JvmStatic
    fun toUri(url: String): Uri? {
        return Uri.parse(MmkvStore.getString(url, ""))
    }

    @JvmStatic
    fun isUriReadable(url: String): Boolean {
        // An empty stored string means nothing was recorded for this url, so the uri cannot be
        // readable.
        val uriStr = MmkvStore.getString(url, "")
        if (uriStr.isEmpty()) {
            return false
        }
        val uri = Uri.parse(uriStr)
        // Readability is tested by opening and closing an input stream through the top activity's
        // content resolver. Any exception, including one thrown by the !! operators on a missing
        // activity or a null stream, yields false.
        return try {
            val inputStream = ActivityStackManager.getTopActivity()!!
                .contentResolver.openInputStream(uri)
            inputStream!!.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun downloadUri(
        context: Context,
        url: String,
        uri: Uri,
        progress: ((currentLength: Long, totalLength: Long, percent: Int) -> Unit)?,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        // Launched in GlobalScope, so the download is not tied to the caller's lifecycle and keeps
        // running after the screen goes away.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                DownloadHelper.writeToUri(
                    url,
                    uri,
                    fail
                ) { currentLength, totalLength, percent ->
                    postUrlProgress(this, progress, currentLength, totalLength, percent)
                }
                // Reached only if writeToUri returns without throwing; a thrown exception goes to
                // the catch and calls fail on Main instead.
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

    @JvmStatic
    fun downloadFile(
        context: Context,
        url: String,
        file: File,
        progress: ((currentLength: Long, totalLength: Long, percent: Int) -> Unit)?,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        // Follows the same pattern as downloadUri but writes to a File, and writeToFile gets no
        // fail callback, so failures arrive only as exceptions.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                DownloadHelper.writeToFile(
                    url,
                    file
                ) { currentLength, totalLength, percent ->
                    postFileProgress(this, progress, currentLength, totalLength, percent)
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

    @JvmStatic
    fun loadImage(
        context: Context,
        ImageUrl: String,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A url starting with "android.resource" is treated as a resource reference. The
                // id is the text after the last slash, so ".../12345" decodes resource 12345. A
                // non-numeric tail throws NumberFormatException, which leads to fail.
                val bitmap = if (ImageUrl.startsWith("android.resource")) {
                    val resourceId = ImageUrl.substring(ImageUrl.lastIndexOf("/") + 1).toInt()
                    NBSBitmapFactoryInstrumentation.decodeResource(context.resources, resourceId)!!
                } else {
                    val bitmapUtil = BitmapUtil()
                    // Tries downloadBitmap first and falls back to downloadBitmapWithOkHttp only
                    // when that returns null. If both return null, !! throws and fail runs.
                    bitmapUtil.downloadBitmap(ImageUrl) ?: bitmapUtil.downloadBitmapWithOkHttp(ImageUrl)!!
                }
                // success runs only when a non-empty path is returned; an empty path leads to
                // fail.
                if (saveBitmapToPictures(context, bitmap).isNullOrEmpty()) {
                    throw IOException("Bitmap was not saved")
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

    private fun onPermissionGranted(list: List<String>) {
    }

    private fun onPermissionDenied(list: List<String>) {
    }

    private fun postUrlProgress(
        coroutineScope: CoroutineScope,
        progress: ((currentLength: Long, totalLength: Long, percent: Int) -> Unit)?,
        currentLength: Long,
        totalLength: Long,
        percent: Int
    ) {
        // Each report launches its own coroutine on Main as a child of the download coroutine, so
        // reports are delivered on the main thread. A null progress callback is skipped.
        coroutineScope.launch(Dispatchers.Main) {
            progress?.invoke(currentLength, totalLength, percent)
        }
    }

    private fun postFileProgress(
        coroutineScope: CoroutineScope,
        progress: ((currentLength: Long, totalLength: Long, percent: Int) -> Unit)?,
        currentLength: Long,
        totalLength: Long,
        percent: Int
    ) {
        coroutineScope.launch(Dispatchers.Main) {
            progress?.invoke(currentLength, totalLength, percent)
        }
    }

    /**
     * 其次把文件插入到系统图库
     */
    private fun insertImageToMediaStore(context: Context, imagePath: String, title: String, timestamp: Long, image: Bitmap) {
        // Failures are printed and swallowed, so callers never learn whether the gallery copy was
        // created.
        try {
            val values = ContentValues()
            val contentResolver = context.contentResolver
            // From Q on, the row's location is a relative folder under Pictures named by a string
            // resource. Below Q, the DATA column points at the given absolute path.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.v0) + "/")
            } else {
                values.put(MediaStore.Images.ImageColumns.DATA, imagePath)
            }
            values.put(MediaStore.Images.ImageColumns.TITLE, title)
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title)
            // Timestamps are passed in seconds, the unit the MediaStore date columns use.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timestamp)
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timestamp)
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.ImageColumns.WIDTH, image.width)
            values.put(MediaStore.Images.ImageColumns.HEIGHT, image.height)
            // The row is inserted first, then the bitmap is compressed again as JPEG at quality
            // 100 into the stream for the returned uri, so the gallery gets its own bytes rather
            // than a link to the app copy.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            val imgOut = contentResolver.openOutputStream(uri!!)
            image.compress(Bitmap.CompressFormat.JPEG, 100, imgOut!!)
            imgOut.flush()
            imgOut.close()
            values.clear()
            // SIZE is taken from the file at imagePath, the app-directory copy, and applied with a
            // second update after writing.
            values.put(MediaStore.Images.ImageColumns.SIZE, File(imagePath).length())
            contentResolver.update(uri, values, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveBitmapToPictures(context: Context, image: Bitmap): String? {
        // Returns an empty string when external storage for the app is unavailable, which
        // loadImage treats as failure.
        val appDir = context.getExternalFilesDir(null)
        appDir?: return ""
        val filePicture = File(appDir, "picture")
        if (!filePicture.exists()) {
            filePicture.mkdir()
        }

        // 先保存应用目录
        val timeStamp = System.currentTimeMillis() / 1000
        // Names are seconds since the epoch. A second save within the same second reuses the name,
        // and the existing file is deleted first, so only the later image stays.
        val fileName = "$timeStamp.jpg"
        val file = File(filePicture, fileName)
        val fileNameAbs = file.absolutePath
        var imagePath: String?

        val avail = File(fileNameAbs)
        if (avail.exists()) {
            avail.delete()
        }
        // Becomes false only when opening, writing or flushing the stream throws IOException.
        var success = true
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(avail)
            // 把要保存的Bitmap按JPG格式、100质量写入文件流
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            success = false
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // 最后通知图库更新
        insertImageToMediaStore(context, fileNameAbs, fileName, timeStamp, image)
        // The return value reflects only the local write: file.path on success, "" on failure. The
        // MediaStore insert runs either way and its result is not reported.
        imagePath = if (success) {
            file.path
        } else {
            ""
        }
        return imagePath
    }

    @Throws(Exception::class)
    fun saveBitmapToPath(context: Context, bm: Bitmap?, fileName: String, path: String) {
        //指定我们想要存储文件的地址
        val tmpPath = File(path)
        //判断指定文件夹的路径是否存在
        if (!tmpPath.exists()) {
            tmpPath.mkdirs()
        }
        // The path and file name are joined by plain concatenation, so path needs a trailing
        // separator. For example, "/x/imgs/" plus "a.png" gives "/x/imgs/a.png", while "/x/imgs"
        // would give "/x/imgsa.png".
        val storePath = path + fileName
        val file = File(storePath)
        // The stream is opened before the try, so an open failure propagates to the caller, as the
        // @Throws declaration allows.
        val out = BufferedOutputStream(FileOutputStream(file))
        try {
            // A null bm throws here; finally still closes the stream. This copy is PNG, while the
            // gallery copy made next is JPEG.
            bm!!.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
        } finally {
            out.close()
        }
        val fileNameAbs = file.absolutePath
        // 通知图库更新
        insertImageToMediaStore(context, fileNameAbs, fileName, System.currentTimeMillis() / 1000, bm!!)
    }

    @Throws(IOException::class)
    fun saveBitmapToUri(activity: ComponentActivity, uri: Uri, bitmap: Bitmap?) {
        // A null stream means nothing is written and no error is raised. A null bitmap also writes
        // nothing, but the stream is still closed.
        val out = activity.contentResolver.openOutputStream(uri)
        if (out != null) {
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
        }
    }

    fun saveBitmapWithPermission(bitmap: Bitmap, success: () -> Unit) {
        // From Q on, no storage permission is checked before saving through PhotoSaver to the top
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PhotoSaver.saveBitmap(ActivityStackManager.getTopActivity(), bitmap, "supplier")
            success()
        } else {
            // Below Q, saving needs both read and write storage permission.
            if (EasyPermissions.hasPermissions(
                    ActivityStackManager.getTopActivity(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                PhotoSaver.saveBitmap(ActivityStackManager.getTopActivity(), bitmap, "supplier")
                success()
            } else {
                // On this path success is not called and the bitmap is not saved, even once
                // permission is granted; another call is needed afterwards.
                PermissionHelper.requestAllPermissions(
                    ActivityStackManager.getTopActivity(),
                    {
                        onPermissionGranted(it)
                    }, {
                        onPermissionDenied(it)
                    }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
        }
    }

}
