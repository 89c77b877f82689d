package com.britevik.suppliers.business.setting.personal

import android.view.View
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Personal centre -> the avatar: the sheet (not the centre's own layout) holds Take photo, Choose from album and Cancel. */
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
        assertFalse(personal.findViewById<View>(R.id.dy0).isShown)
        personal.findViewById<View>(R.id.YF).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val words = listOf(R.id.dy0, R.id.Jm0, R.id.nm0).map { sheet.findViewById<TextView>(it) }
        assertEquals(listOf(R.string.bo, R.string.Oe, R.string.cancel).map(personal::getString), words.map { it.text.toString() })
        words[2].performClick()
        assertFalse(sheet.isShowing)
    }
}
