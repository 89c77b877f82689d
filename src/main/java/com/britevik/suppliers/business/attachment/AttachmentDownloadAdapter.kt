/*
 * Binds each Attachment row to its decoded name, its size in megabytes, and an icon chosen by
 * whether the attachment is an image or by its file type.
 */
package com.britevik.suppliers.business.attachment

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.attachment.util.ChooseAttachmentUtil
import com.britevik.suppliers.R
import com.britevik.suppliers.module.download.Attachment

class AttachmentDownloadAdapter(datas: MutableList<Attachment>) : BaseQuickAdapter<Attachment, BaseViewHolder>(R.layout.e8, datas) {

    /**
     * Holds the same list reference passed to the superclass, which is the activity's attachments
     * list.
     */
    var datas = datas

    override fun convert(holder: BaseViewHolder, attachment: Attachment) {
        val ivAttachmentIcon = holder.getView<ImageView>(R.id.rt)
        val tvFileName = holder.getView<TextView>(R.id.qp0)
        val tvFileSize = holder.getView<TextView>(R.id.rp0)
        tvFileName.text = attachment.decodeName
        // A null length counts as 0 bytes before dividing by 1,048,576, and any result under 0.01
        // is shown as 0.01. For example, 5,242,880 bytes shows "5.00M", while 2,000 bytes (about
        // 0.0019) or an empty file shows "0.01M".
        val fileSize = (attachment.length ?: 0) / (1024f * 1024f)
        val fileSizeDisplay = if (fileSize < 0.01) {
            0.01f
        } else {
            fileSize
        }
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        val size = String.format("%.2f", fileSizeDisplay)
        tvFileSize.text = "${size}M"

        if (attachment.isImage()) {
            ivAttachmentIcon.setImageResource(R.drawable.rw)
        } else {
            // For non-images the foreground is cleared and an icon is looked up from the type. If
            // the lookup returns null, no image is set in this call.
            ivAttachmentIcon.foreground = null
            ChooseAttachmentUtil.getFileIconRes(attachment.type.orEmpty())?.let {
                ivAttachmentIcon.setImageResource(it)
            }
        }
    }
}
