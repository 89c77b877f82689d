/*
 * Calls LoginBiz.login with the password passed through CrashLogger.encrypt, and lets a Recorder
 * capture whichever callback arrives. The helper polls until one of the Recorder's two fields is
 * set. The tests then check the returned user's content, or the failure text, which the Recorder
 * builds as "code message".
 */
package com.britevik.suppliers.business.login

import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.widget_common.module.user.User
import com.prirator.britevik.httpclient.callback.ResponseCallback
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.britevik.suppliers.waitUntil

/** Login with account and password: the app's request code reaches the HTTP stand-in through the test-mode host. */
@RunWith(RobolectricTestRunner::class)
class LoginBizTest {
    /** Records the answer as the login screen's callback gets it (it ignores the account code defines). */
    class Recorder : ResponseCallback<User>() {
        var user: User? = null
        var failure: String? = null
        override fun ignoreCodeDefine() = true
        override fun onMicSuccess(rspObj: User) { user = rspObj }
        /**
         * For code 10004 with its message, this gives "10004 The account or password is
         * incorrect."; a null message would show as "null".
         */
        override fun onFailure(errorCode: String, errorMsg: String?) { failure = "$errorCode $errorMsg" }
    }

    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    private fun login(name: String, password: String): Recorder {
        val rec = Recorder()
        LoginBiz().login(name, app.common.CrashLogger.encrypt(password), rec)
        // If neither callback fires within the wait, both fields stay null, and the caller's
        // asserts fail.
        waitUntil { rec.user != null || rec.failure != null }
        return rec
    }

    @Test fun rightPasswordGivesTheAccountsUser() {
        val rec = login("supplier01", "Passw0rd1")
        assertEquals(null, rec.failure)
        val content = rec.user!!.content!!
        assertEquals("Li Ming", content.userInfo.fullName)
        assertEquals("Sample Tools Co., Ltd.", content.companyInfo.companyName)
        // The operator id is compared with the backend's own account record, not a literal, so it
        // follows whatever that data holds.
        assertEquals(HttpBackend.data().findAccount("supplier01").operatorId, content.companyInfo.operatorId)
    }

    @Test fun wrongPasswordIsTheServersMessage() {
        val rec = login("supplier01", "wrong-pass")
        assertEquals(null, rec.user)
        assertEquals("10004 The account or password is incorrect.", rec.failure)
    }
}
