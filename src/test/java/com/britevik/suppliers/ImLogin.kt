package com.britevik.suppliers

import backend.im.ImBackend
import com.norlavo.tm.config.ChatSdkConfig
import com.norlavo.tm.manager.PelmeLixManager
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment

/**
 * Test support: the host's part as the start plays it (Start.host: the device online, ...) and the app in front
 * (ForegroundTracker's restart of the link), so the IM core connects to the IM stand-in through the addresses Backends sets.
 */
fun imConnected() {
    val app = RuntimeEnvironment.getApplication()
    Start.host(app)
    ChatSdkConfig.resetSession(app)
    MTSDKCore.getDefault().reStartTcpService(false)
    assertTrue(waitUntil { MTCoreService.getService().tcpService.isConnected })
}

/** Connected, then logged in to the IM stand-in with a token of [userId]; the caller waits for what it needs next. */
fun imLoggedIn(userId: String, token: String = "chat-token") {
    imConnected()
    ImBackend.addToken(token, userId)
    PelmeLixManager.loginWithToken(token).subscribe()
}

/**
 * Test support: the trade login and the chat SDK with the app's hooks, as the privacy consent starts them
 * (AppLifecycleCallbacks.onAgreeChanged), logged in to the IM stand-in as [userId] once its first buyer is a friend;
 * the event bus is fresh, as in a new process.
 */
fun chatLoggedIn(userId: String) {
    System.setProperty("java.vm.name", "Dalvik")
    backend.Backends.startAll()
    backend.Backends.resetAll()
    resetBizRxBus()
    com.britevik.suppliers.business.TradeLogin.login()
    com.britevik.suppliers.widget_common.manager.ExpandListenerManager.register(com.britevik.suppliers.components.TMInitializeExpandImpl())
    val app = RuntimeEnvironment.getApplication()
    PelmeLixManager.init(app)
    ChatSdkConfig.init(app)
    imLoggedIn(userId)
    assertTrue(waitUntil { com.zennoza.tm.tminner.mtcore.MTCoreData.getDefault().getIsFriend(userId, "tm-buyer-1") })
}
