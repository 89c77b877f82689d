/*
 * Shows a fixed list of choice rows, each bound to a FutureCheckView, and handles single or
 * multiple selection with an optional cap on how many rows may be checked. The adapter copies the
 * select bean's items once when it is built, so later changes to that list only show in a new
 * adapter. On each bind, convert writes the row's state into one shared FutureCheckViewBean and
 * hands it to the row view. When a finger lifts, the checked flags in the data are updated, every
 * row is refreshed and then the bean's listener is called.
 */
package com.britevik.future.checkview.view.checkview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.checkview.R
import com.britevik.future.checkview.model.FutureCheckViewBean
import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean
import com.britevik.future.common.model.select.FutureBaseSelectBean

/**
 * @Des: 可多选，可单选，条目数量固定
 *
 */
open class FutureBaseChooseAdapter<T : FutureBaseSelectAdapterBean, K : FutureBaseSelectBean<T>>(
    mSelectBean: K,
    mCheckBean: FutureCheckViewBean,
    @LayoutRes
    itemLayoutId: Int = R.layout.adapter_checkbox_radiobox,
    @IdRes
    checkIdRes: Int = R.id.fcv_item
) : BaseQuickAdapter<T, BaseViewHolder>(
    itemLayoutId,
    ArrayList<T>().apply {
        addAll(mSelectBean.items)
    }
) {

    private var selectBean: K = mSelectBean

    // One bean serves every row: convert overwrites its fields before each
    // setInitialCustomViewBean call, so it holds whatever the last bound row wrote.
    private var checkViewBean: FutureCheckViewBean = mCheckBean

    var checkViewId: Int = checkIdRes

    // Items disabled only because the selection limit was reached
    private val limitDisabledItems = mutableListOf<T>()

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder?, item: T?) {
        if (helper != null && item != null) {
            val fcbView = helper.getView<FutureCheckView>(checkViewId)
            if (fcbView != null) {
    
                checkViewBean.isEnable = item.enable
                checkViewBean.isChecked = item.checked
                checkViewBean.textContent = item.checkContent
                checkViewBean.textColor = selectBean.itemNormalTextColor
                checkViewBean.textCheckedColor = selectBean.itemSelectedTextColor
                fcbView.setInitialCustomViewBean(checkViewBean)
            }
            // The listener returns false, so the touch is not consumed and the view's own handling
            // of the event still runs.
            fcbView?.setOnTouchListener { _, e ->
                when (e.action) {
                    MotionEvent.ACTION_UP -> {
                        val checked = item.checked
                        if (selectBean.isMultiChoose) {
                            item.checked = !checked
                            // 在多选的情况下，最多仅允许选择n项
                            val num = selectBean.limitedSelectedNum
                            // The cap applies only when it is switched on and a number is set,
                            // which is why num!! below cannot be null.
                            if (!selectBean.isLimitedSelectedNum || selectBean.limitedSelectedNum == null) {
                                // 1.不开启选择项的最大数量限制
                                // do nothing
                            } else {
                                // 2.开启选择项的最大数量限制
                                val selectedItems = getCheckedItems()
                                // Example with a cap of 2: checking the second row gives 2
                                // checked, so every unchecked enabled row is disabled and
                                // recorded. Unchecking one then gives 1, so only the recorded rows
                                // are re-enabled, and rows disabled for other reasons stay as they
                                // are.
                                if (selectedItems.size >= num!!) {
                                    // 已选项不少于n，需要关闭未选中的Enter可点击状态
                                    data
                                        .filter { !it.checked && it.enable }
                                        .forEach { it.setIsEnable(false); limitDisabledItems.add(it) }
                                } else {
                                    // 已选项少于n，需要开启未选中的Enter可点击状态
                                    limitDisabledItems.forEach { it.setIsEnable(true) }
                                    limitDisabledItems.clear()
                                }
                            }

                        } else {
                            // 单选：仅在当前项未选中时选中它，并取消其他项的选中
                            if (!checked) {
                                // Rows are matched by adapter position, so every other row ends
                                // unchecked. Tapping the row that is already checked changes
                                // nothing but still refreshes and notifies.
                                item.checked = !checked
                                data.forEachIndexed { i, selectAdapterBean ->
                                    if (i != helper.layoutPosition) {
                                        selectAdapterBean.checked = false
                                    }
                                }
                            }
                        }
                        // A full refresh is used because one tap can change the checked or enabled
                        // state of many rows.
                        notifyDataSetChanged()
                        // 通知选中状态变化
                        checkViewBean.onCheckedChangeListener?.onCheckedChanged(item.checked, this, helper.layoutPosition)
                    }
                }
                false
            }
    
            val dividerView = helper.itemView.findViewById<View>(R.id.v_divider)
            if (dividerView != null) {
                val size = data.size - 1
                val position = helper.layoutPosition
                // Example with 3 rows: size is 2, so rows 0 and 1 show a divider and the last row
                // hides it.
                dividerView.visibility = if (position in 0 until size) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * 已选中的条目
     */
    fun getCheckedItems(): List<T> {
        // Reads the adapter's own copy of the items, so it reflects taps made in this adapter.
        return data.filter { it.checked }
    }

    // Receives the adapter itself, so a listener can call getCheckedItems to read the whole
    // selection after a tap.
    interface CheckedChangeListener {
        fun onCheckedChanged(isChecked: Boolean, adapter: FutureBaseChooseAdapter<*, *>, position: Int)
    }
    
}
