/*
 * Renders a report header with the company name, a button label and a date-range line, in a
 * monthly or a quarterly form chosen by the Header's isMonthReport flag. Start and end dates
 * arrive as strings and are parsed with a format string resource into epoch milliseconds. A
 * Calendar then splits them into year and month. Monthly mode works out the month's last day
 * itself. Quarterly mode turns the start month into a season name and shows the given start and
 * end dates.
 */
package app.compass.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper
import java.util.Calendar
import java.util.Date

class ReportDateAdapter(val header: ReportDateAdapter.Header = ReportDateAdapter.Header()) :
    ViewHolderWrapper<ReportDateAdapter.Header>() {

    /**
     * Mutable state filled by the caller before binding. The date strings must match the format
     * resource used in onBindViewHolder.
     */
    data class Header(
        var startDate: String = "",
        var endDate: String = "",
        var isMonthReport: Boolean = true,
        var monthSelectedPosition: Int = -1,
        var seasonSelectedPosition: Int = -1,
    )

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.n8)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Header) {
        val btnReportDate = holder.findView<Button>(R.id.L5)
        val tvCompanyName = holder.findView<TextView>(R.id.ov0)
        val tvDate = holder.findView<TextView>(R.id.pv0)

        val context = tvDate.context
        tvCompanyName.text = LoginUserInfoManager.getInstance().companyName
        val sDate = DateUtil.parseDate(item.startDate, context.getString(R.string.Ks))
        val eDate = DateUtil.parseDate(item.endDate, context.getString(R.string.Ks))

        // Calendar months are 0-based, so each branch adds 1 to get a month from 1 to 12.
        val calendar = Calendar.getInstance()
        if (item.isMonthReport) {
            // The non-null assertion throws when startDate cannot be parsed.
            calendar.time = Date(sDate!!)
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

            btnReportDate.text = String.format(context.getString(R.string.b40), year, month)
            // The end date is start plus (dayCount - 1) days; for example, a start of 1 February
            // in a leap year gives dayCount 29, so 28 days are added and the line ends on 29
            // February. This relies on sDate being the first day of its month, and the endDate
            // field is not used here.
            tvDate.text = String.format(
                context.getString(R.string.Hs), year, month,
                DateUtil.formatDate(sDate, context.getString(R.string.Ns)),
                DateUtil.formatDate(
                    sDate + (dayCount - 1) * 86400 * 1000L,
                    context.getString(R.string.Ns)
                )
            )
        } else {
            calendar.time = Date(sDate!!)
            val year = calendar.get(Calendar.YEAR)
            val mStart = calendar.get(Calendar.MONTH) + 1

            // The non-null assertion throws when endDate cannot be parsed.
            calendar.time = Date(eDate!!)

            // Both the year and the quarter come from the start date only.
            btnReportDate.text =
                String.format(
                    context.getString(R.string.c40),
                    year,
                    getSeasonName(context, mStart)
                )

            tvDate.text = String.format(
                context.getString(R.string.Is), year,
                getSeasonName(context, mStart),
                DateUtil.formatDate(sDate, context.getString(R.string.Ms)),
                DateUtil.formatDate(eDate, context.getString(R.string.Ms))
            )
        }
    }

    /**
     * Maps a 1-based month to one of four quarter names in blocks of three; for example, month 8
     * falls in 7..9. Any value outside 1..12 falls back to the first quarter's name.
     */
    private fun getSeasonName(context: Context, month: Int): String {
        return if (month in 1..3) {
            context.getString(R.string.C50)
        } else if (month in 4..6) {
            context.getString(R.string.D50)
        } else if (month in 7..9) {
            context.getString(R.string.E50)
        } else if (month in 10..12) {
            context.getString(R.string.F50)
        } else {
            context.getString(R.string.C50)
        }
    }
}
