package com.britevik.suppliers.business.tax.refund

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.britevik.suppliers.waitUntil

/** Tax-refund rate inquiry from the service tab's tool: the typed goods name is searched on the HTTP stand-in and its records show on the result screen. */
@RunWith(RobolectricTestRunner::class)
class TaxRefundRateInquiryActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    /** The inquiry screen as the tool opens it: the typed word searched, its result screen laid out on a 1080 px wide window. */
    private fun search(word: String): ActivityController<TaxRefundRateInquiryResultActivity> {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TaxRefundRateInquiryActivity.Launcher.start(caller)
        val inquiry = Robolectric.buildActivity(TaxRefundRateInquiryActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        inquiry.findViewById<EditText>(R.id.Zn).setText(word)
        inquiry.findViewById<View>(R.id.wj).performClick()
        var next: android.content.Intent? = null
        waitUntil { next = shadowOf(inquiry).nextStartedActivity; next != null }
        val result = Robolectric.buildActivity(TaxRefundRateInquiryResultActivity::class.java, next).setup()
        result.get().findViewById<RecyclerView>(R.id.u50).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        return result
    }

    @Test fun searchedGoodsShowTheirRatesOnTheResultScreen() {
        val result = search("drill")
        val list = result.get().findViewById<RecyclerView>(R.id.u50)
        val shown = texts(list)
        assertTrue(shown.toString(), listOf("drill", "8467210000", "Electric drills, hand-held", "13%", "8%").all { it in shown })
        assertEquals(false, "Hammers" in shown)
        // the record's rows stand one under another: the rebate rate is inside the window
        val rebate = generateSequence(list as View) { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }?.firstOrNull { c -> "13%" in texts(c) } }.last()
        val left = generateSequence(rebate) { it.parent as? View }.takeWhile { it !== list }.sumOf { it.left }
        assertTrue(rebate.width > 0 && left + rebate.width <= 1080)

        // back, and goods with no record: the result screen says so
        result.pause().stop().destroy()
        val none = texts(search("bicycle").get().findViewById(R.id.u50))
        assertTrue(none.toString(), "No results" in none)
    }
}
