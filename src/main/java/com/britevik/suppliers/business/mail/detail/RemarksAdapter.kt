/*
 * Binds mail remarks into list rows that show the operator name and time above the remark text. A
 * row gets links only when its remark is chosen and a click listener is set. Then two localized
 * strings are appended and made into two clickable, colored spans that pass the row's remark to
 * the listener; otherwise the text is plain. The check runs at bind time, so a listener set later
 * affects only rows bound after it.
 */
package com.britevik.suppliers.business.mail.detail

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.message.MailRemark
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.ArrayList

class RemarksAdapter(dataList: ArrayList<MailRemark>?):
        BaseQuickAdapter<MailRemark, BaseViewHolder>(R.layout.X8, dataList) {

    interface RemarkClickListener {
        fun onFirstLinkClick(current: MailRemark)
        fun onSecondLinkClick(current: MailRemark)
    }

    private var clickListener: RemarkClickListener? = null

    override fun convert(helper: BaseViewHolder, item: MailRemark) {
        helper.setText(R.id.us0, item.operatorName + " " + item.time)
        // 是否包含链接
        if (item.chosen && clickListener != null) {
            // Spans are built on every bind because each one captures this row's item.
            val tvContent = helper.getView<TextView>(R.id.un0)
            val remark: String = item.remark
            bindClickableRemark(tvContent, remark, item)
        } else {
            helper.setText(R.id.un0, item.remark)
        }
    }

    /**
     * 绑定 remark 并处理关键词点击事件
     */
    private fun bindClickableRemark(tvContent: TextView, remark: String, current: MailRemark) {
        // 构造完整文本
        val fullText: String = remark + mContext.getString(R.string.eE) + mContext.getString(R.string.dE)
        // The first span covers the three characters right after the remark and the second covers
        // the rest. The links line up with the two appended strings only when the first string is
        // three characters long. For example, with a 10-character remark the links are 10..13 and
        // 13..end.
        val spannable = SpannableString(fullText)

        // 第一个关键词
        val firstSpan: ClickableSpan = object : ClickableSpan() {
            @SensorsDataInstrumented
            override fun onClick(widget: View) {
                // The enter, exit and auto-track calls wrap the listener call for the analytics
                // SDKs, in the same order in both spans.
                NBSActionInstrumentation.onClickEventEnter(widget)
                clickListener?.let {
                    it.onFirstLinkClick(current)
                }
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Drawn in the link color with no underline.
                ds.color = ContextCompat.getColor(mContext, R.color.z0)
                ds.isUnderlineText = false
            }
        }
        spannable.setSpan(firstSpan, remark.length, remark.length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 第二个关键词
        val secondSpan: ClickableSpan = object : ClickableSpan() {
            @SensorsDataInstrumented
            override fun onClick(widget: View) {
                NBSActionInstrumentation.onClickEventEnter(widget)
                clickListener?.let {
                    it.onSecondLinkClick(current)
                }
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.z0)
                ds.isUnderlineText = false
            }
        }
        spannable.setSpan(secondSpan, remark.length + 3, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvContent.text = spannable
        // A transparent highlight keeps the tapped span from getting a selection background.
        tvContent.highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod, the TextView does not pass taps on to ClickableSpan.onClick.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Passing null makes later binds show plain text with no links.
     */
    fun setClickListener(onClickKeyListener: RemarkClickListener?) {
        clickListener = onClickKeyListener
    }
}
