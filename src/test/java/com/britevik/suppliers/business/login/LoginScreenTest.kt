package com.britevik.suppliers.business.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.waitForAnswers

/** The login screen with account and password: an empty field is refused before any request; a wrong password shows the server's message; unticked, the agreement dialog's Agree logs in; in SMS mode the sent code logs in. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @Before fun servers() {
        // Retrofit delivers enqueue callbacks on the main thread only on Android (java.vm.name Dalvik), as on a device
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    @After fun loggedOut() {
        waitForAnswers() // the screen's requests answered: none runs into the next test
        LoginUserInfoManager.getInstance().clearUser()
    }

    private fun loginWith(account: String, password: String, tick: Boolean = true): LoginActivity {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.n3).setText(account)
        a.findViewById<EditText>(R.id.HG).setText(password)
        if (tick) a.findViewById<View>(R.id.cE).performClick()   // tick the agreement row
        a.findViewById<View>(R.id.n5).performClick()
        return a
    }

    private fun waitForToast(): String? {
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test fun emptyPasswordIsRefusedBeforeAnyRequest() {
        val a = loginWith("supplier01", "")
        assertEquals(a.getString(R.string.nD), ShadowToast.getTextOfLatestToast())
    }

    @Test fun wrongPasswordShowsTheServersMessage() {
        loginWith("supplier01", "wrong-pass")
        assertEquals("The account or password is incorrect.", waitForToast())
    }

    @Test fun agreeingInTheAgreementDialogLogsIn() {
        HttpBackend.data().findAccount("supplier01").tmEnabled = false   // no chat login (the chat SDK starts at consent)
        val a = loginWith("supplier01", "Passw0rd1", tick = false)
        val agree = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.T4)
        assertEquals(a.getString(R.string.privacy_agree), agree.text.toString())
        agree.performClick()
        waitUntil { a.isFinishing }
        assertEquals(HomeActivity::class.java.name, generateSequence { shadowOf(a).nextStartedActivity }.last().component?.className)
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast())
    }

    @Test fun smsModeShowsItsFormAloneAndTheSentCodeLogsIn() {
        HttpBackend.data().findAccount("supplier01").tmEnabled = false
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<View>(R.id.xm0).performClick()   // the mode switch: the SMS form in place of the password form
        assertTrue(a.findViewById<View>(R.id.fh).isShown && !a.findViewById<View>(R.id.HG).isShown)
        a.findViewById<EditText>(R.id.fh).setText("13800000001")
        a.findViewById<View>(R.id.Np0).performClick()   // get code
        waitUntil { HttpBackend.data().smsCodes.containsKey("13800000001") }
        val code = HttpBackend.data().smsCodes["13800000001"]!!
        a.findViewById<View>(R.id.cE).performClick()
        a.findViewById<EditText>(R.id.th).setText(if (code == "000000") "111111" else "000000")
        a.findViewById<View>(R.id.n5).performClick()
        assertEquals("The verification code is incorrect.", waitForToast())
        a.findViewById<EditText>(R.id.th).setText(code)
        a.findViewById<View>(R.id.n5).performClick()
        assertTrue(waitUntil { a.isFinishing })
        assertEquals("13800000001", LoginUserInfoManager.getInstance().user!!.content!!.userInfo.mobile)
    }
}
