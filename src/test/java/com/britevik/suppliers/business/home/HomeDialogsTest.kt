package com.britevik.suppliers.business.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.business.login.LoginBizTest
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.waitUntil
import com.prirator.frame.common.manager.MmkvStore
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
import java.time.Duration

/** The home dialogs after the splash, one after the other: privacy re-check, update check, unbound accounts. */
@RunWith(RobolectricTestRunner::class)
class HomeDialogsTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
        ConfigsManager.setCommonConfig(null)   // a new start has no config cached yet (another test may have loaded one)
        com.zennoza.tm.tminner.AppConfig2.init()   // the IM addresses: the Application read them before the stand-ins started
        MmkvStore.putBoolean("isFirst", false)
        MmkvStore.putInt("guideVersion", 2)
        MmkvStore.remove("check_update_day")   // no update check yet today
        val rec = LoginBizTest.Recorder()
        LoginBiz().login("supplier01", app.common.CrashLogger.encrypt("Passw0rd1"), rec)
        waitUntil { rec.user != null || rec.failure != null }
        LoginUserInfoManager.getInstance().setUser2(rec.user)   // as the login screen keeps it
    }

    @After fun loggedOut() {
        LoginUserInfoManager.getInstance().clearUser()
        ConfigsManager.setCommonConfig(null)
        listOf("isFirst", "guideVersion", "agree_version", "privacy_version", "check_update_day").forEach { MmkvStore.remove(it) }
    }

    /** Policy 1 agreed, the server now holds policy 3, a newer release and an account unbound elsewhere. */
    @Test fun privacyThenUpdateThenUnboundAccounts() {
        PrivacyManager.agreeVersion = 1
        PrivacyManager.privacyVersion = 1
        HttpBackend.data().apply {
            policyVersion = 3
            release.versionCode = 999_999; release.versionName = "9.9.9"; release.notes = "Faster chats"
            synchronized(this) { unboundNames.add("Old Sub Ltd") }
        }
        val splash = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        assertTrue(waitUntil { PrivacyManager.privacyVersion == 3 })   // the splash asks nothing (policy 1 agreed) but reads policy 3
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val fm = home.supportFragmentManager

        val privacy = fm.findFragmentByTag("PrivacySwitchDialog") as DialogFragment
        privacy.requireView().findViewById<View>(R.id.agree).performClick()
        assertTrue(waitUntil { fm.findFragmentByTag("NewVersionDialog") != null && PrivacyManager.agreeVersion == 3 })
        val update = fm.findFragmentByTag("NewVersionDialog") as DialogFragment
        assertEquals("New version 9.9.9", update.requireView().findViewById<TextView>(R.id.oB0).text.toString())
        update.requireView().findViewById<View>(R.id.c5).performClick()   // close: the chain goes on

        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.By0) != null })
        val unbound = ShadowDialog.getLatestDialog()
        assertTrue(unbound.isShowing)
        assertEquals(home.getString(R.string.k1, "Old Sub Ltd"), unbound.findViewById<TextView>(R.id.By0).text.toString())
    }
}
