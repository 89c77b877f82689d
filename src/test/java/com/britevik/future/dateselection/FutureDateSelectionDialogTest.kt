/*
 * Tests the year-month and year-month-day pickers built with FutureDateSelectionDialog.Builder,
 * driving its wheels directly rather than through touch. Each test shows a dialog, finds the
 * WheelViews in the dialog's decor view, and moves them with scroll(). It then clicks tvConfirm
 * and runs the main looper so the DateSelectListener callback lands in picked. The assertions read
 * the wheel bounds and values after each scroll, which is where any clamping to the range or to
 * the month's length shows up.
 */
package com.britevik.future.dateselection

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.britevik.future.dateselection.pickerview.view.FutureDateSelectionDialog
import com.britevik.future.dateselection.wheelview.view.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import pickerlistener.DateSelectListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The year-month picker returns the month the wheels show on confirm, kept inside the allowed range. */
@RunWith(RobolectricTestRunner::class)
class FutureDateSelectionDialogTest {
    /**
     * Builds a Calendar with no leftover time fields, because clear() zeroes them; m - 1 maps a
     * 1-based month to Calendar's 0-based one, so day(y, 3, 15) sets month index 2.
     */
    private fun day(y: Int, m: Int, d: Int) = Calendar.getInstance().apply { clear(); set(y, m - 1, d) }

    /**
     * Collects WheelViews depth-first in child order, so the destructuring in the tests relies on
     * year, month and day wheels appearing in that order in the view tree.
     */
    private fun wheels(view: View): List<WheelView> = when (view) {
        is WheelView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { wheels(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Where a scroll of the wheel ends: the new value, with its change reported. */
    private fun scroll(wheel: WheelView, value: Int) =
        ReflectionHelpers.callInstanceMethod<Any>(wheel, "setValueInternal",
            ClassParameter.from(Int::class.javaPrimitiveType, value), ClassParameter.from(Boolean::class.javaPrimitiveType, true))

    /**
     * Month 3 is the earliest month allowed in the first year, so it is also the month wheel's
     * minimum. Scrolling the month to 5 and then the year to the range's last year drops the month
     * maximum to 3 and pulls the month back to 3. Confirm therefore yields month 3 of that last
     * year, not month 5.
     */
    @Test fun confirmReturnsTheScrolledMonthWithinTheRange() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = mutableListOf<Date?>()
        // As the tax refund screen opens it: year and month wheels, from the current month to ten years on.
        val dialog = FutureDateSelectionDialog.Builder(activity, DateSelectListener { picked += it })
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setDate(day(2026, 3, 15)).setDateRange(day(2026, 3, 1), day(2036, 3, 1)).show()
        // The wheels live in the dialog's own window, so the search starts from its decor view and
        // not from the activity.
        val decor = dialog.window!!.decorView
        val (year, month) = wheels(decor)
        assertEquals(listOf(2026, 3), listOf(year.value, month.value))
        assertEquals(3, month.minValue)
        // Order matters: the month moves while the year still allows it, and only the later year
        // change forces it back to 3.
        scroll(month, 5)
        scroll(year, 2036)
        assertEquals(3, month.maxValue)
        decor.findViewById<View>(R.id.tvConfirm).performClick()
        // Runs queued main-thread work, so the listener call and the dismiss happen before the
        // assertions.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("2036-03"), picked.map { SimpleDateFormat("yyyy-MM", Locale.US).format(it!!) })
        assertFalse(dialog.isShowing)
    }

    /**
     * Starting on day 31 and moving the month to 2 checks that the day wheel is clamped to the
     * last day of the new month.
     */
    @Test fun monthChangeKeepsTheDayInsideTheNewMonth() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = mutableListOf<Date?>()
        // Year, month and day wheels on the 31st; February has no 31st, so its last day is taken.
        val dialog = FutureDateSelectionDialog.Builder(activity, DateSelectListener { picked += it })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDate(day(2026, 1, 31)).setDateRange(day(2026, 1, 1), day(2036, 12, 31)).show()
        val decor = dialog.window!!.decorView
        val (_, month, dayWheel) = wheels(decor)
        // The shown year has a 28-day February, so day 31 becomes 28, and confirm returns that
        // date.
        scroll(month, 2)
        assertEquals(listOf(2, 28), listOf(month.value, dayWheel.value))
        decor.findViewById<View>(R.id.tvConfirm).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("2026-02-28"), picked.map { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it!!) })
    }
}
