/*
 * Lets a caller pick an attachment from the camera, the system document picker or a media picker,
 * checks the chosen file against an extension list and an optional size limit, and reports either
 * a FutureAttachmentBean or an error code to a ChooseResultListener. Each public choose method
 * stores the listener and registers a PhotoPicker callback before launching anything. Photo
 * results arrive through that callback. Document results only arrive if the host forwards its
 * activity results to onActivityResult, which sends request code 103 to handleOpenFileRequest.
 * Both paths end in buildAttachmentBean, which validates on the calling thread, builds the bean on
 * an IO coroutine and delivers it on the main thread.
 */
package com.britevik.future.attachment.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import app.camera.TakePhotoFileResult
import app.config2.CommonConfig2
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.common.util.FilePathResolver
import com.prirator.britevik.takephoto.TakePhotoFailReason
import com.prirator.britevik.takephoto.picker.PhotoPicker
import com.britevik.future.attachment.R
import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.FutureSelectAttachmentResult
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.common.utils.FileUtils
import com.britevik.future.common.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.callback.PhotoPickListener
import java.io.File
import java.util.Locale

class ChooseAttachmentUtil {
    /**
     * Replaced by every choose call. Validation and bean building report through this field, while
     * picker errors go to the listener captured in createPickerCallback.
     */
    private var resultListener: ChooseResultListener? = null
    /**
     * When set, a disallowed extension is passed here instead of producing an
     * ERROR_ATTACHMENT_TYPE failure.
     */
    private var dealCallback: ((type: String?) -> Unit)? = null

    /**
     * A null path fails as not-existing. A file that fails validation returns quietly here,
     * because validateFile has already told the listener why.
     */
    private fun buildAttachmentBean(uri: Uri?, filepath: String?) {
        try {
            if (filepath == null) {
                resultListener?.onSelectFailed(
                    resultCode = FutureSelectAttachmentResult.ERROR_ATTACHMENT_NOT_EXIST,
                    resultMessage = AppContextUtils.getTopActivity()?.getString(R.string.attachment_not_exist)
                )
                return
            }
            val file = File(filepath)
            if (!validateFile(file)) return
            // The size and MIME lookups run on the IO dispatcher, and the listener is called back
            // on Main.
            CoroutineScope(Dispatchers.IO).launch {
                val bean = FutureAttachmentBean().apply {
                    this.fileUri = uri
                    // For "/sdcard/report.v2.pdf" the name is "report" (cut at the first dot), the
                    // original name is "report.v2.pdf" and the type is "pdf" (taken after the last
                    // dot).
                    this.fileName = file.name.substringBefore(".")
                    this.fileOriginalName = file.name
                    this.fileSize = com.britevik.future.common.utils.FileUtils.getFileSize(filepath)
                    this.fileMimeType = getMimeType(filepath)
                    this.fileType = getFileExtension(filepath)
                    this.filePath = filepath
                }
                withContext(Dispatchers.Main) {
                    resultListener?.onSelectSucceeded(FutureSelectAttachmentResult.SUCCESS, bean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.info("MICChooseAttachmentUtil", log = "<buildAttachmentBean> fail")
            resultListener?.onSelectFailed(FutureSelectAttachmentResult.ERROR_NORMAL, null)
        }
    }

    /**
     * All three checks run without stopping early, so one file can produce several onSelectFailed
     * calls. A missing file with a disallowed extension, for example, reports both errors. The
     * result is false if any check failed.
     */
    private fun validateFile(File: File): Boolean {
        var result = true
        // 校验文件
        val pandingFileType = getFileExtension(File.path)?.lowercase()

        if (File.exists().not()) {
            resultListener?.onSelectFailed(
                resultCode = FutureSelectAttachmentResult.ERROR_ATTACHMENT_NOT_EXIST,
                resultMessage = AppContextUtils.getTopActivity()?.getString(R.string.attachment_not_exist),
            )
            result = false
        }
        // The check passes when the extension contains an allowed entry, ignoring case. With only
        // "doc" allowed, "docx" still passes. An empty allowedTypes list skips the check entirely.
        if (allowedTypes.isEmpty().not() && !allowedTypes.any { pandingFileType?.contains(it, ignoreCase = true) == true }) {
            if (dealCallback != null) dealCallback?.invoke(pandingFileType) else resultListener?.onSelectFailed(FutureSelectAttachmentResult.ERROR_ATTACHMENT_TYPE,
                AppContextUtils.getTopActivity()?.getString(R.string.attachment_type_error))
            result = false
        }

        // A null maxSize skips this check. Otherwise the file size is compared with maxSize, and
        // the limit is shown through formatSizeMb in the failure message.
        maxSize?.let {
            val fileSize = com.britevik.future.common.utils.FileUtils.getFileSize(File.path)
            if (fileSize > it) {
                resultListener?.onSelectFailed(
                    resultCode = FutureSelectAttachmentResult.ERROR_ATTACHMENT_OVER_SIZE,
                    resultMessage = AppContextUtils.getTopActivity()?.getString(R.string.attachment_over_size, FileUtils.formatSizeMb(it)),
                )
                result = false
            }
        }

        return result
    }

    /**
     * Returns null when no extension can be read from the path. The extension is lowercased with
     * Locale.US so the lookup does not depend on the device locale's case rules.
     */
    private suspend fun getMimeType(filepath: String?): String? {
        val extension = MimeTypeMap.getFileExtensionFromUrl(filepath)
        return if (!TextUtils.isEmpty(extension)) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension!!.lowercase(Locale.US))
        } else null
    }


    /**
     * Returns everything after the last dot, so "a/b.tar.gz" gives "gz". With no dot, lastIndexOf
     * returns -1, the start index becomes 0 and the whole path is returned.
     */
    private fun getFileExtension(path: String?): String? {
        return path?.substring(path.lastIndexOf(".") + 1)
    }

    /**
     * onUriPicked and onCancel do nothing, so cancelling the picker produces no callback at all.
     */
    private fun createPickerCallback(chooseResult: ChooseResultListener?): PhotoPickListener {
        return object : PhotoPickListener {
            override fun onError(reason: TakePhotoFailReason, isCameraPicker: Boolean) {
                chooseResult?.onSelectFailed(
                    FutureSelectAttachmentResult.ERROR_ATTACHMENT_NOT_EXIST,
                    AppContextUtils.getTopActivity()?.getString(R.string.attachment_not_exist)
                )
            }

            override fun onUriPicked(fileUri: Uri?, isCameraPicker: Boolean) {}

            override fun onCancel(isCameraPicker: Boolean) {}

            override fun onPathPicked(filePath: String?, fileSize: Long, isCameraPicker: Boolean) {
                try {
                    if (filePath != null) {
                        buildAttachmentBean(null, filePath)
                    } else {
                        chooseResult?.onSelectFailed(
                            FutureSelectAttachmentResult.ERROR_ATTACHMENT_NOT_EXIST,
                            AppContextUtils.getTopActivity()?.getString(R.string.attachment_not_exist)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtils.info("MICChooseAttachmentUtil", log = "<PhotoPickerCallback> fail")
                    chooseResult?.onSelectFailed(FutureSelectAttachmentResult.ERROR_NORMAL, null)
                }
            }

            /**
             * Each file is built separately, so the listener gets one onSelectSucceeded per valid
             * file. An empty list triggers nothing, while a null list reports not-exist.
             */
            override fun onSuccess(fileList: MutableList<TakePhotoFileResult>?) {
                try {
                    if (fileList != null) {
                        fileList.forEach {
                            buildAttachmentBean(null, it.filePath)
                        }
                    } else {
                        chooseResult?.onSelectFailed(
                            FutureSelectAttachmentResult.ERROR_ATTACHMENT_NOT_EXIST,
                            AppContextUtils.getTopActivity()?.getString(R.string.attachment_not_exist)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtils.info("MICChooseAttachmentUtil", log = "<PhotoPickerCallback> fail")
                    chooseResult?.onSelectFailed(FutureSelectAttachmentResult.ERROR_NORMAL, null)
                }
            }
        }
    }


    private fun gotoOpenFile() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        try {
            AppContextUtils.getTopActivity()?.startActivityForResult(intent, 103)
        } catch (e: Exception) {
            LogUtils.info("MICChooseAttachmentUtil", log = "<gotoOpenFile> fail")
            resultListener?.onSelectFailed(FutureSelectAttachmentResult.ERROR_NORMAL, null)
        }
    }

    /**
     * The result is delivered to the fragment, which must forward it to onActivityResult here.
     */
    private fun gotoOpenFileFromFragment(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        try {
            fragment.startActivityForResult(intent, 103)
        } catch (e: Exception) {
            LogUtils.info("MICChooseAttachmentUtil", log = "<gotoOpenFile> fail")
            resultListener?.onSelectFailed(FutureSelectAttachmentResult.ERROR_NORMAL, null)
        }
    }

    /**
     * Only the read grant from the returned intent is persisted. The real path is then resolved on
     * IO, using the top activity or, failing that, the app context. Uri.decode turns percent
     * escapes back into characters and passes a null result through as null, which
     * buildAttachmentBean reports as not-existing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("WrongConstant")
    private fun handleOpenFileRequest(data: Intent?) {
        val uri = data?.data
        if (uri == null || uri.toString().isEmpty()) {
            LogUtils.info("MICChooseAttachmentUtil", log = "<handleOpenFileRequest> fail")
            resultListener?.onSelectFailed(
                resultCode = FutureSelectAttachmentResult.ERROR_ATTACHMENT_NOT_EXIST,
                resultMessage = AppContextUtils.getTopActivity()?.getString(R.string.attachment_not_exist),
            )
            return
        }

        val takeFlags: Int = data.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION
        AppContextUtils.getTopActivity()?.contentResolver?.takePersistableUriPermission(uri, takeFlags)
        CoroutineScope(Dispatchers.IO).launch {
            val result = FilePathResolver.getRealPath(
                AppContextUtils.getTopActivity() ?: CommonConfig2.getContext()!!, uri)
            withContext(Dispatchers.Main) { buildAttachmentBean(uri, Uri.decode(result)) }
        }
    }

    /**
     * 设置文件处理的回调
     *
     * 当返回插入的文件类型不在allowedTypes中时，可通过当前返回的{@param type}进行处理
     *
     * @param deal 文件处理的回调 返回的{@param type}是文件的后缀名
     *
     */
    fun setDealCallback(deal: ((type: String?) -> Unit)?) {
        this.dealCallback = deal
    }


    /**
     * 将Fragment作为启动相机的源Activity，将拍摄收的图片结果通过[result]进行返回回来
     *
     * @param fragment 启动相机的源Activity
     * @param result 选择结果回调
     */
    fun chooseAttachmentFromFragment(fragment: Fragment, result: ChooseResultListener) {
        // Camera capture launched from the fragment; the captured photo comes back through
        // onSuccess or onPathPicked.
        resultListener = result
        PhotoPicker.setPickCallback(createPickerCallback(result), true)
        PhotoPicker.requestCameraCapture(fragment)
    }

    /**
     * 将获取的[AppContextUtils.getTopActivity]作为启动相机的源Activity，将拍摄图片结果通过[result]进行返回
     *
     * @param result 拍摄结果回调
     */
    fun chooseAttachmentFromActivity(result: ChooseResultListener) {
        resultListener = result
        PhotoPicker.setPickCallback(createPickerCallback(result), true)
        PhotoPicker.requestCameraCapture(AppContextUtils.getTopActivity())
    }


    /**
     * 将从Fragment中选择的文件结果通过[result]返回，文件路径信息通过{@see onSelectSucceeded}进行返回回来
     *
     * @param fragment 启动文件选择的源Fragment
     * @param result 选文件结果回调
     */

    fun chooseFileFromFragment(fragment: Fragment, result: ChooseResultListener) {
        resultListener = result
        PhotoPicker.setPickCallback(createPickerCallback(result), true)
        // If external storage is not mounted, ERROR_SD_NOT_EXIST is reported and no picker is
        // started.
        if (DeviceIdHelper.isExternalStorageMounted) {
            gotoOpenFileFromFragment(fragment)
        } else {
            result.onSelectFailed(
                FutureSelectAttachmentResult.ERROR_SD_NOT_EXIST,
                AppContextUtils.getTopActivity()?.getString(R.string.sd_card_not_exist)
            )
        }
    }


    /**
     * 将从Activity[AppContextUtils.getTopActivity]中选择的文件结果通过[result]返回，文件路径信息通过{@see onSelectSucceeded}进行返回
     *
     * @param result 选文件结果回调
     */


    fun chooseFileFromActivity(result: ChooseResultListener) {
        resultListener = result
        PhotoPicker.setPickCallback(createPickerCallback(result), true)
        if (DeviceIdHelper.isExternalStorageMounted) {
            gotoOpenFile()
        } else {
            result.onSelectFailed(
                FutureSelectAttachmentResult.ERROR_SD_NOT_EXIST,
                AppContextUtils.getTopActivity()?.getString(R.string.sd_card_not_exist)
            )
        }
    }

    /**
     * 将从[fragment]中选择的文件结果通过[result]返回
     *
     * @param fragment 启动选择的源Fragment
     * @param result 选文件结果回调
     * @param num 指定能选择几个
     * @param useFuture 是否使用Future的组件进行处理
     * @param isSupportGif 是否支持选择gif
     *
     */
    fun chooseMediaFromFragment(fragment: Fragment, result: ChooseResultListener, num: Int, useFuture: Boolean, isSupportGif: Boolean = true) {
        resultListener = result
        PhotoPicker.setPickCallback(createPickerCallback(result), true)
        if (useFuture) {
            PhotoPicker.requestMediaSelectWithGif(fragment, num, isSupportGif)
        } else {
            // num > 1 requests multiple selection, so num = 1 gives single selection. isSupportGif
            // has no effect on this branch.
            PhotoPicker.requestPickImage(fragment, num > 1)
        }
    }

    /**
     * 将当前的Activity[AppContextUtils.getTopActivity]中选择的文件结果通过[result]返回
     *
     * @param result 选文件结果回调
     * @param num 指定能选择几个
     * @param useFuture 是否使用Future的组件进行处理
     * @param isSupportGif 是否支持选择gif 在useFuture = true时生效;
     *
     */
    fun chooseMediaFromActivity(result: ChooseResultListener, num: Int, useFuture: Boolean, isSupportGif: Boolean = true) {
        resultListener = result
        PhotoPicker.setPickCallback(createPickerCallback(result), true)
        if (useFuture) {
            PhotoPicker.requestMediaSelectWithGif(AppContextUtils.getTopActivity(), num, isSupportGif)
        } else {
            PhotoPicker.requestPickImage(AppContextUtils.getTopActivity(), num > 1)
        }
    }

    /**
     * The default whitelist. Its entries are matched as substrings of the file extension, not as
     * exact values.
     */
    private var allowedTypes = mutableListOf("pdf", "doc", "docx", "rar", "txt", "xls", "xlsx", "zip", "gif", "jpg","jpeg","png")
    /**
     * Null means no size limit.
     */
    private var maxSize: Long? = null

    /**
     * Removes the entries that exactly equal one of the given strings, so the comparison is
     * case-sensitive. A null or empty list leaves the whitelist unchanged.
     */
    fun filterAllowedTypes(types: List<String>?) {
        types?.let {
            if (types.isNotEmpty()){
                allowedTypes.removeAll { types.contains(it) }
            }
        }
    }

    /**
     * Only RESULT_OK is handled, so cancelled results are dropped without notifying the listener.
     * Code 103 goes to the document path, and every other code is forwarded to PhotoPicker along
     * with the top activity.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                handleOpenFileRequest(data)
            } else {
                PhotoPicker.onActivityResult(AppContextUtils.getTopActivity(), requestCode, resultCode, data)
            }
        }
    }

    /**
     * Replaces the whole list. Passing an empty list turns off the type check.
     */
    fun setAllowedTypes(types: List<String>) {
        allowedTypes.clear()
        allowedTypes.addAll(types)
    }

    /**
     * Null removes the size limit.
     */
    fun setMaxSize(size: Long?) {
        this.maxSize = size
    }

    companion object {
        private const val TAG = "MICChooseAttachmentUtil"
        /**
         * The type is lowercased before matching, and "eml" and "msg" share the txt icon. Unlisted
         * types, including jpg and png, return null, so callers need their own fallback icon.
         */
        fun getFileIconRes(attachmentType: String?): Int? {
            val result = when (attachmentType?.lowercase()) {
                "pdf" -> R.drawable.ic_attachment_pdf
                "doc" -> R.drawable.ic_attachment_doc
                "docx" -> R.drawable.ic_attachment_docx
                "zip", "rar" -> R.drawable.ic_attachment_zip
                "txt", "eml", "msg" -> R.drawable.ic_attachment_txt
                "xls", "xlsx" -> R.drawable.ic_attachment_xls
                "gif" -> R.drawable.ic_attachment_gif

                else -> null
            }
            return result
        }
    }
}
