/*
 * Runs the change-number path through the same two screens twice. sendAndEnter builds
 * VerifyBeforeActivity from whatever activity last started one and sends a code. It then builds
 * VerifyMobileActivity and types the code the backend stored for the given number. The first call
 * verifies the bound number without typing; the second types the new one. Each call consumes its
 * from activity's next started intent, so from must have just started VerifyBeforeActivity.
 */
package com.britevik.suppliers.business.mobile.service

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.future.form.view.FutureFormView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mobile.VerifyBeforeActivity
import com.britevik.suppliers.business.mobile.VerifyMobileActivity
import com.britevik.suppliers.business.setting.personal.PersonalActivity
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Personal centre -> mobile -> Change number: the code goes to the bound number the screen shows masked, then to the
 * new number; the server binds the new one.
 */
@RunWith(RobolectricTestRunner::class)
class MobileServiceActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /** On the VerifyBeforeActivity [from] opened: (types a new number and) sends the code, enters the code sent to [mobile]. */
    private fun sendAndEnter(from: Activity, mobile: String, typed: String? = null): Activity {
        // nextStartedActivity removes the intent from from's queue, so one activity can feed only
        // one call.
        val before = Robolectric.buildActivity(VerifyBeforeActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // With typed null nothing is typed, so the code goes to whatever number the screen already
        // holds.
        typed?.let { before.findViewById<EditText>(R.id.fh).setText(it) }
        before.findViewById<View>(R.id.Np0).performClick()
        waitUntil { before.isFinishing }
        val verify = Robolectric.buildActivity(VerifyMobileActivity::class.java, shadowOf(before).nextStartedActivity).setup().get()
        (verify.findViewById<FutureFormView>(R.id.th).customValueView as EditText).setText(HttpBackend.data().smsCodes[mobile])
        verify.findViewById<View>(R.id.Fz0).performClick()
        waitUntil { verify.isFinishing }
        // Returned so the next step can be started from the verify screen.
        return verify
    }

    @Test fun changeNumberWithTheCodesSent() {
        val personal = Robolectric.buildActivity(PersonalActivity::class.java).setup().get()
        (personal.findViewById<TextView>(R.id.Yr0).parent.parent as View).performClick()
        val service = Robolectric.buildActivity(MobileServiceActivity::class.java, shadowOf(personal).nextStartedActivity).setup().get()
        val change = service.findViewById<View>(R.id.Zr0)
        // isShown needs every ancestor visible too, so this waits until the whole section appears.
        waitUntil { change.isShown }
        change.performClick()
        // peek leaves the intent queued for sendAndEnter to take.
        waitUntil { shadowOf(service).peekNextStartedActivity() != null }
        // The mobile extra carries the masked form, not the full number.
        assertEquals("138****0001", shadowOf(service).peekNextStartedActivity().getStringExtra("mobile"))

        val checked = sendAndEnter(service, "13800000001")   // the bound number, masked on the screen
        // Started from the verified screen with the new number typed; its code is the one stored
        // under that number.
        sendAndEnter(checked, "13912345678", typed = "13912345678")
        assertEquals("13912345678", HttpBackend.data().findAccount("supplier01").mobile)
    }
}
