package com.tm.support.mic.tmsupmicsdk.labelManage

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.waitUntil
import com.google.android.flexbox.FlexboxLayout
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.mtcore.MTCoreService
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
import com.britevik.suppliers.resetBizRxBus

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
        resetBizRxBus()
        PelmeLixManager.init(app)
    }

    private fun loggedIn() {
        imLoggedIn(me)
        assertTrue(waitUntil { ImBackend.isOnline(me) && MTCoreService.isReconnectSuccess() })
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
        assertTrue(waitUntil { chips.childCount == 1 })
        val chip = chips.getChildAt(0) as TextView
        assertEquals("Samples sent", chip.text.toString())
        // picked and confirmed: set on the contact at the server, stored with the contact
        chip.performClick()
        sheet.findViewById<View>(R.id.eA).performClick()
        assertTrue(waitUntil { TagLabelManager.getRecentLabels("tm-buyer-1").isNotEmpty() })
        assertEquals(listOf("Samples sent"), ImBackend.contactTagNames(me, "tm-buyer-1"))
        assertEquals(listOf("Samples sent"), TagLabelManager.getRecentLabels("tm-buyer-1").map { it.name })
    }
}
