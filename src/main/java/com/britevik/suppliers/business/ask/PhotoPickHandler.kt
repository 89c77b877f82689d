/*
 * Adapts PhotoPickListener to two lambdas. Picked file paths, with size and camera flag, go to
 * successCallback, and errors go to failCallback without the camera flag. Cancel, URI and list
 * results are ignored. Both lambdas are vars defaulting to no-ops, so callers can assign them
 * later.
 */
package com.britevik.suppliers.business.ask

import android.net.Uri
import com.prirator.britevik.takephoto.TakePhotoFailReason
import photo.callback.PhotoPickListener
import app.camera.TakePhotoFileResult

/**
 * 拍照/选图结果回调，成功与失败分别转发给对应的回调。
 */
class PhotoPickHandler(
    var successCallback: (filePath: String?, fileSize: Long, isCameraPicker: Boolean) -> Unit = { _, _, _ -> },
    var failCallback: (reason: TakePhotoFailReason) -> Unit = { }
) : PhotoPickListener {
    override fun onPathPicked(filePath: String?, fileSize: Long, isCameraPicker: Boolean) {
        successCallback(filePath, fileSize, isCameraPicker)
    }
    override fun onError(reason: TakePhotoFailReason, isCameraPicker: Boolean) {
        failCallback(reason)
    }
    override fun onCancel(isCameraPicker: Boolean) { }
    override fun onUriPicked(fileUri: Uri?, isCameraPicker: Boolean) { }

    override fun onSuccess(fileList: MutableList<TakePhotoFileResult>?) {}
}
