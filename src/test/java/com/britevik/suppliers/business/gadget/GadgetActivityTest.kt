/*
 * Opens the currency converter and the time-zone tool through GadgetActivity's open methods, then
 * rebuilds each started Intent as a real activity. The converter test waits for bank rates,
 * retypes the CNY amount and swaps a row to GBP through the picker dialog. The time-zone test
 * searches on the add-city screen, picks India and hands the result back to the list screen. It
 * then compares the new row with the current time in GMT+5:30. The file also defines tap, a
 * touch-event click that the FOB tests use too.
 */
package com.britevik.suppliers.business.gadget

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import com.britevik.suppliers.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.TimeZone
import com.britevik.suppliers.waitUntil

/** The gadget tools opened as the service tab opens them: currency converter and time zones, against the HTTP stand-in. */
@RunWith(RobolectricTestRunner::class)
class GadgetActivityTest {
    @Before fun servers() {
        // Retrofit chooses its Android platform, and with it main-thread callbacks, when the VM
        // name is Dalvik.
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    private fun Activity.next() = Robolectric.buildActivity(GadgetActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()

    private fun RecyclerView.rows(): List<View> {
        // Measures and lays out the list at a fixed 1080 by 1920 so the RecyclerView binds its
        // rows; only the rows that fit this size are returned.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test fun currencyConvertsWithTheLoadedBankRates() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        GadgetActivity.openCurrency(caller)
        val a = caller.next()
        val cny = a.findViewById<EditText>(R.id.In)
        waitUntil { cny.text.isNotEmpty() }
        // 1 USD (the default amount) at 710.20 / 100 CNY and 771.50 / 100 EUR
        assertEquals(listOf("7.1", "1", "0.92"), listOf(cny, a.findViewById(R.id.Jn), a.findViewById<EditText>(R.id.Kn)).map { it.text.toString() })
        // Focus moves to the CNY field before its text changes. 100 CNY then reads as 100 / 7.102
        // = 14.08 USD and 100 / 7.715 = 12.96 EUR.
        cny.requestFocus()
        cny.setText("100")
        assertEquals("14.08", a.findViewById<EditText>(R.id.Jn).text.toString())
        assertEquals("12.96", a.findViewById<EditText>(R.id.Kn).text.toString())

        // a tap on the second row's currency opens the picker; the pound takes that row's place
        tap(a.findViewById(R.id.Bn))
        val picker = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.On)
        val gbp = (0 until picker.adapter.count).first { (picker.adapter.getItem(it) as com.britevik.suppliers.module.gadget.ExchangeRate).currencyEn == "GBP" }
        picker.performItemClick(null, gbp, gbp.toLong())
        assertEquals("Pound Sterling", a.findViewById<TextView>(R.id.Bn).text.toString())
        assertEquals("11.13", a.findViewById<EditText>(R.id.Jn).text.toString())   // 100 CNY at 898.30 / 100 GBP
    }

    @Test fun addedCityShowsItsOwnLocalTime() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        GadgetActivity.openTimeDifference(caller)
        val times = caller.next()
        times.findViewById<View>(R.id.title_right_text_first).performClick()   // add city
        val request = shadowOf(times).nextStartedActivityForResult
        val add = Robolectric.buildActivity(GadgetActivity::class.java, request.intent).setup().get()
        val list = add.findViewById<RecyclerView>(R.id.un)
        val search = add.findViewById<EditText>(R.id.wn)
        assertTrue(search.height > 0 && !search.hint.isNullOrEmpty())   // the user sees where to type
        // The condition sets the search text again on every check. It holds only once the adapter
        // has become a CityAssociateListAdapter with at least one row.
        waitUntil { search.let { it.setText("ind"); list.adapter is CityAssociateListAdapter && list.adapter!!.itemCount > 0 } }
        // single fails unless the search for ind leaves exactly one visible row.
        val row = list.rows().single()
        assertEquals("India", row.findViewById<TextView>(R.id.l3).text.toString())
        (row.findViewById<TextView>(R.id.l3).parent as View).performClick()
        assertTrue(add.isFinishing)
        // Delivers the add screen's result code and Intent to the time list, as the system would
        // when the add screen finishes.
        shadowOf(times).receiveResult(request.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)

        val city = times.findViewById<RecyclerView>(R.id.city_recycler_view).rows().single()
        val india = SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getTimeZone("GMT+5:30") }
        // The row's time must equal this reading or one taken at the check, so a minute turning
        // over between them still passes.
        val expected = india.format(System.currentTimeMillis())
        assertEquals("India", city.findViewById<TextView>(R.id.xz).text.toString())
        assertTrue(city.height < 1920 / 4)   // a row, not the whole list
        assertTrue(city.findViewById<TextView>(R.id.zz).text.toString() in setOf(expected, india.format(System.currentTimeMillis())))
    }
}

/** A finger on the middle of the view, through its window. */
internal fun tap(v: View) {
    // Sends the touches to the root view at the view's centre in window coordinates, so they go
    // through the hierarchy's own hit testing rather than calling a listener directly. The main
    // looper is then run so any work the click posted is done when tap returns.
    val at = IntArray(2).also { v.getLocationInWindow(it) }
    val t = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
    ShadowLooper.idleMainLooper()
}
