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
import com.britevik.suppliers.waitUntil

/** Tax-refund rate inquiry from the service tab's tool: the typed goods name is searched on the HTTP stand-in and its records show on the result screen. */
@RunWith(RobolectricTestRunner::class)
class TaxRefundRateInquiryActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun searchedGoodsShowTheirRatesOnTheResultScreen() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TaxRefundRateInquiryActivity.Launcher.start(caller)
        val inquiry = Robolectric.buildActivity(TaxRefundRateInquiryActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        inquiry.findViewById<EditText>(R.id.Zn).setText("drill")
        inquiry.findViewById<View>(R.id.wj).performClick()
        var next: android.content.Intent? = null
        waitUntil { next = shadowOf(inquiry).nextStartedActivity; next != null }
        val result = Robolectric.buildActivity(TaxRefundRateInquiryResultActivity::class.java, next).setup().get()
        val list = result.findViewById<RecyclerView>(R.id.u50)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val shown = texts(list)
        assertTrue(shown.toString(), listOf("drill", "8467210000", "Electric drills, hand-held", "13%", "8%").all { it in shown })
        assertEquals(false, "Hammers" in shown)
    }
}
