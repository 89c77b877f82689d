/*
 * Feeds ChecklistItem rows to a RecyclerView, keeping shared render settings and the selected id
 * set outside the items, so a change to either rebinds only the affected rows instead of
 * resubmitting the list. Callers must call setConfig first; until then onBindViewHolder returns
 * without binding anything. Selection is keyed by itemId, list diffs match items by itemId and
 * then by equality, and each row's click forwards its bound item to the current listener.
 */
package com.dorridex.ui.components.checklist.internal

import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorridex.ui.components.checklist.CheckListColors
import com.dorridex.ui.components.checklist.CheckPosition
import com.dorridex.ui.components.checklist.ChecklistItem

internal class FutureCheckListAdapter : ListAdapter<ChecklistItem, FutureCheckListAdapter.Holder>(ItemDiffCallback) {

    /**
     * Data class equality lets setConfig skip a redraw when an identical state is set again.
     */
    data class AdapterState(
        val style: CheckPosition,
        val singleSelect: Boolean,
        val groupEnabled: Boolean,
        val colors: CheckListColors,
        /** 行高（px） */
        val rowHeightPx: Int,
        /** 单选/多选点的尺寸（px） */
        val checkIconSizePx: Int,
        /** 标题字体样式 */
        @param:StyleRes
        val textAppearanceRes: Int,
    ) {
        override fun toString(): String =
            "Config(style=$style, singleSelect=$singleSelect, groupEnabled=$groupEnabled, colors=$colors, " +
                "rowHeightPx=$rowHeightPx, checkIconSizePx=$checkIconSizePx, textAppearanceRes=$textAppearanceRes)"
    }

    private var onItemClickListener: ((ChecklistItem) -> Unit)? = null
    /**
     * Stays null until the first setConfig; bound rows are left untouched while null.
     */
    private var config: AdapterState? = null
    private var selectedIds: Set<String> = emptySet()

    fun setOnItemClickListener(listener: ((ChecklistItem) -> Unit)?) {
        onItemClickListener = listener
    }

    /**
     * A config equal to the current one triggers no redraw; any difference rebinds every row,
     * because each row reads style, colors and sizes from it.
     */
    fun setConfig(newConfig: AdapterState) {
        if (config == newConfig) {
            config = newConfig
            return
        }
        config = newConfig
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Returns true only when at least one id changed, which is when row notifications were sent.
     */
    fun setSelectedIds(newSelection: Set<String>): Boolean {
        if (newSelection == selectedIds) return false
        val oldSelection = selectedIds
        selectedIds = newSelection
        // Infix calls run left to right, so this is (old ∪ new) minus (old ∩ new): old {a,b}, new
        // {b,c} gives {a,c}, which are the rows whose check state flipped.
        val changed = oldSelection union newSelection subtract oldSelection.intersect(newSelection)
        if (changed.isEmpty()) return false
        // Scans the whole current list and notifies each position whose id flipped; ids not in the
        // list are ignored.
        currentList.forEachIndexed { index, item -> if (item.itemId in changed) notifyItemChanged(index) }
        return true
    }

    fun isSelected(itemId: String): Boolean = itemId in selectedIds

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(FutureCheckListItemView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val currentConfig = config ?: return
        val item = getItem(position)
        // A row is enabled only when both the group and the item are, and the click lambda
        // captures this bind's item.
        holder.itemView.bind(
            item = item,
            isSelected = item.itemId in selectedIds,
            itemEnabled = currentConfig.groupEnabled && item.enabled,
            checkPosition = currentConfig.style,
            singleSelect = currentConfig.singleSelect,
            colors = currentConfig.colors,
            rowHeightPx = currentConfig.rowHeightPx,
            checkIconSizePx = currentConfig.checkIconSizePx,
            titleTextAppearance = currentConfig.textAppearanceRes,
        ) {
            onItemClickListener?.invoke(item)
        }
    }

    /**
     * Same itemId means the same row, and a content mismatch under == triggers a rebind.
     */
    private object ItemDiffCallback : DiffUtil.ItemCallback<ChecklistItem>() {
        override fun areItemsTheSame(oldItem: ChecklistItem, newItem: ChecklistItem): Boolean =
            oldItem.itemId == newItem.itemId

        override fun areContentsTheSame(oldItem: ChecklistItem, newItem: ChecklistItem): Boolean =
            oldItem == newItem
    }

    class Holder(val itemView: FutureCheckListItemView) : RecyclerView.ViewHolder(itemView)
}
