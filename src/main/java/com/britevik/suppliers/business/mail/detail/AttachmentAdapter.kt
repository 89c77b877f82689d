/*
 * Backs a RecyclerView of mail attachments: each entry of lists becomes one row from layout Ec,
 * held by MyViewHolder. onBindViewHolder forwards to bindAttachment, which shows an image
 * attachment as a loaded picture and any other attachment as a file-type icon, a name and a
 * formatted size. For non-image rows, ellipsizeOnLayout hands the name to an EllipsizeListener on
 * the name view's tree observer, which shortens it after layout.
 */
package com.britevik.suppliers.business.mail.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.message.MessageDetailsAttachmentList
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class AttachmentAdapter(val context: Context, val lists: List<MessageDetailsAttachmentList>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the constructor's context and reused for every row that onCreateViewHolder
     * inflates.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private fun ellipsize(tv: TextView, str: String): String {
        val factor = tv.paint.measureText(str) / tv.measuredWidth
        if (factor <= 2) {
            return str
        }
        val usableLength = ((factor - 2) / factor * str.length).toInt()
        val halfLength = ((str.length - usableLength) / 2 - 2) / 2
        val leftHalf = str.substring(0, halfLength)
        val rightHalf = str.substring(
            str.length - halfLength,
            str.length
        )
        return "$leftHalf...$rightHalf"
    }

    /**
     * The listener needs the view's real line count, which exists only after layout, so the
     * shortening waits for the next global layout pass.
     */
    private fun ellipsizeOnLayout(tv: TextView, str: String) {
        tv.viewTreeObserver.addOnGlobalLayoutListener(EllipsizeListener(tv, str))
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        bindAttachment(holder as MyViewHolder, position)
    }

    fun bindAttachment(holder: MyViewHolder, position: Int) {
        val attachment = lists[position]
        val name: String
        // Rows are recycled, so both branches set all four visibilities; leaving one untouched
        // would carry the previous attachment's layout into this row.
        if (attachment.isImg()) {
            holder.iconView.visibility = View.VISIBLE
            holder.thumbView.visibility = View.GONE
            holder.nameView.visibility = View.GONE
            holder.sizeView.visibility = View.GONE
            ImageLoader2.loadImageUrlWithOptions(attachment.imgUrl, holder.iconView)
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row while the file details
            // are shown.
            holder.iconView.visibility = View.INVISIBLE
            holder.thumbView.visibility = View.VISIBLE
            holder.nameView.visibility = View.VISIBLE
            holder.sizeView.visibility = View.VISIBLE
            // Built from the attachment name, the AW string and the type, in that order.
            name = attachment.attachmentName + context.getString(R.string.AW) + attachment.attachmentType
            holder.nameView.text = name
            ellipsizeOnLayout(holder.nameView, name)
            holder.sizeView.text = FileTypeUtil.formatSize(context, attachment.attachmentSize.toLong())
            holder.thumbView.setImageResource(getFileIcon(attachment.attachmentType))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(inflater.inflate(R.layout.Ec, parent, false))
    }

    /**
     * Matching is exact and case-sensitive, so "PDF" or an unlisted type such as "ppt" falls back
     * to tg, the same icon as zip and rar.
     */
    private fun getFileIcon(attachmentType: String): Int {
        var fileIcon = R.drawable.tg
        when (attachmentType) {
            "doc", "docx" -> fileIcon = R.drawable.qg
            "zip", "rar" -> fileIcon = R.drawable.tg
            "xls", "xlsx" -> fileIcon = R.drawable.ug
            "pdf" -> fileIcon = R.drawable.sg
            "txt" -> fileIcon = R.drawable.Tt
        }
        return fileIcon
    }

    /**
     * Looks the four views up once, when a row is inflated, so binding never repeats findViewById.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconView: ImageView = itemView.findViewById(R.id.dP)
        var thumbView: ImageView = itemView.findViewById(R.id.p3)
        var nameView: TextView = itemView.findViewById(R.id.r3)
        var sizeView: TextView = itemView.findViewById(R.id.s3)
    }
}
