/*
 * Shows LabelItem rows in a RecyclerView, each with its name and count, a colored dot, and edit
 * and delete buttons. setItems replaces the whole list and redraws it. bindItem fills a row and
 * wires both buttons to handlers that look up the row's position at click time and pass that item
 * to onItemClick or onItemSecondaryClick. Each click handler is wrapped in analytics tracking
 * calls.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.tracking.ViewClickTracker

import com.zennoza.tm.tminner.util.AppTypeChecker
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R

@NBSInstrumented
class TmLabelListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This list is changed only through setItems, which keeps notifyDataSetChanged in step with
     * the contents.
     */
    private val items = mutableListOf<LabelItem>()
    /**
     * Both callbacks are set by the host. When one is null, its button only runs the tracking
     * calls.
     */
    var onItemClick: ((LabelItem) -> Unit)? = null
    var onItemSecondaryClick: ((LabelItem) -> Unit)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dot: android.view.View = itemView.findViewById(R.id.LB)
        val labelText: TextView = itemView.findViewById(R.id.lA)
        val editButton: android.view.View = itemView.findViewById(R.id.Ad)
        val deleteButton: android.view.View = itemView.findViewById(R.id.zd)
        val extraView: android.view.View = itemView.findViewById(R.id.rC)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.s6, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindItem(holder as ViewHolder, position);
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        val item = items[position]
        val isRtl = holder.itemView.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        holder.labelText.text = formatLabel(item, isRtl)
        applyDotColor(holder.dot, item.color)
        // Listeners are set again on each bind because holders are recycled. The item is not
        // captured here, so a click resolves whatever position the holder has at that moment.
        holder.editButton.setOnClickListener { onItemClicked(holder, this, it) }
        holder.deleteButton.setOnClickListener { onItemSecondaryClicked(holder, this, it) }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(newItems: List<LabelItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }


    /**
     * Right-to-left layouts put the count before the name. For example, name "VIP" with count 3
     * shows "(3)VIP" under RTL and "VIP(3)" otherwise.
     */
    private fun formatLabel(item: LabelItem, isRtl: Boolean): String {
        return if (isRtl) {
            "(${item.count})${item.name}"
        } else {
            "${item.name}(${item.count})"
        }
    }

    private fun applyDotColor(dot: android.view.View, storedHex: String?) {
        // The dot is shown only when AppTypeChecker.isSupplier() returns true. Otherwise it is
        // hidden and no color is parsed.
        if (!AppTypeChecker.isSupplier()) {
            dot.visibility = android.view.View.GONE
            return
        }
        // If the stored hex has no display mapping, the palette's default display color is used.
        // If parsing fails, the default is tried again, and the dot is hidden if that also fails.
        val display = LabelColorPalette.toDisplayColor(storedHex) ?: LabelColorPalette.defaultPair.second
        val colorInt = runCatching { Color.parseColor(display) }.getOrNull()
            ?: runCatching { Color.parseColor(LabelColorPalette.defaultPair.second) }.getOrNull()
        if (colorInt == null) {
            dot.visibility = android.view.View.GONE
            return
        }
        dot.visibility = android.view.View.VISIBLE
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(colorInt)
        }
        dot.background = drawable
    }

    @SensorsDataInstrumented
    private fun onItemClicked(holder: ViewHolder, adapter: TmLabelListAdapter, view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view);
        // NO_POSITION means the holder has no current adapter position, so the click is dropped
        // instead of indexing items with -1.
        val pos = holder.adapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            adapter.onItemClick?.invoke(adapter.items[pos])
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private fun onItemSecondaryClicked(holder: ViewHolder, adapter: TmLabelListAdapter, view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view);
        // Same lookup as onItemClicked, but it calls onItemSecondaryClick for the delete button.
        val pos = holder.adapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            adapter.onItemSecondaryClick?.invoke(adapter.items[pos])
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
