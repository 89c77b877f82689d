/*
 * Pairs the view that receives upload callbacks with the presenter that performs uploads;
 * onSuccess gets the uploaded file id, onProgress byte counts, onFailure an error code and
 * message.
 */
package com.britevik.future.attachment.view.upload

import com.britevik.future.attachment.model.FutureAttachmentBean
import mvp.BasePresenter
import mvp.BaseView

interface FutureUploadContract {
    interface UploadView : BaseView {
        fun onSuccess(attach: FutureAttachmentBean?, uploadFileId:String?)
        fun onProgress(attach: FutureAttachmentBean?, uploadedBytes:Long, totalBytes:Long)
        fun onFailure(attach: FutureAttachmentBean?, errorCode:String?,errorMsg:String?)
    }

    abstract class UploadPresenter : BasePresenter() {
        abstract fun upload(attach: FutureAttachmentBean?, requestUrl:String?, otherParamsMap: Map<String, String>?, fileParamsMap: Map<String, String>?)
    }
}
