package com.britevik.suppliers.application

import android.app.Application
import android.os.Looper
import backend.Backends
import com.britevik.suppliers.business.guide.GuideActivity
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.manager.PrivacyManager
import com.prirator.frame.common.manager.MmkvStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The start: the manifest's Application with its activity callbacks, and the splash routing after consent. */
@RunWith(RobolectricTestRunner::class)
class SupplierApplicationTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun manifestApplicationRegistersItsCallbacks() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is SupplierApplication)
        // Application keeps its registered callbacks only in this private field, so it is read by
        // reflection.
        val field = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks").apply { isAccessible = true }
        val callbacks = field.get(app) as List<*>
        assertTrue(callbacks.any { it is AppLifecycleCallbacks })
        assertTrue(callbacks.any { it is GlobalEventHandler })
    }

    @Test fun splashOpensGuideOnFirstRunThenLogin() {
        PrivacyManager.agreeVersion = 0 // consent given, no dialog
        assertEquals(GuideActivity::class.java.name, routeFromSplash())
        // These values count only for the second route, so the two calls must stay in this order.
        MmkvStore.putBoolean("isFirst", false)
        MmkvStore.putInt("guideVersion", 2)
        assertEquals(LoginActivity::class.java.name, routeFromSplash())
    }

    private fun routeFromSplash(): String? {
        val splash = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        // The splash must start its next screen within these 600 ms of looper time; otherwise the
        // route is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return shadowOf(splash).nextStartedActivity?.component?.className
    }
}
