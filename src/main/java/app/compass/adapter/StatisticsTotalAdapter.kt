/*
 * Shows one summary row of totals from a StatisticsResponse: the new-business, inquiry and
 * send-user totals, each assigned as given into layout p10_item_statistics_total.
 */
package app.compass.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.StatisticsResponse
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

class StatisticsTotalAdapter : ViewHolderWrapper<StatisticsResponse>() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.p10_item_statistics_total)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StatisticsResponse) {
        val newBizPersonText = holder.findView<TextView>(R.id.zs0)
        val inquiryNumText = holder.findView<TextView>(R.id.pq0)
        val tmSendUsersText = holder.findView<TextView>(R.id.Iy0)
        // A null total becomes empty text instead of being skipped, so a recycled row never keeps
        // an older response's figures.
        newBizPersonText.text = item.newBizPersonNumTotalInfo ?: ""
        inquiryNumText.text = item.inquiryNumTotalInfo ?: ""
        tmSendUsersText.text = item.tmSendUsersTotalInfo ?: ""
    }
}
