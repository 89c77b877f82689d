/*
 * Opens the chat with a buyer through SupplierComponentImpl.openTM. It then reaches each screen as
 * a user would, or by calling the chat's click handler with a view that carries the entry's id.
 * started() checks that the next started intent targets the expected activity and builds it, so
 * each step depends on the previous screen having started the next. Results are checked against
 * messages and settings the IM backend recorded, against messages written straight into the local
 * database, and against views found by the views() and texts() walkers.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.components.SupplierComponentImpl
import com.britevik.suppliers.chatLoggedIn
import com.britevik.suppliers.waitUntil
import com.norlavo.tm.config.ChatSdkConfig
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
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
import org.robolectric.shadows.ShadowLooper

/**
 * Screens the chat with a buyer opens, the chat SDK started with the app's hooks and logged in to the IM stand-in:
 * the dispute/IPR notice of the chat's menu, the draft editor of the input's expand icon, the call settings and the
 * order picker of the extend menu (opened with the input bar's "+"), the forward picker of a message's long-press menu, the reply view of a quote.
 */
@RunWith(RobolectricTestRunner::class)
class ChatEntryScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = "tm-200001"

    @Before fun loggedInChat() = chatLoggedIn(me)

    @After fun logout() = TradeLogin.logout()

    /**
     * A bare host activity is built first. The intent that openTM starts is then read through its
     * shadow and used to build ChatListActivity.
     */
    private fun openChat(buyer: String = "tm-buyer-1"): ChatListActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM(buyer, null)
        return Robolectric.buildActivity(ChatListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * If nothing was started, the intent is null and the class-name check fails before any build.
     * Otherwise the activity is built with that exact intent, so its extras reach onCreate.
     */
    private inline fun <reified T : Activity> started(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test fun disputeEntryShowsTheNoticeWithTheComplaintLink() {
        val chat = openChat()
        // Calling onClick with a detached View of id l3 runs that entry's branch without opening
        // the menu.
        chat.onClick(View(chat).apply { id = R.id.l3 })   // the chat menu's dispute/IPR entry
        val notice = started<TMDisputeIPRActivity>(chat)
        assertEquals("Disputes and IPR complaints", notice.findViewById<TextView>(R.id.KC).text.toString())
        val message = notice.findViewById<TextView>(R.id.jz)
        val url = "https://sourcing.example/new/complaint/page/index.html"
        assertTrue(message.text.toString(), message.text.contains(url))
        // single() requires exactly one ClickableSpan in the notice. Tapping it must start an
        // activity whose data is the complaint URL shown in the text.
        val link = (message.text as android.text.Spanned).getSpans(0, message.text.length, android.text.style.ClickableSpan::class.java).single()
        link.onClick(message)
        assertEquals(url, shadowOf(notice).nextStartedActivity.dataString)
    }

    @Test fun draftEditorTakesTheInputAndSendsIt() {
        val chat = openChat()
        chat.findViewById<EditText>(R.id.J3).setText("Price for 500 pieces?")
        chat.findViewById<View>(R.id.c4).performClick()
        // Idles the main looper 200 ms so delayed work from the click has run before started()
        // looks for the intent.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        val draft = started<DraftActivity>(chat)
        val box = draft.findViewById<EditText>(R.id.m6)
        assertEquals("Price for 500 pieces?", box.text.toString())
        box.append(" FOB Ningbo")
        draft.findViewById<View>(R.id.s6).performClick()
        // Sending finishes the draft screen at once, while the message reaches the IM backend
        // later, hence the wait.
        assertTrue(draft.isFinishing)
        assertTrue(waitUntil { ImBackend.messages().any { it.msg == "Price for 500 pieces? FOB Ningbo" } })
        // single() also proves the text went out once, as the edited draft, from me to the buyer.
        val sent = ImBackend.messages().single()
        assertEquals(listOf(me, "tm-buyer-1"), listOf(sent.userId, sent.toUserId))
    }

    @Test fun callSettingsShowTheHeldHoursAndSaveTheChosenOnes() {
        val chat = openChat()
        tapExtendMenuItem(chat, R.id.cw)   // the extend menu's call-settings item
        val settings = started<ChatRtcSettingActivity>(chat)
        val group = settings.findViewById<android.widget.RadioGroup>(R.id.Po)
        // The settings load from the server, so the radio check is waited for before the form is
        // changed.
        assertTrue(waitUntil { group.checkedRadioButtonId == R.id.fn })   // the server holds no hours: all day
        settings.findViewById<View>(R.id.gn).performClick()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.t5).visibility)
        // Choosing gn shows the hours panel t5, with its start and end preset to 08:00 and 22:00.
        assertEquals(listOf("08:00", "22:00"), listOf(R.id.lB, R.id.Ez).map { settings.findViewById<TextView>(it).text.toString() })
        settings.findViewById<View>(R.id.JC).performClick()
        assertTrue(waitUntil { settings.isFinishing })
        // After the save, the IM backend must hold exactly this string for me.
        assertEquals("false 08:00-22:00", ImBackend.rtcHours(me))
    }

    @Test fun orderPickerListsTheOrdersAndSendsThePickedOne() {
        val order = backend.http.HttpBackend.data().orders[0]
        val chat = openChat()
        chat.onExtraServiceMenuClick()   // the extend menu's order entry
        val picker = started<com.norlavo.tm.view.SendOrderActivity>(chat)
        val list = picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ix)
        val adapter = list.adapter as com.norlavo.tm.view.OrderAdapter
        assertTrue(waitUntil { adapter.data.isNotEmpty() })
        // Row 0 is created and bound by hand rather than laid out, so its texts can be read
        // without measuring the list. It must show the first order's number and the to-be-paid
        // status.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
        assertTrue(texts(row).toString(), texts(row).containsAll(listOf(order.orderNo, "To be paid")))
        row.findViewById<View>(R.id.zb).performClick()
        assertTrue(picker.isFinishing)
        assertTrue(waitUntil { ImBackend.messages().isNotEmpty() })
        val sent = ImBackend.messages().single()
        assertEquals(listOf(me, "tm-buyer-1"), listOf(sent.userId, sent.toUserId))
        // The order goes out as one message from me to the buyer, and its msgMeta carries both the
        // order id and the order number.
        assertTrue(sent.msgMeta, sent.msgMeta.contains(order.orderId) && sent.msgMeta.contains(order.orderNo))
    }

    @Test fun forwardFromTheLongPressMenuSendsTheMessageToThePickedChat() {
        // Two buyers write first: tm-buyer-2's chat becomes the forward target, and tm-buyer-1's
        // text is the bubble that gets forwarded.
        ImBackend.pushMessage("tm-buyer-2", me, "Hello from Anna")
        ImBackend.pushMessage("tm-buyer-1", me, "Is the blue one in stock?")
        val chat = openChat()
        val list = chat.findViewById<com.britevik.widget.pulltorefresh.PullToRefreshListView>(R.id.um).refreshableView as android.widget.ListView
        // Returns the first shown message bubble among the laid-out rows, or null until the list
        // has one.
        fun bubble() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.Qn) }.firstOrNull { it.isShown }
        assertTrue(waitUntil { bubble() != null })
        bubble()!!.performLongClick()
        val menu = shadowOf(app).latestPopupWindow.contentView
        val label = app.getString(com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.LongPressAction.FORWARD.titleRes)
        // views() yields the label TextView and each of its ancestors, and all of them find the
        // label by id. Requiring a click listener picks the item that reacts to the tap.
        views(menu).first { it.findViewById<TextView>(R.id.Sh)?.text?.toString() == label && it.hasOnClickListeners() }.performClick()
        val forward = started<com.tm.support.mic.tmsupmicsdk.biz.forward.view.ForwardActivity>(chat)
        val contacts = forward.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.R9)
        val rows = (contacts.adapter as androidx.recyclerview.widget.ConcatAdapter).adapters[0] as com.tm.support.mic.tmsupmicsdk.biz.forward.view.ForwardContactAdapter
        assertTrue(waitUntil { rows.currentList.any { it.id == "tm-buyer-2" } })
        val position = rows.currentList.indexOfFirst { it.id == "tm-buyer-2" }
        contacts.scrollToPosition(position)
        // After scrolling, the RecyclerView must be measured and laid out before it binds a holder
        // at that position.
        contacts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        contacts.layout(0, 0, 1080, 1920)
        val row = contacts.findViewHolderForAdapterPosition(position)!!.itemView
        assertTrue(texts(row).toString(), texts(row).contains("Anna Becker"))
        // Tapping the row selects the contact. J9 then opens the confirm dialog, which shows the
        // forwarded text and the contact before O9 sends.
        row.performClick()
        ShadowLooper.idleMainLooper()
        forward.findViewById<View>(R.id.J9).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = forward.supportFragmentManager.findFragmentByTag("ForwardConfirmDialog") as androidx.fragment.app.DialogFragment
        val confirm = dialog.requireView()
        assertEquals("Is the blue one in stock?", confirm.findViewById<TextView>(R.id.Q9).text.toString())
        assertTrue(texts(confirm).toString(), texts(confirm).contains("Anna Becker"))
        confirm.findViewById<View>(R.id.O9).performClick()
        assertTrue(waitUntil { ImBackend.messages().any { it.userId == me } })
        // Exactly one message from me must exist: the forward, to tm-buyer-2, with the original
        // text.
        val sent = ImBackend.messages().single { it.userId == me }
        assertEquals(listOf("tm-buyer-2", "Is the blue one in stock?"), listOf(sent.toUserId, sent.msg))
        assertTrue(waitUntil { forward.isFinishing })
    }

    @Test fun tappedQuoteOpensTheQuotedMessageWithItsReply() {
        val store = com.zennoza.tm.tminner.greendao.DBHelper.getDefault().personMessagService
        val asked = System.currentTimeMillis() - 60_000
        // Builds a stored text row. With quote set, the message becomes a quote reply that points
        // at message id quote from tm-buyer-1.
        fun stored(id: String, from: String, to: String, text: String, at: Long, quote: String? = null) =
            com.zennoza.tm.tminner.android.Pb2DbBean.messageToPersonDb(com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo().apply {
                svrMsgId = id; fromUserId = from; toUserId = to; msgType = com.zennoza.tm.tminner.android.pojo.message.MTMessageType.TEXT
                message = text; timestamp = at; sendStatus = 1
                if (quote != null) resetMediaAsText(text, com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.QuoteInfo().apply {
                    reid = quote; reUserId = "tm-buyer-1"; reidType = 0 }, "", "")
            })
        store.addOrUpdate(stored("q1", "tm-buyer-1", me, "Is the blue one in stock?", asked))
        // r1 is the reply quoting q1, stored 10 seconds after it.
        store.addOrUpdate(stored("r1", "tm-buyer-1", me, "And in red?", asked + 10_000, quote = "q1"))
        val chat = openChat()
        val list = chat.findViewById<com.britevik.widget.pulltorefresh.PullToRefreshListView>(R.id.um).refreshableView as android.widget.ListView
        // Builds every row through adapter.getView instead of reading laid-out children, so rows
        // off screen count too. The quote is the first Ln view that is visible and has a click
        // listener.
        fun quote() = (list.headerViewsCount until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .mapNotNull { it.findViewById<View>(R.id.Ln) }.firstOrNull { it.visibility == View.VISIBLE && it.hasOnClickListeners() }
        assertTrue(waitUntil { quote() != null })
        assertEquals("And in red?", quote()!!.findViewById<TextView>(R.id.mn).text.toString())
        quote()!!.performClick()
        val reply = started<TMShowViewReplyActivity>(chat)
        // The reply screen must show the quoted message in uC and list its single reply in V5.
        assertTrue(waitUntil { texts(reply.findViewById(R.id.uC)).contains("Is the blue one in stock?") })
        val replies = reply.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.V5)
        @Suppress("UNCHECKED_CAST") val adapter = replies.adapter as androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>
        assertEquals(1, adapter.itemCount)
        val row = adapter.createViewHolder(replies, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
        assertTrue(texts(row).toString(), texts(row).contains("And in red?"))
    }

    @Test fun imageReplyGetsTheImageRow() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val image = com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo().apply {
            msgType = com.zennoza.tm.tminner.android.pojo.message.MTMessageType.MULTI_MEDIA
            message = com.zennoza.tm.tminner.AppConfig2.getPictureMessageTag()
        }
        // The adapter is built directly with a one-item list. An image-tagged MULTI_MEDIA message
        // must map to the view type whose holder is ViewReplyImageViewHolder.
        val adapter = com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyMsgListAdapter(host, mutableListOf(image), HashMap(), null)
        val row = adapter.createViewHolder(android.widget.FrameLayout(host), adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }
        assertTrue(row.javaClass.name, row is com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyImageViewHolder)
    }

    @Test fun mergeNoticeInTheChatShowsItsTips() {
        com.zennoza.tm.tminner.greendao.DBHelper.getDefault().personMessagService.addOrUpdate(
            com.zennoza.tm.tminner.android.Pb2DbBean.messageToPersonDb(com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo().apply {
                svrMsgId = "merge1"; fromUserId = "tm-buyer-2"; toUserId = me; msgType = com.zennoza.tm.tminner.android.pojo.message.MTMessageType.MERGE_MSG_TO_SUPPLIER
                message = ""; timestamp = System.currentTimeMillis() - 60_000; sendStatus = 1
            }))
        val chat = openChat("tm-buyer-2")
        val list = chat.findViewById<com.britevik.widget.pulltorefresh.PullToRefreshListView>(R.id.um).refreshableView as android.widget.ListView
        fun shown() = (list.headerViewsCount until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }
        // The merge notice's text begins with a fixed phrase followed by more words, so only the
        // prefix is matched. The row must also offer View messages.
        assertTrue(waitUntil { shown().any { it.startsWith("The earlier messages of ") } })
        assertTrue(shown().toString(), shown().contains("View messages"))
    }

    @Test fun autoReplyFromTheExtendMenuShowsTheHoursAndTheCustomReply() {
        val chat = openChat()
        tapExtendMenuItem(chat, R.id.Xv)   // the extend menu's auto-reply item
        val settings = started<ChatAutoResponseActivity>(chat)
        assertEquals(R.id.cn, settings.findViewById<android.widget.RadioGroup>(R.id.Po).checkedRadioButtonId)   // nothing held: the default reply
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.r5, R.id.t5).map { settings.findViewById<View>(it).visibility })
        settings.findViewById<com.tm.support.mic.tmsupmicsdk.view.chatView.SwitchButton>(R.id.vu).isChecked = true
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.r5).visibility)   // the hours show with the switch on
        settings.findViewById<View>(R.id.dn).performClick()
        assertTrue(settings.findViewById<View>(R.id.Z6).isShown)   // the custom reply box, filled with the default words
        assertEquals(app.getString(R.string.bd), settings.findViewById<EditText>(R.id.Z6).text.toString())
    }

    private fun tapExtendMenuItem(chat: android.app.Activity, itemId: Int) {
        chat.findViewById<View>(R.id.S3).performClick()   // the input bar's "+"
        // Gives the menu's opening 200 ms of main-looper time before its views are searched.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        val menu = views(chat.window.decorView).filterIsInstance<com.tm.support.mic.tmsupmicsdk.extendMenu.view.ChatExtendMenu>().first()
        val pages = menu.findViewById<View>(R.id.Fp) as android.view.ViewGroup
        assertTrue(pages.isShown && pages.height > 0)   // the menu opens with room for its items
        // The menu's private items list is read by reflection, and the page child at the index of
        // the item whose private itemId matches is clicked. This relies on the children being in
        // items order. An unknown id gives index -1, getChildAt then returns null, and the click
        // fails.
        val items = menu.javaClass.getDeclaredField("items").apply { isAccessible = true }.get(menu) as List<*>
        pages.getChildAt(items.indexOfFirst { it!!.javaClass.getDeclaredField("itemId").apply { isAccessible = true }.getInt(it) == itemId }).performClick()
    }

    /**
     * A preorder walk that yields the view itself, then each child's subtree in child order.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * isShown is false for rows built by adapter.getView that were never attached, so a TextView
     * also counts when its own visibility is VISIBLE.
     */
    private fun texts(v: View): List<String> = views(v).filterIsInstance<TextView>().filter { it.isShown || it.visibility == View.VISIBLE }.map { it.text.toString() }
}
