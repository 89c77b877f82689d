/*
 * Exercises SetNewPswActivity with a reset key fetched through LoginBiz from the backend, passed
 * in as the same extras the screen receives after the SMS step. resetKey() polls until its
 * callback fires, open() builds the screen from the key's content, and submit() fills both
 * password fields and taps submit. One test confirms the new password then works for
 * LoginBiz.login. Another checks that a mismatched confirmation shows an error and leaves the
 * stored password untouched. The last checks that back raises one confirmation whose OK choice
 * closes the screen.
 */
package com.britevik.suppliers.business.login.pwdReset

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.module.PswResetRsp
import com.britevik.suppliers.widget_common.module.user.User
import com.prirator.britevik.httpclient.callback.ResponseCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import org.robolectric.shadows.ShadowDialog

/** Forgotten password: the reset key the server sends, then the new password set on SetNewPswActivity, against the HTTP stand-in. */
@RunWith(RobolectricTestRunner::class)
class SetNewPswActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    /** The reset key, asked for as the login screen asks (LoginBiz.requestPasswordReset). */
    private fun resetKey(): PswResetRsp {
        // The callback sets this local, and waitUntil polls it. Only onMicSuccess is overridden,
        // so an answer that fails never sets rsp.
        var rsp: PswResetRsp? = null
        LoginBiz().requestPasswordReset("supplier01", object : ResponseCallback<PswResetRsp>() {
            override fun onMicSuccess(rspObj: PswResetRsp) { rsp = rspObj }
        })
        waitUntil { rsp != null }
        return rsp!!
    }

    /** The screen with the extras VerifyMobileActivity gives it after the SMS check (RESET_PASSWORD step). */
    private fun open(rsp: PswResetRsp) = Robolectric.buildActivity(SetNewPswActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SetNewPswActivity::class.java)
            .putExtra("resetKey", rsp.content!!.resetKey).putExtra("comId", rsp.content!!.eComId).putExtra("userName", "supplier01"))
        .setup().get()

    /**
     * Extension on the activity so each test reads as one call: it sets both fields, then clicks,
     * in that order, so the click sees both values.
     */
    private fun SetNewPswActivity.submit(password: String, confirm: String) {
        findViewById<EditText>(R.id.dh).setText(password)
        findViewById<EditText>(R.id.gh).setText(confirm)
        findViewById<View>(R.id.nn0).performClick()
    }

    @Test fun newPasswordIsSetAndLogsIn() {
        val activity = open(resetKey())
        activity.submit("Fresh2024x", "Fresh2024x")
        waitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The toast is checked after finishing, since the screen shows it on success before it
        // closes.
        assertEquals(activity.getString(R.string.uZ), ShadowToast.getTextOfLatestToast())
        var user: User? = null
        // Logging in with the new password after the reset proves the backend stored it. The
        // password goes through CrashLogger.encrypt, the form the test passes to LoginBiz.login.
        LoginBiz().login("supplier01", app.common.CrashLogger.encrypt("Fresh2024x"), object : ResponseCallback<User>() {
            override fun onMicSuccess(rspObj: User) { user = rspObj }
        })
        waitUntil { user != null }
        assertEquals("Li Ming", user!!.content!!.userInfo.fullName)
    }

    @Test fun mismatchedConfirmationIsRefusedBeforeAnyRequest() {
        val activity = open(resetKey())
        activity.submit("Fresh2024x", "Fresh2024y")
        // No waitUntil is used here. The mismatch is caught on the screen, so idling the looper is
        // enough for the error to show.
        ShadowLooper.idleMainLooper()
        val error = activity.findViewById<TextView>(R.id.gu0)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.pZ), error.text.toString())
        // The seeded password is unchanged, so no reset request reached the backend.
        assertEquals("Passw0rd1", HttpBackend.data().findAccount("supplier01").password)
    }

    /** Back asks before leaving (the message once, not twice); OK leaves. */
    @Test fun leavingAsksOnceThenOkCloses() {
        val activity = open(resetKey())
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        val shown = texts(dialog.window!!.decorView)
        // The expected message is built from the same format resource with the RESET_PASSWORD
        // step's cancelTips. Counting exact matches catches the text appearing twice in the
        // dialog.
        val message = activity.getString(R.string.ow0, com.britevik.suppliers.business.mobile.PhoneVerifyStep.RESET_PASSWORD.cancelTips)
        assertEquals(1, shown.count { it == message })
        // Depth-first search of the dialog's views for the first TextView whose text equals the
        // R.string.Yo string. It returns null if there is none, which makes the !! below fail.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == activity.getString(R.string.Yo)) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
