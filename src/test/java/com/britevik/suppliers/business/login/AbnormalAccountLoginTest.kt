package com.britevik.suppliers.business.login

import android.view.View
import android.widget.EditText
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.home.abnormalaccount.HomeToAbnormalAccountActivity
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

/** Login of a restricted account: the server answers code 10009 with its message, and the login screen opens the abnormal-account page. */
@RunWith(RobolectricTestRunner::class)
class AbnormalAccountLoginTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
    }

    @After fun loggedOut() = LoginUserInfoManager.getInstance().clearUser()

    @Test fun code10009OpensTheAbnormalAccountPage() {
        val message = "Your account is restricted. Please contact customer service."
        HttpBackend.data().findAccount("supplier01").apply { abnormal = message; tmEnabled = false }   // no chat login (the chat SDK starts at consent)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.n3).setText("supplier01")
        login.findViewById<EditText>(R.id.HG).setText("Passw0rd1")
        login.findViewById<View>(R.id.cE).performClick()   // tick the agreement row
        login.findViewById<View>(R.id.n5).performClick()

        TradeLogin.waitUntil { login.isFinishing }
        val started = generateSequence { shadowOf(login).nextStartedActivity }.last()
        assertEquals(HomeToAbnormalAccountActivity::class.java.name, started.component?.className)
        assertEquals(message, started.getStringExtra("errMessage"))
        assertTrue(login.isFinishing)
        assertEquals("Li Ming", LoginUserInfoManager.getInstance().getFullName())   // the page names the stored user
    }
}
