/*
 * A multi-type list adapter that binds description rows, action rows and cancel rows, each from
 * the layout registered for its type. Action rows take the selected or normal text color, hide the
 * divider under the last action row, and on click mark the matching text as selected, rebind every
 * row and notify itemClickListener. Selection state lives on the item beans in mData, which
 * setSelectedContent writes and getSelectedBean reads.
 */
package com.britevik.future.dialog.view

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.common.model.select.MICBaseSelectAdapterBean
import com.britevik.future.dialog.R
import com.britevik.future.dialog.model.action.MICDialogActionAdapterItemBean
import com.britevik.future.dialog.model.action.MICDialogActionDesBean
import listener.DialogItemClickListener

/**
 * @description 列表选择弹窗 item 适配器
 */
internal open class MICActionDialogItemAdapter(
    mData: List<MICBaseSelectAdapterBean>
) : MICBaseDialogItemAdapter(mData) {

    /**
     * These values must equal the itemType each bean reports, because the multi-item adapter
     * chooses the row layout by that value.
     */
    companion object {
        const val TYPE_DESCRIPTION = 0
        const val TYPE_CONTENT = 1
        const val TYPE_CANCEL = 2
    }

    init {
        addItemType(TYPE_DESCRIPTION, R.layout.lib_widget_dialog_include_action_description)
        addItemType(TYPE_CONTENT, R.layout.lib_widget_dialog_include_action_content)
        addItemType(TYPE_CANCEL, R.layout.lib_widget_dialog_item_action_cancel)
    }

    /**
     * A null color leaves the layout's own text color unchanged, because binding applies it only
     * through let.
     */
    @ColorInt
    var itemNormalTextColor: Int? = null
    @ColorInt
    var itemSelectedTextColor: Int? = null

    /**
     * Only cancel rows call this listener.
     */
    var cancelListener = null as (() -> Unit)?
    var itemClickListener: DialogItemClickListener? = null

    override fun convert(
        holder: BaseViewHolder?,
        item: MICBaseSelectAdapterBean?
    ) {
        super.convert(holder, item)
        if (holder == null || item == null) {
            return
        }
        when (holder.itemViewType) {
            TYPE_DESCRIPTION -> {
                // A row whose type does not match its bean class is left unbound, without an
                // error.
                if (item !is MICDialogActionDesBean) {
                    return
                }

                (holder.getView<TextView>(
                    R.id.lib_widget_dialog_id_tv_action_description
                ))?.apply {
                    text = item.descriptionContent

                    item.descriptionColor?.let {
                        setTextColor(it)
                    }

                    // The size is applied in raw pixels, matching the @Px value that the Builder's
                    // setter accepts.
                    item.descriptionSize?.let {
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX, it.toFloat()
                        )
                    }
                }
            }
            TYPE_CONTENT -> {
                if (item !is MICDialogActionAdapterItemBean) {
                    return
                }

                val tvContent = holder.getView<TextView>(
                    R.id.lib_widget_dialog_id_tv_action_content
                )

                val vwDivider = holder.getView<View>(
                    R.id.lib_widget_dialog_id_view_action_divider
                )

                tvContent.text = item.textContent

                val itemTextColor = if (item.isSelected) {
                    itemSelectedTextColor
                } else {
                    itemNormalTextColor
                }

                itemTextColor?.let {
                    tvContent.setTextColor(it)
                }

                item.textContentSize?.let {
                    tvContent.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        it.toFloat()
                    )
                }

                val layoutPosition = holder.layoutPosition

                // [mData] 中itemType为 TYPE_CONTENT 的最后一个数据的索引位置
                val lastContentPosition = mData.indexOfLast { bean ->
                    bean.itemType == TYPE_CONTENT
                }

                // indexOfLast returns -1 when there are no content rows, so nothing matches and
                // every divider stays visible. With a description and three items, index 3 is
                // last, so row 3 hides its divider and rows 1 and 2 show theirs.
                if (layoutPosition == lastContentPosition) {
                    vwDivider.isGone = true
                } else {
                    vwDivider.isVisible = true
                }

                tvContent.setOnClickListener {
                    // Selection goes by text, so every item with the same text becomes selected at
                    // once.
                    setSelectedContent(item.textContent ?: "")

                    // Rebinds all rows so the previously selected row goes back to the normal
                    // color.
                    notifyDataSetChanged()

                    // The position counts the description row when it is present, so the first
                    // action item reports position 1 in that case.
                    itemClickListener?.onItemClick(this, tvContent, holder.layoutPosition)
                }
            }
            TYPE_CANCEL -> {
                // The listener sits on the whole row view, and no bean type check is made for
                // cancel rows.
                holder.itemView.setOnClickListener {
                    cancelListener?.invoke()
                }
            }
        }
    }

    /**
     * When no item has this text, every action item ends up unselected.
     */
    fun setSelectedContent(content: String) {
        for (item in mData) {
            if (item !is MICDialogActionAdapterItemBean) {
                continue
            }
            // Clears the selection on every other action item. A null text is compared as "".
            item.isSelected = TextUtils.equals(item.textContent ?: "", content)
        }
    }

    /**
     * Returns the first selected action item in list order, or null when none is selected.
     */
    fun getSelectedBean(): MICBaseSelectAdapterBean? {
        for (item in mData) {
            if (item !is MICDialogActionAdapterItemBean) {
                continue
            }
            if (item.isSelected) {
                return item
            }
        }
        return null
    }
}
