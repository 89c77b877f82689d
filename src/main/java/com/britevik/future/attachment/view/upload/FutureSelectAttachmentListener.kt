/*
 * Callback contract through which an attachment picker reports selection outcomes, upload results,
 * cancellation, item taps and deletion to its host; selection and upload results carry the
 * affected attachment, which may be null.
 */
package com.britevik.future.attachment.view.upload

import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.FutureSelectAttachmentResult
import com.britevik.future.attachment.model.MICAttachImageBean

interface FutureSelectAttachmentListener {
    fun onSelectResult(result: FutureSelectAttachmentResult, attach: FutureAttachmentBean?, resultMessage: String? = null)
    fun onUploadResult(result: Int, attach: FutureAttachmentBean?, errorCode: String? = null, errorMsg: String? = null)
    fun onCancel()
    fun onItemClick(adapter: FutureAttachmentAdapter, data: MutableList<MICAttachImageBean>, position: Int)
    fun onDelete()
}
