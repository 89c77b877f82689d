/*
 * Runs a sign-in, a sign-out and a second sign-in in one process against the backends. The @Before
 * marks the shadow network online, records consent, runs LoadingActivity, logs in through LoginBiz
 * and stores that user. It then restarts the TCP service and logs the IM core in with the user's
 * companyId, operatorId and sid, requiring tm-200001 online. The test signs out through
 * SettingActivity's dialog and logs in on LoginActivity with another account; @After clears the
 * stored user and the agree_version key.
 */
package com.zennoza.tm.tminner.mtcore

import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.business.login.LoginBizTest
import com.britevik.suppliers.business.setting.SettingActivity
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.withText
import com.norlavo.tm.utils.TMUtils
import com.prirator.frame.common.manager.MmkvStore
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.britevik.suppliers.resetBizRxBus

/**
 * Settings -> sign out, then the login screen with another account of the company: the IM core, logged in as the
 * first user, is signed out and logs in as the new one (the same SDK in the same process).
 */
@RunWith(RobolectricTestRunner::class)
class MTSDKCoreSignOutTest {
    @Before fun signedInAsTheMainAccount() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        // The active network gets INTERNET, VALIDATED and NOT_RESTRICTED, so connectivity checks
        // through ConnectivityManager see a validated, unrestricted connection.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        listOf(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED, NET_CAPABILITY_NOT_RESTRICTED).forEach { shadowOf(online).addCapability(it) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        PrivacyManager.agreeVersion = 0   // consent given: the splash starts the chat SDK (AppLifecycleCallbacks)
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        val rec = LoginBizTest.Recorder()
        LoginBiz().login("supplier01", app.common.CrashLogger.encrypt("Passw0rd1"), rec)
        // Waits for either outcome of the Recorder; setUser2 then stores whatever user it holds,
        // and the IM login below reads companyId, operatorId and sid from that stored user.
        waitUntil { rec.user != null || rec.failure != null }
        LoginUserInfoManager.getInstance().setUser2(rec.user)
        // Must run before loginWithAccount so the IM login goes over a freshly started TCP
        // service.
        MTSDKCore.getDefault().reStartTcpService(false)   // the app in front connects
        var tmOk = false
        val u = LoginUserInfoManager.getInstance()
        // The callback flips tmOk, which waitUntil polls; the online check on tm-200001 confirms
        // that the server, not only the SDK, sees the first user.
        TMUtils.loginWithAccount("", "", u.companyId, u.operatorId, u.sid) { tmOk = it }
        assertTrue(waitUntil { tmOk })
        assertTrue(ImBackend.isOnline("tm-200001"))
    }

    @After fun signedOut() {
        // Waits a fixed second with a condition that never holds, giving pending SDK notices time
        // to arrive before the user is cleared.
        com.britevik.suppliers.waitUntil(1000) { false }   // the SDK's pending notices delivered (MTSDKCoreTest)
        LoginUserInfoManager.getInstance().clearUser()
        // Removes the stored consent key so a later test's setup does not start with it.
        MmkvStore.remove("agree_version")
    }

    @Test fun signOutThenSignInAsAnotherUser() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The settings layout's binding is found through the content view's first child; cacheText
        // is read by reflection because getDeclaredField with isAccessible is needed to reach it,
        // and clicking it opens the dialog used next.
        val binding = DataBindingUtil.findBinding<ViewDataBinding>(settings.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        (binding.javaClass.getDeclaredField("cacheText").apply { isAccessible = true }.get(binding) as View).performClick()
        // The dialog's button is found by the text of string tk in the latest dialog's decor view;
        // the settings screen finishing afterwards marks the sign-out as done.
        withText(ShadowDialog.getLatestDialog().window!!.decorView, settings.getString(R.string.tk))!!.performClick()
        assertTrue(waitUntil { settings.isFinishing })
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.n3).setText("supplier01sales")
        login.findViewById<EditText>(R.id.HG).setText("Passw0rd2")
        login.findViewById<View>(R.id.cE).performClick()   // tick the agreement row
        // Submits the second account's credentials on the same process's SDK, which is still
        // logged in as tm-200001.
        login.findViewById<View>(R.id.n5).performClick()
        // The new user is awaited first, so the offline check on tm-200001 is made after the
        // switch has reached the server.
        assertTrue(waitUntil { ImBackend.isOnline("tm-200002") })
        assertFalse(ImBackend.isOnline("tm-200001"))
    }

}
