package com.britevik.future.attachment.view.upload

import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.FutureSelectAttachmentResult
import com.britevik.future.attachment.model.MICAttachMultiBean

/**
 * Hears what happens in the MIC upload-attachment list: a pick's result, an upload's result, a tap
 * on the add button, an image preview and a removal.
 */
interface AttachListener {
    fun onAttachResult(result: FutureSelectAttachmentResult, attach: FutureAttachmentBean?, resultMessage: String? = null)
    fun onUploadResult(result: Int, attach: FutureAttachmentBean?, errorCode: String? = null, errorMsg: String? = null)
    fun onAddClick()
    fun onPreviewImage(adapter: MICAttachmentAdapter, images: List<MICAttachMultiBean>, position: Int)
    fun onDelete()
}
