/*
 * Shows each ShareDialogItemBean as a row with an icon and a label, and passes the bean to the
 * optional ShareItemListener when its row is tapped. onCreateViewHolder inflates the row and finds
 * its views once per holder, and onBindViewHolder hands each position to bindItem, which picks the
 * icon view by icon type and sets the label and click handler.
 */
package com.britevik.future.share.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.common.model.FutureIconType
import com.britevik.future.common.view.v2.FutureIconFontTextView
import com.britevik.future.share.R
import com.britevik.future.share.model.ShareDialogItemBean
import future.share.ShareItemListener

class DialogItemAdapter(
    val context: Context,
    private val items: MutableList<ShareDialogItemBean>,
    private val listener: ShareItemListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ShareDialogItemViewHolder.
        bindItem(holder as ShareDialogItemViewHolder, position)
    }

    fun bindItem(holder: ShareDialogItemViewHolder, position: Int) {
        val bean = items[position]
        // Only DRAWABLE shows the image, and any other icon type shows the font text. Both views
        // get their visibility on every bind because a recycled holder may still be in the other
        // state.
        if (bean.iconType == FutureIconType.DRAWABLE) {
            holder.iconImage.isVisible = true
            holder.iconFontText.isVisible = false
            holder.iconImage.setImageDrawable(bean.icon)
        } else {
            holder.iconImage.isVisible = false
            holder.iconFontText.isVisible = true
            // Resets the size on each bind, in scaled pixels, before an iconSize, if one is set,
            // replaces it in raw pixels.
            holder.iconFontText.textSize = 48f
            bean.iconFont?.iconColor?.let {
                holder.iconFontText.setTextColor(it)
            }
            bean.iconFont?.iconSize?.let {
                holder.iconFontText.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            bean.iconFont?.iconContent?.let {
                holder.iconFontText.text = it
            }
        }
        holder.contentText.text = bean.content
        // Captures this bean, so a tap reports the item bound last to the row. Nothing happens
        // when listener is null.
        holder.container.setOnClickListener {
            listener?.onShareItemClick(bean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareDialogItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.e0, parent, false)
        return ShareDialogItemViewHolder(view)
    }

    class ShareDialogItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.V0)
        val iconImage: ImageView = itemView.findViewById(R.id.B2)
        val iconFontText: FutureIconFontTextView = itemView.findViewById(R.id.w7)
        val contentText: TextView = itemView.findViewById(R.id.t7)
    }
}
