/*
 * Renders an action-sheet list with three row kinds: description rows, action rows and a cancel
 * row, each mapped to its own layout by item type. convert dispatches on the holder's view type
 * and binds each row from its bean. Action rows get their text, a text color chosen by priority, a
 * pixel text size, and a divider that is hidden on the last action row. Clicking an action row
 * uses selectByContent to make matching rows the selected ones, redraws every row, then reports
 * the position to itemClickListener. getSelectedItem reads back the isSelected flags that
 * selectByContent sets on the beans in mData.
 */
package com.britevik.future.dialog.view

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.dialog.R
import com.britevik.future.dialog.model.action.FutureDialogActionAdapterItemBean
import com.britevik.future.dialog.model.action.FutureDialogActionDesBean
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import listener.ItemClickListener

@NBSInstrumented
open class FutureActionDialogItemAdapter(mData: List<FutureBaseSelectAdapterBean>) :
    FutureBaseDialogItemAdapter(mData) {

    /**
     * Called with this adapter, the clicked text view and the holder's layout position, after the
     * selection has already been updated.
     */
    var itemClickListener: ItemClickListener? = null
    /**
     * Invoked when the cancel row's whole item view is clicked; while null, that click does
     * nothing.
     */
    var cancelClickListener: (() -> Unit)? = null

    /**
     * Used for unselected action rows, and for selected rows when selectedTextColor is null; when
     * this is null too, the global initial title color is used.
     */
    @ColorInt
    var defaultTextColor: Int? = null

    /**
     * Applied only to selected action rows that are not destructive.
     */
    @ColorInt
    var selectedTextColor: Int? = null

    /**
     * A bean's item type must equal one of these keys for convert to bind it; init pairs each key
     * with its layout.
     */
    companion object {
        const val TYPE_DESCRIPTION = 0
        const val TYPE_ACTION = 1
        const val TYPE_CANCEL = 2
    }

    /**
     * Maps each view type to the layout inflated for that row kind.
     */
    init {
        addItemType(TYPE_DESCRIPTION, R.layout.future_dialog_action_description_item)
        addItemType(TYPE_ACTION, R.layout.future_dialog_action_item)
        addItemType(TYPE_CANCEL, R.layout.future_dialog_action_cancel_item)
    }

    /**
     * Sets isSelected on every action item whose text equals content and clears it on the others.
     * A null text is compared as "".
     * Items of other types are left untouched.
     */
    fun selectByContent(content: String) {
        mData.forEach { item ->
            (item as? FutureDialogActionAdapterItemBean)?.let {
                // Matching is by text alone, so duplicates all become selected: for items "A",
                // "B", "A" and content "A", the first and third are selected and "B" is cleared.
                it.isSelected = TextUtils.equals(it.textContent ?: "", content)
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: FutureBaseSelectAdapterBean?) {
        // The base convert has an empty body, so this call binds nothing; a null holder or item
        // leaves the row unbound.
        super.convert(helper, item)
        if (helper == null || item == null) return
        // The bean's class is checked again inside each branch, so a bean whose item type and
        // class disagree leaves its row unbound.
        when (helper.itemViewType) {
            TYPE_ACTION -> {
                if (item is FutureDialogActionAdapterItemBean) {
                    val tvText = helper.getView<TextView>(R.id.future_dialog_action_item_text)
                    val vLine = helper.getView<View>(R.id.future_dialog_action_item_divider)
                    item.let {
                        tvText.text = it.textContent
                        // Destructive wins even when the row is selected. Example: with both
                        // colors set, a selected row gets selectedTextColor and an unselected row
                        // gets defaultTextColor; with neither set, both get the global initial
                        // title color.
                        val textColor = when {
                            // 1.特殊设计：销毁项
                            it.destructiveAction -> ContextCompat.getColor(
                                tvText.context,
                                R.color.future_dialog_destructive_color
                            )

                            // 2、选中内容项颜色（仅限选中时，且设置了颜色属性）
                            it.isSelected && selectedTextColor != null -> selectedTextColor!!

                            // 3、默认内容项颜色（用于未选中时）
                            defaultTextColor != null -> defaultTextColor!!

                            // 4.共通色：初始化色
                            else -> GlobalConfig.getGlobalColor().initialTitleColor
                        }
                        // The size unit is pixels, so the bean's textSize must already be
                        // converted from dp or sp.
                        tvText.setTextColor(textColor)
                        // 文字尺寸
                        tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize)
                    }
                    // 判断是否为最后一项
                    with(helper.layoutPosition) {
                        // The last action index is searched from the end of mData on every bind.
                        // For data [description, action, action, cancel] it is 2, so only the row
                        // whose layout position is 2 hides its divider.
                        val lastIndex =
                            mData.indexOfLast { it.getItemType() == TYPE_ACTION }
                        if (this == lastIndex) {
                            vLine.visibility = View.GONE
                        } else {
                            // Holders are recycled, so a holder that hid its divider for the last
                            // row must show it again when reused.
                            vLine.visibility = View.VISIBLE
                        }
                    }
                    // Selection is updated before the callback, so a listener that calls
                    // getSelectedItem already sees the clicked row.
                    tvText.setOnClickListener {
                        // 点击后只保留当前项为选中状态
                        selectByContent(item.textContent ?: "")
                        // Rebinds every row so that the previously selected row loses its selected
                        // color.
                        notifyDataSetChanged()
                        // The position is read when the click happens, not when the row was bound.
                        with(helper.layoutPosition) {
                            itemClickListener?.onItemClick(this@FutureActionDialogItemAdapter, tvText, this)
                        }
                    }
                }
            }

            // Description rows take their text, color and pixel size straight from the bean,
            // without the color fallback chain used for action rows.
            TYPE_DESCRIPTION -> {
                if (item is FutureDialogActionDesBean) {
                    val tvText: TextView? = helper.getView(R.id.future_dialog_action_description_text)
                    tvText?.let {
                        it.text = item.descriptionContent
                        it.setTextColor(item.descriptionColor)
                        it.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.descriptionSize)
                    }
                }
            }

            // The cancel row binds no text; only its click is wired.
            TYPE_CANCEL -> {
                helper.itemView.setOnClickListener {
                    cancelClickListener?.invoke()
                }
            }
        }
    }

    /**
     * Returns the first selected action item in data order, or null when none is selected or there
     * are no action items.
     */
    fun getSelectedItem(): FutureBaseSelectAdapterBean? {
        mData.forEach { item ->
            (item as? FutureDialogActionAdapterItemBean)?.let {
                if (it.isSelected) return it
            }
        }
        return null
    }
}
