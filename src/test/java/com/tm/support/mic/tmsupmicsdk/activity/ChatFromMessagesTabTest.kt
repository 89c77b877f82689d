package com.tm.support.mic.tmsupmicsdk.activity

import android.Manifest
import android.app.AlertDialog
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.im.ImBackend
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.contacts.TMChatSettingActivity
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.suppliers.business.home.message.broadcast.BroadCastActivity
import com.britevik.suppliers.business.home.message.messagelist.TmConversationFragment
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.suppliers.business.tm.verify.TMVerificationListActivity
import com.britevik.suppliers.chatLoggedIn
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prirator.library_rtc.call.audiocall.TMTRTCAudioCallActivity
import com.prirator.library_rtc.call.manage.TrtcManager
import com.prirator.library_rtc.call.videocall.TMTRTCVideoCallActivity
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm
import com.tm.support.mic.tmsupmicsdk.ItemRecordBinding
import com.tm.support.mic.tmsupmicsdk.ItemmBinding
import com.tm.support.mic.tmsupmicsdk.R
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
 * The chat with a buyer as the Messages tab opens it (the buyer's row in the conversation list): its title names the
 * buyer; the call button asks voice or video and places the call (a voice or a video call) through the IM server into
 * the call screen; a text the supplier sent is listed again when the chat is opened anew and found by the chat's record
 * search; texts sent in an open chat are listed beside the buyer's, at the right (the buyer's at the left), sent by the
 * input bar's Send; the chat's settings open from the buyer's contact details (the title bar's right icon). A file sent
 * there reads '[File]' on the chat's row; an official account's row reads its last message's title. A pinned chat's row
 * has its own background. A friend request's row
 * in the same list names its sender and opens the friend requests; the list's header entries open the inquiries and the
 * broadcast centre. Two friend requests count 2 on their row; three texts a buyer sends while the list shows count 3 on hers.
 */
@RunWith(RobolectricTestRunner::class)
class ChatFromMessagesTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = "tm-200001"
    private val buyer = "tm-buyer-1"
    private lateinit var tab: TmConversationFragment
    private lateinit var host: FragmentActivity

    @Before fun messagesTab() {
        chatLoggedIn(me)
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        tab = TmConversationFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
    }

    /** The tab closed, logged out, and no call screen open, as a new process has it (the IM notices' bus and the call
     *  screens' state are process-wide: a tab left open would take the next test's notices too). */
    @After fun logout() {
        host.supportFragmentManager.beginTransaction().remove(tab).commitNow()
        TradeLogin.logout()
        TrtcManager.getINSTANCE().onDestroy()
    }

    /** The row of [id] once the list shows it, scrolled to (rows of earlier tests stay listed). */
    private fun rowView(id: String): View {
        val adapter = TMNewConversationFragment::class.java.getDeclaredField("adapter").apply { isAccessible = true }.get(tab) as BaseQuickAdapter<*, *>
        val rows = recyclers(tab.requireView()).first { it.adapter === adapter }
        fun row() = adapter.data.indexOfFirst { (it as ConversationVm).conversation?.recentId == id }
        fun rowView() = rows.findViewHolderForAdapterPosition(row() + adapter.headerLayoutCount)?.itemView
        assertTrue(waitUntil { if (row() >= 0) rows.scrollToPosition(row() + adapter.headerLayoutCount); row() >= 0 && rowView() != null })
        return rowView()!!
    }

    /** Taps the row of [id] once the list shows it; returns the screen the tap started. */
    private fun tapRow(id: String): android.content.Intent {
        rowView(id).performClick()
        return shadowOf(host).nextStartedActivity
    }

    private fun openChat(): ChatListActivity {
        val intent = tapRow(buyer)
        assertEquals(ChatListActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ChatListActivity::class.java, intent).setup().get()
    }

    @Test fun titleShowsTheBuyersName() {
        ImBackend.pushMessage(buyer, me, "Is the blue one in stock?")
        val chat = openChat()
        assertEquals("John Smith", chat.findViewById<TextView>(R.id.LC).text.toString())
    }

    @Test fun callButtonAsksVoiceOrVideoAndPlacesAVoiceCallIntoTheCallScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ImBackend.pushMessage(buyer, me, "Can we talk?")
        val chat = openChat()
        chat.findViewById<View>(R.id.U3).performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(choice).clickOnItem(0)   // voice
        var started: android.content.Intent? = null
        assertTrue(waitUntil { started = shadowOf(chat).nextStartedActivity ?: shadowOf(app).nextStartedActivity; started != null })
        assertEquals(TMTRTCAudioCallActivity::class.java.name, started!!.component!!.className)
        val call = Robolectric.buildActivity(TMTRTCAudioCallActivity::class.java, started).setup().get()
        val name = call.findViewById<TextView>(com.prirator.library_rtc.R.id.g9)
        assertEquals("John Smith", name.text.toString())
        val hangUp = call.findViewById<View>(com.prirator.library_rtc.R.id.M0)
        assertTrue(waitUntil { name.getGlobalVisibleRect(Rect()) && hangUp.getGlobalVisibleRect(Rect()) })   // on the screen
        // in the room, the call goes to the buyer through the IM server
        assertTrue(waitUntil { ImBackend.calls().isNotEmpty() })
        val placed = ImBackend.calls().single()
        assertEquals(listOf(buyer), placed.targetUserIdsList)
        assertEquals(1, placed.rtcType.number)
        assertTrue(placed.roomId.toInt() > 0)
        call.finish()
    }

    @Test fun videoCallReachesTheServerAsAVideoCall() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        ImBackend.pushMessage(buyer, me, "Can you show me the samples?")
        val chat = openChat()
        chat.findViewById<View>(R.id.U3).performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(1)   // video
        var started: android.content.Intent? = null
        assertTrue(waitUntil { started = shadowOf(chat).nextStartedActivity ?: shadowOf(app).nextStartedActivity; started != null })
        assertEquals(TMTRTCVideoCallActivity::class.java.name, started!!.component!!.className)
        val call = Robolectric.buildActivity(TMTRTCVideoCallActivity::class.java, started).setup().get()
        val cancel = call.findViewById<ImageView>(com.prirator.library_rtc.R.id.video_wait_cancel)
        assertTrue(waitUntil { cancel.drawable != null && cancel.getGlobalVisibleRect(Rect()) })   // its icon, on the screen
        assertTrue(waitUntil { ImBackend.calls().isNotEmpty() })
        assertEquals(Messages.RtcType.RTC_TYPE_VIDEO, ImBackend.calls().single().rtcType)
        call.finish()
    }

    @Test fun sentTextIsListedAgainAndFoundByTheRecordSearch() {
        ImBackend.pushMessage(buyer, me, "Which colours do you have?")
        val chat = openChat()
        chat.onSendText("Blue hammers ship Friday")
        assertTrue(waitUntil { ImBackend.messages().any { it.msg == "Blue hammers ship Friday" } })
        chat.finish()
        val again = openChat()
        val list = again.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        fun sent() = (list.headerViewsCount until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .filter { it.findViewById<View>(R.id.E3)?.visibility == View.VISIBLE }.map { it.findViewById<TextView>(R.id.dr).text.toString() }
        assertTrue(waitUntil { "Blue hammers ship Friday" in sent() })   // on the sender's side

        again.onClick(View(again).apply { id = R.id.Da })   // the chat's settings
        val settings = Robolectric.buildActivity(TMChatSettingActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.bq).performClick()   // search the chat's records
        val search = Robolectric.buildActivity(RecordSearchActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val box = search.findViewById<com.tm.support.mic.tmsupmicsdk.view.conversion.TMSearchAndDelView>(R.id.Uw).editText
        box.setText("hammers")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = search.findViewById<ListView>(R.id.Ef)
        assertTrue(waitUntil { found.adapter.count == 1 })
        assertEquals("Blue hammers ship Friday", (found.adapter.getView(0, null, found).tag as ItemRecordBinding).contentText.text.toString())
    }

    @Test fun sentTextsAreListedBesideTheBuyersTexts() {
        ImBackend.pushMessage(buyer, me, "Hello")
        ImBackend.pushMessage(buyer, me, "Is the blue one in stock?")
        assertTrue(waitUntil { "Is the blue one in stock?" in texts(rowView(buyer)) })   // both received
        val chat = openChat()
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        fun listed() = (list.headerViewsCount until list.adapter.count).map { list.adapter.getView(it, null, list) }.mapNotNull {
            if (it.findViewById<View>(R.id.E3)?.visibility == View.VISIBLE) it.findViewById<TextView>(R.id.dr).text.toString()
            else if (it.findViewById<View>(R.id.z3)?.visibility == View.VISIBLE) it.findViewById<TextView>(R.id.vn).text.toString() else null
        }
        val received = listOf("Hello", "Is the blue one in stock?")
        assertTrue(waitUntil { listed().containsAll(received) })
        chat.onSendText("Yes, 200 pieces")
        chat.onSendText("They ship on Friday")
        assertTrue(waitUntil { listed().takeLast(2) == listOf("Yes, 200 pieces", "They ship on Friday") })
        assertTrue(listed().containsAll(received))   // still listed
    }

    @Test fun sentTextsSitAtTheRightAndTheBuyersAtTheLeft() {
        ImBackend.pushMessage(buyer, me, "Is the blue one in stock?")
        val chat = openChat()
        assertTrue("Send" in texts(chat.findViewById(R.id.T3)))   // the send control's word
        chat.findViewById<TextView>(R.id.J3).text = "Yes, 200 pieces"
        chat.findViewById<View>(R.id.T3).performClick()
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        fun centre(id: Int, text: String) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id) }
            .firstOrNull { it.isShown && it.text.toString() == text }?.let { Rect().apply { it.getGlobalVisibleRect(this) }.centerX() }
        assertTrue(waitUntil { centre(R.id.dr, "Yes, 200 pieces") != null && centre(R.id.vn, "Is the blue one in stock?") != null })
        val middle = Rect().apply { list.getGlobalVisibleRect(this) }.centerX()
        assertTrue(centre(R.id.dr, "Yes, 200 pieces")!! > middle)
        assertTrue(centre(R.id.vn, "Is the blue one in stock?")!! < middle)
    }

    @Test fun sentFileReadsAsAFileOnTheRow() {
        ImBackend.pushMessage(buyer, me, "Can you send the price list?")
        val chat = openChat()
        chat.onFileClick()   // the phone's document picker (Start.host) gives the document of its Download folder
        assertTrue(waitUntil { ImBackend.messages().isNotEmpty() })
        assertTrue(waitUntil { "[File]" in texts(rowView(buyer)) })
    }

    @Test fun officialAccountRowReadsItsLastMessage() {
        ImBackend.pushOfficialMessage("oa-1", "Trade Service", me, "Weekly tips", "Sea freight rates fell 5%")
        assertTrue(waitUntil { "Weekly tips" in texts(rowView("oa-1")) })
    }

    @Test fun pinnedChatShowsItsMark() {
        ImBackend.pushMessage(buyer, me, "Are you there?")
        fun row() = DataBindingUtil.getBinding<ItemmBinding>(rowView(buyer))!!
        val unpinned = (row().itemLayout.background as GradientDrawable).color

        val adapter = TMNewConversationFragment::class.java.getDeclaredField("adapter").apply { isAccessible = true }.get(tab) as BaseQuickAdapter<*, *>
        tab.onPopupItemSelected(adapter.data.indexOfFirst { (it as ConversationVm).conversation?.recentId == buyer }, 1)   // the menu's 'pin on top'
        assertTrue(waitUntil { (row().itemLayout.background as GradientDrawable).color != unpinned })
    }

    @Test fun chatSettingsOpenFromTheContactDetails() {
        ImBackend.pushMessage(buyer, me, "Is the blue one in stock?")
        val chat = openChat()
        chat.findViewById<View>(R.id.EC).performClick()   // the title bar's right icon
        var started: android.content.Intent? = null
        assertTrue(waitUntil { started = shadowOf(chat).nextStartedActivity; started != null })
        assertEquals(CustomerDetailActivity::class.java.name, started!!.component!!.className)
        val details = Robolectric.buildActivity(CustomerDetailActivity::class.java, started).setup().get()
        val settingsIcon = details.findViewById<View>(com.britevik.suppliers.R.id.setting_menu)
        assertTrue(waitUntil { settingsIcon.visibility == View.VISIBLE })
        settingsIcon.performClick()
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(TMChatSettingActivity::class.java.name, intent.component!!.className)
        val settings = Robolectric.buildActivity(TMChatSettingActivity::class.java, intent).setup().get()
        assertEquals(buyer, settings.friendUserId)
    }

    @Test fun friendRequestRowOpensTheFriendRequests() {
        ImBackend.requestFriend(ImBackend.User("tm-buyer-8", "leo.brown", "Leo Brown"), me, "Hello")
        assertTrue(waitUntil { texts(rowView("tm-buyer-8")).isNotEmpty() })
        ImBackend.requestFriend(ImBackend.User("tm-buyer-9", "mia.jones", "Mia Jones"), me, "We met at the fair")
        assertEquals(listOf("Mia Jones", "Mia Jones wants to add you as a friend"), texts(rowView("tm-buyer-9")).filter { "Mia" in it })
        assertTrue("2" in texts(rowView("tm-buyer-9")))   // both requests unread
        val intent = tapRow("tm-buyer-9")
        assertEquals(TMVerificationListActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(TMVerificationListActivity::class.java, intent).setup().pause().stop().destroy()   // read, and back
        assertTrue(waitUntil { "2" !in texts(rowView("tm-buyer-9")) })   // no count
        ImBackend.requestFriend(ImBackend.User("tm-buyer-7", "noah.king", "Noah King"), me, "Hi")
        assertTrue(waitUntil { "1" in texts(rowView("tm-buyer-7")) })   // the new request alone
    }

    @Test fun liveTextsCountOnTheRow() {
        val anna = "tm-buyer-2"   // a buyer no other test writes from: the app keeps a buyer's unread texts past a test
        ImBackend.pushMessage(anna, me, "Good morning")
        assertTrue(waitUntil { "Good morning" in texts(rowView(anna)) })
        ImBackend.pushMessage(anna, me, "Do you ship to Spain?")
        ImBackend.pushMessage(anna, me, "How many pieces per box?")
        assertTrue(waitUntil { texts(rowView(anna)).containsAll(listOf("How many pieces per box?", "3")) })
    }

    @Test fun headerEntriesOpenTheInquiriesAndTheBroadcastCentre() {
        val header = TMNewConversationFragment::class.java.getDeclaredField("headerView").apply { isAccessible = true }.get(tab) as View
        fun tap(id: Int): String? {
            header.findViewById<View>(id).performClick()
            var started: android.content.Intent? = null
            waitUntil { started = shadowOf(host).nextStartedActivity ?: shadowOf(app).nextStartedActivity; started != null }
            return started?.component?.className
        }
        assertEquals(MailListActivity::class.java.name, tap(com.britevik.suppliers.R.id.Pk))
        assertEquals(BroadCastActivity::class.java.name, tap(com.britevik.suppliers.R.id.al))
    }

    private fun recyclers(v: View): List<RecyclerView> = when (v) {
        is RecyclerView -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
        else -> emptyList()
    }
}
