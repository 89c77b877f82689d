package com.zennoza.tm.tminner.mtcore

import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import backend.Backends
import backend.http.HttpBackend
import backend.im.ImBackend
import com.norlavo.tm.config.ChatSdkConfig
import com.norlavo.tm.manager.PelmeLixManager
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel
import com.tm.support.mic.tmsupmicsdk.base.ApplicationLifecycleObserver
import com.zennoza.tm.tminner.ntp.NtpSync
import com.zennoza.tm.tminner.utility.TimeOffsetHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.resetBizRxBus

/**
 * The IM core as the app starts it (ChatSdkConfig.resetSession -> MTSDKCore.startSDK) against the IM stand-in on this
 * machine, reached through the IM address lists that Backends sets: the link itself (the database steps of a login,
 * an incoming message and a send: MTSDKCoreDbTest).
 */
@RunWith(RobolectricTestRunner::class)
class MTSDKCoreTest {
    private val tcp get() = MTCoreService.getService().tcpService

    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
    }

    /**
     * BizRxBus hands its notices to the main looper; Robolectric empties that looper between tests, which would strand
     * a hand-over for good, so each test ends with the SDK's pending notices delivered.
     */
    @After fun deliverPending() {
        waitUntil(1000) { false }
    }

    private fun startInForeground() {
        // the device is online: its active network reaches the internet
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        listOf(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED, NET_CAPABILITY_NOT_RESTRICTED).forEach { shadowOf(online).addCapability(it) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        ChatSdkConfig.resetSession(RuntimeEnvironment.getApplication())
        // the app coming to the front connects (ForegroundTracker.onEnterForeground, HomeActivity's resume)
        MTSDKCore.getDefault().reStartTcpService(false)
    }

    @Test fun connectsThroughTheAddressListKeepsTheLinkAndReconnects() {
        startInForeground()
        assertTrue(MTSDKCore.getDefault().checkServiceStatus())
        assertTrue(waitUntil { tcp.isConnected })
        // a quiet link gets heartbeats (the SDK's 30 s beat, the idle beat) and stays up
        Thread.sleep(1000)
        val beats = ImBackend.heartbeats()
        assertTrue(waitUntil(60_000) { ImBackend.heartbeats() > beats })
        assertTrue(tcp.isConnected)
        ImBackend.dropConnections()
        assertTrue(waitUntil { !tcp.isConnected })
        assertTrue(waitUntil { tcp.isConnected })
    }

    /** The IM's answers are handled on several threads at once (CmdWorker), each posting its notices: none is lost. */
    @Test fun noticesPostedFromSeveralThreadsAtOnceAllArrive() {
        startInForeground()
        val bus = BizRxBus.getDefault()
        assertTrue(waitUntil { bus.post(UserInfoModel()) }) // the SDK's bus is up
        val got = java.util.concurrent.atomic.AtomicInteger()
        bus.setSubscriber { got.incrementAndGet() }
        (1..8).map { Thread { repeat(500) { bus.post(UserInfoModel()) } }.apply { start() } }.forEach { it.join() }
        assertTrue("notices ${got.get()} of 4000", waitUntil { got.get() >= 4000 })
    }

    @Test fun tokenTheServerDoesNotHoldIsRefused() {
        startInForeground()
        assertTrue(waitUntil { tcp.isConnected })
        val answers = ArrayList<UserInfoModel>()
        PelmeLixManager.loginWithToken("no-such-token").subscribe { answers.add(it) }
        assertTrue(waitUntil { answers.isNotEmpty() })
        assertEquals(10001, answers[0].code)
        assertTrue(HttpBackend.data().accounts.none { ImBackend.isOnline(it.tmUserId) })
    }

    @Test fun clockOffsetComesFromTheServersTimeAnswer() {
        HttpBackend.data().clockAheadMs = 3_600_000L
        startInForeground()
        assertTrue(waitUntil { tcp.isConnected })
        // the process-wide foreground event that ProcessLifecycleOwner gives on a device (Robolectric has no startup provider)
        ApplicationLifecycleObserver.instance.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START)
        NtpSync.syncTime()
        assertTrue(waitUntil { Math.abs(TimeOffsetHolder.getInstance().timeOffset - 3_600_000L) < 60_000L })
        ApplicationLifecycleObserver.instance.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_STOP)
    }
}
