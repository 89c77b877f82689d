/*
 * Tests the settings screen's rows as a logged-in user. Each test logs supplier01 in through
 * LoginBiz, stores the returned user and builds SettingActivity. Individual rows are found by the
 * text they show, or by a field of the data binding, and then clicked. The dialogs they open are
 * taken from ShadowDialog, and the pages they start from the activity's shadow. After each test it
 * waits for outstanding answers and then clears the user.
 */
package com.britevik.suppliers.business.setting

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.business.login.LoginBizTest
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.britevik.suppliers.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.britevik.suppliers.waitForAnswers
import com.britevik.suppliers.waitUntil

/** Settings -> sign out: after the confirmation the server signs the account out, the user is forgotten and login opens as a new task. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
        val rec = LoginBizTest.Recorder()
        LoginBiz().login("supplier01", app.common.CrashLogger.encrypt("Passw0rd1"), rec)
        // Ends on either outcome, so a failed login does not leave the setup waiting.
        waitUntil { rec.user != null || rec.failure != null }
        LoginUserInfoManager.getInstance().setUser2(rec.user)   // as the login screen keeps it
    }

    @After fun loggedOut() {
        waitForAnswers() // the screen's config and IP requests answered: none runs into the next test
        LoginUserInfoManager.getInstance().clearUser()
    }

    @Test fun signOutReturnsToLogin() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val binding = DataBindingUtil.findBinding<ViewDataBinding>(settings.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        // the sign-out row (the binding gives it viewModel.signoutClick)
        val signOut = binding.javaClass.getDeclaredField("cacheText").apply { isAccessible = true }.get(binding) as TextView
        assertTrue(signOut.isShown)
        assertEquals(settings.getString(R.string.p5_setting_sign_out), signOut.text.toString())
        signOut.performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.isShowing)
        // The dialog must offer Cancel as a literal text; the confirming choice is found by the tk
        // string.
        assertNotNull(withText(confirm.window!!.decorView, "Cancel"))
        withText(confirm.window!!.decorView, settings.getString(R.string.tk))!!.performClick()
        // The sign-out reaches the server before login starts, so the test polls without taking
        // the intent.
        waitUntil { shadowOf(settings).peekNextStartedActivity() != null }
        val login: Intent = shadowOf(settings).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // The flags are compared exactly, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertTrue(settings.isFinishing)
        assertTrue(LoginUserInfoManager.getInstance().isUserMissing)
        assertTrue(HttpBackend.data().unboundNames.isEmpty())   // a sign-out, no unbinding: the next login shows no notice
    }

    @Test fun eachRowShowsItsWord() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val rows = ArrayList<View>()
        // Every shown view with a click listener counts, including clickable views nested inside
        // other clickable rows.
        fun collect(v: View) {
            if (v.isShown && v.hasOnClickListeners()) rows.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(settings.findViewById(android.R.id.content))
        // At least 13 clickable views must be found.
        assertTrue(rows.size > 12)
        for (row in rows) assertTrue(words(row).isNotBlank())
    }

    @Test fun deleteAccountOpensTheLogOffPage() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        var row: View = withText(settings.findViewById(android.R.id.content), settings.getString(R.string.p5_setting_log_off))!!
        // Walks up from the label to the first ancestor with a click listener; if none is found
        // before the window root, the cast to View fails.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        val page = shadowOf(settings).nextStartedActivity
        // The page URL is compared exactly.
        assertEquals("https://m.supplier-portal.example/vo/log-off.html", page.getStringExtra("targetUri"))
    }

    /** Settings -> Add the widget: the guide sheet shows its first page's words, its art and a worded home button. */
    @Test fun addTheWidgetShowsTheGuide() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        var row: View = withText(settings.findViewById(android.R.id.content), settings.getString(R.string.L1))!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // The sheet shows asynchronously, so the test waits before reading its views.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(withText(sheet, settings.getString(R.string.M1))!!.isShown)
        val home = sheet.findViewById<TextView>(R.id.Op0)
        assertTrue(home.isShown && home.text.isNotBlank())
        assertTrue(sheet.findViewById<android.widget.ImageView>(R.id.O9).drawable != null)
        val banner = sheet.findViewById<com.britevik.future.banner.FutureBanner<Int, *>>(R.id.Lo)
        // The banner's adapter must report four real pages.
        assertEquals(4, banner.adapter.realCount)
    }

    /**
     * Joins the text of every TextView under the view, depth first, with spaces between. A view
     * with no text gives an empty string, so a row of two images yields a single space, which
     * isNotBlank rejects.
     */
    private fun words(v: View): String = if (v is TextView) v.text.toString()
        else if (v is ViewGroup) (0 until v.childCount).joinToString(" ") { words(v.getChildAt(it)) } else ""

}
