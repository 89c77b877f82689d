/*
 * Drives password reset by e-mail under Robolectric, against backends that are started and reset
 * before each test. The first test goes from the login screen to EmailRestPswActivity and submits
 * an account address. It then follows the started intent to ReSetPasswordActivity and checks both
 * the page text and the reset key the backend stored for that account. The second test submits an
 * account that is sent down the phone route, and follows it through VerifyBeforeActivity and
 * VerifyMobileActivity to SetNewPswActivity, taking the SMS code straight from the backend's data.
 * Each screen is built from the intent its predecessor started, so that intent must be taken
 * before the next activity is built.
 */
package com.britevik.suppliers.business.login.pwdReset

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.business.mobile.PhoneVerifyStep
import com.britevik.suppliers.business.mobile.VerifyBeforeActivity
import com.britevik.suppliers.business.mobile.VerifyMobileActivity
import com.britevik.future.form.view.FutureFormView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.texts

/** Login -> "reset by e-mail": the server keeps a reset key for the account and the submit button reads its word; the success page says a link was sent and names the address. */
@RunWith(RobolectricTestRunner::class)
class EmailRestPswActivityTest {
    /**
     * Starting and then resetting the backends gives every test the same seeded accounts, keys and
     * codes, so checks on resetKeys and smsCodes see only what the test itself caused.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun resetLinkIsSentToTheAccountsEmail() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.EG).performClick()
        // nextStartedActivity removes the intent from the shadow's queue. Building the next
        // activity from it gives the reset screen the same extras the login screen put in.
        val opened = shadowOf(login).nextStartedActivity
        assertEquals(EmailRestPswActivity::class.java.name, opened.component?.className)

        val screen = Robolectric.buildActivity(EmailRestPswActivity::class.java, opened).setup().get()
        screen.findViewById<EditText>(R.id.n3).setText("supplier01@example.com")
        // The submit button's label is checked before the click, so a layout showing another word
        // fails here rather than further on.
        assertEquals(screen.getString(R.string.p9_login_send_reset), screen.findViewById<TextView>(R.id.nn0).text.toString())
        screen.findViewById<View>(R.id.nn0).performClick()
        // The reset request answers asynchronously. peekNextStartedActivity polls without
        // consuming the intent, which the next line then takes.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val next: Intent = shadowOf(screen).nextStartedActivity
        assertEquals(ReSetPasswordActivity::class.java.name, next.component?.className)
        assertEquals("pwdResetSuccess", next.getStringExtra("fragment"))
        val me = HttpBackend.data().findAccount("supplier01@example.com")
        // resetKeys maps key to operator id, so finding the account's operatorId among the values
        // shows a key was issued for it without knowing the key itself.
        assertTrue(me.operatorId in HttpBackend.data().resetKeys.values)

        val page = Robolectric.buildActivity(ReSetPasswordActivity::class.java, next).setup().get()
        // Idling the main looper runs work posted during setup, so the page's views hold their
        // final text before they are read.
        ShadowLooper.idleMainLooper()
        assertEquals("supplier01@example.com", page.findViewById<TextView>(R.id.OT).text.toString())
        assertTrue(page.getString(R.string.p9_reset_link_sent) in texts(page.window.decorView))
    }

    /** An account with no confirmed e-mail (the sub-account) resets through its safety mobile: the phone check of the reset, with the server's reset key. */
    @Test fun accountWithoutEmailResetsThroughThePhone() {
        val screen = Robolectric.buildActivity(EmailRestPswActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.n3).setText("sales@example.com")
        screen.findViewById<View>(R.id.nn0).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val next: Intent = shadowOf(screen).nextStartedActivity
        assertEquals(VerifyBeforeActivity::class.java.name, next.component?.className)
        assertEquals(PhoneVerifyStep.RESET_PASSWORD, next.getSerializableExtra("type"))
        // The key carried in the "resetKey" extra is looked up in the backend's map. It must be
        // there and belong to the operator the sub-account is stored under.
        assertEquals("200002", HttpBackend.data().resetKeys[next.getStringExtra("resetKey")])
        // The e-mail screen finishes itself once it hands over to the phone check.
        assertTrue(screen.isFinishing)

        // Get code: the code goes to the sub-account's own phone, none to the main account's, and it passes the check
        val before = Robolectric.buildActivity(VerifyBeforeActivity::class.java, next).setup().get()
        before.findViewById<View>(R.id.Np0).performClick()
        // VerifyBeforeActivity finishing means the code request has returned and the next screen
        // has been started, so both the smsCodes map and the started intent can be read.
        waitUntil { before.isFinishing }
        assertFalse(HttpBackend.data().smsCodes.containsKey("13800000001"))
        val verify = Robolectric.buildActivity(VerifyMobileActivity::class.java, shadowOf(before).nextStartedActivity).setup().get()
        (verify.findViewById<FutureFormView>(R.id.th).customValueView as EditText).setText(HttpBackend.data().smsCodes["13800000002"])
        verify.findViewById<View>(R.id.Fz0).performClick()
        waitUntil { shadowOf(verify).peekNextStartedActivity() != null }
        assertEquals(SetNewPswActivity::class.java.name, shadowOf(verify).nextStartedActivity.component?.className)
    }

    @Test fun backAfterRotationClosesTheSentPage() {
        val next = Intent(RuntimeEnvironment.getApplication(), ReSetPasswordActivity::class.java)
            .putExtra("fragment", "pwdResetSuccess").putExtra("email", "supplier01@example.com")
        // recreate() destroys and rebuilds the activity as a rotation would, so back is handled by
        // the rebuilt instance rather than the first one.
        val page = Robolectric.buildActivity(ReSetPasswordActivity::class.java, next).setup().recreate().get()
        page.onBackPressed()
        assertTrue(page.isFinishing)
        // No activity is started, so back leaves the page outright instead of opening another
        // screen.
        assertEquals(null, shadowOf(page).nextStartedActivity)
    }
}
