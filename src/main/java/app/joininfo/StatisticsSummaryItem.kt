/*
 * Binds the totals row of a statistics response. Its new-business, inquiry and tmSendUsers total
 * strings fill three TextViews in layout R.layout.x8.
 */
package app.joininfo

import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.StatisticsResponse
import com.senierr.adapter.internal.ViewHolder

/**
 * 统计总计条目
 */
internal class StatisticsSummaryItem : com.senierr.adapter.internal.ViewHolderWrapper<StatisticsResponse>() {

    override fun onBindViewHolder(holder: ViewHolder, item: StatisticsResponse) {
        val newBizGather = holder.findView<TextView>(R.id.zs0)
        val inquiryGather = holder.findView<TextView>(R.id.pq0)
        val tmSendUsersGather = holder.findView<TextView>(R.id.Iy0)

        // A null total becomes an empty string, not the "0" that the account rows use, so a
        // missing total leaves the field blank.
        newBizGather.text = item.newBizPersonNumTotalInfo ?: ""
        inquiryGather.text = item.inquiryNumTotalInfo ?: ""
        tmSendUsersGather.text = item.tmSendUsersTotalInfo ?: ""
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.x8)
    }
}
