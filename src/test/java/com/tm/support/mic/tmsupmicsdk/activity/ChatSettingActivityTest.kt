package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.business.contacts.TMChatSettingActivity
import com.britevik.suppliers.components.SupplierComponentImpl
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.withText
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.android.Pb2DbBean
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import android.view.inputmethod.EditorInfo
import com.tm.support.mic.tmsupmicsdk.ItemRecordBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.britevik.suppliers.resetBizRxBus

/**
 * The chat settings as the chat's info entry opens them, the IM core started and logged in against the IM stand-in
 * (its friend list stored by the core's DAOs): the mute toggle reaches the IM server and the answer is stored on the
 * friend, with no failure after the request's timeout; Block moves the contact to the blacklist; the record search
 * entry finds a stored message of the chat by a word.
 */
@RunWith(RobolectricTestRunner::class)
class ChatSettingActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The supplier's id: used for the login, as the owner of friend rows, and in the blacklist
     * group name, e.g. "blacklist-tm-200001".
     */
    private val me = "tm-200001"

    /**
     * Runs before every test: the back ends are started and then reset, and the bus is reset
     * before PelmeLixManager.init.
     */
    @Before fun chatSdk() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(app)
    }

    private fun loggedIn() {
        imLoggedIn(me)
        // the friend list the server sends after the login, stored
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend(me, "tm-buyer-1") })
    }

    /** The chat with the buyer, then its info entry (the chat's menu item R.id.Da). */
    private fun openSettings(buyer: String): TMChatSettingActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM(buyer, null)
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, Shadows.shadowOf(host).nextStartedActivity).setup().get()
        // A bare View given the id is passed to the chat's onClick, so the handler is picked by id
        // alone and no menu has to be inflated or shown.
        chat.onClick(View(chat).apply { id = R.id.Da })
        val intent = Shadows.shadowOf(chat).nextStartedActivity
        // Fails here, naming the started class, if the entry opens some other screen, before
        // anything tries to build it.
        assertEquals(TMChatSettingActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(TMChatSettingActivity::class.java, intent).setup().get()
    }

    @Test fun muteToggleReachesTheImServerIsStoredAndNoFailureFollows() {
        loggedIn()
        val settings = openSettings("tm-buyer-1")
        // The settings screen must carry the same buyer that was passed to openTM.
        assertEquals("tm-buyer-1", settings.friendUserId)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.zs).visibility)
        val mute = settings.findViewById<CheckBox>(R.id.yi)
        assertTrue(mute.isEnabled)
        // The toast count before the click; comparing it at the end catches any toast shown in
        // between, including one from a late failure.
        val toasts = ShadowToast.shownToastCount()
        mute.performClick()
        // The server-side flag and the stored friend row are waited on separately, so a failing
        // run shows which of the two lagged.
        assertTrue(waitUntil { ImBackend.noDisturb(me, "tm-buyer-1") == true })
        assertTrue(waitUntil { DBHelper.getDefault().friendDb.getFriend(me, "tm-buyer-1")?.noDisturb == true })
        // answered, so past the request's 5 s timeout no failure (3015) unticks the box or shows its toast
        waitUntil(7_000) { !mute.isChecked }
        assertTrue(mute.isChecked)
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test fun deleteContactAsksToDeleteTheFriend() {
        loggedIn()
        openSettings("tm-buyer-1").findViewById<View>(R.id.H5).performClick()
        ShadowLooper.idleMainLooper()
        // The message view's id comes from the widget library's R, not this module's.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(com.britevik.widget.R.id.s0)
        assertEquals("Delete this friend?", message.text.toString())
    }

    @Test fun blockMovesTheContactToTheBlacklistAndTheBoxStaysTicked() {
        loggedIn() // the buyer blocked is one no other test needs as a friend (the core's store outlives a test)
        val settings = openSettings("tm-buyer-3")
        val block = settings.findViewById<CheckBox>(R.id.sm)
        block.performClick()
        ShadowLooper.idleMainLooper()
        // withText looks for the view labelled OK inside the dialog's decor view; the !! fails the
        // test at once if no such view exists.
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")!!.performClick()
        assertTrue(waitUntil { ImBackend.friendGroup(me, "tm-buyer-3") == "blacklist-$me" })
        assertTrue(waitUntil { DBHelper.getDefault().friendDb.getFriend(me, "tm-buyer-3")?.friendGroupId == "blacklist-$me" })
        // A condition that never holds makes waitUntil run for the whole 1000 ms, which covers the
        // 500 ms refresh before the box is read.
        waitUntil(1_000) { false } // the screen's refresh after the move (3016, 500 ms)
        assertTrue(block.isChecked)
        // A freshly opened settings screen must also show the box ticked, so the result does not
        // rest only on the first screen's views.
        assertTrue(openSettings("tm-buyer-3").findViewById<CheckBox>(R.id.sm).isChecked)
    }

    @Test fun aRecordSearchHitOpensTheChatAtThatMessage() {
        loggedIn()
        // pushMessage returns the id the hit is stored under; the twelve later messages mean the
        // hit is not the newest message in the chat.
        val hit = ImBackend.pushMessage("tm-buyer-1", me, "Is the 18V drill in stock?")
        (1..12).forEach { ImBackend.pushMessage("tm-buyer-1", me, "Later message $it") }
        // The search runs only after the hit is in the core's store, which the wait checks by its
        // returned id.
        assertTrue(waitUntil { MTCoreData.getDefault().findPersonMsgByMsgId(me, hit) != null }) // received and stored
        val settings = openSettings("tm-buyer-1")
        settings.findViewById<View>(R.id.bq).performClick()
        val search = Robolectric.buildActivity(RecordSearchActivity::class.java, Shadows.shadowOf(settings).nextStartedActivity).setup().get()
        val box = search.findViewById<com.tm.support.mic.tmsupmicsdk.view.conversion.TMSearchAndDelView>(R.id.Uw).editText
        box.setText("drill")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val hits = search.findViewById<ListView>(R.id.Ef)
        // Clicks the first hit, passing a row built fresh from the adapter rather than one of the
        // list's laid-out children.
        hits.performItemClick(hits.adapter.getView(0, null, hits), 0, 0)
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, Shadows.shadowOf(search).nextStartedActivity).setup().get()
        // "Locating message..." ends once the messages around the hit are in, and the hit's row is marked
        assertTrue(waitUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == false })
        val list = chat.findViewById<com.britevik.widget.pulltorefresh.PullToRefreshListView>(R.id.um).refreshableView as ListView
        // as? skips items that are not MessageInfo; first throws if the hit is not among the
        // loaded items.
        val at = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? MessageInfo)?.svrMsgId == hit }
        val mark = list.adapter.getView(at, null, list).findViewById<View>(R.id.r3).background
        // The cast fails the test if the mark's background is not a ColorDrawable; otherwise its
        // colour must equal the expected value.
        assertEquals(0xFFFFF3E0.toInt(), (mark as android.graphics.drawable.ColorDrawable).color)
    }

    /**
     * The timestamp comes from the id: the base value plus the id in seconds, so "1" gives
     * 1_700_000_001_000 and "3" gives 1_700_000_003_000. Ids must be numeric, or toLong throws.
     */
    private fun stored(id: String, from: String, to: String, text: String) = Pb2DbBean.messageToPersonDb(MessageInfo().apply {
        svrMsgId = id; fromUserId = from; toUserId = to; msgType = MTMessageType.TEXT; message = text
        timestamp = 1_700_000_000_000L + id.toLong() * 1000; sendStatus = 1
    })

    @Test fun recordSearchFindsAStoredMessageOfTheChatByAWord() {
        loggedIn()
        val store = DBHelper.getDefault().personMessagService
        store.addOrUpdate(stored("1", "tm-buyer-1", me, "Is the blue one in stock?"))
        store.addOrUpdate(stored("2", "tm-buyer-1", me, "And the red one?"))
        // Holds the searched word but belongs to tm-buyer-2's chat, so a count of 1 shows the
        // search keeps to the open chat.
        store.addOrUpdate(stored("3", "tm-buyer-2", me, "A blue bag for another chat"))
        val settings = openSettings("tm-buyer-1")
        settings.findViewById<View>(R.id.bq).performClick()
        val intent = Shadows.shadowOf(settings).nextStartedActivity
        assertEquals(RecordSearchActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(RecordSearchActivity::class.java, intent).setup().get()
        val box = search.findViewById<com.tm.support.mic.tmsupmicsdk.view.conversion.TMSearchAndDelView>(R.id.Uw).editText
        // The query is capitalised while the stored text has "blue", so it matches message 1 only
        // if the match ignores case; message 2 has no such word.
        box.setText("Blue")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Runs what is queued on the main looper so the results are in the adapter before it is
        // read.
        ShadowLooper.idleMainLooper()
        val list = search.findViewById<ListView>(R.id.Ef)
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        // The row's tag holds its binding; the hit's content text must be message 1's text.
        assertEquals("Is the blue one in stock?", (row.tag as ItemRecordBinding).contentText.text.toString())
    }
}
