/*
 * Binds the totals header above the account rows: three total values and the labels of the three
 * month columns, starting from the month of startDate. The month labels wrap past December with
 * modulo 12 and show only the month number, with no year.
 */
package app.compass.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.StatisticsResponse
import com.britevik.suppliers.util.DateUtil
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper
import java.util.Calendar
import java.util.Date

/**
 * startDate is read on each bind and must parse with start_date_pattern, since a null parse result
 * makes !! throw.
 */
class StatisticsTotalAdapter2 (var startDate: String = "",var endDate: String = ""):ViewHolderWrapper<StatisticsResponse>(){
    override fun onBindViewHolder(holder:  ViewHolder, item: StatisticsResponse) {
        val resTotalTv = holder.findView<TextView>(R.id.tv_new_biz_person_num_total)
        val inquiryTotalTv = holder.findView<TextView>(R.id.tv_inquiry_num_total)
        val authenticatedTotalTv =
            holder.findView<TextView>(R.id.tv_tm_send_users_total)
        val date1Tv = holder.findView<TextView>(R.id.tv_month_1)
        val date2Tv = holder.findView<TextView>(R.id.tv_month_2)
        val date3Tv = holder.findView<TextView>(R.id.tv_month_3)

        // Null totals show as empty text.
        resTotalTv.text = item.newBizPersonNumTotalInfo ?: ""
        inquiryTotalTv.text = item.inquiryNumTotalInfo ?: ""
        authenticatedTotalTv.text = item.tmSendUsersTotalInfo ?: ""
        date1Tv.text = null
        date2Tv.text = null
        date3Tv.text = null
        //开始日期所在的月份
        val firstDate = DateUtil.parseDate(startDate, date1Tv.context.getString(R.string.start_date_pattern))
        val calendar = Calendar.getInstance()
        calendar.time = Date(firstDate!!)
        val firstMonth = calendar[Calendar.MONTH]
        // The labels are 1-based months. Example: firstMonth 11 gives 12, then (12 % 12) + 1 = 1,
        // then (13 % 12) + 1 = 2.
        val format1 = String.format(date1Tv.context.getString(R.string.month_label_format), firstMonth + 1)
        date1Tv.text = format1
        val format2 = String.format(date1Tv.context.getString(R.string.month_label_format), (firstMonth + 1) % 12 + 1)
        date2Tv.text = format2
        val format3 = String.format(date1Tv.context.getString(R.string.month_label_format), (firstMonth + 2) % 12 + 1)
        date3Tv.text = format3
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.item_statistics_total)
    }
}
