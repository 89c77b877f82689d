/*
 * Binds each refund record to one list card made of label and value rows. These rows are built in
 * code rather than inflated. For every bound item, convert clears the card's container and adds
 * seven rows through createRow. The activity supplies pages of data and adds the header, footer
 * and paging views.
 */
package com.britevik.suppliers.business.tax.refund

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.frame.common.util.dp2Px
import com.britevik.suppliers.R
import com.britevik.suppliers.module.tax.TaxRefunRecord

class TaxRefundRateInquiryResultAdapter(datas: List<TaxRefunRecord>? = null)
    : BaseQuickAdapter<TaxRefunRecord, BaseViewHolder>(R.layout.k9, datas) {
    var datas: List<TaxRefunRecord>? = datas

    override fun convert(helper: BaseViewHolder, item: TaxRefunRecord) {
        val container = helper.getView<LinearLayout>(R.id.zB)
        // View holders are recycled, so rows left from a previous record are removed here. Without
        // this step, each rebind would stack another seven rows under the old ones.
        container.removeAllViews()
        // Each null field shows as an empty value, but its label still appears.
        container.addView(createRow(mContext, mContext.getString(R.string.Ym), item.hsCode ?: ""))
        container.addView(createRow(mContext, mContext.getString(R.string.iX), item.productName ?: ""))
        container.addView(createRow(mContext, mContext.getString(R.string.E6), item.basicProductFlag ?: ""))
        container.addView(createRow(mContext, mContext.getString(R.string.dd0), item.specialProductFlag ?: ""))
        container.addView(createRow(mContext, mContext.getString(R.string.re0), item.importDutyRate ?: ""))
        container.addView(createRow(mContext, mContext.getString(R.string.n30), item.exportRebateRate ?: ""))
        // The validity row joins startTime and endTime into one string. The format resource takes
        // two arguments.
        container.addView(createRow(mContext, mContext.getString(R.string.md0),
            mContext.getString(R.string.Bz, item.startTime ?: "", item.endTime ?: "")))
    }

    private fun createRow(context: Context, title: String, value: String): View {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val titleView = TextView(context).apply {
            text = title
            setTextSize(14f)
            setTextColor(context.getColor(R.color.m2))
            // Zero width with weights 1 and 2 splits the row by weight. The label takes one third
            // of the width and the value takes two thirds, whatever the text length.
            layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            setPadding(0, 5.dp2Px(), 0, 0)
        }
        val valueView = TextView(context).apply {
            text = value
            setTextSize(14f)
            setTextColor(context.getColor(R.color.o1))
            // Long values wrap to at most three lines and end in an ellipsis beyond that.
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f)
            setPadding(0, 5.dp2Px(), 0, 0)
        }
        row.addView(titleView)
        row.addView(valueView)
        return row
    }
}
