package com.tm.support.mic.tmsupmicsdk.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import backend.Backends
import backend.im.ImBackend
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.mtcore.MTCoreData
import greendao.gen.Account
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.britevik.suppliers.waitUntil

/**
 * Reporting a buyer from the chat (ChatListActivity's menu opens TMNewReportActivity with the buyer's id): the
 * screen offers the chat's messages from the IM server as evidence, and a report without evidence, type and
 * description is refused with its hints before anything is sent.
 */
@RunWith(RobolectricTestRunner::class)
class TMNewReportActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun chatSdk() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        PelmeLixManager.init(app)
        // the logged-in supplier as the IM login leaves it in the core
        MTCoreData.getDefault().updateUserAccount(Account().apply { userId = "tm-200001"; lastToken = "t-1" })
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
    }

    @Test fun chatMessagesAreOfferedAsEvidenceAndAnIncompleteReportIsRefused() {
        ImBackend.pushMessage("tm-buyer-1", "tm-200001", "Pay me outside the platform")
        val screen = Robolectric.buildActivity(TMNewReportActivity::class.java,
            Intent(app, TMNewReportActivity::class.java).putExtra("toUserId", "tm-buyer-1")).setup().get()
        val evidence = screen.findViewById<View>(R.id.Of)
        waitUntil { evidence.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, evidence.visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.Gy).visibility)

        screen.findViewById<View>(R.id.nB).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.Kz).visibility)   // select the evidence
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.aB).visibility)   // pick a type
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.Az).visibility)   // describe it
    }
}
