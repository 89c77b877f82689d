/*
 * Shows FAQ related materials as video, PDF or image rows in a RecyclerView. Each material's
 * relType is used directly as the row's view type. onCreateViewHolder turns that type into a
 * matching layout and holder subclass. onBindViewHolder then passes the item, with the adapter's
 * context, to that holder's bind. The view-type constants must stay equal to the relType values
 * the materials carry, or the rows will fail to create.
 */
package com.tm.support.mic.tmsupmicsdk.faq

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R

@NBSInstrumented
class FaqMediaAdapter(
    context: Context,
    private val items: List<MessageMeta.RelativeMaterial>
) : RecyclerView.Adapter<FaqMediaAdapter.BaseViewHolder>() {
    /**
     * Used both to inflate rows and as the context handed to every bind, where click listeners
     * capture it, so reassigning it only affects rows bound afterwards.
     */
    var context: Context = context

    override fun getItemCount(): Int = items.size

    /**
     * Every branch returns relType unchanged, so the view type always equals relType. For example,
     * relType 3 gives 3 and a PdfViewHolder, while relType 7 gives 7 and makes onCreateViewHolder
     * throw.
     */
    override fun getItemViewType(position: Int): Int {
        if (items[position].relType == VIEW_TYPE_VIDEO) {
            return VIEW_TYPE_VIDEO
        }
        if (items[position].relType == VIEW_TYPE_IMAGE) {
            return VIEW_TYPE_IMAGE
        }
        if (items[position].relType == VIEW_TYPE_PDF) {
            return VIEW_TYPE_PDF
        }
        return items[position].relType
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Tags the holder with its position for instrumentation before the holder binds and
        // installs its listeners.
        NBSActionInstrumentation.setRowTagForList(holder, position)
        val item = items[position]
        holder.bind(context, item)
    }

    /**
     * Common base, so the adapter can bind any row through bind without knowing which subclass it
     * created.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(context: Context, item: MessageMeta.RelativeMaterial)
    }

    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches them itself. Any
     * view type other than 2, 3 or 4 throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            VIEW_TYPE_VIDEO -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.k5, parent, false)
                VideoViewHolder(view)
            }
            VIEW_TYPE_PDF -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.j5, parent, false)
                PdfViewHolder(view)
            }
            VIEW_TYPE_IMAGE -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.i5, parent, false)
                ImageViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid media type: $viewType")
        }
    }

    companion object {
        // View types, equal to the material's relType
        const val VIEW_TYPE_VIDEO = 2
        const val VIEW_TYPE_PDF = 3
        const val VIEW_TYPE_IMAGE = 4
    }
}
