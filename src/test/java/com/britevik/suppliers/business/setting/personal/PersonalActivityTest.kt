/*
 * Checks two entry points of the personal centre under Robolectric with a logged-in user. The
 * first test taps the avatar and reads the three choices from the latest dialog, then taps the
 * third choice to dismiss it. The second test hosts MyServiceFragment in a plain FragmentActivity,
 * measures the header to prove it has content, taps it, and checks that the started intent targets
 * PersonalActivity.
 */
package com.britevik.suppliers.business.setting.personal

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.britevik.suppliers.business.service.fragment.MyServiceFragment
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Me tab -> its header (avatar, name, e-mail) opens the personal centre; personal centre -> the avatar: the sheet (not the centre's own layout) holds Take photo, Choose from album and Cancel. */
@RunWith(RobolectricTestRunner::class)
class PersonalActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun avatarOpensTheSheetWithItsThreeChoices() {
        val personal = Robolectric.buildActivity(PersonalActivity::class.java).setup().get()
        // Before the tap, the view with that id must exist in the centre's tree but not be shown.
        // Only the copy in the dialog is checked afterwards.
        assertFalse(personal.findViewById<View>(R.id.dy0).isShown)
        personal.findViewById<View>(R.id.YF).performClick()
        // getLatestDialog returns the most recently created dialog, which is the sheet the avatar
        // tap opened.
        val sheet = ShadowDialog.getLatestDialog()
        val words = listOf(R.id.dy0, R.id.Jm0, R.id.nm0).map { sheet.findViewById<TextView>(it) }
        // The three ids and the three strings are paired by position, so the order of the list is
        // part of the check.
        assertEquals(listOf(R.string.bo, R.string.Oe, R.string.cancel).map(personal::getString), words.map { it.text.toString() })
        // The third item is the one expected to read cancel, and tapping it must dismiss the
        // sheet.
        words[2].performClick()
        assertFalse(sheet.isShowing)
    }

    @Test fun meTabHeaderOpensThePersonalCentre() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views can be found on the very
        // next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MyServiceFragment()).commitNow()
        val header = host.findViewById<View>(R.id.VD)
        // The width is exactly 1080 px and the height is unspecified, so a positive measured
        // height shows the header sizes itself to its content.
        header.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        assertTrue(header.measuredHeight > 0)
        header.performClick()
        assertEquals(PersonalActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
