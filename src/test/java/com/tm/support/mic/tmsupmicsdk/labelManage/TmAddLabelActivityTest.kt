package com.tm.support.mic.tmsupmicsdk.labelManage

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.Backends
import backend.im.ImBackend
import com.google.android.flexbox.FlexboxLayout
import com.norlavo.tm.config.ChatSdkConfig
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The add-label sheet for a contact as LabelPanels.openAddLabel opens it, the IM core logged in against the IM
 * stand-in: a new label is created on the server and stored, shown as a chip; picked and confirmed, it is set on
 * the contact at the server and stored, and the contact's labels list it.
 */
@RunWith(RobolectricTestRunner::class)
class TmAddLabelActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = "tm-200001"

    @Before fun chatSdk() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        BizRxBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        PelmeLixManager.init(app)
    }

    private fun waitFor(seconds: Int, done: () -> Boolean): Boolean = com.britevik.suppliers.waitUntil(maxOf(seconds * 1000L, 20_000L), done)

    private fun loggedIn() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        listOf(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED, NET_CAPABILITY_NOT_RESTRICTED).forEach { Shadows.shadowOf(online).addCapability(it) }
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        ChatSdkConfig.resetSession(app)
        MTSDKCore.getDefault().reStartTcpService(false)
        assertTrue(waitFor(10) { MTCoreService.getService().tcpService.isConnected })
        ImBackend.addToken("chat-token", me)
        PelmeLixManager.loginWithToken("chat-token").subscribe()
        assertTrue(waitFor(10) { ImBackend.isOnline(me) && MTCoreService.isReconnectSuccess() })
    }

    @Test fun newLabelIsCreatedThenSetOnTheContactAndListed() {
        loggedIn()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LabelPanels.openAddLabel(host, "tm-buyer-1")
        val sheet = Robolectric.buildActivity(TmAddLabelActivity::class.java, Shadows.shadowOf(host).nextStartedActivity).setup().get()
        // a new label, named in the create panel
        sheet.findViewById<View>(R.id.cg).performClick()
        ShadowLooper.idleMainLooper()
        val panel = sheet.supportFragmentManager.findFragmentByTag("tm_label_create_dialog") as DialogFragment
        val panelView = panel.requireView()
        panelView.findViewById<EditText>(R.id.p7_label_edit_input).setText("Samples sent")
        panelView.findViewById<View>(R.id.p7_label_edit_confirm).performClick()
        // created on the server, stored, and shown as a chip
        val chips = sheet.findViewById<FlexboxLayout>(R.id.E8)
        assertTrue(waitFor(10) { chips.childCount == 1 })
        val chip = chips.getChildAt(0) as TextView
        assertEquals("Samples sent", chip.text.toString())
        // picked and confirmed: set on the contact at the server, stored with the contact
        chip.performClick()
        sheet.findViewById<View>(R.id.eA).performClick()
        assertTrue(waitFor(10) { TagLabelManager.getRecentLabels("tm-buyer-1").isNotEmpty() })
        assertEquals(listOf("Samples sent"), ImBackend.contactTagNames(me, "tm-buyer-1"))
        assertEquals(listOf("Samples sent"), TagLabelManager.getRecentLabels("tm-buyer-1").map { it.name })
    }
}
