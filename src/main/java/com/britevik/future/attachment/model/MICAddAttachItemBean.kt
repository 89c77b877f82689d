package com.britevik.future.attachment.model

/**
 * The add button at the end of an attachment list.
 */
class MICAddAttachItemBean : FutureAttachmentBean(), MICAttachMultiBean {

    override fun getItemType(): Int = MICAttachMultiBean.TYPE_ADD
}
