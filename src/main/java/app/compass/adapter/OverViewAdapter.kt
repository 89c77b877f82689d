/*
 * Shows one overview row. Only the first entry of the item's list is used: its counts are written
 * into eight text views as given, and TextPercentUtil fills the two ratio views, one from visits
 * and exposures and one from the conversion rate.
 */
package app.compass.adapter

import android.view.ViewGroup
import android.widget.TextView
import app.ui.util.TextPercentUtil
import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.OverViewData
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

/**
 * 总览数据 Adapter
 */
class OverViewAdapter : ViewHolderWrapper<OverViewData>() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.o8)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OverViewData) {
        val tvExposure = holder.findView<TextView>(R.id.gp0)
        val tvVisit = holder.findView<TextView>(R.id.Mz0)
        val tvNewCustomer = holder.findView<TextView>(R.id.zs0)
        val tvInquiry = holder.findView<TextView>(R.id.pq0)
        val tvHarvest = holder.findView<TextView>(R.id.Uz0)
        val tvRatioNew = holder.findView<TextView>(R.id.Qz0)
        val tvRatioOld = holder.findView<TextView>(R.id.My0)
        val tvRatioHarvest = holder.findView<TextView>(R.id.Zl0)

        // When the list is null or empty nothing is written, so a recycled holder keeps the texts
        // of the item it showed before.
        item.list?.let {
            if (it.isNotEmpty()) {
                val data = it[0]
                tvExposure.text = data.exposureNum
                tvVisit.text = data.visitNum
                // Only this field and tmSendUsers fall back to "0" when null. The other fields are
                // assigned exactly as received.
                tvNewCustomer.text = data?.newBizPersonNum ?: "0"
                tvInquiry.text = data.inquiryNum
                tvHarvest.text = data.visitorNum
                tvRatioOld.text = data?.tmSendUsers ?: "0"

                // The new-ratio view is derived from visit count over exposure count rather than
                // read from a field.
                TextPercentUtil.setFractionText(tvRatioNew, data.visitNum, data.exposureNum)
                TextPercentUtil.setPercentText(tvRatioHarvest, data.busiConversionRate)
            }
        }
    }

}
