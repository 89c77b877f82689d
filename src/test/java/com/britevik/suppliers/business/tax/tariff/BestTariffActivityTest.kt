/*
 * Opens the best-tariff inquiry through BestTariffActivity.start from a plain AppCompatActivity,
 * types an HS code and presses the search button. It then builds BestTariffResultActivity from the
 * intent the inquiry starts. The result screen's texts are gathered from its whole decor view by
 * texts(), and the test passes only when every expected string is the complete text of some
 * visible TextView.
 */
package com.britevik.suppliers.business.tax.tariff

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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
import com.britevik.suppliers.waitUntil

/** The US best-tariff inquiry from the service tab's tool: the typed HS code's rates from the HTTP stand-in show on the result screen. */
@RunWith(RobolectricTestRunner::class)
class BestTariffActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is dropped together with all its
     * children, a TextView (EditText and Button included) gives its whole text, and any other leaf
     * gives nothing. For example, a GONE layout holding "2.5%" contributes nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test fun usInquiryShowsTheRatesAndTheCumulativeTariff() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        BestTariffActivity.start(caller, true)
        val inquiry = Robolectric.buildActivity(BestTariffActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals("United States", inquiry.findViewById<TextView>(R.id.Be).text.toString())
        inquiry.findViewById<EditText>(R.id.Wg).setText("846721")
        inquiry.findViewById<View>(R.id.wj).performClick()
        var next: android.content.Intent? = null
        // The intent is read inside the wait because it may not have been started by the time the
        // click returns. Each read takes the next started intent off Robolectric's queue.
        waitUntil { next = shadowOf(inquiry).nextStartedActivity; next != null }
        val result = Robolectric.buildActivity(BestTariffResultActivity::class.java, next).setup().get()
        val shown = texts(result.window.decorView)
        // getGlobalVisibleRect returns false when no part of the view is on screen, so this fails
        // if the view is hidden or laid out outside the window.
        assertTrue("the cumulative rate is within the window", result.findViewById<View>(R.id.jy0).getGlobalVisibleRect(android.graphics.Rect()))
        assertTrue(shown.toString(), listOf("846721", "Tools of heading 8467", "Most-favoured-nation rate", "2.5%", "27.5%", result.getString(R.string.KI)).all { it in shown })
    }
}
