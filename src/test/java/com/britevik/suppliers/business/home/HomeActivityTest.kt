package com.britevik.suppliers.business.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.message.MessageCenterFragment
import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.business.login.LoginBizTest
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.prirator.frame.common.manager.MmkvStore
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.britevik.suppliers.waitUntil

/** Home after login: each of the four bottom tabs opens its page with what the HTTP stand-in holds for the account. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
        com.zennoza.tm.tminner.AppConfig2.init()   // the IM addresses: the Application read them before the stand-ins started
        PrivacyManager.agreeVersion = 0
        val rec = LoginBizTest.Recorder()
        LoginBiz().login("supplier01", app.common.CrashLogger.encrypt("Passw0rd1"), rec)
        waitUntil { rec.user != null || rec.failure != null }
        LoginUserInfoManager.getInstance().setUser2(rec.user)   // as the login screen keeps it
    }

    @After fun loggedOut() {
        LoginUserInfoManager.getInstance().clearUser()
        MmkvStore.remove("agree_version")
    }

    private fun shownTexts(v: View?, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.isShown) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) shownTexts(v.getChildAt(i), out)
        return out
    }

    @Test fun fourTabsShowTheirContent() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        fun open(tab: Int, text: String): Boolean {
            home.findViewById<View>(tab).performClick()
            return waitUntil { text in shownTexts(home.supportFragmentManager.findFragmentByTag("home_tab_$tab")?.view) }
        }
        assertTrue(open(R.id.Sb, "Li Ming"))                        // workbench: the account's user
        assertTrue(open(R.id.Ub, "Online trade show for tools"))    // discovery: the hot events
        home.findViewById<View>(R.id.Tb).performClick()              // messages: the conversations page
        waitUntil { home.supportFragmentManager.findFragmentByTag("home_tab_${R.id.Tb}")?.view?.isShown == true }
        assertTrue(home.supportFragmentManager.findFragmentByTag("home_tab_${R.id.Tb}") is MessageCenterFragment)
        assertTrue(open(R.id.J90, "supplier01@example.com"))        // me: the account's profile
    }
}
