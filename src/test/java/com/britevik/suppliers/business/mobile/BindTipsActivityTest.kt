/*
 * Walks the safety-mobile binding path with Robolectric. The account's mobile is cleared in the
 * backend data before login, and each click's started intent is taken from the activity's shadow
 * to build the next activity. The code the verify screen needs is read from
 * HttpBackend.data().smsCodes after the send. The final asserts check the toast, the server's
 * account, the local LoginUserInfoManager and the smsCodes entry.
 */
package com.britevik.suppliers.business.mobile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.setting.personal.PersonalActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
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
import org.robolectric.shadows.ShadowToast
import com.britevik.suppliers.waitUntil

/** Personal centre of an account with no safety mobile -> bind tips -> number -> code sent -> code entered: the server binds the number. */
@RunWith(RobolectricTestRunner::class)
class BindTipsActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        // Cleared before login, so the session that login sets up sees an account with no mobile.
        HttpBackend.data().findAccount("supplier01").mobile = ""
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun bindPhoneFromPersonalCentre() {
        val personal = Robolectric.buildActivity(PersonalActivity::class.java).setup().get()
        val tip = personal.findViewById<TextView>(R.id.Yr0)
        assertEquals(View.VISIBLE, tip.visibility)
        (tip.parent.parent as View).performClick()
        val tipsIntent = shadowOf(personal).nextStartedActivity
        // Only the class name is compared, so the intent's extras are not checked here.
        assertEquals(BindTipsActivity::class.java.name, tipsIntent.component!!.className)

        val tips = Robolectric.buildActivity(BindTipsActivity::class.java, tipsIntent).setup().get()
        val bind = tips.findViewById<View>(R.id.Ll0)
        // It is the bind view's parent that turns visible, so the wait checks the parent rather
        // than the view.
        waitUntil { (bind.parent as View).visibility == View.VISIBLE }
        bind.performClick()
        val before = Robolectric.buildActivity(VerifyBeforeActivity::class.java, shadowOf(tips).nextStartedActivity).setup().get()
        before.findViewById<EditText>(R.id.fh).setText("13912345678")
        before.findViewById<View>(R.id.Np0).performClick()
        // The sending screen finishing is the sign the send is done; only then is smsCodes read.
        waitUntil { before.isFinishing }
        // The !! fails the test if no code was stored under this number.
        val code = HttpBackend.data().smsCodes["13912345678"]!!

        val verify = Robolectric.buildActivity(VerifyMobileActivity::class.java, shadowOf(before).nextStartedActivity).setup().get()
        (verify.findViewById<com.britevik.future.form.view.FutureFormView>(R.id.th).customValueView as EditText).setText(code)
        verify.findViewById<View>(R.id.Fz0).performClick()
        waitUntil { verify.isFinishing }
        assertEquals("Bound successfully", ShadowToast.getTextOfLatestToast())
        assertEquals("13912345678", HttpBackend.data().findAccount("supplier01").mobile)
        assertTrue(LoginUserInfoManager.getInstance().hasSafetyMobile())
        // After the bind, the number no longer has an entry in smsCodes.
        assertFalse(HttpBackend.data().smsCodes.containsKey("13912345678"))
    }
}
