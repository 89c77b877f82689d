/*
 * Builds a tip view whose text ends in a colored, clickable segment with no underline. Tapping
 * that segment does not navigate by itself: it passes a URL from PopupHelper to a listener
 * supplied by the caller. createLearnMoreView inflates the layout and hands its text view to
 * applyLearnMoreSpan. That method joins two string resources with one space and spans only the
 * second part. A null listener leaves the link tappable but with no effect.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.message.PopupHelper

/**
 * 功能描述：“了解更多”提示视图创建工具类
 */
object LearnMoreViewFactory {

    /**
     * 创建提示视图（含“了解更多”跳转链接）
     * @param context 上下文（用于创建视图和获取资源）
     * @param listener 点击监听（传递跳转链接，由调用方处理跳转）
     * @return 新创建的提示View
     */
    @JvmStatic
    fun createLearnMoreView(context: Context, listener: OnLinkClickListener?): View {
        // 1. 加载布局
        val view = LayoutInflater.from(context).inflate(R.layout.x4, null)

        // 2. 找到内容文本时设置富文本
        view.findViewById<TextView>(R.id.m3)?.apply {
            // The span is applied only when the inflated layout contains this text view; otherwise
            // the view is returned with its text unchanged.
            applyLearnMoreSpan(context, this, listener)
        }

        // 3. 返回新创建的视图
        return view
    }

    /**
     * 初始化“了解更多”富文本
     * @param context 上下文（用于获取资源）
     * @param textView 目标TextView
     * @param listener 跳转监听
     */
    private fun applyLearnMoreSpan(
        context: Context,
        textView: TextView,
        listener: OnLinkClickListener?
    ) {
        val firstTextLearnMore = context.getString(R.string.Wd) // 前半段提示文本
        val secondTextLearnMore = context.getString(R.string.Xd) // 可点击的后半段文本
        // Offsets of the second string inside the joined text, where +1 skips the separating
        // space; e.g. first string of 10 chars and second of 4 gives a span over indices 11 to 15,
        // end exclusive.
        val learnMoreStart = firstTextLearnMore.length + 1 // 加空格后的起始位置
        val learnMoreEnd = learnMoreStart + secondTextLearnMore.length
        val mddLearnMore = ContextCompat.getColor(context, R.color.Fh)

        // 拼接文本
        val spannableString = SpannableString("$firstTextLearnMore $secondTextLearnMore")
        // The color span and the click span share the same exclusive range, so the first half
        // stays plain and not clickable.
        spannableString.setSpan(
            ForegroundColorSpan(mddLearnMore),
            learnMoreStart,
            learnMoreEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // 排他标志：避免样式污染
        )
        spannableString.setSpan(
            LinkClickSpan(listener, context),
            learnMoreStart,
            learnMoreEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // 点击仅作用于后半段文本
        )

        // The text must be set before tracking is attached below, so the tracked view already
        // holds the final spanned content.
        textView.text = spannableString
        // LinkMovementMethod routes touches on the text to ClickableSpan.onClick; without it the
        // span would draw but never fire.
        textView.movementMethod = LinkMovementMethod.getInstance() // 支持点击
        textView.highlightColor = Color.TRANSPARENT // 无背景高亮
        // Passes the configured text view and the LEARN_MORE action to PopupHelper.
        PopupHelper.trackTipClick(textView, PopupHelper.TipAction.LEARN_MORE)
    }

    /**
     * 自定义ClickableSpan（点击事件封装，无下划线）
     * @property listener 回调给外层处理跳转
     */
    @NBSInstrumented
    class LinkClickSpan(
        private val listener: OnLinkClickListener?,
        private val context: Context
    ) : ClickableSpan() {

        /**
         * The URL is read from PopupHelper at click time, not when the span is created, and is
         * sent with the context captured at construction.
         */
        @SensorsDataInstrumented
        override fun onClick(widget: View) {
            // Instrumentation enter and exit calls wrap the listener callback; the Sensors
            // tracking call after them runs even when listener is null.
            NBSActionInstrumentation.onClickEventEnter(widget)
            // 跳转交由外层监听处理
            listener?.onLinkClick(
                context = context,
                url = PopupHelper.getOrderProtectionUrl()
            )
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
        }
        /**
         * Does not call super, so the default link color and underline are never applied; the
         * visible color comes only from the separate ForegroundColorSpan.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false // 去掉下划线
        }
    }

    /**
     * 点击链接回调接口（解耦视图创建与业务逻辑）
     */
    interface OnLinkClickListener {
        /**
         * 点击链接回调（由调用方处理跳转）
         * @param context 上下文
         * @param url 跳转链接
         */
        fun onLinkClick(context: Context, url: String)
    }
}
