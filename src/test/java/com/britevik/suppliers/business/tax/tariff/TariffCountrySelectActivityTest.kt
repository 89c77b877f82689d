/*
 * Opens the tariff country picker with China, Germany and Ghana, then types into its search box.
 * Typing "xyz" should leave the view R.id.ED visible, and typing "gh" should hide it and leave
 * Ghana as the only name shown. Tapping Ghana's row must set RESULT_OK with the country's value in
 * the "countrycodevalue" extra. Rows are read through rows(), which lays the list out at 1080×1920
 * px on each call so that its children exist.
 */
package com.britevik.suppliers.business.tax.tariff

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.country.model.FutureCountryBean
import com.britevik.future.country.model.IFuturePinYin
import com.britevik.suppliers.R
import com.britevik.suppliers.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The tariff country picker filters its list by what is typed into its search box, shows the empty view when nothing matches, and returns the tapped country. */
@RunWith(RobolectricTestRunner::class)
class TariffCountrySelectActivityTest {
    private fun country(name: String, value: String) = FutureCountryBean().apply { this.name = name; this.value = value; pinyin = name.lowercase() }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test fun typedTextFiltersTheCountriesAndTheTappedOneIsReturned() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TariffCountrySelectActivity.start(caller, 7, allCountries = arrayListOf<IFuturePinYin>(country("China", "CN"), country("Germany", "DE"), country("Ghana", "GH")))
        val screen = Robolectric.buildActivity(TariffCountrySelectActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val search = screen.findViewById<EditText>(R.id.oh)
        val list = screen.findViewById<RecyclerView>(com.britevik.future.country.R.id.rv_country)
        // The height is read straight after setup, so it checks the space the screen's own layout
        // gives the list, before rows() lays the list out by hand.
        assertTrue("the list has room on the screen", list.height > 0)

        search.setText("xyz")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ED).visibility)
        search.setText("gh")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ED).visibility)
        val shown = rows(list).flatMap { texts(it) }
        // Both checks go into one list comparison, so a failure shows Ghana's presence and the
        // others' absence together.
        assertEquals(listOf(true, false), listOf("Ghana" in shown, "Germany" in shown || "China" in shown))

        val ghana = rows(list).first { "Ghana" in texts(it) }
        assertTrue("the name has room in its row", ghana.findViewById<View>(R.id.E7).width > 0)
        ghana.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The returned extra is the bean's value, "GH", not its name.
        assertEquals("GH", shadowOf(screen).resultIntent.getStringExtra("countrycodevalue"))
    }
}
