/*
 * Shows a list of InquiryTrend items, one row of layout M8 each, with the item's time in oy0 and
 * its content in un0; BaseQuickAdapter creates and recycles the holders.
 */
package com.britevik.suppliers.business.mail.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.message.InquiryTrend

class InquiryTrendsAdapter(dataList: ArrayList<InquiryTrend>?) :
    BaseQuickAdapter<InquiryTrend, BaseViewHolder>(R.layout.M8, dataList) {

    override fun convert(helper: BaseViewHolder, item: InquiryTrend) {
        helper.setText(R.id.oy0, item.time)
        helper.setText(R.id.un0, item.content)
    }
}
