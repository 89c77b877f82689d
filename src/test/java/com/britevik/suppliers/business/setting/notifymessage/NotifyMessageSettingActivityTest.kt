/*
 * Opens the notification settings page through the settings screen and checks its switches against
 * the HTTP backend's stored settings. open() is the shared entry, and each test calls it after the
 * per-test setup has reset the backends and logged in. A tap on a switch has to reach the server
 * and change the switch's end drawable. A toggled switch has to read the same on a freshly built
 * page. A value stored in MmkvStore before the page opens decides whether the bulletin board shows
 * and how its one tip is styled.
 */
package com.britevik.suppliers.business.setting.notifymessage

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import backend.Backends
import backend.http.HttpBackend
import com.britevik.future.checkview.view.checkview.FutureCheckView
import com.britevik.future.tips.view.FutureBulletinBoardLayout
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.setting.SettingActivity
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.withText
import com.prirator.frame.common.manager.MmkvStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Settings -> Notification settings: each row shows its switch, a tap turns it and tells the server; on a phone whose
 * push goes through the maker's channel the kit's bulletin board tells so.
 */
@RunWith(RobolectricTestRunner::class)
class NotifyMessageSettingActivityTest {
    /**
     * The backends are reset before the login, so every test starts from the same server-side
     * settings.
     */
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Collects every TextView under v, depth-first in child order. A view that is neither a
     * TextView nor a ViewGroup adds nothing.
     */
    private fun texts(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * withText finds the view that shows the row's label, and the !! fails the test if no view
     * shows it. The label itself may not hold the click listener, so the loop climbs parents until
     * it reaches the first one that does.
     */
    private fun open(): NotifyMessageSettingActivity {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        var row = withText(settings.findViewById(android.R.id.content), settings.getString(R.string.m90))!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(NotifyMessageSettingActivity::class.java.name, intent.component!!.className)
        // The page is built from the intent the row started, so it gets the same extras a real
        // launch would.
        return Robolectric.buildActivity(NotifyMessageSettingActivity::class.java, intent).setup().get()
    }

    @Test fun eachSwitchShowsAndToggles() {
        val screen = open()
        // Every switch id in this list must have visible text and an end drawable, which here is
        // the switch image.
        for (id in listOf(R.id.q7, R.id.r7, R.id.s7, R.id.t7, R.id.v7, R.id.u7, R.id.z7, R.id.p7, R.id.y7)) {
            val switch = screen.findViewById<FutureCheckView>(id)
            assertTrue(switch.text.isNotBlank())
            assertNotNull(switch.compoundDrawablesRelative[2])   // the switch at the row's end
        }
        val notDisturb = screen.findViewById<FutureCheckView>(R.id.p7)
        // Keeps the drawable object from before the tap, so assertNotSame can prove that a
        // different drawable was set afterwards.
        val off = notDisturb.compoundDrawablesRelative[2]
        notDisturb.performClick()
        // waitUntil's result is asserted, so a timeout fails the test rather than passing on to
        // the drawable check.
        assertTrue(waitUntil { HttpBackend.data().settings["notDisturbStatus"] == "1" })
        assertNotSame(off, notDisturb.compoundDrawablesRelative[2])
    }

    @Test fun aSwitchReadsTheSameWhenThePageOpensAgain() {
        val first = open()
        // The tap is sent to the server asynchronously, so the next line polls the backend's
        // settings map for the new value.
        first.findViewById<FutureCheckView>(R.id.r7).performClick()   // Inquiries off
        assertTrue(waitUntil { HttpBackend.data().settings["push.1"] == "0" })
        // The first page is finished, and a brand-new page is built, so the unchecked state must
        // come from the stored setting and not from the old activity instance.
        first.finish()
        assertFalse(open().findViewById<FutureCheckView>(R.id.r7).isChecked)
    }

    @Test fun makerChannelShowsTheBulletinBoard() {
        // The value is stored before open(), so the page reads it while it is being created.
        MmkvStore.putString("push_way_type", "3")    // what MessageReceiver stores for a Mi phone's push
        val screen = open()
        val board = screen.findViewById<FutureBulletinBoardLayout>(R.id.sD0)
        assertEquals(View.VISIBLE, board.visibility)
        // single() fails unless exactly one text under the board is non-empty, which also proves
        // there is no second tip.
        val tip = texts(board).single { it.text.isNotEmpty() }
        assertEquals(screen.getString(R.string.h90), tip.text.toString())
        // Converts 14 sp to pixels with the screen's own display metrics. The 1f delta allows for
        // rounding in the text size.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, screen.resources.displayMetrics), tip.textSize, 1f)
        assertEquals(ContextCompat.getColor(screen, R.color.N1), tip.currentTextColor)
    }
}
