/*
 * Binds the action dialog's rows: an optional description row and selectable action rows, with
 * each type mapped to its own layout. Colors and the click listener are set from outside and read
 * during binding. A click on an action row marks it selected by matching content across all items.
 * It then rebinds the whole list so colors follow the new selection, and reports the clicked
 * position to the listener.
 */
package com.britevik.widget.dialog.view

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.widget.common.model.list.ListItem
import com.britevik.widget.dialog.R
import com.britevik.widget.dialog.bean.action.ActionDescription
import com.britevik.widget.dialog.bean.action.ActionItem
import com.britevik.widget.dialog.listener.ItemClickListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Action Dialog Item adapter
 */
class MICActionDialogItemAdapter: MICBaseDialogItemAdapter {

    /**
     * normal text color
     */
    @ColorInt
    private var normalTextColor: Int? = null

    /**
     * selected text color
     */
    @ColorInt
    private var selectedTextColor: Int? = null

    /**
     * Item click listener
     */
    private var itemClickListener: ItemClickListener? = null

    /**
     * View type keys; the constructor maps each one to a row layout.
     */
    companion object COMPANION {
        const val TYPE_DESCRIPTION = 0      // 标题样式
        const val TYPE_CONTENT = 1
    }

    constructor(mData: List<ListItem>): super(mData){
        addItemType(TYPE_DESCRIPTION, R.layout.lib_widget_dialog_include_action_description)
        addItemType(TYPE_CONTENT, R.layout.lib_widget_dialog_include_action_content)
    }

    override fun convert(holder: BaseViewHolder?, item: ListItem?) {
        super.convert(holder, item)
        if (holder == null || item == null) {
            return
        }

        // Unknown view types, and items whose class does not match their view type, are left
        // unbound.
        when (holder.itemViewType) {
            TYPE_DESCRIPTION -> {
                if (item is ActionDescription){
                    val tvItem: TextView? = holder.getView<TextView>(R.id.lib_widget_dialog_id_tv_action_description)
                    tvItem?.let {
                        it.text = item.text
                        // Color and size are applied only when set, so the layout's own values
                        // stay otherwise; the size is in pixels.
                        item.textColor?.let { color ->
                            it.setTextColor(color)
                        }
                        item.textSize?.let { size ->
                            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
                        }
                    }
                }
            }
            TYPE_CONTENT -> {
                if (item is ActionItem) {
                    val tvItem: TextView = holder.getView<TextView>(R.id.lib_widget_dialog_id_tv_action_content)
                    val viewDivider: View = holder.getView<View>(R.id.lib_widget_dialog_id_view_action_divider)
                    tvItem.text = item.content
                    // A null color for the current state leaves the text color unchanged.
                    when (item.isSelected) {
                        true -> {
                            selectedTextColor?.let { tvItem.setTextColor(it) }
                        }
                        false -> {
                            normalTextColor?.let {tvItem.setTextColor(it)}
                        }
                    }
                    item.textSize?.let { tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }

                    // The divider is hidden under the last row of the whole data list. Example:
                    // with four rows the last is at position 3, so only that row has no divider.
                    if (holder.layoutPosition == data.size - 1) {
                        viewDivider.visibility = View.GONE
                    } else {
                        viewDivider.visibility = View.VISIBLE
                    }

                    tvItem.setOnClickListener { view ->
                        this.selectByContent(item.content ?: "")
                        this.notifyDataSetChanged()
                        this.getItemClickListener()?.onItemClick(this, tvItem, holder.layoutPosition)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }
            }
        }
    }

    /**-----------------------------------------------Setter/Getter Start-----------------------------------------------*/

    fun getNormalTextColor() = this.normalTextColor
    
    fun getSelectedTextColor() = this.selectedTextColor

    fun getItemClickListener(): ItemClickListener? = this.itemClickListener
    
    /**
     * Returns the first selected action item, or null when none is selected; description rows are
     * skipped.
     */
    fun getSelectedItem(): ListItem? {
        data.forEach {
            if (it is ActionItem && it.isSelected) {
                return it
            }
        }
        return null
    }

    fun setNormalTextColor(@ColorInt normalTextColor: Int?){
        this.normalTextColor = normalTextColor
    }

    fun setSelectedTextColor(@ColorInt selectedTextColor: Int?){
        this.selectedTextColor = selectedTextColor
    }

    fun setItemClickListener(listener: ItemClickListener?){
        this.itemClickListener = listener
    }

    /**-----------------------------------------------Setter/Getter End-----------------------------------------------*/

    /**
     * Select item by item content
     *
     * @param content
     */
    fun selectByContent(content: String) {
        // A null content is compared as "".
        data.forEach {
            // Each action item is either set or cleared, so after a click only items whose content
            // matches are selected. Description rows are untouched, and when several items share
            // the same content all of them end up selected.
            if (it is ActionItem) {
                it.isSelected = TextUtils.equals(it.content ?: "", content)
            }
        }
    }
}
