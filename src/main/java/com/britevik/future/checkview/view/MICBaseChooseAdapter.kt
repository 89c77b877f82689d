/*
 * Binds the selection bean's items to check-view rows and turns finger-up touches into selection
 * changes. convert copies each item's state into the shared MICCheckViewBean, binds it and
 * attaches a touch listener. handleTouch then updates the items' checked and enabled flags,
 * rebinds the whole list and calls the listener. In multi-choice mode with a limit, the rows
 * disabled on reaching that limit are recorded, so they can be enabled again once the count drops.
 */
package com.britevik.future.checkview.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.checkview.R
import com.britevik.future.checkview.model.MICCheckViewBean
import com.britevik.future.common.model.select.MICBaseSelectAdapterBean
import com.britevik.future.common.model.select.MICBaseSelectBean

open class MICBaseChooseAdapter<T: MICBaseSelectAdapterBean, K: MICBaseSelectBean<T>>(private var mSelectBean: K, private var mCheckBean: MICCheckViewBean,
                                                                                 @LayoutRes itemLayoutId: Int = R.layout.lib_widget_checkview_item_select
):BaseQuickAdapter<T, BaseViewHolder>(itemLayoutId, mSelectBean.items) {


    // Items disabled only because the selection limit was reached
    private val limitDisabledItems = mutableListOf<MICBaseSelectAdapterBean>()

    interface OnCheckedChangeListener {
        fun onCheckedChanged(isChecked: Boolean, adapter: MICBaseChooseAdapter<*, *>, position: Int)
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder?, item: T?) {
        helper?: return
        item?: return
        val checkView = helper.getView<MICCheckView?>(R.id.lib_widget_checkbox_id_cb_item_select)
        checkView?.let {
            // The same bean is changed for every row, so it holds the last bound row's values. The
            // colors are overwritten only when the selection bean supplies them.
            mCheckBean.apply {
                isEnable = item.getEnable()
                isChecked = item.getChecked()
                checkContent = item.getCheckContent()
                mSelectBean.itemNormalTextColor?.let {
                    checkContentColor = it.toInt()
                }
                mSelectBean.itemSelectedTextColor?.let {
                    checkContentSelectedColor = it.toInt()
                }
            }
            it.bindBean(mCheckBean)
        }
        checkView?.setOnTouchListener { v, event -> handleTouch(item, this, helper, v, event) }
        helper.itemView.findViewById<View>(R.id.lib_widget_checkbox_id_view_item_divider)?.apply {
            val count = data.size
            val pos = helper.layoutPosition
            // A divider shows under every row except the last: with 4 items, positions 0 to 2 show
            // it and position 3 hides it.
            visibility = if (pos in 0 until count - 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

        }
    }

    private fun handleTouch(item: T, adapter:MICBaseChooseAdapter<*,*>, helper: BaseViewHolder?,
                            v: View?, event: MotionEvent): Boolean {
        // Only the finger-up event changes state; all other actions pass through.
        if (event.action == MotionEvent.ACTION_UP){
            val value = item.getChecked()
            if(adapter.mSelectBean.isMultiChoose){
                item.setChecked(!value)
                // The limit applies only when limitedSelectedNum is set and isLimitedSelectedNum
                // is true. Dropping below it re-enables the rows the limit disabled.
                adapter.mSelectBean.limitedSelectedNum?.let {
                    if (adapter.mSelectBean.isLimitedSelectedNum()){
                        // This is counted after the toggle above. With a limit of 2, checking a
                        // second item gives checkNum 2, which disables every other unchecked,
                        // enabled row.
                        val checkNum = adapter.getCheckedItems().size
                        // Once the limit is reached, the unchecked items can no longer be chosen
                        if(checkNum >= it){
                            // Only rows that are still enabled are disabled and recorded, so rows
                            // disabled for other reasons are never enabled again here.
                            adapter.data.filter { !it.getChecked() && it.getEnable() }.forEach { it.setIsEnable(false); adapter.limitDisabledItems.add(it) }
                        }else{
                            // Falling below the limit enables every recorded row again and empties
                            // the record.
                            adapter.limitDisabledItems.forEach { it.setIsEnable(true) }
                            adapter.limitDisabledItems.clear()
                        }
                    }
                }
            }else{
                // In single-choice mode, touching the checked row does nothing, so one row stays
                // selected. Touching another row checks it and clears every other position.
                if (!value){
                    item.setChecked(!value)
                    adapter.data.forEachIndexed { index, micBaseSelectAdapterBean ->
                        if (index != helper?.layoutPosition){
                            micBaseSelectAdapterBean.setChecked(false)
                        }
                    }
                }
            }
            // The whole list is rebound, because other rows' checked or enabled flags may have
            // changed.
            adapter.notifyDataSetChanged()
            adapter.mCheckBean.onCheckedChangeListener?.onCheckedChanged(item.getChecked(), adapter, helper?.layoutPosition?:-1)
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }

    fun getCheckedItems(): List<T>{
        // This filters the current data on each call, so the result reflects the latest toggles.
        return data.filter { it.getChecked() }
    }
}
