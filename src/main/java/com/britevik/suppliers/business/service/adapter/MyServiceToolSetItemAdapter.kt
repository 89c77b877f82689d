/*
 * Binds the cells inside one page. Type 1 cells show a GadgetItem's icon and name and forward taps
 * to the registered OnToolSetItemClickListener. Type 2 placeholders use their own layout and have
 * no tap handling. A null holder leaves the cell unbound, as does an item of any other type.
 */
package com.britevik.suppliers.business.service.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.gadget.GadgetItem
import com.britevik.suppliers.module.service.BaseMyServiceItemData
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.tracking.ViewClickTracker

@NBSInstrumented
class MyServiceToolSetItemAdapter(list: List<BaseMyServiceItemData>) :
    BaseMultiItemQuickAdapter<BaseMyServiceItemData, BaseViewHolder>(list) {

    private var clickListener: OnToolSetItemClickListener? = null

    init {
        // 1: tool item, 2: placeholder
        this.addItemType(1, R.layout.Wc)
        this.addItemType(2, R.layout.a9)
    }

    override fun convert(helper: BaseViewHolder?, item: BaseMyServiceItemData?) {
        helper?.let {
            when (item?.itemType) {
                2 -> {
                    it.itemView.setOnClickListener(null)
                }

                1 -> {
                    // Every type-1 item must be a GadgetItem, or this cast throws.
                    val data = (item as GadgetItem)
                    val textView = it.getView<TextView>(R.id.Ln)
                    val imageView = it.getView<ImageView>(R.id.Mn)
                    imageView.setImageResource(data.picResourceId)
                    textView.setText(data.name)
                    // The listener field is read at tap time, so a listener set after binding
                    // still applies. With no listener set, a tap only reaches the tracking hooks.
                    it.itemView.setOnClickListener { view ->
                        ViewClickTracker.trackClick(view)
                        // The enter and exit instrumentation calls bracket the listener call.
                        NBSActionInstrumentation.onClickEventEnter(view)
                        clickListener?.onItemClick(data)
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }
            }
        }
    }

    fun setClickListener(l: OnToolSetItemClickListener?) {
        clickListener = l
    }

    interface OnToolSetItemClickListener {
        fun onItemClick(item: GadgetItem?)
    }
}
