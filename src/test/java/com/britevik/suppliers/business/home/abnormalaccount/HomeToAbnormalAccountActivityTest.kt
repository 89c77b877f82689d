/*
 * Signs in through LoginBiz against the backends, then opens HomeToAbnormalAccountActivity with an
 * errMessage extra. It checks that the message and the signed-in user's name are shown. Pressing
 * Back must open a confirm dialog and leave the page running; the dialog's confirm button then
 * clears the stored user.
 */
package com.britevik.suppliers.business.home.abnormalaccount

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.business.login.LoginBizTest
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.britevik.suppliers.waitUntil

/** The abnormal-account page (opened by login for code 10009): it shows the server's message, and Back asks before signing out. */
@RunWith(RobolectricTestRunner::class)
class HomeToAbnormalAccountActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
        // The login result is taken from the recorder once it holds a user or a failure, and the
        // user is stored as the login screen stores it.
        val rec = LoginBizTest.Recorder()
        LoginBiz().login("supplier01", app.common.CrashLogger.encrypt("Passw0rd1"), rec)
        waitUntil { rec.user != null || rec.failure != null }
        LoginUserInfoManager.getInstance().setUser2(rec.user)
    }

    @After fun loggedOut() = LoginUserInfoManager.getInstance().clearUser()

    /**
     * Depth-first search for the first TextView whose text equals the given string and that has a
     * click listener; returns null when none matches.
     */
    private fun withText(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text && v.hasOnClickListeners()) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) withText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test fun showsTheMessageAndBackSignsOut() {
        val message = "Your account is suspended. Please contact customer service."
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeToAbnormalAccountActivity::class.java)
            .putExtra("errMessage", message)   // as LoginPresenterImpl opens it
        val page = Robolectric.buildActivity(HomeToAbnormalAccountActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(message, page.findViewById<TextView>(R.id.zp).text.toString())
        // The name comes from the account that logged in before the test, appended to the Av
        // prefix.
        assertEquals(page.getString(R.string.Av) + "Li Ming", page.findViewById<TextView>(R.id.Cz0).text.toString())

        page.onBackPressed()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm != null && confirm.isShowing)
        assertTrue(!page.isFinishing)
        // Finds the confirm button by its Up label inside the dialog's window; the double bang
        // fails the test if no clickable view carries that label.
        withText(confirm.window!!.decorView, page.getString(R.string.Up))!!.performClick()
        assertTrue(LoginUserInfoManager.getInstance().isUserMissing)
    }
}
