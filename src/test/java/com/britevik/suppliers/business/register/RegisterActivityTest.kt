/*
 * Follows a new account from splash to sign-up success across five activities, each built from the
 * intent the previous one started. Before the splash is built, the consent and guide values are
 * set so that the splash opens login. The SMS code is written into the backend before the verify
 * screen is built, so the typed code matches. At the end, the stored login user and the backend
 * account are both checked against the form's values. There is no TradeLogin.login here; teardown
 * clears the stored user instead.
 */
package com.britevik.suppliers.business.register

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.britevik.suppliers.databinding.ActivityRegisterBinding
import backend.Backends
import backend.http.HttpBackend
import com.britevik.future.form.view.FutureFormView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.withText
import com.prirator.frame.common.manager.MmkvStore
import com.britevik.suppliers.business.mobile.VerifyMobileActivity
import com.britevik.suppliers.business.register.success.RegisterSuccessActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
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
import java.time.Duration
import com.britevik.suppliers.waitUntil

/** Register: the form passes the server's check, the mobile is verified with the SMS code, and the new account is logged in. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @Before fun servers() {
        // There is no login in setup because the test creates its own account.
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
    }

    /**
     * Registration leaves a stored user; clearing it keeps it out of later tests.
     */
    @After fun loggedOut() = LoginUserInfoManager.getInstance().clearUser()

    @Test fun registerVerifyMobileThenSuccess() {
        // A returning user who has given consent: the splash starts the app's SDKs (the chat SDK too) and opens login.
        PrivacyManager.agreeVersion = 0
        MmkvStore.putBoolean("isFirst", false)
        MmkvStore.putInt("guideVersion", 2)
        val splash = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        // The splash moves on after a delay; running 600 ms of main looper time lets it start
        // login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        login.findViewById<View>(R.id.t10).performClick()   // "sign up"
        val form = Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val content = form.findViewById<ViewGroup>(android.R.id.content)
        // The form's fields are reached through its data binding, found from the first child of
        // the content view; the !! fails if no binding is attached.
        val binding = DataBindingUtil.findBinding<ActivityRegisterBinding>(content.getChildAt(0))!!
        binding.thirdEditText.setText("new.supplier@example.com")
        binding.xEditText.setText("Passw0rd9")
        binding.seventhEditText.setText("Zhao Lei")
        binding.secondEditText.setText("Bright Lamps Co., Ltd.")
        binding.sixthEditText.setText("13900000088")
        binding.checkBox.performClick()
        // The sign-up button is found by its label text, and !! fails if no view carries it.
        withText(content, form.getString(R.string.p9_login_sign_up))!!.performClick()
        // peek leaves the intent recorded, so the next line can still take it once the server's
        // check has answered.
        waitUntil { shadowOf(form).peekNextStartedActivity() != null }
        val verifyIntent = shadowOf(form).nextStartedActivity
        assertEquals(VerifyMobileActivity::class.java.name, verifyIntent.component?.className)

        // The code must be in the backend before verify submits it, or the check would not match.
        HttpBackend.data().smsCodes["13900000088"] = "246810"   // the code the stand-in sent (the slider step: CaptchaDragViewTest)
        val verify = Robolectric.buildActivity(VerifyMobileActivity::class.java, verifyIntent).setup().get()
        assertEquals("Get code", verify.findViewById<TextView>(R.id.Su0).text.toString())   // no code sent yet
        (verify.findViewById<FutureFormView>(R.id.th).customValueView as EditText).setText("246810")
        verify.findViewById<View>(R.id.Fz0).performClick()
        // Verification is asynchronous, so the test waits for the success screen to be started.
        waitUntil { shadowOf(verify).peekNextStartedActivity() != null }
        assertEquals(RegisterSuccessActivity::class.java.name, shadowOf(verify).nextStartedActivity?.component?.className)
        // After verification the new user is stored locally, and both content levels must be
        // non-null.
        val user = LoginUserInfoManager.getInstance().user!!.content!!
        assertEquals("Zhao Lei", user.userInfo.fullName)
        // The stored operatorId must be the one the backend gave the new account.
        assertEquals(user.companyInfo.operatorId, HttpBackend.data().findAccount("new.supplier@example.com").operatorId)
        assertEquals("Passw0rd9", HttpBackend.data().findAccount("new.supplier@example.com").password)   // sent RSA-encrypted, read with the server's key
        // Built without an intent, since only its text and button are checked.
        val success = Robolectric.buildActivity(RegisterSuccessActivity::class.java).setup().get()
        assertNotNull(withText(success.window.decorView, "Registered successfully"))
        withText(success.window.decorView, "Done")!!.performClick()   // its one button, labelled (the layout's TK), closes it
        // The button's click must finish the activity.
        assertTrue(success.isFinishing)
    }
}
