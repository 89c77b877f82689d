package com.britevik.future.attachment.model

/**
 * An image in an attachment list.
 */
class MICAttachImageBean : FutureAttachmentBean(), MICAttachMultiBean {

    override fun getItemType(): Int = MICAttachMultiBean.TYPE_IMAGE
}
