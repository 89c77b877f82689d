/*
 * Starts an attachment file upload and relays its outcome to the upload view. Missing input is
 * reported at once as a failure with code "-1". Otherwise the upload runs through
 * FileUploadRequestCenter, whose callbacks forward success, failures, network errors and progress
 * to the view, each dropped if the view is no longer attached.
 */
package com.britevik.future.attachment.view.upload

import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.FutureUploadFileResp
import com.prirator.britevik.httpclient.upload.FileUploadRequestCenter

class FutureUploadAttachmentPresenter : FutureUploadContract.UploadPresenter() {

    /**
     * Resolved once on first use and cached, null included; if getView() is not an UploadView
     * then, every later view call is skipped.
     */
    private val uploadView by lazy {
        getView() as? FutureUploadContract.UploadView
    }

    override fun upload(
        attach: FutureAttachmentBean?,
        requestUrl: String?,
        otherParamsMap: Map<String, String>?,
        fileParamsMap: Map<String, String>?
    ) {
        // Both early exits report "-1" with an empty message, so the view cannot tell a null
        // attachment from a missing URL.
        if (attach == null) {
            uploadView?.onFailure(attach, "-1", "")
            return
        }

        if (requestUrl.isNullOrEmpty()) {
            uploadView?.onFailure(attach, "-1", "")
            return
        }
        FileUploadRequestCenter.upload(requestUrl, fileParamsMap, otherParamsMap, object : ResponseCallback<FutureUploadFileResp>() {
                override fun onMicSuccess(rspObj: FutureUploadFileResp) {
                    if (!isViewAttached()) {
                        return
                    }
                    uploadView?.onSuccess(attach, rspObj.content)
                }

                override fun onFailure(errorCode: String, failedMsg: String?) {
                    if (!isViewAttached()) {
                        return
                    }
                    uploadView?.onFailure(attach, errorCode, failedMsg)
                }

                // Network errors map to the same "-1" code as the input checks, and the numeric
                // errorCode is not passed on.
                override fun onNetworkError(errorCode: Int, errorMsg: String?) {
                    if (!isViewAttached()) {
                        return
                    }
                    uploadView?.onFailure(attach, "-1", errorMsg)
                }

                override fun onUpLoading(keyCode: String, uploadedBytes: Long, totalBytes: Long) {
                    Logger2.info("FutureUploadAttachmentPresenter", "uploadedBytes = $uploadedBytes")
                    if (!isViewAttached()) {
                        return
                    }
                    uploadView?.onProgress(attach, uploadedBytes, totalBytes)
                }
            })
    }

}
