/*
 * Result callbacks for attachment selection. Success carries a result code and a possibly null
 * attachment, and failure carries a result code and an optional message.
 */
package com.britevik.future.attachment.util

import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.FutureSelectAttachmentResult

interface ChooseResultListener {

    fun onSelectSucceeded(resultCode: FutureSelectAttachmentResult, result: FutureAttachmentBean?, )
    fun onSelectFailed(resultCode: FutureSelectAttachmentResult, resultMessage: String? )

}
