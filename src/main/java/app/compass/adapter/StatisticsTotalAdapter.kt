package app.compass.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.StatisticsResponse
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.c_2

class StatisticsTotalAdapter : c_2<StatisticsResponse>() {

    override fun p(parent: ViewGroup): ViewHolder {
        return ViewHolder.c(parent, R.layout.s8)
    }

    /**
     * A null total is shown as an empty string, not "0" as in the other adapters.
     */
    override fun n(holder: ViewHolder, item: StatisticsResponse) {
        val newBizPersonText = holder.d<TextView>(R.id.zs0)
        val inquiryNumText = holder.d<TextView>(R.id.pq0)
        val tmSendUsersText = holder.d<TextView>(R.id.Iy0)
        newBizPersonText.text = item.newBizPersonNumTotalInfo ?: ""
        inquiryNumText.text = item.inquiryNumTotalInfo ?: ""
        tmSendUsersText.text = item.tmSendUsersTotalInfo ?: ""
    }
}
