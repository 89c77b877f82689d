/*
 * Declares the contract between the attachment screen and its presenter: the view calls the
 * presenter's two request methods, whose base versions do nothing until overridden, and the
 * presenter answers through the view's callbacks with a file path and type, an attachment list, or
 * a load failure.
 */
package com.britevik.suppliers.business.attachment

import com.britevik.suppliers.module.download.Attachment
import com.britevik.suppliers.module.download.AttachmentListContent
import mvp.BaseView

/**
 * Description：文件下载contract
 *
 */
interface AttachmentDownloadContract {

    /**
     * Attachment下载类的出口
     */
    abstract class BasePresenter : mvp.BasePresenter() {
        open fun downloadAttachment(senderMsgId: String, box: String, serviceId: String, senderComId: String, attachment: Attachment) {}

        open fun loadAttachmentList(inquiryId: String, box: String) {}
    }


    /**
     * Attachment下载的View类出口
     */
    interface AttachmentDownloadView : BaseView {

        /**
         * 展示文件下载结果
         */
        fun showDownloadedFile(url: String, type: String)

        fun showAttachmentList(attachments: AttachmentListContent)

        fun showLoadFailed()

    }

}
