/*
 * Starts the backends, runs the splash screen and logs the seeded account in through LoginBiz
 * before the test, then clears the user and the stored consent afterwards. The test opens
 * SwitchAccountActivity from a plain host activity and builds the screen from the intent the host
 * recorded. It waits for the screen to finish by itself, then checks three things: the callback
 * passed to start ran, and LoginUserInfoManager reports the operator id and full name of the
 * second account.
 */
package com.britevik.suppliers.business.account

import android.app.Activity
import backend.Backends
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.business.login.LoginBizTest
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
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
import com.britevik.suppliers.waitUntil

/** Switch account: tapping a bound account (AccountListAdapter.onSwitch) makes it the logged-in user. */
@RunWith(RobolectricTestRunner::class)
class SwitchAccountActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
        PrivacyManager.agreeVersion = 0   // consent given: the splash starts the SDKs (AppLifecycleCallbacks)
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        val rec = LoginBizTest.Recorder()
        LoginBiz().login("supplier01", app.common.CrashLogger.encrypt("Passw0rd1"), rec)
        // Either outcome ends the wait, so a failed login stops waiting early instead of running
        // to the limit. After a failure, rec.user stays null and setUser2 receives null.
        waitUntil { rec.user != null || rec.failure != null }
        LoginUserInfoManager.getInstance().setUser2(rec.user)   // as the login screen keeps it
    }

    @After fun loggedOut() {
        LoginUserInfoManager.getInstance().clearUser()
        // Removes the stored agree_version entry so that the consent does not carry into later
        // tests in the same process.
        MmkvStore.remove("agree_version")
    }

    @Test fun switchesToTheBoundSubAccount() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()   // the screen showing the account dialog
        var switched = false
        SwitchAccountActivity.start(host, "100001", "200002", { switched = true }, null, null)
        // Under Robolectric, start only records the intent on the host. The screen is built from
        // that recorded intent, so whatever start put into it reaches the activity.
        val screen = Robolectric.buildActivity(SwitchAccountActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The screen finishes itself once the switch is done. Waiting on isFinishing keeps the
        // assertions below from running before an asynchronous answer has landed.
        waitUntil { screen.isFinishing }
        assertTrue(switched)
        // "200002" is the second id passed to start. The switch must make it the logged-in
        // operator in place of the account that logged in before the test.
        assertEquals("200002", LoginUserInfoManager.getInstance().operatorId)
        assertEquals("Wang Fang", LoginUserInfoManager.getInstance().fullName)
    }
}
