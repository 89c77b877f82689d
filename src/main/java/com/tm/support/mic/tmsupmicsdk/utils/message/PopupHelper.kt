/*
 * Fills a tip container with one of three layouts: two text rows, one text with an optional icon,
 * or plain text. It does this by toggling the container's child views so that only one group is
 * visible. Action tips end with a coloured, clickable phrase. A click goes through TipClickSpan
 * and notifyListener to one process-wide listener. Each action is also passed to trackTipClick
 * when the tip is shown, not when it is clicked. Clicks reach nothing until setListener has been
 * called. The object also builds language-specific URLs from the SDK config and sorts integer
 * extra codes into three overlapping sets.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.util.ContextUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import java.util.HashMap

object PopupHelper {

    /**
     * The single %s in each format receives the language code; defaultLanguage is not used by the
     * shown code.
     */
    private const val whatsappBindUrlFormat = "https://login.marketplace.example/whatsapp/auth/bind?lan=%s"
    private const val orderProtectionUrlFormat = "https://trading.marketplace.example/order-protections-dialog.html?lan=%s"
    private const val defaultLanguage = "en"

    /**
     * The movement method is set only for Spanned content so that ClickableSpans get taps; a plain
     * String leaves the existing method in place.
     */
    private fun setTextWithLinks(tv: TextView, content: CharSequence) {
        tv.text = content
        if (content is Spanned) {
            tv.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Reads the SDK language on every call, so a language change shows up in the next URL built.
     */
    @JvmStatic
    fun getWhatsappBindUrl(): String =
        String.format(
            whatsappBindUrlFormat,
            ContextUtils.languageCode(MTDtManager.getDefault().sdkConfig.language),
        )

    @JvmStatic
    fun getOrderProtectionUrl(): String =
        String.format(
            orderProtectionUrlFormat,
            ContextUtils.languageCode(MTDtManager.getDefault().sdkConfig.language),
        )

    private fun buildStyledText(
        context: Context,
        @StringRes mainRes: Int,
        @StringRes actionRes: Int,
        action: TipAction,
    ): CharSequence {
        val main = context.getString(mainRes)
        val actionText = context.getString(actionRes)
        val builder = SpannableStringBuilder()
            .append(main)
            .append(' ')
            .append(actionText)

        // The span skips the main text and the separator space. With "Be careful" (10 chars) and
        // "Learn more", it covers 11 to 21, which is only the action text. EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge out of the span.
        val start = main.length + 1
        val end = builder.length
        val fh = ContextCompat.getColor(context, R.color.Fh)
        builder.setSpan(ForegroundColorSpan(fh), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // TipClickSpan drops the underline but keeps this colour, so the two spans together style
        // and activate the same range.
        builder.setSpan(TipClickSpan(action), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    @JvmStatic
    fun showTwoRowTips(
        container: LinearLayout,
        @StringRes row1MainRes: Int,
        @StringRes row1ActionRes: Int,
        row1Action: TipAction,
        @StringRes row2MainRes: Int,
        @StringRes row2ActionRes: Int,
        row2Action: TipAction,
    ) {
        container.apply {
            // Inside apply, context is the container's own context.
            val context = context
            showTwoRowText(
                container = this,
                row1 = buildStyledText(context, row1MainRes, row1ActionRes, row1Action),
                row2 = buildStyledText(context, row2MainRes, row2ActionRes, row2Action),
            )
            // Tracking fires as soon as the tip is shown. Actions with an empty eleSt, such as
            // REPORT, return early inside trackTipClick.
            trackTipClick(findViewById<TextView>(R.id.kt), row1Action)
            trackTipClick(findViewById<TextView>(R.id.lt), row2Action)
        }
    }

    @JvmStatic
    fun showTwoRowText(
        container: LinearLayout,
        row1: CharSequence,
        row2: CharSequence,
    ) {
        // Hides et and ht and shows ft. showTextTip and showPlainText toggle the same three
        // children, so the last show call decides the layout.
        container.visibility = View.VISIBLE
        container.findViewById<View>(R.id.et).visibility = View.GONE
        container.findViewById<View>(R.id.ht).visibility = View.GONE
        container.findViewById<LinearLayout>(R.id.ft).visibility = View.VISIBLE
        setTextWithLinks(container.findViewById<TextView>(R.id.kt), row1)
        setTextWithLinks(container.findViewById<TextView>(R.id.lt), row2)
    }

    @JvmStatic
    fun showIconTip(
        container: LinearLayout,
        @StringRes mainRes: Int,
        @StringRes actionRes: Int,
        showIcon: Boolean,
        action: TipAction,
    ) {
        container.apply {
            showTextTip(
                this,
                buildStyledText(context, mainRes, actionRes, action),
                showIcon,
            )
            // Tracks on jt, the view showTextTip has just filled with the styled text.
            trackTipClick(findViewById<TextView>(R.id.jt), action)
        }
    }

    @JvmStatic
    fun showStringTip(
        container: LinearLayout,
        @StringRes stringRes: Int,
        showIcon: Boolean,
    ) = container.run {
        // A plain String is not Spanned, so no link handling is set up.
        showTextTip(
            container = this,
            content = context.getString(stringRes),
            showIcon = showIcon,
        )
    }

    @JvmStatic
    fun showTextTip(
        container: LinearLayout,
        content: CharSequence,
        showIcon: Boolean,
    ) {
        container.visibility = View.VISIBLE
        container.findViewById<View>(R.id.et).visibility = View.GONE
        container.findViewById<View>(R.id.ft).visibility = View.GONE
        container.findViewById<LinearLayout>(R.id.ht).visibility = View.VISIBLE
        container.findViewById<ImageView>(R.id.gt).visibility =
            if (showIcon) View.VISIBLE else View.GONE
        container.findViewById<TextView>(R.id.jt).apply {
            text = content
            // Text sits next to the icon when it is shown and is centred when it stands alone.
            gravity = if (showIcon) Gravity.START else Gravity.CENTER
            if (content is Spanned) {
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    @JvmStatic
    fun showPlainTip(
        container: LinearLayout,
        @StringRes stringRes: Int,
    ) = container.run {
        showPlainText(
            container = this,
            text = container.context.getString(stringRes),
        )
    }

    @JvmStatic
    fun showPlainText(
        container: LinearLayout,
        text: CharSequence,
    ) {
        container.visibility = View.VISIBLE
        container.findViewById<View>(R.id.ht).visibility = View.GONE
        container.findViewById<View>(R.id.ft).visibility = View.GONE
        // Unlike the other layouts, no movement method is set here, so spans in text are not
        // clickable.
        container.findViewById<TextView>(R.id.et).apply {
            visibility = View.VISIBLE
            // The parameter named text shadows the TextView property inside apply, so this.text is
            // needed to assign it.
            this.text = text
        }
    }

    @JvmStatic
    fun isSpecialExtra(extra: Int?): Boolean = when (extra) {
        // Pure membership test; null and every unlisted value give false.
        5, 12, 19, 18, 20, 17, 22 -> true
        else -> false
    }

    @JvmStatic
    fun isExtendedExtra(extra: Int?): Boolean = when (extra) {
        // The same codes as isSpecialExtra plus 23 and 24; MessageFilter.isValidSentMessage
        // rejects any message whose extra is in this set.
        5, 12, 19, 18, 20, 17, 22, 23, 24 -> true
        else -> false
    }

    @JvmStatic
    fun isRestrictedExtra(extra: Int?): Boolean = when (extra) {
        // The isSpecialExtra codes without 12.
        5, 19, 18, 20, 17, 22 -> true
        else -> false
    }

    @JvmStatic
    fun hideTipRows(sendContainer: LinearLayout, receiveContainer: LinearLayout) {
        sendContainer.visibility = View.GONE
        receiveContainer.visibility = View.GONE
    }

    /**
     * Receives tip clicks; notifyListener maps each TipAction to exactly one of these methods.
     */
    interface TipActionListener {
        fun onWhatsappClick(widget: View)
        fun onReportClick(widget: View)
        fun onLearnMoreClick(widget: View)
    }

    /**
     * Volatile so that a listener set on any thread is seen by the thread that handles clicks. A
     * new call replaces the old listener and null clears it.
     */
    @Volatile
    private var listener: TipActionListener? = null

    @JvmStatic
    fun setListener(listener: TipActionListener?) {
        this.listener = listener
    }

    /**
     * moduleName and eleSt become the module and st tracking params; an empty eleSt turns tracking
     * off for that action.
     */
    enum class TipAction(val moduleName: String, val eleSt: String) {
        REPORT("order_tips", ""),
        LEARN_MORE("order_tips", "67"),
        BIND_ACCOUNT("bind_tips", "420"),
    }

    private fun notifyListener(action: TipAction, widget: View) {
        // With no listener registered, the click is ignored.
        val l = listener ?: return
        when (action) {
            TipAction.REPORT -> l.onReportClick(widget)
            TipAction.LEARN_MORE -> l.onLearnMoreClick(widget)
            TipAction.BIND_ACCOUNT -> l.onWhatsappClick(widget)
        }
    }

    @JvmStatic
    fun trackTipClick(view: View, action: TipAction) {
        if (action.eleSt.isEmpty()) return
        // The view's context must itself be an Activity; any other context skips tracking
        // silently.
        val activity = view.context as? Activity ?: return
        // A missing config instance or track listener also skips tracking without error.
        val trackListener: TrackListener = ConfigManager.getInstance()?.trackListener ?: return
        val params = HashMap<String, String>().apply {
            put("module", action.moduleName)
            put("st", action.eleSt)
        }
        trackListener.trackClick(activity.javaClass.name, activity, view, params)
    }

    @NBSInstrumented
    private class TipClickSpan(private val action: TipAction) : ClickableSpan() {
        @SensorsDataInstrumented
        override fun onClick(widget: View) {
            // The listener runs between the instrumentation enter and exit hooks, and then the
            // click is reported to autotrack.
            NBSActionInstrumentation.onClickEventEnter(widget)
            notifyListener(action, widget)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
        }

        /**
         * Not calling super skips the default link colour and underline, so the
         * ForegroundColorSpan colour is what shows.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
