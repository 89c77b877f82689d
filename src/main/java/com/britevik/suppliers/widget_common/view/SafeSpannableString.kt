/*
 * A SpannableString that logs and drops any span whose range is negative, reversed or past the end
 * of the source, instead of passing it to super.setSpan.
 */
package com.britevik.suppliers.widget_common.view

import android.text.SpannableString
import com.prirator.frame.common.util.Logger2

/**
 * 修复常见的闪退, 例如: java.lang.IndexOutOfBoundsException: setSpan (22 ... 28)
 */
class SafeSpannableString(private val source: CharSequence) : SpannableString(source){

    override fun setSpan(what: Any?, start: Int, end: Int, flags: Int) {
        if (start < 0 || start > end || end > source.length) {
            Logger2.info("MICSpannableString", "<setSpan> source = $source, start = $start end = $end")
        } else {
            super.setSpan(what, start, end, flags)
        }
    }
}
