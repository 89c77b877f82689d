/*
 * Drives the photo-guide screen from two sources. A capacity request decides the free-space tip
 * and supplies the demo picture. Stored upload records and later UploadTaskInfo events set the
 * banner through the string states kept in uploadState. Database work runs in doAsync blocks, and
 * view calls go back to the UI thread.
 */
package com.britevik.suppliers.business.photo.guide

import com.prirator.britevik.httpclient.callback.ResponseCallback
import app.tracking2.PhotoEvents
import com.britevik.suppliers.business.upload.UploadTaskInfo
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.upload.MediaCapacityRsp
import kotlin.math.ceil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PhotoGuidePresenter(val view: PhotoGuideContract.View2) : PhotoGuideContract.Presenter {

    private var uploadState = "0"   //1 上传成功  2 上传中  3 上传失败

    /**
     * The tip shows for any capacity below this: 50.0 shows the tip as 50, while 50.01 and above
     * hide it.
     */
    private val minCapacity = 50.01F

    private val userType = "0"

    private var demoPicUrl: String? = null

    override fun loadMediaCapacity() {
        RequestCenter.getMediaCapacity(userType, object : ResponseCallback<MediaCapacityRsp>() {
            override fun onFailure(errorCode: String, errorMsg: String?) {
                PhotoEvents.logError("photo_media_capacity", errorCode, errorMsg)
                super.onFailure(errorCode, errorMsg)
                // 调用失败不影操作
                view.hideLeftSpaceTip()
            }

            override fun onMicSuccess(obj: MediaCapacityRsp) {
                // Missing content counts as 0, which shows the tip with 0.
                val total = obj.content?.leftMediaCapacity ?: 0f
                if (total < minCapacity) {
                    //显示空间不足提示图
                    view.showLeftSpaceTip(ceil(total.toDouble()).toInt())
                } else view.hideLeftSpaceTip()
                // Overwritten even when null, which makes openPictureBrowse do nothing until a
                // later load returns a URL.
                demoPicUrl = obj.content?.demoPicUrl
                ImageLoader2.loadImage(view.getHostContext(), demoPicUrl, view.getPictureView())
            }

        })
    }

    override fun checkUploadStatusAsync() {
        doAsync {
            // Successful uploads take priority; failures are checked only when none exist, and if
            // neither exists nothing is shown here.
            if (SupplierDbManager.getInstance().hasUploadSuccessPhotos()) {
                uiThread {
                    uploadState = "1"
                    view.showUploadSuccess()
                }
            } else if (SupplierDbManager.getInstance().hasUploadFailedPhotos()) {
                SupplierDbManager.getInstance().markFailedPhotosViewed()
                uiThread {
                    uploadState = "3"
                    view.showUploadError()
                }
            }
        }
    }

    override fun onUploadEvent(event: UploadTaskInfo) {
        when (event.status.toString()) {
            "1" -> if (uploadState != "2") {
                uploadState = "1"
                view.showUploadSuccess()
            }
            "2" -> if (uploadState != "2") {
                uploadState = "2"
                view.showUploading()
            }
            "3" -> if (uploadState != "2") {
                uploadState = "3"
                view.showUploadError()
            }
        }
    }

    override fun getDemoPicUrl(): String? {
        return demoPicUrl
    }

    override fun resetUploadRecords() {
        doAsync {
            SupplierDbManager.getInstance().markPhotosViewed()  //上传记录上传成功和上传失败的都设为已查看
            SupplierDbManager.getInstance().markFailedPhotosViewed()
        }
    }
}
