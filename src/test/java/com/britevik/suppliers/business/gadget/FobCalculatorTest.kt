/*
 * Drives GadgetActivity's FOB calculator through Robolectric. Each test opens the screen with the
 * FOB extra and waits until the USD rate field is filled from the backends. It then types into the
 * form and presses the calculate button. A valid form is checked through the result field. A
 * refused input is checked through the third child of its FobInputLayout, which must be visible
 * with the expected message while the result stays empty.
 */
package com.britevik.suppliers.business.gadget

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.britevik.suppliers.waitUntil

/** The FOB calculator (GadgetActivity "fob"): the USD rate comes from the HTTP stand-in, the total from the form. */
@RunWith(RobolectricTestRunner::class)
class FobCalculatorTest {
    /**
     * Starts the backends and resets their data before every test, so each opened screen loads the
     * same seeded rates whatever an earlier test changed.
     */
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    /**
     * Returns only after the rate field holds text, because every test relies on the loaded rate
     * being in place before it types or reads.
     */
    private fun open(): GadgetActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GadgetActivity::class.java)
            .putExtra(GadgetActivity.EXTRA_NAME, GadgetActivity.FOB)
        val activity = Robolectric.buildActivity(GadgetActivity::class.java, intent).setup().get()
        val rate = activity.findViewById<TextView>(R.id.pl)
        waitUntil { !rate.text.isNullOrEmpty() }
        return activity
    }

    private fun GadgetActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test fun tappedCurrencyRowSwitchesTheRateAndBackLeaves() {
        val a = open()
        tap(a.findViewById(R.id.nl))
        val picker = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.Om)
        // Index of the GBP row in the picker's adapter; first throws if the loaded rates hold no
        // GBP entry.
        val gbp = (0 until picker.adapter.count).first { (picker.adapter.getItem(it) as com.britevik.suppliers.module.gadget.ExchangeRate).currencyEn == "GBP" }
        // Clicks by position with a null view, which is all the list's item click listener needs
        // to pick the row.
        picker.performItemClick(null, gbp, gbp.toLong())
        assertEquals("8.983", a.findViewById<TextView>(R.id.pl).text.toString())   // 898.30 CNY / 100 GBP
        tap(a.findViewById(R.id.wb))
        assertTrue(a.isFinishing)
    }

    @Test fun totalFromTheFormAndTheLoadedUsdRate() {
        val a = open()
        // Bank of China quotes 100 USD; the form shows the rate for one.
        assertEquals("7.102", a.findViewById<TextView>(R.id.pl).text.toString())
        // With these inputs each unit comes to about 102.35 CNY before conversion, or 14.41 USD
        // after dividing by 7.102, and 144.11 USD for ten units.
        a.type(R.id.yl, "100")   // unit price (CNY)
        a.type(R.id.ul, "10")    // quantity
        a.type(R.id.rl, "13")    // export rebate %
        a.type(R.id.Al, "13")    // VAT %
        a.type(R.id.vl, "10")    // profit %
        a.type(R.id.sl, "50")    // other charges (CNY)
        a.findViewById<View>(R.id.kl).performClick()
        // (100 * (1 - 0.13 / 1.13) * 1.1 + 50 / 10) / 7.102 * 10
        assertEquals("144.11 USD", a.findViewById<TextView>(R.id.wl).text.toString())
    }

    @Test fun emptyUnitPriceIsRefusedWithItsMessage() {
        val a = open()
        a.type(R.id.ul, "10")
        a.findViewById<View>(R.id.kl).performClick()
        // The test takes the layout's child at index 2 as its error text; only the unit price was
        // left blank, so only that field is refused.
        val error = (a.findViewById<FobInputLayout>(R.id.xl)).getChildAt(2) as TextView
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(a.getString(R.string.ps), error.text.toString())
        assertEquals("", a.findViewById<TextView>(R.id.wl).text.toString())
    }

    @Test fun vatRateOverTheLimitIsRefusedWithItsMessage() {
        val a = open()
        a.type(R.id.yl, "100")
        a.type(R.id.ul, "10")
        a.type(R.id.Al, "20")
        a.findViewById<View>(R.id.kl).performClick()
        val error = (a.findViewById<FobInputLayout>(R.id.zl)).getChildAt(2) as TextView
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("The VAT rate can't exceed 17%", error.text.toString())
        assertEquals("", a.findViewById<TextView>(R.id.wl).text.toString())
    }

    @Test fun zeroQuantityIsRefusedWithItsMessage() {
        val a = open()
        a.type(R.id.yl, "100")
        a.type(R.id.ul, "0")
        a.findViewById<View>(R.id.kl).performClick()
        val error = (a.findViewById<FobInputLayout>(R.id.tl)).getChildAt(2) as TextView
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(a.getString(R.string.os), error.text.toString())
        assertEquals("", a.findViewById<TextView>(R.id.wl).text.toString())
    }
}
