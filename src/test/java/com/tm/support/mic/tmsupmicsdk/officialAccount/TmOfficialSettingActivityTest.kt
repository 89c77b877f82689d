package com.tm.support.mic.tmsupmicsdk.officialAccount

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.waitUntil
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.mtcore.MTCoreData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.britevik.suppliers.resetBizRxBus

/**
 * An official account's settings as its message page's settings icon opens them: the account's name, and the
 * message switch, whose change reaches the IM server and is stored on the account.
 */
@RunWith(RobolectricTestRunner::class)
class TmOfficialSettingActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = "tm-200001"

    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(app)
        ImBackend.pushOfficialMessage("oa-1", "Trade Service", me, "Weekly tips", "Three buyers viewed your blue bags")
        imLoggedIn(me)
        // the followed accounts the server lists after the login, stored
        assertTrue(waitUntil { MTCoreData.getDefault().findOfficialAccount(me, "oa-1") != null })
    }

    @Test fun settingsShowTheAccountAndSaveTheMessageSwitch() {
        // the account's message page as its row in the Messages tab opens it
        val page = Robolectric.buildActivity(TmOfficialAccountActivity::class.java, Intent(app, TmOfficialAccountActivity::class.java)
            .putExtra("official_chat_type_key", 3).putExtra("official_chat_id_key", "oa-1")
            .putExtra("official_chat_default_name", "Trade Service")).setup().get()
        page.findViewById<View>(R.id.DC).performClick()
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(TmOfficialSettingActivity::class.java.name, intent.component!!.className)
        val settings = Robolectric.buildActivity(TmOfficialSettingActivity::class.java, intent).setup().get()
        assertEquals("Trade Service", settings.findViewById<TextView>(R.id.Rj).text.toString())
        val switch = settings.findViewById<ToggleButton>(R.id.Yj)
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(waitUntil { ImBackend.officialMessageSetting(me, "oa-1") == 1 })
        assertTrue(waitUntil { MTCoreData.getDefault().findOfficialAccount(me, "oa-1").messageSetting == "1" })
        assertTrue(switch.isChecked)
    }
}
