package app.joininfo

import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.StatisticsResponse
import com.senierr.adapter.internal.ViewHolder

/**
 * 统计总计条目
 */
internal class StatisticsSummaryItem : com.senierr.adapter.internal.c_2<StatisticsResponse>() {

    override fun n(holder: ViewHolder, item: StatisticsResponse) {
        val newBizGather = holder.d<TextView>(R.id.zs0)
        val inquiryGather = holder.d<TextView>(R.id.pq0)
        val tmSendUsersGather = holder.d<TextView>(R.id.Iy0)

        newBizGather.text = item.newBizPersonNumTotalInfo ?: ""
        inquiryGather.text = item.inquiryNumTotalInfo ?: ""
        tmSendUsersGather.text = item.tmSendUsersTotalInfo ?: ""
    }

    override fun p(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.x8)
    }
}
