package com.britevik.future.attachment.model

/**
 * A file (not an image) in an attachment list.
 */
class MICAttachFileBean : FutureAttachmentBean(), MICAttachMultiBean {

    override fun getItemType(): Int = MICAttachMultiBean.TYPE_FILE
}
