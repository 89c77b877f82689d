/*
 * Drives the settings screen under Robolectric against the in-process HTTP backends to check the
 * manual update flow from end to end. The setup starts and resets every backend and logs in an
 * empty User. The teardown logs out and removes the "isHaveNewVersion" entry from MmkvStore, so
 * stored state from one run cannot reach the next. The test clicks itemAbout twice. The first
 * click runs against the backend's default release and expects only a toast. The second runs after
 * the release record has been raised and expects the dialog tagged "NewVersionDialog". A freshly
 * built settings screen must then contain the text of string I90.
 */
package com.britevik.suppliers.update

import android.widget.TextView
import androidx.databinding.DataBindingUtil
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.setting.SettingActivity
import com.britevik.suppliers.databinding.ActivitySettingBinding
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import com.prirator.frame.common.manager.MmkvStore
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Settings -> the version row: a manual update check answers "latest version", or shows the server's newer release, which the version row then names. */
@RunWith(RobolectricTestRunner::class)
class CheckUpdateManagerTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        // Resetting after starting puts the backend data back to its defaults, so a release raised
        // by an earlier test does not leak into the first check here.
        Backends.resetAll()
        LoginUserInfoManager.getInstance().setUser2(User())
    }

    @After fun loggedOut() {
        LoginUserInfoManager.getInstance().clearUser()
        MmkvStore.remove("isHaveNewVersion")
    }

    @Test fun manualCheckAnswersLatestOrShowsTheNewRelease() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The data-bound layout is the first child of android.R.id.content; the !! fails at once
        // if that layout was not inflated through data binding.
        val binding = DataBindingUtil.findBinding<ActivitySettingBinding>(settings.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))!!
        val fm = settings.supportFragmentManager

        binding.itemAbout.performClick()   // no newer release on the server
        // The answer arrives through the HTTP backend rather than synchronously, so the toast text
        // is polled until it matches exactly.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "You are using the latest version." })
        assertNull(fm.findFragmentByTag("NewVersionDialog"))

        // Mutating the shared release record changes what the server reports on the next check;
        // the versionName and notes set here are what the dialog must echo below.
        HttpBackend.data().release.apply { versionCode = 999_999; versionName = "9.9.9"; notes = "Faster chats" }
        binding.itemAbout.performClick()
        // The wait is for the fragment's view, not just the fragment, because requireView on the
        // next line throws while the view is still null.
        assertTrue(waitUntil { fm.findFragmentByTag("NewVersionDialog")?.view != null })
        val dialog = fm.findFragmentByTag("NewVersionDialog")!!.requireView()
        assertEquals("New version 9.9.9", dialog.findViewById<TextView>(R.id.oB0).text.toString())
        assertEquals("Faster chats", dialog.findViewById<TextView>(R.id.nB0).text.toString())

        // A second SettingActivity is built so its version row is laid out from the state the
        // second check left behind.
        val later = Robolectric.buildActivity(SettingActivity::class.java).setup().get()   // the version row notes it
        assertTrue(later.getString(R.string.I90) in texts(later.findViewById(android.R.id.content)))
    }
}
