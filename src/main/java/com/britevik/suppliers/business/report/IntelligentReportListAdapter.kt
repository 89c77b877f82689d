/*
 * Binds each IntelligentReport to a row of layout N8. The title is set directly, while the type,
 * creation time and valid time are each formatted into their own string resource before being set.
 */
package com.britevik.suppliers.business.report

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.report.IntelligentReport

class IntelligentReportListAdapter(dataList: ArrayList<IntelligentReport>) :
    BaseQuickAdapter<IntelligentReport, BaseViewHolder>(R.layout.N8, dataList) {
    override fun convert(helper: BaseViewHolder, item: IntelligentReport) {
        helper.setText(R.id.W10, item.title)
        helper.setText(R.id.Y10, mContext.getString(R.string.gz, item.type))
        helper.setText(R.id.N10, mContext.getString(R.string.cz, item.createdTime))
        helper.setText(R.id.S10, mContext.getString(R.string.fz, item.validTime))
    }

}
