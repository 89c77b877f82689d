package photo.callback

import android.net.Uri
import app.camera.TakePhotoFileResult
import com.prirator.britevik.takephoto.TakePhotoFailReason

interface PhotoPickListener {

    fun onCancel(isCameraPicker: Boolean)
    fun onError(reason: TakePhotoFailReason, isCameraPicker: Boolean)
    fun onUriPicked(fileUri: Uri?, isCameraPicker: Boolean)
    /**
     * The fileSize default applies to Kotlin callers only. Java callers must pass all three
     * arguments.
     */
    fun onPathPicked(filePath: String?, fileSize: Long = 0L, isCameraPicker: Boolean)

    fun onSuccess(fileList: MutableList<TakePhotoFileResult>?)

    /**
     * The camera (isCameraPicker) or storage permission was refused, so nothing was picked. By
     * default this is reported as a cancel; the Java implementers keep that default.
     */
    fun onPermissionDenied(isCameraPicker: Boolean) {
        onCancel(isCameraPicker)
    }
}
