/*
 * Binds one account row of a statistics list that compares three consecutive months, starting with
 * the month of startDate. onBindViewHolder first resets the expand state, the toggle rows and
 * every month cell to a default. It then walks the item's monthly details and writes each one into
 * column 1, 2 or 3 by its month offset from the start month. startDate and currentExpandPosition
 * are shared by every row and read only at bind time, so a change shows once rows are rebound.
 * Clicking a page toggle flips the visibility of its text and reports the click to the tracking
 * helpers around that change.
 */
package app.compass.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.StatisticsAccount
import com.britevik.suppliers.util.DateUtil
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.Calendar
import java.util.Date

/**
 * currentExpandPosition holds the layout position of the row shown expanded, and each bind
 * compares it with the holder's position. startDate must parse with start_date_pattern.
 */
@NBSInstrumented
class StatisticsAccountAdapter2(
    var startDate: String = "", var endDate: String = "", var currentExpandPosition: Int = -1
) :
    ViewHolderWrapper<StatisticsAccount>() {
    /**
     * Every view a row can show is written on each bind, because a recycled holder still carries
     * the previous account's text, visibility and selection; skipping a reset would let an earlier
     * row's values show through.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: StatisticsAccount) {

        val path0Tv = holder.findView<TextView>(R.id.tv_account)

        val time1Tv = holder.findView<TextView>(R.id.tv_option_time_1)
        val time2Tv = holder.findView<TextView>(R.id.tv_option_time_2)
        val time3Tv = holder.findView<TextView>(R.id.tv_option_time_3)

        val upDown = holder.findView<ImageView>(R.id.iv_expand_arrow)
        val llExpand = holder.findView<LinearLayout>(R.id.ll_expand)
        val loginNum1Tv = holder.findView<TextView>(R.id.tv_login_num_1)
        val loginNum2Tv = holder.findView<TextView>(R.id.tv_login_num_2)
        val loginNum3Tv = holder.findView<TextView>(R.id.tv_login_num_3)
        val prodNum1Tv = holder.findView<TextView>(R.id.tv_prod_num_1)
        val prodNum2Tv = holder.findView<TextView>(R.id.tv_prod_num_2)
        val prodNum3Tv = holder.findView<TextView>(R.id.tv_prod_num_3)
        val mainProdNum1Tv = holder.findView<TextView>(R.id.tv_main_prod_num_1)
        val mainProdNum2Tv = holder.findView<TextView>(R.id.tv_main_prod_num_2)
        val mainProdNum3Tv = holder.findView<TextView>(R.id.tv_main_prod_num_3)
        val exposure1Tv = holder.findView<TextView>(R.id.tv_exposure_num_1)
        val exposure2Tv = holder.findView<TextView>(R.id.tv_exposure_num_2)
        val exposure3Tv = holder.findView<TextView>(R.id.tv_exposure_num_3)
        val click1Tv = holder.findView<TextView>(R.id.tv_visit_num_1)
        val click2Tv = holder.findView<TextView>(R.id.tv_visit_num_2)
        val click3Tv = holder.findView<TextView>(R.id.tv_visit_num_3)
        val inquiry1Tv = holder.findView<TextView>(R.id.tv_inquiry_num_1)
        val inquiry2Tv = holder.findView<TextView>(R.id.tv_inquiry_num_2)
        val inquiry3Tv = holder.findView<TextView>(R.id.tv_inquiry_num_3)
        val resuseTotal1Tv = holder.findView<TextView>(R.id.tv_new_biz_person_num_1)
        val resuseTotal2Tv = holder.findView<TextView>(R.id.tv_new_biz_person_num_2)
        val resuseTotal3Tv = holder.findView<TextView>(R.id.tv_new_biz_person_num_3)
        val totalPort1Tv = holder.findView<TextView>(R.id.tv_add_prod_num_1)
        val totalPort2Tv = holder.findView<TextView>(R.id.tv_add_prod_num_2)
        val totalPort3Tv = holder.findView<TextView>(R.id.tv_add_prod_num_3)
        val notQuoted1Tv = holder.findView<TextView>(R.id.tv_rfq_yet_quote_cnt_1)
        val notQuoted2Tv = holder.findView<TextView>(R.id.tv_rfq_yet_quote_cnt_2)
        val notQuoted3Tv = holder.findView<TextView>(R.id.tv_rfq_yet_quote_cnt_3)
        val authenticated1Tv = holder.findView<TextView>(R.id.tv_tm_send_users_1)
        val authenticated2Tv = holder.findView<TextView>(R.id.tv_tm_send_users_2)
        val authenticated3Tv = holder.findView<TextView>(R.id.tv_tm_send_users_3)
        val onlineTime1Tv = holder.findView<TextView>(R.id.tv_tm_online_hour_1)
        val onlineTime2Tv = holder.findView<TextView>(R.id.tv_tm_online_hour_2)
        val onlineTime3Tv = holder.findView<TextView>(R.id.tv_tm_online_hour_3)
        val rateSupply = holder.findView<LinearLayout>(R.id.ll_timely_rsp_rate)
        val quote1Tv = holder.findView<TextView>(R.id.tv_timely_rsp_rate_1)
        val quote2Tv = holder.findView<TextView>(R.id.tv_timely_rsp_rate_2)
        val quote3Tv = holder.findView<TextView>(R.id.tv_timely_rsp_rate_3)
        val aveResvd = holder.findView<LinearLayout>(R.id.ll_avg_rsp_time)
        val inquiryTv = holder.findView<TextView>(R.id.tv_avg_rsp_time_1)
        val inquiryTv2 = holder.findView<TextView>(R.id.tv_avg_rsp_time_2)
        val inquiryTv3 = holder.findView<TextView>(R.id.tv_avg_rsp_time_3)
        val newResUsers1Btn = holder.findView<ImageButton>(R.id.ib_new_res_users_1)
        val newResUsers2Btn = holder.findView<ImageButton>(R.id.ib_new_res_users_2)
        val newResUsers1Tv = holder.findView<TextView>(R.id.tv_new_res_users_1)
        val newResUsers2Tv = holder.findView<TextView>(R.id.tv_new_res_users_2)

        // These buttons and texts are only reset here and get no listener in this method, so each
        // bind leaves them unselected and hidden.
        newResUsers1Btn.isSelected = false
        newResUsers1Tv.visibility = View.GONE
        newResUsers2Btn.isSelected = false
        newResUsers2Tv.visibility = View.GONE
        // Only the row whose layout position equals currentExpandPosition shows the expanded block
        // and arrow; every other row collapses, so one value of the property expands at most one
        // row.
        if (currentExpandPosition == holder.layoutPosition) {
            upDown.setImageResource(R.drawable.ic_expanded)
            llExpand.visibility = View.VISIBLE
        } else {
            llExpand.visibility = View.GONE
            upDown.setImageResource(R.drawable.ic_collapsed)
        }

        path0Tv.text = item.account

        //开始日期所在的月份
        val firstDate = DateUtil.parseDate(startDate, path0Tv.context.getString(R.string.start_date_pattern))!!
        // firstDate comes from parsing startDate, and a null parse result makes !! throw before
        // the month cells below are reset. This Calendar is reused for every detail date in the
        // loop.
        val calendar = Calendar.getInstance()
        calendar.time = Date(firstDate)
        // firstMonth is 0-based, as Calendar.MONTH is. firstYear lets details in later calendar
        // years be counted on from the start month.
        val firstYear = calendar[Calendar.YEAR]
        val firstMonth = calendar[Calendar.MONTH]
        // secondMonth is the start month in 1-based form, which is what a detail in the start
        // month scores below, so column 1 matches secondMonth. Column 2 matches secondMonth + 1
        // and column 3 matches thirdMonth + 1.
        val secondMonth = firstMonth + 1
        val thirdMonth = firstMonth + 2
        // All 42 cells, 14 per column, start at the default string, and a month with no matching
        // detail keeps it.
        time1Tv.setText(R.string.statistics_default_value)
        loginNum1Tv.setText(R.string.statistics_default_value)
        prodNum1Tv.setText(R.string.statistics_default_value)
        mainProdNum1Tv.setText(R.string.statistics_default_value)
        exposure1Tv.setText(R.string.statistics_default_value)
        click1Tv.setText(R.string.statistics_default_value)
        resuseTotal1Tv.setText(R.string.statistics_default_value)
        inquiry1Tv.setText(R.string.statistics_default_value)
        totalPort1Tv.setText(R.string.statistics_default_value)
        notQuoted1Tv.setText(R.string.statistics_default_value)
        authenticated1Tv.setText(R.string.statistics_default_value)
        onlineTime1Tv.setText(R.string.statistics_default_value)
        quote1Tv.setText(R.string.statistics_default_value)
        inquiryTv.setText(R.string.statistics_default_value)
        time2Tv.setText(R.string.statistics_default_value)
        loginNum2Tv.setText(R.string.statistics_default_value)
        prodNum2Tv.setText(R.string.statistics_default_value)
        mainProdNum2Tv.setText(R.string.statistics_default_value)
        exposure2Tv.setText(R.string.statistics_default_value)
        click2Tv.setText(R.string.statistics_default_value)
        resuseTotal2Tv.setText(R.string.statistics_default_value)
        inquiry2Tv.setText(R.string.statistics_default_value)
        totalPort2Tv.setText(R.string.statistics_default_value)
        notQuoted2Tv.setText(R.string.statistics_default_value)
        authenticated2Tv.setText(R.string.statistics_default_value)
        onlineTime2Tv.setText(R.string.statistics_default_value)
        quote2Tv.setText(R.string.statistics_default_value)
        inquiryTv2.setText(R.string.statistics_default_value)
        time3Tv.setText(R.string.statistics_default_value)
        loginNum3Tv.setText(R.string.statistics_default_value)
        prodNum3Tv.setText(R.string.statistics_default_value)
        mainProdNum3Tv.setText(R.string.statistics_default_value)
        exposure3Tv.setText(R.string.statistics_default_value)
        click3Tv.setText(R.string.statistics_default_value)
        resuseTotal3Tv.setText(R.string.statistics_default_value)
        inquiry3Tv.setText(R.string.statistics_default_value)
        totalPort3Tv.setText(R.string.statistics_default_value)
        notQuoted3Tv.setText(R.string.statistics_default_value)
        authenticated3Tv.setText(R.string.statistics_default_value)
        onlineTime3Tv.setText(R.string.statistics_default_value)
        quote3Tv.setText(R.string.statistics_default_value)
        inquiryTv3.setText(R.string.statistics_default_value)
        // A null list leaves all three columns at the default. A detail whose month falls outside
        // the three columns is ignored. If two details share a month, the later one in the list
        // wins, because each overwrites the same cells.
        item.list?.forEach { detail ->

            val date =
                DateUtil.parseDate(detail.date, path0Tv.context.getString(R.string.info_date_pattern))!!
            // Each detail date is parsed with info_date_pattern, and a null result makes !! throw
            // partway through the loop.
            calendar.time = Date(date)
            // (year - firstYear) * 12 + month counts 1-based months from the start year, so months
            // after December keep counting (13, 14 ...) and the column checks still match across a
            // year boundary.
            val year = calendar[Calendar.YEAR]
            //月份从0开始，要将月份+1
            val month = calendar[Calendar.MONTH] + 1

            // Column 1 is the start month. Example: firstMonth 10 gives secondMonth 11, and a
            // detail in the same year with month 11 scores 0 * 12 + 11 = 11 and lands here.
            if ((year - firstYear) * 12 + month == secondMonth) {
                time1Tv.text = detail.optionTime.toString()
                loginNum1Tv.text = detail.loginNum.toString()
                // prodNum and mainProdNum are taken from the account item rather than the detail,
                // so every matched column shows the same two values.
                prodNum1Tv.text = item.prodNum.toString()
                mainProdNum1Tv.text = item.mainProdNum.toString()
                exposure1Tv.text = detail.exposureNum.toString()
                click1Tv.text = detail.visitNum.toString()
                // Nullable text fields fall back to "0", while the count fields are printed
                // through toString().
                resuseTotal1Tv.text = detail.newBizPersonNum ?: "0"
                inquiry1Tv.text = detail.inquiryNum.toString()
                totalPort1Tv.text = detail.addProdNum.toString()
                notQuoted1Tv.text = detail.rfqYetQuoteCnt ?: "0"
                authenticated1Tv.text = detail.tmSendUsers ?: "0"
                onlineTime1Tv.text = detail.tmOnlineHour
                quote1Tv.text = detail.timelyRspRate ?: "0"
                inquiryTv.text = detail.avgRspTime ?: "0"
            }
            // Column 2 is the month after the start, that is firstMonth + 2 in 1-based terms.
            if ((year - firstYear) * 12 + month == secondMonth + 1) {
                time2Tv.text = detail.optionTime.toString()
                loginNum2Tv.text = detail.loginNum.toString()
                prodNum2Tv.text = item.prodNum.toString()
                mainProdNum2Tv.text = item.mainProdNum.toString()
                exposure2Tv.text = detail.exposureNum.toString()
                click2Tv.text = detail.visitNum.toString()
                resuseTotal2Tv.text = detail.newBizPersonNum ?: "0"
                inquiry2Tv.text = detail.inquiryNum.toString()
                totalPort2Tv.text = detail.addProdNum.toString()
                notQuoted2Tv.text = detail.rfqYetQuoteCnt ?: "0"
                authenticated2Tv.text = detail.tmSendUsers ?: "0"
                onlineTime2Tv.text = detail.tmOnlineHour
                quote2Tv.text = detail.timelyRspRate ?: "0"
                inquiryTv2.text = detail.avgRspTime ?: "0"
            }
            // Column 3 is two months after the start. Example: firstMonth 10 gives thirdMonth 12,
            // and a detail in the first month of the next year scores 1 * 12 + 1 = 13 = thirdMonth
            // + 1 and lands here.
            if ((year - firstYear) * 12 + month == thirdMonth + 1) {
                time3Tv.text = detail.optionTime.toString()
                loginNum3Tv.text = detail.loginNum.toString()
                prodNum3Tv.text = item.prodNum.toString()
                mainProdNum3Tv.text = item.mainProdNum.toString()
                exposure3Tv.text = detail.exposureNum.toString()
                click3Tv.text = detail.visitNum.toString()
                resuseTotal3Tv.text = detail.newBizPersonNum ?: "0"
                inquiry3Tv.text = detail.inquiryNum.toString()
                totalPort3Tv.text = detail.addProdNum.toString()
                notQuoted3Tv.text = detail.rfqYetQuoteCnt ?: "0"
                authenticated3Tv.text = detail.tmSendUsers ?: "0"
                onlineTime3Tv.text = detail.tmOnlineHour
                quote3Tv.text = detail.timelyRspRate ?: "0"
                inquiryTv3.text = detail.avgRspTime ?: "0"
            }
        }
        //当及时响应率有值时展示该行，否则隐藏该行
        if ((item.list ?: emptyList()).any { it.timelyRspRate != null }) {
            rateSupply.visibility = View.VISIBLE
        } else {
            rateSupply.visibility = View.GONE
        }
        //当平均响应时间有值时展示该行，否则隐藏该行
        if ((item.list ?: emptyList()).any { it.avgRspTime != null }) {
            aveResvd.visibility = View.VISIBLE
        } else {
            aveResvd.visibility = View.GONE
        }
        // The page toggles are reset to unselected and hidden on every bind, so an opened text
        // does not survive a rebind or a recycled holder.
        val page1UpDown = holder.findView<ImageButton>(R.id.ib_page_1_up_down)
        val page1Tv = holder.findView<TextView>(R.id.tv_page_1)
        page1UpDown.isSelected = false
        page1Tv.visibility = View.GONE
        // Each bind replaces the previous listener on this button. The listener flips the
        // selection first and then sets the text's visibility from the new state, which keeps the
        // two in step. The NBS enter and exit calls surround the change.
        page1UpDown.setOnClickListener { v ->
            ViewClickTracker.trackClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            page1UpDown.isSelected = !page1UpDown.isSelected
            if (page1UpDown.isSelected) {
                page1Tv.visibility = View.VISIBLE
            } else {
                page1Tv.visibility = View.GONE
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        val page3UpDown = holder.findView<ImageButton>(R.id.ib_page_3_up_down)
        val page3Tv = holder.findView<TextView>(R.id.tv_page_3)
        page3UpDown.isSelected = false
        page3Tv.visibility = View.GONE
        // This works the same way as the page 1 toggle, for the page 3 button and its text.
        page3UpDown.setOnClickListener { v ->
            ViewClickTracker.trackClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            page3UpDown.isSelected = !page3UpDown.isSelected
            if (page3UpDown.isSelected) {
                page3Tv.visibility = View.VISIBLE
            } else {
                page3Tv.visibility = View.GONE
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Every row of this type is inflated from item_statistics_account.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.item_statistics_account)
    }

}
