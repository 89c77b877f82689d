/*
 * Checks that LabelLayoutHelper.setLabels, given three labels, fills a wrapping FlexboxLayout
 * whose width is exactly the labels' natural widths plus gaps, without narrowing any child. The
 * width is worked out from a paint, padding and gap that the test assumes match the chips. The row
 * is laid out once before and once after the labels are set. Each child's laid-out width is then
 * compared with its unconstrained measured width.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.app.Activity
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.math.ceil

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // text is measured as drawn
class LabelLayoutHelperTest {
    /** On the one line of an unseen row, the labels and badge shown keep their full width: none is squeezed to fit. */
    @Test fun labelsShownOnTheOneLineAreNotSqueezed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // setLabels runs after the core is given the activity's context, with the locale fixed to
        // US.
        MTSDKCore.getDefault().updateLocalContext(activity.applicationContext, java.util.Locale.US)
        val names = listOf("Wholesale", "Repeat buyer", "Sample")
        val paint = TextPaint().apply { textSize = ImageUtils.spToPx(10f).toFloat() }
        val pad = ImageUtils.dpToPx(4f)
        val gap = ImageUtils.dpToPx(4f)
        // Each label is counted as its text width rounded up plus padding on both sides, with gaps
        // between labels only. For example, texts of 50, 70 and 40 px with pad and gap of 4 px
        // give 58 + 78 + 48 + 2 * 4 = 192.
        val width = names.sumOf { ceil(paint.measureText(it)).toInt() + 2 * pad } + gap * (names.size - 1)
        val row = FlexboxLayout(activity).apply { flexWrap = FlexWrap.WRAP }   // the row wraps; seen rows show every line
        fun layOut() {
            // The width is exact, so nothing spare is left on the line; the height may grow to 200
            // px, so a wrapped line would still be laid out.
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
            row.layout(0, 0, width, row.measuredHeight)
        }
        // The empty row is laid out first, so it already has its width when setLabels runs; the
        // second pass lays out the children it added.
        layOut()
        LabelLayoutHelper.setLabels(row, "c1", names.mapIndexed { i, n -> TmLabelInfo("t$i", n) })
        layOut()
        val squeezed = (0 until row.childCount).map { row.getChildAt(it) as TextView }.filter {
            // The laid-out width is read before measure, because measuring with UNSPECIFIED
            // replaces only the measured width.
            val shown = it.width
            it.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            shown < it.measuredWidth
        }
        // Lists of texts are compared so that a failure names the squeezed labels.
        assertEquals(emptyList<String>(), squeezed.map { it.text.toString() })
    }
}
