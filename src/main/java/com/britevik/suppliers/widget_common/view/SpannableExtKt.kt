/*
 * Extension helpers that find the first occurrence of a substring in a SafeSpannableString and
 * attach a click span or colour span over it. If the substring is absent, indexOf returns -1 and
 * the guarded setSpan logs and skips it.
 */
package com.britevik.suppliers.widget_common.view

import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.britevik.suppliers.widget_common.R

/**
 * The function is inline with crossinline so that clickAction can be captured inside the
 * ClickableSpan object. The span draws its text in color with no underline. On click it sets the
 * TextView highlight colour to R.color.Hl before running the action.
 */
inline fun SafeSpannableString.setClickableSpan(clickStr: String, color: Int, crossinline clickAction: () -> Unit) {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (widget is TextView) {
                // 去除点击高亮
                widget.highlightColor = ContextCompat.getColor(widget.context, R.color.Hl)
            }
            clickAction()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            //去掉下划线
            ds.color = color
            ds.isUnderlineText = false
        }
    }
    val start: Int = indexOf(clickStr)
    setSpan(clickableSpan, start, start + clickStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

fun SafeSpannableString.setForegroundColorSpan(colorStr: String, color: Int) {
    val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(color)
    val start: Int = indexOf(colorStr)
    setSpan(foregroundColorSpan, start, start + colorStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
