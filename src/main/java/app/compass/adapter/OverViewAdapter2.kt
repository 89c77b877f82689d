/*
 * Fills a fixed three-column overview card from one OverViewData, with one column per list entry
 * in list order. Each column gets a reformatted date, count strings, a visit rate built by
 * TextPercentUtil from visits and exposures, and a conversion percentage. Entries past the third
 * are never read.
 */
package app.compass.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.OverViewData
import com.britevik.suppliers.util.DateUtil
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

import app.ui.util.TextPercentUtil

class OverViewAdapter2 : ViewHolderWrapper<OverViewData>() {


    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.p8)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OverViewData) {
        // All 27 views are looked up on every bind, and the suffix 0, 1 or 2 picks the column that
        // matches the list index.
        val date0 = holder.findView<TextView>(R.id.cs0)
        val date1 = holder.findView<TextView>(R.id.ds0)
        val date2 = holder.findView<TextView>(R.id.es0)
        val exposureNum0 = holder.findView<TextView>(R.id.hp0)
        val exposureNum1 = holder.findView<TextView>(R.id.ip0)
        val exposureNum2 = holder.findView<TextView>(R.id.jp0)
        val visitNum0 = holder.findView<TextView>(R.id.Nz0)
        val visitNum1 = holder.findView<TextView>(R.id.Oz0)
        val visitNum2 = holder.findView<TextView>(R.id.Pz0)
        val inquiryNum0 = holder.findView<TextView>(R.id.qq0)
        val inquiryNum1 = holder.findView<TextView>(R.id.rq0)
        val inquiryNum2 = holder.findView<TextView>(R.id.sq0)
        val visitorNum0 = holder.findView<TextView>(R.id.Vz0)
        val visitorNum1 = holder.findView<TextView>(R.id.Wz0)
        val visitorNum2 = holder.findView<TextView>(R.id.Xz0)
        val visitFuncRate0 = holder.findView<TextView>(R.id.Rz0)
        val visitFuncRate1 = holder.findView<TextView>(R.id.Sz0)
        val visitFuncRate2 = holder.findView<TextView>(R.id.Tz0)
        val tmSendUsers0 = holder.findView<TextView>(R.id.Ny0)
        val tmSendUsers1 = holder.findView<TextView>(R.id.Oy0)
        val tmSendUsers2 = holder.findView<TextView>(R.id.Py0)
        val busiConversionRate0 = holder.findView<TextView>(R.id.am0)
        val busiConversionRate1 = holder.findView<TextView>(R.id.bm0)
        val busiConversionRate2 = holder.findView<TextView>(R.id.cm0)
        val newBizPersonNum0 = holder.findView<TextView>(R.id.As0)
        val newBizPersonNum1 = holder.findView<TextView>(R.id.Bs0)
        val newBizPersonNum2 = holder.findView<TextView>(R.id.Cs0)

        // A null list is treated as empty, so nothing below runs and every column keeps the text
        // it already had, including text from an earlier item if the holder was recycled.
        val data = item.list ?: emptyList()
        if (data.isNotEmpty()) {
            // The date string is parsed with the pattern resource Os and written back out with
            // pattern Qs, both read through the view's context.
            date0.text = DateUtil.formatDate(
                    DateUtil.parseDate(data[0].date, date0.context.getString(R.string.Os)),
                    date0.context.getString(R.string.Qs)
            )
            exposureNum0.text = data[0].exposureNum
            visitNum0.text = data[0].visitNum
            inquiryNum0.text = data[0].inquiryNum
            visitorNum0.text = data[0].visitorNum
            // Only the send-user and new-business fields fall back to "0" when null; the other
            // counts are assigned as they arrive.
            tmSendUsers0.text = data[0].tmSendUsers ?: "0"
            newBizPersonNum0.text = data[0].newBizPersonNum ?: "0"

            // The visit rate is derived from this entry's visitNum and exposureNum in that
            // argument order, while busiConversionRate arrives precomputed and is only formatted
            // as a percent.
            TextPercentUtil.setFractionText(visitFuncRate0, data[0].visitNum, data[0].exposureNum)
            TextPercentUtil.setPercentText(busiConversionRate0, data[0].busiConversionRate)
        }

        // A later column is written only if the list reaches it: a list of two fills columns 0 and
        // 1 and leaves column 2 untouched.
        if (data.size > 1) {
            date1.text = DateUtil.formatDate(
                    DateUtil.parseDate(data[1].date, date1.context.getString(R.string.Os)),
                    date1.context.getString(R.string.Qs)
            )
            exposureNum1.text = data[1].exposureNum
            visitNum1.text = data[1].visitNum
            inquiryNum1.text = data[1].inquiryNum
            visitorNum1.text = data[1].visitorNum
            tmSendUsers1.text = data[1].tmSendUsers ?: "0"
            newBizPersonNum1.text = data[1].newBizPersonNum ?: "0"

            TextPercentUtil.setFractionText(visitFuncRate1, data[1].visitNum, data[1].exposureNum)
            TextPercentUtil.setPercentText(busiConversionRate1, data[1].busiConversionRate)
        }

        if (data.size > 2) {
            date2.text = DateUtil.formatDate(
                    DateUtil.parseDate(data[2].date, date2.context.getString(R.string.Os)),
                    date2.context.getString(R.string.Qs)
            )
            exposureNum2.text = data[2].exposureNum
            visitNum2.text = data[2].visitNum
            inquiryNum2.text = data[2].inquiryNum
            visitorNum2.text = data[2].visitorNum
            tmSendUsers2.text = data[2].tmSendUsers ?: "0"
            newBizPersonNum2.text = data[2].newBizPersonNum ?: "0"
            TextPercentUtil.setFractionText(visitFuncRate2, data[2].visitNum, data[2].exposureNum)
            TextPercentUtil.setPercentText(busiConversionRate2, data[2].busiConversionRate)
        }
    }


}
