package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.components.SupplierComponentImpl
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.message.PictureExtend
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.mtcore.MTCoreData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.resetBizRxBus
import greendao.gen.Account

/**
 * The chat with a buyer as SupplierComponentImpl.openTM opens it: the screen has its list as soon as the chat is
 * known; the page of history the IM core posts after reading its store shows each message on its sender's side
 * (text, image, voice); a tapped image opens the media preview; a message the core reports as received joins the
 * list. The IM core's store steps (SQLite) are left out: the screen is created and started, not resumed (resuming
 * reads the store), and the core's notices are posted as the core posts them after its store step.
 */
@RunWith(RobolectricTestRunner::class)
class ChatListActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun chatSdk() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        // the chat SDK's start (PelmeLixManager.initSdk, as SwitchAccountActivity's resetSession runs it; the card
        // renderer of ChatSdkConfig.init stays out: it looks the buyer up in the friend table)
        PelmeLixManager.init(app)
        MTCoreData.getDefault().domainUserid = "2001_1"   // the logged-in supplier, as the IM login sets it
    }

    private fun open(buyer: String): ChatListActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM(buyer, null)
        val intent = Shadows.shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ChatListActivity::class.java, intent).create().start().postCreate(null).get()
    }

    private fun msg(id: String, fromDomain: String, from: String, to: String, type: MTMessageType, body: String) = MessageInfo().apply {
        svrMsgId = id; fromDomainUserId = fromDomain; fromUserId = from; toUserId = to; msgType = type; message = body
        timestamp = 1_700_000_000_000L + id.toLong() * 1000; sendStatus = 1
    }

    /** What LocalLoadMoreMessageProcessor posts once it has read a page of the chat from its store. */
    private fun postPage(chatId: String, page: List<MessageInfo>) {
        val notice = BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(hashMapOf(chatId to page), 106))
        waitUntil { BizRxBus.getDefault().post(notice) }
    }

    private fun rows(chat: ChatListActivity, count: Int = 4): List<View> {
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        waitUntil { list.adapter.count - list.headerViewsCount >= count }
        return (list.headerViewsCount until list.adapter.count).map { list.adapter.getView(it, null, list) }   // after the list's loading header
    }

    @Test fun historyPageShowsEachMessageOnItsSendersSide() {
        val chat = open("buyer01")
        val page = listOf(
            msg("1", "3005_1", "buyer01", "me", MTMessageType.TEXT, "Is the blue one in stock?"),
            msg("2", "2001_1", "me", "buyer01", MTMessageType.TEXT, "Yes, 200 pieces"),
            msg("3", "2001_1", "me", "buyer01", MTMessageType.MULTI_MEDIA, AppConfig2.getItemMessageFlag()).apply {
                resetMediaAsPicture("/sdcard/blue.jpg", PictureExtend.JPG, 300, 200) },
            // a voice note whose send failed (status 0): played from its local file, offered for resending
            msg("4", "2001_1", "me", "buyer01", MTMessageType.MULTI_MEDIA, AppConfig2.getVoiceMessageFlag()).apply {
                resetMediaAsVoiceFile("/sdcard/answer.amr", 7); sendStatus = 0 })
        postPage("someone-else", page.take(1))
        postPage("buyer01", page)
        val rows = rows(chat)
        assertEquals(4, rows.size)
        fun side(row: View) = if (row.findViewById<View>(R.id.E3).visibility == View.VISIBLE) "sent" else
            if (row.findViewById<View>(R.id.z3).visibility == View.VISIBLE) "received" else "none"
        assertEquals(listOf("received", "sent", "sent", "sent"), rows.map(::side))
        assertEquals("Is the blue one in stock?", rows[0].findViewById<TextView>(R.id.vn).text.toString())
        assertEquals("Yes, 200 pieces", rows[1].findViewById<TextView>(R.id.dr).text.toString())
        assertEquals(View.VISIBLE, rows[2].findViewById<View>(R.id.qr).visibility)
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.Br).visibility)
        assertEquals(View.VISIBLE, rows[3].findViewById<View>(R.id.br).visibility)
        assertEquals("7\"", rows[3].findViewById<TextView>(R.id.cr).text.toString())
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, rows[3].findViewById<View>(R.id.Cr).visibility)
    }

    @Test fun tappingAnImageOpensTheMediaPreviewAtIt() {
        val chat = open("buyer01")
        postPage("buyer01", listOf(
            msg("1", "2001_1", "me", "buyer01", MTMessageType.MULTI_MEDIA, AppConfig2.getItemMessageFlag()).apply {
                resetMediaAsPicture("/sdcard/red.jpg", PictureExtend.JPG, 300, 200) },
            msg("2", "3005_1", "buyer01", "me", MTMessageType.TEXT, "Nice"),
            msg("3", "2001_1", "me", "buyer01", MTMessageType.MULTI_MEDIA, AppConfig2.getItemMessageFlag()).apply {
                resetMediaAsPicture("/sdcard/blue.jpg", PictureExtend.JPG, 300, 200) }))
        val rows = rows(chat, 3)
        rows[2].findViewById<View>(R.id.rr).performClick()
        val intent = Shadows.shadowOf(chat).nextStartedActivity
        assertEquals(ChatMediaPreViewActivity::class.java.name, intent.component!!.className)
        val preview = Robolectric.buildActivity(ChatMediaPreViewActivity::class.java, intent).setup().get()
        val pager = preview.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.TC)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
    }

    /** An email tip and a product message carry their own view, which the row shows across its width in place of a bubble. */
    @Test fun emailTipAndProductMessagesShowTheirOwnView() {
        val chat = open("buyer01")
        val tip = TextView(app).apply { text = "Quotation sent by email" }
        val product = TextView(app).apply { text = "Blue cup, 200 pieces" }
        postPage("buyer01", listOf(
            msg("1", "3005_1", "buyer01", "me", MTMessageType.EMAIL_TIP_MESSAGE, "").apply { view = tip },
            msg("2", "3005_1", "buyer01", "me", MTMessageType.PRODUCT_MESSAGE, "").apply { view = product }))
        val rows = rows(chat, 2)
        assertEquals(listOf(tip, product), rows.map { it.findViewById<ViewGroup>(R.id.x3).getChildAt(0) })
        assertEquals(listOf(View.GONE, View.GONE), rows.map { it.findViewById<View>(R.id.r3).visibility })
    }

    /** A short video, the buyer's or the user's own, shows its cover and length in the row's media view. */
    @Test fun shortVideoShowsItsCoverAndLength() {
        val chat = open("buyer01")
        fun video(id: String, fromDomain: String, from: String, to: String) = msg(id, fromDomain, from, to, MTMessageType.SHORT_VIDEO, "").apply {
            resetMediaAsVideo("7000", "/sdcard/clip$id.mp4", 0, 320, 240) }
        postPage("buyer01", listOf(video("1", "3005_1", "buyer01", "me"), video("2", "2001_1", "me", "buyer01")))
        val rows = rows(chat, 2)
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.p7_row_received_media).visibility)
        assertEquals("0:07", rows[0].findViewById<TextView>(R.id.p7_row_received_media_info).text.toString())
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.p7_row_sent_media).visibility)
        assertEquals("0:07", rows[1].findViewById<TextView>(R.id.p7_row_sent_media_info).text.toString())
    }

    /** A call record, the buyer's voice call or the user's video call, tells the call's kind and length. */
    @Test fun callRecordsTellTheCallsKindAndLength() {
        val chat = open("buyer01")
        fun call(id: String, fromDomain: String, from: String, to: String, type: MTMessageType) = msg(id, fromDomain, from, to, type, "").apply {
            msgMeta = MessageMeta().apply { customMeta = MessageMeta.CustomMeta().apply { rtcInfo = MessageMeta.RtcInfo().apply { rtcTime = 65 } } } }
        postPage("buyer01", listOf(call("1", "3005_1", "buyer01", "me", MTMessageType.RTC_A), call("2", "2001_1", "me", "buyer01", MTMessageType.RTC_V)))
        val rows = rows(chat, 2)
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.p7_row_received_rtc).visibility)
        assertEquals("Voice call 1:05", rows[0].findViewById<TextView>(R.id.Mn).text.toString())
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.p7_row_sent_rtc).visibility)
        assertEquals("Video call 1:05", rows[1].findViewById<TextView>(R.id.xr).text.toString())
    }

    /** What RspFriendMessageProcessor posts once it has stored a message the IM server pushed. */
    private fun postReceived(message: MessageInfo) {
        val notice = BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(message, 103, true))
        waitUntil { BizRxBus.getDefault().post(notice) }
    }

    @Test fun messageReceivedForThisChatIsAddedToTheList() {
        val chat = open("buyer01")
        postReceived(msg("5", "3007_1", "buyer02", "me", MTMessageType.TEXT, "Wrong chat"))
        postReceived(msg("6", "3005_1", "buyer01", "me", MTMessageType.TEXT, "Any discount for 500?"))
        rows(chat, 1)
        ShadowLooper.idleMainLooper()
        val rows = rows(chat, 1)
        assertEquals(1, rows.size)
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.z3).visibility)
        assertEquals("Any discount for 500?", rows[0].findViewById<TextView>(R.id.vn).text.toString())
    }

    /** A received "@" mention of the user shows the user's nickname, also when the nickname has a "$" in it. */
    @Test fun mentionOfTheUserShowsTheirNicknameWithADollarSign() {
        // The user has an id of its own, not the "me" that the other tests' messages come from: the IM link and its
        // workers outlive a test, so the answer to an earlier test's lookup of "me" can be handled after this user is
        // set; RspUserInfoProcessor then takes it for this user's login info and waits on an Rx computation thread for a
        // login that never comes, and this test's notice bus can be queued to subscribe on that thread.
        val self = MTCoreData.getDefault().selfInfo
        MTCoreData.getDefault().selfInfo = UserInfoModel().apply { account = Account().apply { userId = "supplier01"; userNickName = "US\$ Deals" } }
        try {
            val chat = open("buyer01")
            postReceived(msg("8", "3005_1", "buyer01", "supplier01", MTMessageType.TEXT, AppConfig2.getAtDefaultPrefix() + " can you ship today?").apply {
                msgMeta = MessageMeta().apply { customMeta = MessageMeta.CustomMeta().apply { asUsers = "supplier01" } }
            })
            ShadowLooper.idleMainLooper()
            val row = rows(chat, 1).single()
            assertEquals("@US\$ Deals can you ship today?", row.findViewById<TextView>(R.id.vn).text.toString())
        } finally {
            MTCoreData.getDefault().selfInfo = self
        }
    }

    /**
     * A catalog the AI assistant sent in the supplier's own name (the IM core's 103 notice, as for a received message) is a
     * sent file row with the catalog's name; tapping it opens the catalog download screen, as the received row does.
     */
    @Test fun catalogSentInTheSuppliersNameIsASentFileRowThatOpensItsDownload() {
        val chat = open("buyer01")
        postReceived(msg("7", "2001_1", "me", "buyer01", MTMessageType.CATALOG_MESSAGE, "catalog").apply {
            msgMeta = MessageMeta().apply {
                serverMeta = MessageMeta.ServerMeta().apply {
                    aiResponseFlag = "1"
                    catalog = MessageMeta.Catalog().apply {
                        fileName = "spring.pdf"; downloadUrl = System.getProperty("baseUrl") + "/tm/catalog/download?fileid=cat-2"
                    }
                }
            }
        })
        ShadowLooper.idleMainLooper()
        val row = rows(chat, 1).single()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.E3).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.z3).visibility)
        assertEquals("spring.pdf", row.findViewById<TextView>(R.id.p7_row_sent_file_name).text.toString())
        row.findViewById<View>(R.id.ir).performClick()
        val intent = Shadows.shadowOf(chat).nextStartedActivity
        assertEquals(TmCatalogDownLoadActivity::class.java.name, intent.component!!.className)
        assertEquals("spring.pdf", intent.getStringExtra("fileName"))
        assertEquals(System.getProperty("baseUrl") + "/tm/catalog/download?fileid=cat-2", intent.getStringExtra("downloadUrl"))
    }
}
