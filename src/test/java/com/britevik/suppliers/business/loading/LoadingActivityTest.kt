package com.britevik.suppliers.business.loading

import android.content.Intent
import android.os.Looper
import app.push2.ParcelUtils
import backend.http.HttpBackend
import com.prirator.frame.core.model.MessageParamsMap
import backend.Backends
import org.robolectric.RuntimeEnvironment
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.britevik.suppliers.business.login.LoginBizTest
import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.prirator.frame.common.manager.MmkvStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.view.View
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.message.MessageCenterFragment
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.waitForAnswers

/** The splash of a returning, logged-in user: home, or login when the server has paused the session (force flag). */
@RunWith(RobolectricTestRunner::class)
class LoadingActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
        PrivacyManager.agreeVersion = 0
        MmkvStore.putBoolean("isFirst", false)
        MmkvStore.putInt("guideVersion", 2)
        val rec = LoginBizTest.Recorder()
        LoginBiz().login("supplier01", app.common.CrashLogger.encrypt("Passw0rd1"), rec)
        waitUntil { rec.user != null || rec.failure != null }
        LoginUserInfoManager.getInstance().setUser2(rec.user)   // as the login screen keeps it
    }

    /** Home screens opened by a test; closed after it, so their late server answers don't lay out old views in the next test. */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After fun loggedOut() {
        waitForAnswers() // the screen's requests answered: none runs into the next test
        opened.forEach { it.pause().stop().destroy() }
        LoginUserInfoManager.getInstance().setForceFlag(false)
        LoginUserInfoManager.getInstance().clearUser()
        listOf("isFirst", "guideVersion", "agree_version").forEach { MmkvStore.remove(it) }
    }

    @Test fun loggedInOpensHomeAndForceFlagOpensLogin() {
        assertEquals(HomeActivity::class.java.name, routeFromSplash())
        LoginUserInfoManager.getInstance().setForceFlag(true)
        assertEquals(LoginActivity::class.java.name, routeFromSplash())
    }

    /** A tapped push notification opens the app through the splash (NotifierHelper.buildActivityIntent): home then shows the message. */
    @Test fun pushLaunchOpensTheInquiryItNames() {
        val mailId = HttpBackend.data().mails[0].mailId
        val push = MessageParamsMap().apply { map = mapOf("link" to "MailDetail", "mId" to "m-1", "prod" to "suppliers", "param" to mailId) }
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), LoadingActivity::class.java.name)
            .putExtra("messageParam", ParcelUtils.toBytes(push))
        val splash = Robolectric.buildActivity(LoadingActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val toHome = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component?.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().also { opened += it }.get()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(MailDetailActivity::class.java.name, detail.component?.className)
        assertEquals(mailId, detail.getStringExtra(MessageConstantDefine.mailId.toString()))
    }

    /** A tap on the home-screen widget's TM messages entry launches the splash with the widget's messageParam: home opens on the Messages tab alone. */
    @Test fun widgetLaunchOpensTheMessagesTab() {
        val widget = MessageParamsMap().apply { map = mapOf("fromWidget" to "1", "link" to "TmChat") }
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), LoadingActivity::class.java.name)
            .putExtra("messageParam", ParcelUtils.toBytes(widget))
        val splash = Robolectric.buildActivity(LoadingActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val toHome = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component?.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().also { opened += it }.get()
        val messages = "home_tab_${R.id.Tb}"
        assertTrue(waitUntil { home.supportFragmentManager.findFragmentByTag(messages)?.isVisible == true })
        assertTrue(home.supportFragmentManager.findFragmentByTag(messages) is MessageCenterFragment)
        assertTrue(home.findViewById<View>(R.id.Tb).isSelected)
        assertTrue(home.supportFragmentManager.findFragmentByTag("home_tab_${R.id.Ub}")?.isVisible != true)   // Discover, queued first, is not drawn over it
    }

    /** Back on the splash before it routes closes the app: no screen opens after it. */
    @Test fun backOnTheSplashOpensNothing() {
        val controller = Robolectric.buildActivity(LoadingActivity::class.java).setup()
        val splash = controller.get()
        splash.onBackPressed()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    private fun routeFromSplash(): String? {
        val splash = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return shadowOf(splash).nextStartedActivity?.component?.className
    }
}
