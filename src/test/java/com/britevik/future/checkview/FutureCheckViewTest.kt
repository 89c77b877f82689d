/*
 * Builds a FutureCheckView from an attribute set in which tgAttr, cgAttr and bgAttr carry the
 * checked state, the text and the text colour. It then taps the view once.
 */
package com.britevik.future.checkview

import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import com.britevik.future.checkview.view.checkview.FutureCheckView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A check view takes its text, colour and checked state from its XML attributes, and a tap toggles it and reports the new state. */
@RunWith(RobolectricTestRunner::class)
class FutureCheckViewTest {
    @Test fun xmlAttributesApplyAndATapReportsTheNewState() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // #FF0000 is the value of Color.RED, which the text colour check below expects.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.tgAttr, "true")
            .addAttribute(R.attr.cgAttr, "Remember me")
            .addAttribute(R.attr.bgAttr, "#FF0000")
            .build()
        val view = FutureCheckView(activity, attrs)
        val reported = mutableListOf<Boolean>()
        // Records every state the listener reports, so the count of reports can be checked as well
        // as the value.
        view.setOnCheckedChangeListener { _, isChecked -> reported += isChecked }
        assertEquals("Remember me", view.text.toString())
        assertTrue(view.isChecked)
        assertEquals(Color.RED, view.currentTextColor)
        // Starting checked, a single tap must uncheck the view.
        view.performClick()
        assertFalse(view.isChecked)
        // listOf(false) means exactly one report, carrying the new state.
        assertEquals(listOf(false), reported)
    }
}
