/*
 * Runs the shooting service's booking and order-viewing paths under Robolectric against reset
 * backends. ShowActivity's two static starters launch the screens from a plain caller activity.
 * next() builds each activity from the intent that the previous one recorded. A booking is filled
 * in and submitted, and the booking screen must finish and start the result screen. The order
 * opened afterwards must show the contact that was just entered.
 */
package com.britevik.suppliers.business.show

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.show.order.BookResultFragment
import com.britevik.suppliers.widget_common.module.service.ShootInfo
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.britevik.suppliers.waitUntil

/** The paid photo-shooting service (ShowActivity, as the advanced-service list opens it): a booking goes to the HTTP stand-in, the result screen follows, and the order shows the booked contact. */
@RunWith(RobolectricTestRunner::class)
class ShowActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    /**
     * Builds ShowActivity from the intent this activity started most recently, which chains each
     * screen to the one before it.
     */
    private fun Activity.next() = Robolectric.buildActivity(ShowActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()

    @Test fun bookedShootingShowsInTheOrder() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The contact given here is overwritten in the form before submitting, so the order is
        // expected to show the typed values, not these.
        ShowActivity.startBookOrder(caller, ShootInfo().apply { contactName = "Li Ming"; contactMobile = "13800000000" })
        val book = caller.next()
        book.findViewById<TextInputLayout>(R.id.Fc).editText!!.setText("Wang Fang")
        book.findViewById<TextInputLayout>(R.id.Ac).editText!!.setText("13812345678")
        book.findViewById<View>(R.id.Qb).performClick()
        // The booking screen finishes only after the backend has answered, so the test polls
        // before asserting.
        waitUntil { book.isFinishing }
        assertTrue(book.isFinishing)
        // The result screen is the activity that the finishing booking screen started.
        val result = book.next()
        assertTrue(result.supportFragmentManager.findFragmentById(R.id.fl_main) is BookResultFragment)

        ShowActivity.startViewOrder(caller, "order-1")
        val order = caller.next()
        val mine = order.findViewById<TextView>(R.id.QK)
        waitUntil { mine.text.isNotEmpty() }
        // The name and the mobile number are expected to be joined by a full-width comma with no
        // space.
        assertEquals("Wang Fang\uff0c13812345678", mine.text.toString())
    }
}
