/*
 * Both tests open FutureCountrySelectActivity with popular countries off and a given country list.
 * Each lays the RecyclerView out at 1080 by 1920 so its rows exist, then finds a row by its text
 * with withText. The first test taps Germany and expects RESULT_OK, a result holding only DE, and
 * the screen finishing. The second hands the layout its bean again, turns flags off, and expects
 * the row's C2 view to be gone.
 */
package com.britevik.future.country

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.country.model.FutureCountryBean
import com.britevik.future.country.view.FutureCountryLayout
import com.britevik.future.country.view.FutureCountrySelectActivity
import com.britevik.suppliers.withText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The country select screen lists the countries it is given and returns the one tapped. */
@RunWith(RobolectricTestRunner::class)
class FutureCountrySelectActivityTest {
    /**
     * Builds a country whose pinyin is its lowercased name; China gives china.
     */
    private fun country(name: String, value: String) = FutureCountryBean().apply { this.name = name; this.value = value; pinyin = name.lowercase() }

    @Test fun tappedCountryIsReturnedToTheCaller() {
        // Popular countries are switched off, so only the given list is shown.
        val intent = Intent(RuntimeEnvironment.getApplication(), FutureCountrySelectActivity::class.java)
            .putExtra(FutureCountrySelectActivity.EXTRA_IS_SHOW_POPULAR, false)
            .putParcelableArrayListExtra(FutureCountrySelectActivity.EXTRA_ALL_COUNTRIES_LIST,
                arrayListOf(country("China", "CN"), country("Germany", "DE")))
        val activity = Robolectric.buildActivity(FutureCountrySelectActivity::class.java, intent).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(com.britevik.future.country.R.id.rv_country)
        // Measuring and laying out makes the list create its rows; before that, childCount can be
        // zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // first fails the test if no laid-out row shows Germany.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { withText(it, "Germany") != null }
        row.performClick()
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // The pick comes back as a list even for a single country.
        val picked = shadow.resultIntent.getParcelableArrayListExtra<FutureCountryBean>(FutureCountrySelectActivity.EXTRA_SELECTED_COUNTRY_LIST)!!
        // Only the tapped country is returned; China is not in the result.
        assertEquals(listOf("DE"), picked.map { it.value })
        // Returning the pick also finishes the screen.
        assertEquals(true, activity.isFinishing)
    }

    /** A bean handed to the list after it is built reaches its rows: switching the flags off hides them. */
    @Test fun aNewBeanReachesTheRows() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FutureCountrySelectActivity::class.java)
            .putExtra(FutureCountrySelectActivity.EXTRA_IS_SHOW_POPULAR, false)
            .putParcelableArrayListExtra(FutureCountrySelectActivity.EXTRA_ALL_COUNTRIES_LIST, arrayListOf(country("Germany", "DE")))
        val activity = Robolectric.buildActivity(FutureCountrySelectActivity::class.java, intent).setup().visible().get()
        val layout = activity.findViewById<FutureCountryLayout>(com.britevik.future.country.R.id.country_layout)
        // Hands the layout its own bean again, which goes through the setter after the list
        // already exists.
        layout.setInitialCustomViewBean(layout.getInitialCustomViewBean())
        // Flags are switched off on the already built list; the layout pass below rebinds its
        // rows.
        layout.setShowFlagMode(false)
        val list = activity.findViewById<RecyclerView>(com.britevik.future.country.R.id.rv_country)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { withText(it, "Germany") != null }
        // After flags are switched off, the Germany row's C2 view must be GONE.
        assertEquals(View.GONE, row.findViewById<View>(com.britevik.future.country.R.id.C2).visibility)
    }
}
