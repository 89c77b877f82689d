/*
 * Shows a single-choice list of filter rows, each a label with its count, and marks the selected
 * row with an icon. The adapter keeps the rows and one selected index. updateItems replaces the
 * rows and finds the selection again by id. setSelectedPosition, clearSelection and row clicks
 * move the selection and redraw only the old and new rows. A row click also passes the item and
 * its position to the callback given to setListener.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import app.tracking.ViewClickTracker

@NBSInstrumented
class FilterListAdapter : RecyclerView.Adapter<FilterListAdapter.ViewHolder>() {

    /**
     * One row's data. Selection is matched across updateItems calls by id; if ids repeat,
     * indexOfFirst picks the first match.
     */
    data class FilterItem(
        val id: String,
        val label: String,
        val count: Int = 0,
    )

    private val items = mutableListOf<FilterItem>()
    private var listener: ((FilterItem, Int) -> Unit)? = null
    /**
     * Index into items of the selected row, or NO_POSITION (-1) when none is selected. Only the
     * index is kept, not the item.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION
    /**
     * Chosen once when the adapter is built, so every holder this adapter creates gets the same
     * image.
     */
    private val iconRes = if (AppTypeChecker.isSupplier()) R.drawable.De else R.drawable.Ce

    fun updateItems(newItems: List<FilterItem>) {
        // Read the selected id before clearing. getOrNull returns null for NO_POSITION or an index
        // out of range, which drops the selection.
        val previousId = items.getOrNull(selectedPosition)?.id
        items.clear()
        items.addAll(newItems)
        // Example: if "b" was selected and the new list is [b, c], the selection moves to index 0.
        // If "b" is missing, indexOfFirst returns -1, which equals NO_POSITION.
        selectedPosition = previousId?.let { targetId ->
            newItems.indexOfFirst { it.id == targetId }
        } ?: RecyclerView.NO_POSITION
        // A full refresh, because rows may have been added, removed or reordered.
        notifyDataSetChanged()
    }

    fun setListener(callback: (FilterItem, Int) -> Unit) {
        listener = callback
    }

    /**
     * There is no range check, so the caller must pass a valid index or a negative value. Both the
     * old and new rows are redrawn so that only one icon shows.
     */
    fun setSelectedPosition(position: Int) {
        val previousPosition = selectedPosition
        selectedPosition = position
        if (previousPosition >= 0) {
            notifyItemChanged(previousPosition)
        }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    fun clearSelection() {
        val previous = selectedPosition
        selectedPosition = RecyclerView.NO_POSITION
        if (previous >= 0) {
            notifyItemChanged(previous)
        }
    }

    fun getSelectedPosition(): Int = selectedPosition

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.v5, parent, false)
        return ViewHolder(view).apply {
            // The image is the same for every row, so it is set once here; binding only toggles
            // its visibility.
            getIcon().setImageResource(iconRes)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        val item = items[position]
        val config = holder.itemView.resources.configuration
        val isRtl = config.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // In RTL layouts the count comes first: label "Red" with count 3 gives "(3)Red" instead of
        // "Red(3)". Text direction is then forced to LTR so the string is drawn in exactly that
        // order.
        holder.getLabel().text =
            if (isRtl) "(" + item.count + ")" + item.label
            else item.label + "(" + item.count + ")"
        holder.getLabel().textDirection = View.TEXT_DIRECTION_LTR

        holder.getIcon().visibility =
            if (position == selectedPosition) View.VISIBLE else View.INVISIBLE

        // The divider is hidden on the last row
        holder.getContainer().visibility =
            if (position >= items.size - 1) View.GONE else View.VISIBLE

        holder.itemView.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            // The position is read at click time because the position passed to bind can be stale.
            // NO_POSITION is returned while the row has no valid position, and the click is then
            // ignored once the tracking calls are closed.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }

            // Uses the same redraw pattern as setSelectedPosition. Clicking the row that is
            // already selected still redraws it and still fires the listener.
            val previous = selectedPosition
            selectedPosition = adapterPosition

            if (previous >= 0) {
                notifyItemChanged(previous)
            }
            notifyItemChanged(adapterPosition)

            // The listener runs after the selection is updated, so calling getSelectedPosition
            // inside it returns the clicked index.
            listener?.invoke(items[adapterPosition], adapterPosition)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Looks up the three child views once per holder, so binding does no view lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: View = itemView.findViewById(R.id.qC)
        private val label: TextView = itemView.findViewById(R.id.Tz)
        private val icon: ImageView = itemView.findViewById(R.id.vd)

        fun getIcon(): ImageView = icon

        fun getContainer(): View = container

        fun getLabel(): TextView = label
    }
}
