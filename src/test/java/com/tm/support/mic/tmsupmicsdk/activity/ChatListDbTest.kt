package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.imLoggedIn
import org.junit.Assert.assertTrue
import com.britevik.suppliers.components.SupplierComponentImpl
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.android.Pb2DbBean
import com.zennoza.tm.tminner.mtcore.MTCoreData
import greendao.gen.Account
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.resetBizRxBus

/**
 * The chat with a buyer opened and resumed, the IM core's store (greenDAO on SQLite) included: resuming reads the
 * chat's page of history from the store and lists it; a text sent from the screen (the IM core started and logged
 * in against the IM stand-in as MTSDKCoreTest starts it) joins the list, reaches the IM server and is stored.
 */
@RunWith(RobolectricTestRunner::class)
class ChatListDbTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun chatSdk() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(app)
        MTCoreData.getDefault().domainUserid = "2001_1"
    }

    private fun open(buyer: String): ChatListActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM(buyer, null)
        val intent = Shadows.shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ChatListActivity::class.java, intent).setup().get()
    }

    private fun rows(chat: ChatListActivity, count: Int): List<View> {
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        waitUntil { list.adapter.count - list.headerViewsCount >= count }
        return (list.headerViewsCount until list.adapter.count).map { list.adapter.getView(it, null, list) }   // after the list's loading header
    }

    private fun stored(id: String, from: String, to: String, text: String) = Pb2DbBean.messageToPersonDb(MessageInfo().apply {
        svrMsgId = id; fromUserId = from; toUserId = to; msgType = MTMessageType.TEXT; message = text
        timestamp = 1_700_000_000_000L + id.toLong() * 1000; sendStatus = 1
    })

    @Test fun resumedChatListsItsStoredHistory() {
        // the logged-in supplier, as the IM login leaves it
        MTCoreData.getDefault().updateUserAccount(Account().apply { userId = "tm-200001" })
        val store = DBHelper.getDefault().personMessagService
        store.addOrUpdate(stored("1", "buyer01", "tm-200001", "Is the blue one in stock?"))
        store.addOrUpdate(stored("2", "buyer01", "tm-200001", "And the red one?"))
        store.addOrUpdate(stored("3", "buyer02", "tm-200001", "Other chat"))
        val rows = rows(open("buyer01"), 2)
        assertEquals(listOf("Is the blue one in stock?", "And the red one?"), rows.map { it.findViewById<TextView>(R.id.vn).text.toString() })
    }

    @Test fun sentTextJoinsTheListAndGoesToTheImServer() {
        // the device is online and the app in front (as MTSDKCoreTest starts the IM core), logged in with an IM token
        imLoggedIn("tm-200001")
        assertTrue(waitUntil { ImBackend.isOnline("tm-200001") })
        val chat = open("tm-buyer-1")
        chat.onSendText("200 pieces are ready")
        // at once on the sender's side of the list
        val rows = rows(chat, 1)
        assertEquals(1, rows.size)
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.E3).visibility)
        assertEquals("200 pieces are ready", rows[0].findViewById<TextView>(R.id.dr).text.toString())
        // the IM server gets it from the supplier for the buyer
        assertTrue(waitUntil { ImBackend.messages().isNotEmpty() })
        assertEquals(listOf(listOf("tm-200001", "tm-buyer-1", "200 pieces are ready")),
            ImBackend.messages().map { listOf(it.userId, it.toUserId, it.msg) })
        // and it was stored: the chat opened again lists it from the store
        val again = rows(open("tm-buyer-1"), 1)
        assertEquals(listOf("200 pieces are ready"), again.map { it.findViewById<TextView>(R.id.dr).text.toString() })
    }

    /** A text long enough to go out in two pieces (1000 characters, then the rest), sent quoting a message, quotes it from its first piece only. */
    @Test fun longTextSentQuotingAMessageQuotesItFromTheFirstPieceOnly() {
        MTCoreData.getDefault().updateUserAccount(Account().apply { userId = "tm-200001" })
        DBHelper.getDefault().personMessagService.addOrUpdate(stored("1", "buyer01", "tm-200001", "Is the blue one in stock?"))
        val chat = open("buyer01")
        rows(chat, 1)
        chat.sendTextMessage(ChatSdkFacade.splitIntoChunks("Yes, 200 pieces. ".repeat(100)), "1")
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        val sent = (list.headerViewsCount until list.adapter.count).map { list.adapter.getItem(it) as MessageInfo }.filter { it.fromUserId == "tm-200001" }
        assertEquals(listOf(1000 to "1", 700 to null), sent.map { it.message.length to it.msgMeta.customMeta.reid }.sortedByDescending { it.first })
    }
}
