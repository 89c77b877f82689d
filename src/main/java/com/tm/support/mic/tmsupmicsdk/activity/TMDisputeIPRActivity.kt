/*
 * Builds a dispute screen once in onCreate: a bold title, an icon chosen by a config flag, and a
 * message whose link text becomes a ClickableSpan that opens the complaint page. The view fields
 * bind lazily, so setContentView must run before initView touches any of them. After setup only
 * two inputs act: a tap on the link, routed through the nested movement method that also clears
 * the text selection, and a tap on the container, which closes the screen.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.zennoza.tm.tminner.AppConfig2
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils

@NBSInstrumented
class TMDisputeIPRActivity : NewBaseActivity() {

    private val iconView by lazy { findViewById<ImageView>(R.id.zC) }
    private val containerLayout by lazy { findViewById<LinearLayout>(R.id.FC) }
    private val titleView by lazy { findViewById<TextView>(R.id.KC) }
    private val messageView by lazy { findViewById<TextView>(R.id.jz) }

    /**
     * The same constant is inserted into the message, searched for to place the span, and opened
     * on tap, so all three stay in step.
     */
    private val complaintUrl = "https://sourcing.example/new/complaint/page/index.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c5)
        initView()
        initListener()
    }

    private fun initView() {
        titleView.text = getString(R.string.ul)
        titleView.typeface = Typeface.DEFAULT_BOLD
        // With the flag on, icon Qe is used and mirrored for right-to-left layouts; otherwise Re
        // is used without mirroring.
        if (AppConfig2.isIconVariantEnabled()) {
            iconView.setImageResource(R.drawable.Qe)
            if (ThemeUtils.isLayoutRtl()){
                ThemeUtils.mirrorView(iconView)
            }
        } else {
            iconView.setImageResource(R.drawable.Re)
        }
        showComplaintLink()
    }

    private fun showComplaintLink() {
        val rawText = getString(R.string.vl, complaintUrl)
        // If the formatted resource does not contain the link, indexOf gives -1 and the message is
        // shown as plain text with no span.
        val startIndex = rawText.indexOf(complaintUrl)
        if (startIndex == -1) {
            messageView.text = rawText
            return
        }

        // The span end is exclusive: a link starting at index 10 with length 40 covers indices 10
        // to 49.
        val endIndex = startIndex + complaintUrl.length
        val span = SpannableString(rawText)

        span.setSpan(object : ClickableSpan() {
            @SensorsDataInstrumented
            override fun onClick(widget: View) {
                NBSActionInstrumentation.onClickEventEnter(widget)
                openUrl(complaintUrl)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.Fh)
                ds.isUnderlineText = false
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        messageView.movementMethod = SelectionClearingMovementMethod()
        messageView.text = span
    }

    private fun openUrl(url: String) {
        ThemeUtils.openLink(url, this)
    }

    private fun initListener() {
        containerLayout.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            // When the inherited isDoubleClick check returns true, the tap is only tracked and the
            // screen stays open.
            if (isDoubleClick()) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * On a press over a clickable span, any selection is cleared before LinkMovementMethod handles
     * the event; after a release, the selection is cleared again in a posted task, which runs
     * after the superclass has finished with that event.
     */
    private class SelectionClearingMovementMethod : LinkMovementMethod() {
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                // Before the first layout pass the layout is null, and the event goes straight to
                // the default handling.
                val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
                // Touch coordinates become layout coordinates by subtracting padding and adding
                // scroll: y 120 with top padding 20 and scrollY 0 looks up the line at 100.
                val line = layout.getLineForVertical(y - widget.totalPaddingTop + widget.scrollY)
                val offset = layout.getOffsetForHorizontal(line, (x - widget.totalPaddingLeft + widget.scrollX).toFloat())
                val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
                if (spans.isNotEmpty()) {
                    Selection.removeSelection(buffer)
                }
            }
            val result = super.onTouchEvent(widget, buffer, event)
            if (action == MotionEvent.ACTION_UP) {
                widget.post { Selection.removeSelection(buffer) }
            }
            return result
        }
    }
}
