package com.britevik.suppliers.business

import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.User
import com.prirator.britevik.httpclient.callback.ResponseCallback

/**
 * Test support: the stand-in's main account logged in as the login screen does (LoginBiz, then setUser2).
 * SupplierApplication's AccountService (TmLoginHelper) refreshes the home-screen widget after a login, which
 * schedules WorkManager work; WorkManager's initializer comes from the AAR manifests that this build does not
 * merge (and its job store is a SQLite database). Until logout(), the account side's widget and TM calls do
 * nothing; logout() puts the app's own AccountService back.
 */
object TradeLogin {
    private object NoWidgetAccountService : account.AccountService {
        override fun login(name: String, password: String) {}
        override fun logout() {}
        override fun clearConfigs() {}
        override fun refreshAppWidget() {}
        override fun stopRefreshing() {}
    }

    private val listeners = com.britevik.suppliers.widget_common.manager.ExpandListenerManager
    private var original: account.AccountService? = null

    fun login(name: String = "supplier01", password: String = "Passw0rd1") {
        // Backends.startAll ran after the Application read the IM settings: read them again (the IM server's address)
        com.zennoza.tm.tminner.AppConfig2.init()
        var user: User? = null
        val cb = object : ResponseCallback<User>() {
            override fun ignoreCodeDefine() = true
            override fun onMicSuccess(rspObj: User) { user = rspObj }
            override fun onFailure(errorCode: String, errorMsg: String?) { throw AssertionError("$errorCode $errorMsg") }
        }
        LoginBiz().login(name, app.common.CrashLogger.encrypt(password), cb)
        waitUntil { user != null }
        original = removeAccountServices() ?: original
        listeners.register(NoWidgetAccountService)
        LoginUserInfoManager.getInstance().setUser2(user)
    }

    /** Logged out again, with the app's own AccountService back and no config cached, for the next test. */
    fun logout() {
        com.britevik.suppliers.waitForAnswers() // the screens' requests answered: none runs into the next test
        waitUntil(500) { false } // answers still on their way land now, not in the next test
        com.britevik.suppliers.manager.ConfigsManager.setCommonConfig(null) // a new start has no config cached
        LoginUserInfoManager.getInstance().clearUser()
        removeAccountServices()
        original?.let { listeners.register(it) }
        original = null
    }

    /** Takes every registered AccountService out (each Application start adds one); returns the last app one. */
    private fun removeAccountServices(): account.AccountService? {
        var app: account.AccountService? = null
        while (true) {
            val found = runCatching { listeners.getListener(account.AccountService::class.java) }.getOrNull() ?: return app
            if (found !== NoWidgetAccountService) app = found
            listeners.unregister(account.AccountService::class.java)
        }
    }

    fun waitUntil(millis: Long = 20_000, done: () -> Boolean) = com.britevik.suppliers.waitUntil(millis, done)
}
