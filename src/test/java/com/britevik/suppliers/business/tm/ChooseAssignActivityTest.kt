package com.britevik.suppliers.business.tm

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.components.SupplierComponentImpl
import com.britevik.suppliers.chatLoggedIn
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import com.norlavo.tm.config.ChatSdkConfig
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity
import com.zennoza.tm.tminner.mtcore.MTCoreData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Handing a buyer's chat to a colleague from the chat's transfer menu (ChatListActivity.onTransferMenuClick, through
 * the chat SDK's navigator to ChooseAssignActivity): the screen lists the company's accounts from the server, and the
 * chosen one with a reason reaches the server's assignment, after which the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class ChooseAssignActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun loggedInChat() = chatLoggedIn("tm-200001")

    @After fun logout() = TradeLogin.logout()

    @Test fun colleaguesAreListedAndTheChosenOneGetsTheChat() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM("tm-buyer-1", null)
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        chat.onTransferMenuClick()
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(ChooseAssignActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ChooseAssignActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.u50)
        assertTrue(waitUntil { list.childCount >= 2 })   // the rows laid out
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // each account of the company is a row of its own; the colleague's row opens the confirmation
        assertEquals(listOf(listOf(nameOf("00")), listOf(nameOf("200002"))), rows.map(::texts))
        rows[1].performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(com.tm.support.mic.tmsupmicsdk.R.id.ih).setText("She handles Spain")
        dialog.findViewById<TextView>(com.tm.support.mic.tmsupmicsdk.R.id.Tr0).performClick()
        assertTrue(waitUntil { ImBackend.assignments().isNotEmpty() })
        assertTrue(ImBackend.assignments().single(), ImBackend.assignments().single().startsWith("tm-buyer-1 200002 She handles Spain"))
        assertTrue(waitUntil { screen.isFinishing })
    }

    private fun nameOf(operatorId: String) = backend.http.HttpBackend.data().findByOperator(operatorId).fullName
}
