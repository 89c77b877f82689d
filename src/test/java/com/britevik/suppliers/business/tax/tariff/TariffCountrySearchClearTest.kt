/*
 * Opens the tariff country picker with three countries, types "gh" into its search box and then
 * sends a touch to the box's end icon. The checks read the box's end compound drawable before and
 * after each step. They also count the rows the list lays out in a 1080×1920 px area, expecting 1
 * while filtering and all 3 once the box is cleared. The box is measured and laid out by hand
 * first because the tap's x is computed from its width.
 */
package com.britevik.suppliers.business.tax.tariff

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.country.model.FutureCountryBean
import com.britevik.future.country.model.IFuturePinYin
import com.britevik.future.editview.view.FutureClearEditText
import com.britevik.suppliers.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The tariff country search box (a clear edit text from the screen's layout) shows its clear icon while it holds text, and a tap on the icon empties it and brings the whole list back. */
@RunWith(RobolectricTestRunner::class)
class TariffCountrySearchClearTest {
    /**
     * The expected counts rest on these lowercase names: of "china", "germany" and "ghana", only
     * "ghana" contains "gh", which is the single row expected after typing.
     */
    private fun country(name: String, value: String) = FutureCountryBean().apply { this.name = name; this.value = value; pinyin = name.lowercase() }

    /**
     * Laying the list out by hand is what creates its row views, so childCount counts the rows
     * that fit in 1080×1920 px.
     */
    private fun rowCount(list: RecyclerView): Int {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.childCount
    }

    @Test fun clearIconEmptiesTheSearchAndRestoresTheList() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TariffCountrySelectActivity.start(caller, 7, allCountries = arrayListOf<IFuturePinYin>(country("China", "CN"), country("Germany", "DE"), country("Ghana", "GH")))
        val screen = Robolectric.buildActivity(TariffCountrySelectActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val search = screen.findViewById<FutureClearEditText>(R.id.oh)
        val list = screen.findViewById<RecyclerView>(com.britevik.future.country.R.id.rv_country)

        // Index 2 of compoundDrawablesRelative is the end drawable, and it is expected to be null
        // while the box is empty.
        assertNull(search.compoundDrawablesRelative[2])
        // the placeholder font of the test runtime gives the box no height; a real one has
        search.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
        search.layout(0, 0, 1080, 120)
        search.requestFocus()
        search.setText("gh")
        assertNotNull(search.compoundDrawablesRelative[2])
        assertEquals(1, rowCount(list))

        // This x is the middle of the end icon. With, say, paddingRight 0 and a 48 px icon, it is
        // 1080 − 0 − 24 = 1056.
        val x = (search.width - search.paddingRight - search.compoundDrawablesRelative[2]!!.intrinsicWidth / 2).toFloat()
        val now = SystemClock.uptimeMillis()
        // Only an ACTION_UP is sent, straight to onTouchEvent, at half of the box's 120 px height,
        // which is y = 60.
        search.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, search.height / 2f, 0))
        assertEquals("", search.text.toString())
        assertNull(search.compoundDrawablesRelative[2])
        assertEquals(3, rowCount(list))
    }
}
