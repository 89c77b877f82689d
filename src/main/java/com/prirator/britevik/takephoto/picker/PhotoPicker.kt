/*
 * Runs camera capture, system document picking and an in-app media selector from one singleton,
 * and requests the runtime permissions each one needs for the device's API level before launching
 * it. Camera and document results return through onActivityResult, which the host must forward
 * here; media selector results return through MediaCompressCallback. Depending on needFilePath and
 * needCompress, results are then resolved to file paths and re-encoded as JPEG under filesDir
 * before they reach the shared PhotoPickListener. setPickCallback sets that listener and both
 * flags for every later operation, and cameraFile carries the pending capture file from
 * prepareCameraUri to the REQUEST_CAMERA branch. File work runs on Dispatchers.Default coroutines
 * or the RxJava io scheduler, and callbacks are switched back to the main thread.
 */
package com.prirator.britevik.takephoto.picker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.camera.PickException
import app.camera.TakePhotoFileResult
import app.config2.CommonConfig2
import com.prirator.frame.common.manager.PermissionHelper
import com.prirator.frame.common.util.FilePathResolver
import com.prirator.britevik.takephoto.TakePhotoFailReason
import com.prirator.frame.common.util.BitmapDecoder
import com.britevik.future.mediaselector.MediaSelectorBuilder
import com.britevik.future.mediaselector.model.LocalMedia
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.callback.PhotoPickListener
import selection.SelectionConfig
import listener.MediaSelectListener

/**
 * 拍照、系统选图、媒体库选择的统一入口，支持 Activity / Fragment
 *
 *
 * Android 版本差异处理：
 * - API 29 以下：使用 READ_EXTERNAL_STORAGE / WRITE_EXTERNAL_STORAGE 存储权限
 * - API 29 及以上：拍照只申请 CAMERA 权限，系统选图不申请存储权限
 * - API 33 (Android 13)：媒体库选择使用 READ_MEDIA_IMAGES / READ_MEDIA_VIDEO
 * - API 34+：媒体库选择另加 READ_MEDIA_VISUAL_USER_SELECTED
 *
 * 权限由本类申请，调用方无需自行申请；结果通过 [PhotoPickListener] 回调，由 [setPickCallback] 设置 */
object PhotoPicker {

    /** 回调接口 */
    private var pickCallback: PhotoPickListener? = null

    /** 是否需要文件路径（默认不需要，只给 sourceUri） */
    private var needFilePath = false

    /** 是否需要压缩（默认压缩） */
    private var needCompress = true

    /**
     * True on API 29 and above; it picks the permission sets, the directory for capture files, and
     * whether a capture is media-scanned or copied into MediaStore.
     */
    private val isScopedStorage: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** 拍照输出的临时文件，等待拍照结果处理 */
    private var cameraFile: File? = null

    /** 拍照的临时图片文件目录（位于 filesDir 下） */
    private const val TAKE_PHOTO_DIR = "takephoto"

    /**
     * Directory under filesDir that receives re-encoded JPEGs; it is one of the two directory
     * names cleanOldFiles will prune.
     */
    private const val COMPRESS_DIR = "takephoto_compress"

    /**
     * onActivityResult matches on these request codes, so a host that forwards every result must
     * not use them for its own requests.
     */
    private const val REQUEST_CAMERA = 1
    private const val REQUEST_PICK_SINGLE = 2
    private const val REQUEST_PICK_MULTI = 3

    /**
     * Used below API 29, when the capture file is written to the public Pictures directory.
     */
    private val cameraStoragePermissions = arrayOf(
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.CAMERA
    )
    /**
     * From API 29 the capture file lives in app-private filesDir, so only CAMERA is requested.
     */
    private val cameraPermissions = arrayOf(android.Manifest.permission.CAMERA)

    /**
     * Requested for the document picker below API 29 and for the media selector below API 33.
     */
    private val storagePermissions = arrayOf(
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Requested for the media selector on API 33 exactly.
     */
    private val mediaPermissions = arrayOf(
        android.Manifest.permission.READ_MEDIA_IMAGES,
        android.Manifest.permission.READ_MEDIA_VIDEO
    )
    /**
     * Requested for the media selector above API 33; it adds the partial-access permission.
     */
    private val mediaSelectPermissions = arrayOf(
        android.Manifest.permission.READ_MEDIA_IMAGES,
        android.Manifest.permission.READ_MEDIA_VIDEO,
        android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
    )

    /**
     * 创建选择图片的 OPEN_DOCUMENT Intent
     *
     * @param multiple 是否允许多选
     * @return 配置好的 Intent
     */
    private fun createOpenDocumentIntent(multiple: Boolean): Intent {
        // ACTION_OPEN_DOCUMENT returns content URIs. With EXTRA_ALLOW_MULTIPLE set, several
        // choices come back in clipData, which the REQUEST_PICK_MULTI branch reads.
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        }
    }

    /** 清理目录下超过保留时长的旧文件（仅限本类使用的两个目录），[keep] 不删除 */
    private fun cleanOldFiles(dir: File?, retentionMs: Long, keep: File? = null) {
        // A null parent (for example a file created without a directory) means nothing is cleaned.
        if (dir == null) {
            return
        }
        // Only directories named takephoto or takephoto_compress are pruned. Fallback directories
        // such as cacheDir or the public Pictures directory fail this check and are left alone.
        if (dir.name != TAKE_PHOTO_DIR && dir.name != COMPRESS_DIR) {
            return
        }
        // Example: with 600_000 ms, any file last modified more than ten minutes before now is
        // deleted, except keep.
        val cutoff = System.currentTimeMillis() - retentionMs
        // listFiles gives null when the path is not a readable directory, and runCatching drops
        // any exception thrown while listing or deleting.
        runCatching {
            dir.listFiles()?.forEach { file ->
                if (file.isFile && file != keep && file.lastModified() < cutoff) {
                    file.delete()
                }
            }
        }
    }

    private fun <T> startPickActivity(pickerContext: T, multiple: Boolean) {
        // A multi-select launch uses its own request code so onActivityResult knows to look in
        // clipData.
        val requestCode = if (multiple) REQUEST_PICK_MULTI else REQUEST_PICK_SINGLE
        try {
            // Any context that is neither an Activity nor a Fragment launches nothing and triggers
            // no callback.
            when (pickerContext) {
                is Activity -> {
                    pickerContext.startActivityForResult(createOpenDocumentIntent(multiple), requestCode)
                }
                is Fragment -> {
                    pickerContext.startActivityForResult(createOpenDocumentIntent(multiple), requestCode)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // A device with no document picker is reported as ACTIVITY_NOT_FOUND with the camera
            // flag false.
            e.printStackTrace()
            pickCallback?.onError(TakePhotoFailReason.ACTIVITY_NOT_FOUND, false)
        }
    }

    private fun <T> startCamera(pickerContext: T) {
        // prepareCameraUri creates the file and URI off the main thread and then runs this lambda
        // on the main thread.
        prepareCameraUri(pickerContext) { context, uri ->
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // The grant flags let the camera app write to the FileProvider URI, which would
                // otherwise be private to this app.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // EXTRA_OUTPUT makes the camera write the full image into cameraFile, which is why
                // the REQUEST_CAMERA branch never reads the returned Intent.
                putExtra(MediaStore.EXTRA_OUTPUT, uri)
            }
            if (context is Activity) {
                context.startActivityForResult(intent, REQUEST_CAMERA)
            } else if (context is Fragment) {
                context.startActivityForResult(intent, REQUEST_CAMERA)
            }
        }
    }

    private fun <T> startMediaSelector(
        pickerContext: T,
        maxSelect: Int,
        isShowGif: Boolean
    ) {
        // Holds the object later passed to MediaCompressCallback as its Context. For a Fragment it
        // is the host activity, and when that is null no selector is opened and no callback fires.
        var activity: Any? = null
        val builder = when (pickerContext) {
            is Activity -> {
                activity = pickerContext
                MediaSelectorBuilder.fromContext(pickerContext)
            }
            is Fragment -> {
                activity = pickerContext.activity
                MediaSelectorBuilder.fromFragment(pickerContext)
            }
            else -> null
        }
        // The chain is null-safe, so an unsupported context type leaves selector null.
        val selector = builder
            ?.chooseMode2(SelectionConfig.defaultConfig())
            ?.maxSelectable(maxSelect)
            ?.showGif(isShowGif)
        // forResult is only reached when both a selector and a non-null context exist.
        if (activity != null && selector != null) {
            selector.forResult(MediaCompressCallback(activity))
        }
    }

    /**
     * 获取 uri 方法
     */
    private fun getFileUri(cxt: Context?, file: File?): Uri? {
        // Both callers wrap this in runCatching, so an exception from getUriForFile ends up as a
        // null URI.
        return if (cxt == null || file == null) {
            null
        } else FileProvider.getUriForFile(
            cxt,
            CommonConfig2.fileProviderAuthName ?: "",
            file
        )
    }

    /**
     * 设置结果回调监听器
     * @param isNeedFilePath 是否需要文件路径（默认不需要，只给 sourceUri）
     * @param isNeedCompress 是否需要压缩（默认压缩）
     */
    @JvmStatic
    @JvmOverloads
    fun setPickCallback(pickCallback: PhotoPickListener?, isNeedFilePath: Boolean = false, isNeedCompress: Boolean = true) {
        // These three fields are global to the object. A later call replaces the listener and
        // flags for every operation, including ones still running in the background.
        this.pickCallback = pickCallback
        this.needFilePath = isNeedFilePath
        this.needCompress = isNeedCompress
    }

    /**
     * A Fragment counts as alive only if it is added and its host activity is present and not
     * finishing; a null activity yields false.
     */
    private fun <T> isActivityAlive(pickerContext: T): Boolean = when (pickerContext) {
        is Activity -> !pickerContext.isFinishing && !pickerContext.isDestroyed
        is Fragment -> pickerContext.isAdded && pickerContext.activity?.isFinishing == false
        else -> false
    }

    /**
     * activity serves as the Context for FileProvider URIs, path resolution, gallery saving and
     * compression; when it is null those steps are skipped or produce null values.
     */
    @JvmStatic
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are delivered; a cancelled camera result is handled at the end to
        // delete its file, and every other non-OK result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CAMERA -> {
                    // If no pending capture file is recorded, the result is reported as
                    // COMPRESS_FAILED with the camera flag.
                    val originFile = cameraFile ?: run {
                        pickCallback?.onError(TakePhotoFailReason.COMPRESS_FAILED, true)
                        return
                    }
                    // Clearing the field before the async work starts means a repeated result
                    // cannot reuse or double-process the same file.
                    cameraFile = null

                    CoroutineScope(Dispatchers.Default).launch {
                        // A missing or zero-length file means the camera returned OK without
                        // writing an image.
                        if (originFile.isFile && originFile.length() != 0L) {
                            // The file is renamed before the URI is built, so the URI and the path
                            // callback both refer to the final name.
                            val renamedFile: File = renameWithTimestamp(originFile)
                            val uri = runCatching { getFileUri(activity, renamedFile) }.getOrNull()
                            // Callback order on the main thread is onUriPicked first, then
                            // processPickedPath (which may compress). Gallery saving happens
                            // afterwards, back on Default.
                            withContext(Dispatchers.Main) {
                                pickCallback?.onUriPicked(uri, true)
                                processPickedPath(activity, renamedFile.absolutePath, isCameraPicker = true)
                            }
                            saveToGallery(activity, renamedFile)
                        } else {
                            withContext(Dispatchers.Main) {
                                pickCallback?.onError(TakePhotoFailReason.COMPRESS_FAILED, true)
                            }
                        }
                    }
                }
                REQUEST_PICK_SINGLE -> {
                    val uri = data?.data
                    // onUriPicked fires even when the URI is null; the error callback follows in
                    // that case.
                    pickCallback?.onUriPicked(uri, false)

                    if (activity != null && uri != null) {
                        CoroutineScope(Dispatchers.Default).launch {
                            // Path resolution runs on Default because it may query the content
                            // resolver.
                            val realPath = FilePathResolver.resolveRealPath(activity, uri)
                            withContext(Dispatchers.Main) {
                                processPickedPath(activity, realPath, isCameraPicker = false)
                            }
                        }
                    } else {
                        pickCallback?.onError(TakePhotoFailReason.ACTIVITY_NOT_FOUND, false)
                    }
                }
                REQUEST_PICK_MULTI -> {
                    val clipData = data?.clipData

                    // When clipData has items, each one is resolved and compressed in turn, and
                    // all of them are delivered in one onSuccess call. This path always
                    // compresses, ignores needFilePath and never calls onUriPicked.
                    if (clipData != null && clipData.itemCount > 0) {
                        CoroutineScope(Dispatchers.Default).launch {
                            val resultList = mutableListOf<TakePhotoFileResult>()

                            for (i in 0 until clipData.itemCount) {
                                val uri = clipData.getItemAt(i).uri
                                val realPath = activity?.let {
                                    FilePathResolver.resolveRealPath(it, uri)
                                }

                                // An unresolved path or a null activity becomes an empty path,
                                // which compressToTempFile rejects because the file does not
                                // exist, so that item is left out of the list.
                                val compressed = compressToTempFile(activity, realPath ?: "")
                                if (compressed != null) {
                                    resultList.add(compressed)
                                }
                            }

                            withContext(Dispatchers.Main) {
                                pickCallback?.onSuccess(resultList)
                            }
                        }
                    } else {
                        // With no clip items this falls back to data.data and handles it like a
                        // single pick; a null URI here produces no callback at all.
                        val uri = data?.data
                        if (uri != null) {
                            pickCallback?.onUriPicked(uri, false)

                            if (activity != null) {
                                CoroutineScope(Dispatchers.Default).launch {
                                    val realPath = FilePathResolver.resolveRealPath(activity, uri)
                                    withContext(Dispatchers.Main) {
                                        processPickedPath(activity, realPath, isCameraPicker = false)
                                    }
                                }
                            } else {
                                pickCallback?.onError(TakePhotoFailReason.ACTIVITY_NOT_FOUND, false)
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_CANCELED) {
            // 拍照取消：不回调，删除预先创建的临时文件
            val originFile = cameraFile
            // Cleared at once so a later capture starts without the cancelled file.
            cameraFile = null
            if (originFile != null) {
                // The unused file is deleted off the main thread, and no listener callback is
                // made.
                CoroutineScope(Dispatchers.Default).launch {
                    if (originFile.exists()) {
                        originFile.delete()
                    }
                }
            }
        }
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @JvmOverloads
    fun <T> requestPickImage(pickerContext: T, multiple: Boolean = false) {
        // FragmentActivity is checked first because PermissionHelper needs one. A plain Activity
        // matches neither branch, and nothing happens.
        if (pickerContext is FragmentActivity) {
            // From API 29 the document picker grants per-URI access, so the picker launches
            // without a storage permission request.
            if (isScopedStorage == true) {
                startPickActivity(pickerContext, multiple)
            } else {
                PermissionHelper.requestAllPermissions(pickerContext,
                    allAgreedCallback = { startPickActivity(pickerContext, multiple) },
                    rejectCallback = { pickCallback?.onPermissionDenied(false) },
                    permissions = *storagePermissions)
            }
            // Fragment
        } else if (pickerContext is Fragment) {
            if (isScopedStorage == true) {
                startPickActivity(pickerContext, multiple)
            } else {
                PermissionHelper.requestAllPermissionsForFragment(pickerContext,
                    allAgreedCallback = { startPickActivity(pickerContext, multiple) },
                    rejectCallback = { pickCallback?.onPermissionDenied(false) },
                    permissions = *storagePermissions)
            }
        }
    }

    @JvmStatic
    fun <T>requestCameraCapture(pickerContext: T) {
        if (pickerContext is FragmentActivity) {
            // The permission set follows isScopedStorage; a denial is reported through
            // onPermissionDenied with the camera flag true.
            PermissionHelper.requestAllPermissions(pickerContext,
                allAgreedCallback = { startCamera(pickerContext) },
                rejectCallback = { pickCallback?.onPermissionDenied(true) },
                permissions = *if (isScopedStorage) cameraPermissions else cameraStoragePermissions)
            // Fragment
        } else if (pickerContext is Fragment) {
            PermissionHelper.requestAllPermissionsForFragment(pickerContext,
                allAgreedCallback = { startCamera(pickerContext) },
                rejectCallback = { pickCallback?.onPermissionDenied(true) },
                permissions = *if (isScopedStorage) cameraPermissions else cameraStoragePermissions)
        }
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun <T>requestMediaSelect(pickerContext: T, maxSelect: Int = 10) {
        // Same flow as requestMediaSelectWithGif with GIFs shown.
        requestMediaSelectWithGif(pickerContext, maxSelect, isShowGif = true)
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun <T>requestMediaSelectWithGif(pickerContext: T, maxSelect: Int = 10, isShowGif: Boolean = true) {
        // As in requestPickImage, a context that is neither a FragmentActivity nor a Fragment does
        // nothing.
        if (pickerContext is FragmentActivity) {
            PermissionHelper.requestAllPermissions(pickerContext,
                allAgreedCallback = { startMediaSelector(pickerContext, maxSelect, isShowGif) },
                rejectCallback = { pickCallback?.onPermissionDenied(false) },
                permissions = *when {
                    // The branches are tested in order: exactly API 33 gets the two READ_MEDIA
                    // permissions, anything higher also gets the partial-access permission, and
                    // lower levels get the storage permissions.
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU -> mediaPermissions
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> mediaSelectPermissions
                    else -> storagePermissions
                })
            // Fragment
        } else if (pickerContext is Fragment) {
            PermissionHelper.requestAllPermissionsForFragment(pickerContext,
                allAgreedCallback = { startMediaSelector(pickerContext, maxSelect, isShowGif) },
                rejectCallback = { pickCallback?.onPermissionDenied(false) },
                permissions = *when {
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU -> mediaPermissions
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> mediaSelectPermissions
                    else -> storagePermissions
                })
        }
    }

    /**
     * The file is created on Default, stale takephoto files older than CLEAN_RETENTION_MS are
     * pruned while the new one is kept, and the URI is then handed to onUriReady on the main
     * thread.
     */
    private fun <T> prepareCameraUri(pickerContext: T, onUriReady: (T, Uri) -> Unit) {
        val context = when (pickerContext) {
            is Activity -> pickerContext
            is Fragment -> pickerContext.activity
            else -> null
        }

        CoroutineScope(Dispatchers.Default).launch {
            val generated = createTempImageFile(context)
            // Below API 29 the parent is the public Pictures directory, whose name fails the guard
            // in cleanOldFiles, so nothing is deleted there.
            generated?.let { cleanOldFiles(it.parentFile, CLEAN_RETENTION_MS, it) }
            // A null or non-file result skips URI creation, which leads to FILE_NOT_FOUND below.
            val uri = if (generated?.isFile == true) {
                runCatching { getFileUri(context, generated) }.getOrNull()
            } else {
                null
            }

            withContext(Dispatchers.Main) {
                if (uri == null) {
                    pickCallback?.onError(TakePhotoFailReason.FILE_NOT_FOUND, true)
                    return@withContext
                }

                // The host may have finished while the file was being created; in that case the
                // unused file is deleted and ACTIVITY_NOT_FOUND is reported.
                if (!isActivityAlive(pickerContext)) {
                    pickCallback?.onError(TakePhotoFailReason.ACTIVITY_NOT_FOUND, true)
                    CoroutineScope(Dispatchers.Default).launch {
                        generated?.delete()
                    }
                    return@withContext
                }

                // Set only after all checks pass and just before launching, so onActivityResult
                // can find the file the camera writes into.
                cameraFile = generated
                try {
                    onUriReady(pickerContext, uri)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    pickCallback?.onError(TakePhotoFailReason.ACTIVITY_NOT_FOUND, true)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Called on Dispatchers.Default after the callbacks, so a failure here never affects what the
     * listener already received.
     */
    private fun saveToGallery(context: Context?, imageFile: File) {
        try {
            if (context == null) {
                return
            }

            // Below API 29 the capture already lives in a shared directory, so scanning its path
            // is enough to index it where it is.
            if (! isScopedStorage) {
                MediaScannerConnection.scanFile(
                    context.applicationContext,
                    arrayOf(imageFile.absolutePath),
                    null,
                    null
                )
                return
            }

            val resolver = context.contentResolver
            // IS_PENDING=1 hides the new MediaStore row from other apps until the bytes are
            // written and the flag is cleared.
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            // If MediaStore refuses the insert, the method returns without reporting anything.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return
            try {
                // copyTo returns the byte count; a null output stream or zero bytes copied are
                // both turned into IOException so the catch removes the row.
                val copied = resolver.openOutputStream(uri)?.use { out ->
                    imageFile.inputStream().use { input -> input.copyTo(out) }
                } ?: throw IOException("openOutputStream returned null for $uri")
                if (copied <= 0) {
                    throw IOException("copied 0 byte to $uri")
                }
                val clear = ContentValues().apply {
                    put(MediaStore.Images.Media.IS_PENDING, 0)
                }
                resolver.update(uri, clear, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
                // Deleting the pending row means a failed copy leaves no empty gallery entry.
                runCatching { resolver.delete(uri, null, null) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread and does nothing unless needFilePath is set. Only the file-existence
     * and length check moves to Default.
     */
    private suspend fun processPickedPath(
        context: Context?,
        realPath: String?,
        isCameraPicker: Boolean
    ) {
        if (!needFilePath) return

        val realFile = realPath?.let { File(it) }
        val fileSize = withContext(Dispatchers.Default) {
            if (realFile != null && realFile.exists()) realFile.length() else null
        }

        // An existing file is either compressed first or delivered as-is with its length,
        // depending on needCompress.
        if (realFile != null && fileSize != null) {
            if (needCompress) {
                compressAndDeliver(context, realFile, isCameraPicker, pickCallback)
            } else {
                pickCallback?.onPathPicked(realFile.absolutePath, fileSize, isCameraPicker)
            }
        } else {
            // A missing path or file is delivered as a null path with size 0 rather than as an
            // error.
            pickCallback?.onPathPicked(null, 0L, isCameraPicker)
        }
    }

    private fun renameWithTimestamp(file: File): File {
        // The name has one-second precision. Two captures in the same second give the same target,
        // so the second one fails the exists check and keeps its temp name.
        val state = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault()).format(Date())
        val targetFile = File(file.parentFile, "IMG_$state.jpg")
        // If the target exists or renameTo fails, the original temp file is returned, so callers
        // always get a usable file.
        return if (!targetFile.exists() && file.renameTo(targetFile)) {
            targetFile
        } else {
            file
        }
    }

    /*** compressAndDeliver 压缩, 交付给上游 */
    fun compressAndDeliver(
        context: Context?,
        realFile: File,
        isCameraPicker: Boolean,
        pickCallback: PhotoPickListener?
    ) {
        val path = realFile.absolutePath

        // An empty path returns with no callback at all.
        if (path.isEmpty()) {
            return
        }

        // Compression runs on the io scheduler and the result is observed on the main thread.
        // compressImage emits exactly one value or one error.
        Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<Pair<String, Long>> ->
            compressImage(path, realFile, context, emitter)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Pair<String, Long>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(result: Pair<String, Long>) {
                // result.first is the delivered path and result.second its size in bytes.
                pickCallback?.onPathPicked(result.first, result.second, isCameraPicker)
            }

            override fun onError(e: Throwable) {
                // Every compression failure is reported as COMPRESS_FAILED with the caller's
                // camera flag.
                pickCallback?.onError(TakePhotoFailReason.COMPRESS_FAILED, isCameraPicker)
            }

            override fun onComplete() {
            }
        })
    }

    private fun compressImage(
        path: String,
        realFile: File,
        context: Context?,
        emitter: ObservableEmitter<Pair<String, Long>>
    ) {
        // The extension is the text after the last dot; for example, /x/a.GIF gives gif. GIFs are
        // passed through untouched because decoding them to a bitmap would keep only one frame.
        if (path.contains(".")) {
            val fileType = path.substring(path.lastIndexOf(".") + 1).lowercase(Locale.US)

            if (fileType == "gif") {
                // GIF直接回调原文件
                emitter.onNext(Pair(path, realFile.length()))
                emitter.onComplete()
                return
            }
        }
        // The sampling bounds of 1024 by 1024 are passed to BitmapDecoder; a null bitmap becomes a
        // COMPRESS_FAILED error.
        val bitmap = BitmapDecoder.decodeSampledBitmap(path, 1024, 1024)
        if (bitmap == null) {
            emitter.onError(PickException(TakePhotoFailReason.COMPRESS_FAILED))
            return
        }
        try {
            val file = createCompressFile(context)
            if (file == null) {
                emitter.onError(PickException(TakePhotoFailReason.COMPRESS_FAILED))
                return
            }
            FileOutputStream(file).use {
                // The output is always JPEG at quality 80 in a new .jpg file, whatever the input
                // format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
                it.flush()
            }
            emitter.onNext(Pair(file.absolutePath, file.length()))
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(PickException(TakePhotoFailReason.COMPRESS_FAILED))
        }
    }

    /**
     * Used only for multi-select. It returns null on any failure so the caller skips that item,
     * and unlike compressImage it has no GIF pass-through.
     */
    private fun compressToTempFile(context: Context?, path: String): TakePhotoFileResult? {
        val file = File(path)
        if (!file.exists()) return null

        val bitmap = BitmapDecoder.decodeSampledBitmap(file.absolutePath, 1024, 1024) ?: return null

        return try {
            val compressFile = createCompressFile(context) ?: return null
            FileOutputStream(compressFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
                fos.flush()
            }

            val absolutePath = compressFile.absolutePath
            // The name is the text after the last slash and the type the text after the last dot,
            // which is always jpg because createCompressFile uses a .jpg suffix.
            val fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1)
            val filePath = compressFile.absolutePath
            val fileLength = compressFile.length()
            val fileType = absolutePath.substring(absolutePath.lastIndexOf(".") + 1)

            TakePhotoFileResult(
                fileName = fileName,
                filePath = filePath,
                fileSize = fileLength,
                fileType = fileType
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Below API 29 capture files go to the public Pictures directory, and from API 29 to
     * filesDir/takephoto.
     */
    private fun createTempImageFile(context: Context?): File? {
        var storageDir: File? = if (!isScopedStorage) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        } else {
            context?.filesDir?.let { File(it, TAKE_PHOTO_DIR) }
        }

        // If the chosen directory is missing and cannot be created, the code falls back to the
        // external files directory, then filesDir, then cacheDir, using the first one that exists.
        if (storageDir != null && ! storageDir.isDirectory && ! storageDir.mkdirs()) {
            storageDir = context?.getExternalFilesDir(null)
            if (storageDir == null || ! storageDir.exists()) {
                storageDir = context?.filesDir
                if (storageDir == null || ! storageDir.exists()) {
                    storageDir = context?.filesDir
                    if (storageDir == null || ! storageDir.exists()) {
                        storageDir = File(context?.cacheDir?.toString() ?: "")
                        if (! storageDir.exists()) {
                            storageDir.mkdirs()
                        }
                    }
                }
            }
        }

        var imageFile: File? = null
        try {
            // createTempFile puts random digits between IMG and .jpg, so concurrent captures never
            // share a name. An IOException is logged and null is returned, which prepareCameraUri
            // reports as FILE_NOT_FOUND.
            imageFile = File.createTempFile("IMG", ".jpg", storageDir)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return imageFile
    }

    /**
     * Creates a new JPEG target in filesDir/takephoto_compress, or in cacheDir if that directory
     * cannot be created, and returns null without a context.
     */
    private fun createCompressFile(context: Context?): File? {
        if (context == null) return null

        var storageDir: File? = File(context.filesDir, COMPRESS_DIR)
        if (! storageDir!!.isDirectory && ! storageDir.mkdirs()) {
            storageDir = context.cacheDir
        }

        // Each call first deletes compressed files older than COMPRESS_RETENTION_MS, so earlier
        // outputs stay valid for a day. The cacheDir fallback is never pruned because of the name
        // guard.
        cleanOldFiles(storageDir, COMPRESS_RETENTION_MS)

        return try {
            File.createTempFile("IMG", ".jpg", storageDir)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 600_000 ms is ten minutes for capture files; 86_400_000 ms is twenty-four hours for
     * compressed files.
     */
    private const val CLEAN_RETENTION_MS = 600_000L
    private const val COMPRESS_RETENTION_MS = 86_400_000L

    /** 媒体库选择结果回调：需要压缩时先在后台压缩，否则直接回调所选文件 */
    class MediaCompressCallback(
       private val pickerContext: Any?
    ) : MediaSelectListener<LocalMedia> {
        /**
         * needFilePath has no effect here; only needCompress decides between re-encoding and
         * passing the selected files through.
         */
        override fun onResult(result: ArrayList<LocalMedia>?) {
            if (needCompress) {
                Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<List<TakePhotoFileResult>> ->
                    compressMediaList(result, pickerContext, emitter)
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<List<TakePhotoFileResult>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(tempFile: List<TakePhotoFileResult>) {
                            // A single list arrives per selection, possibly empty if every item
                            // was skipped.
                            pickCallback?.onSuccess(tempFile.toMutableList())
                        }

                        override fun onError(e: Throwable) {
                            pickCallback?.onError(TakePhotoFailReason.COMPRESS_FAILED, false)
                        }

                        override fun onComplete() {}
                    })
            } else {
                // Without compression each LocalMedia maps straight to a result using its real
                // path; a null result list is delivered as null.
                pickCallback?.onSuccess(
                    result?.map { media ->
                        TakePhotoFileResult(
                            fileName = media.fileName,
                            filePath = media.realPath,
                            fileSize = media.size,
                            fileType = media.realPath.substring(media.realPath.lastIndexOf(".") + 1)
                        )
                    }?.toMutableList()
                )
            }
        }

        /**
         * A cancelled selection produces no listener callback.
         */
        override fun onCancel() {}

        /**
         * GIFs pass through with their original path and size. Missing files and undecodable
         * images are dropped, and exceptions inside a single item are only logged, so one list is
         * always emitted. Anything thrown outside those try blocks reaches onError through
         * Observable.create.
         */
        private fun compressMediaList(
            result: ArrayList<LocalMedia>?,
            pickerContext: Any?,
            emitter: ObservableEmitter<List<TakePhotoFileResult>>
        ) {
            val resultList = mutableListOf<TakePhotoFileResult>()
            result?.forEach { localMedia ->
                val filePath = localMedia.realPath ?: ""
                val mimeType = localMedia.mimeType?.lowercase(Locale.US)

                if (mimeType?.contains("gif") == true) {
                    // GIF直接回调原文件
                    try {
                        resultList.add(TakePhotoFileResult(
                            fileName = localMedia.fileName,
                            filePath = filePath,
                            fileSize = localMedia.size,
                            fileType = filePath.substring(filePath.lastIndexOf(".") + 1)
                        ))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return@forEach
                }
                val file = File(filePath)
                if (! file.exists()) return@forEach
                val bitmap = BitmapDecoder.decodeSampledBitmap(file.absolutePath, 1024, 1024)

                if (bitmap != null) {
                    try {
                        // pickerContext is the Activity stored by startMediaSelector, so the cast
                        // gives the Context used to locate filesDir.
                        val compressFile = createCompressFile(pickerContext as Context?)
                        if (compressFile != null) {
                            FileOutputStream(compressFile).use { fos ->
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
                                fos.flush()
                            }

                            val absolutePath = compressFile.absolutePath
                            resultList.add(TakePhotoFileResult(
                                fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1),
                                filePath = compressFile.absolutePath,
                                fileSize = compressFile.length(),
                                fileType = absolutePath.substring(absolutePath.lastIndexOf(".") + 1)
                            ))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            emitter.onNext(resultList)
        }
    }

}
