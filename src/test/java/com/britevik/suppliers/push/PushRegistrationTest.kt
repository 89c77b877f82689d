package com.britevik.suppliers.push

import android.content.ContentProvider
import android.content.pm.PackageManager
import app.push.PushManager
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.waitUntil
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.core.model.PushManufacturerEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Push registration at the start: each channel's init provider registers its channel, the consent starts PushManager
 * with all six, the first this phone supports (XG: the vendor channels serve only their own phones) registers, and its
 * token reaches the server through the app's receivers.
 */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {
    private val xg = PushManufacturerEnum.TYPE_XG_NEW.pushManufacturerNumber

    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
        // what Android does at the process start and Robolectric leaves out: the manifest's push providers are created
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            .filter { it.name.endsWith("PushInitProvider") }
            .forEach { @Suppress("UNCHECKED_CAST") Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it) }
    }

    @After fun forget() = listOf("agree_version", "push_way_type").forEach { MmkvStore.remove(it) }

    @Test fun theStartRegistersThisPhonesTokenWithTheServer() {
        assertEquals(6, PushManager.listeners.size)
        PrivacyManager.agreeVersion = 0
        Robolectric.buildActivity(LoadingActivity::class.java).setup()

        assertTrue(waitUntil { HttpBackend.data().pushTokens.isNotEmpty() })
        val (token, way) = HttpBackend.data().pushTokens.entries.single()
        assertEquals(xg.toString(), way)
        assertEquals(xg.toString(), MmkvStore.getString("push_way_type", ""))
        assertEquals(token, PushManager.pushWayFlow.value?.token)
    }

    /** A channel that answers without a token is dropped and the others are tried in their order (BasePushReceiver). */
    @Test fun aChannelWithoutATokenIsDropped() {
        PushManager.sendRegisterBroadcast(RuntimeEnvironment.getApplication(), xg, "")
        assertTrue(waitUntil { PushManager.findListener(xg) == null })
        assertEquals(5, PushManager.listeners.size)
        assertTrue(HttpBackend.data().pushTokens.isEmpty())
    }
}
