/*
 * Binds each SignUpItem row to its campaign name and a ticked or unticked icon, and flips the
 * item's campaignApplyFlag when the row is clicked, which is the flag SignUpActivity's submit
 * reads.
 */
package com.britevik.suppliers.business.sns.signup

import app.tracking.ViewClickTracker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.sns.SignUpItem
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 *    SNS 报名列表
 */
@NBSInstrumented
class SignUpListAdapter(
    var datas: MutableList<SignUpItem>
) : BaseQuickAdapter<SignUpItem, BaseViewHolder>(R.layout.Jg, datas) {
    override fun convert(helper: BaseViewHolder, item: SignUpItem) {
        helper.setText(R.id.hk0, item.campaignNameCn)
        helper.setImageResource(R.id.av, if (item.campaignApplyFlag) R.drawable.en else R.drawable.Ph)
        // The listener is set again on every bind and captures that bind's item, so a recycled row
        // toggles the item it currently shows.
        helper.itemView.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            item.campaignApplyFlag = !item.campaignApplyFlag
            // Rebinding the row makes convert redraw the icon for the new flag.
            notifyItemChanged(datas.indexOf(item))
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
