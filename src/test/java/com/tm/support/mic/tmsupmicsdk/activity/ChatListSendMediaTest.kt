package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.components.SupplierComponentImpl
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.waitUntil
import com.zennoza.library_album.ui.AlbumActivity
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.android.Pb2DbBean
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.MTCoreData
import greendao.gen.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.britevik.suppliers.resetBizRxBus

/**
 * Sending an image (the picker's result, as onCameraClick asks for it), a photo of the phone's album (picked in the
 * album onAlbumClick opens) and a file (picked in the phone's document picker that onFileClick opens) from the chat with a
 * buyer: each joins the list on the sender's side at once, is uploaded
 * to the IM file service and reaches the IM server carrying the uploaded file's id.
 */
@RunWith(RobolectricTestRunner::class)
class ChatListSendMediaTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun loggedInChat() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(app)
        MTCoreData.getDefault().domainUserid = "2001_1"
        MTCoreData.getDefault().updateUserAccount(Account().apply { userId = "tm-200001" })
        imLoggedIn("tm-200001")
        assertTrue(waitUntil { ImBackend.isOnline("tm-200001") })
    }

    /** The chat, once it shows its stored page (the buyer's question): a page read later would replace the list. */
    private fun open(buyer: String): ChatListActivity {
        DBHelper.getDefault().personMessagService.addOrUpdate(Pb2DbBean.messageToPersonDb(MessageInfo().apply {
            svrMsgId = "q1"; fromUserId = buyer; toUserId = "tm-200001"; msgType = MTMessageType.TEXT
            message = "Can you send the details?"; timestamp = System.currentTimeMillis() - 60_000; sendStatus = 1
        }))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM(buyer, null)
        return Robolectric.buildActivity(ChatListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            .also { rows(it, 1) }
    }

    private fun rows(chat: ChatListActivity, count: Int): List<View> {
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        waitUntil { list.adapter.count - list.headerViewsCount >= count }
        return (list.headerViewsCount until list.adapter.count).map { list.adapter.getView(it, null, list) }
    }

    /** Whether [id] of [row], laid out at the phone's width, sits (its centre) right of the row's middle. */
    private fun atRight(row: View, id: Int): Boolean {
        val width = app.resources.displayMetrics.widthPixels
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        row.layout(0, 0, width, row.measuredHeight)
        var v = row.findViewById<View>(id)
        var x = v.width / 2
        while (v !== row) { x += v.left; v = v.parent as View }
        return x > width / 2
    }

    @Test fun pickedImageIsShownUploadedAndSent() {
        val photo = File(app.cacheDir, "blue.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val chat = open("tm-buyer-1")
        chat.onCameraClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(picker.intent, 1, Intent().putExtra("path", photo.path))
        val row = rows(chat, 2).last()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.E3).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.qr).visibility)
        assertTrue(atRight(row, R.id.rr))   // beside the supplier's name and avatar, as own texts
        assertTrue(waitUntil { ImBackend.messages().isNotEmpty() })
        val sent = ImBackend.messages().single()
        assertEquals(listOf("tm-200001", "tm-buyer-1"), listOf(sent.userId, sent.toUserId))
        val stored = ImBackend.files().entries.single()
        assertEquals(2048, stored.value.bytes.size)
        assertTrue(sent.msgMeta, sent.msgMeta.contains(stored.key))
    }

    @Test fun albumPictureIsUploadedAndSent() {
        val chat = open("tm-buyer-3")
        chat.onAlbumClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        val album = Robolectric.buildActivity(AlbumActivity::class.java, picker.intent).setup().visible().get()
        val grid = (album.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let { it as android.view.ViewGroup }
        val photos = grid.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        assertTrue(waitUntil { photos.childCount == 1 })   // the phone's album (Start.host): one photo
        photos.getChildAt(0).performClick()
        grid.getChildAt(1).performClick()   // Send
        shadowOf(chat).receiveResult(picker.intent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        assertTrue(waitUntil { ImBackend.messages().isNotEmpty() })
        val sent = ImBackend.messages().single()
        assertEquals(listOf("tm-200001", "tm-buyer-3"), listOf(sent.userId, sent.toUserId))
        val stored = ImBackend.files().entries.single()
        assertTrue(stored.value.bytes.isNotEmpty())
        assertTrue(sent.msgMeta, sent.msgMeta.contains(stored.key))
    }

    @Test fun pickedFileIsShownUploadedAndSent() {
        val doc = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "Price list.txt")
        val chat = open("tm-buyer-2")   // the store keeps the image test's chat with tm-buyer-1
        chat.onFileClick()   // the phone's document picker (Start.host) gives the document of its Download folder
        val row = rows(chat, 2).last()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.E3).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.Br).visibility)   // no empty text bubble above the card
        assertTrue(atRight(row, R.id.ir))
        assertTrue(waitUntil { ImBackend.messages().isNotEmpty() })
        val sent = ImBackend.messages().single()
        assertEquals(listOf("tm-200001", "tm-buyer-2"), listOf(sent.userId, sent.toUserId))
        val stored = ImBackend.files().entries.single()
        assertEquals(listOf("online_file", doc.readText()), listOf(stored.value.type, String(stored.value.bytes)))
        assertEquals(stored.value.name, row.findViewById<TextView>(R.id.p7_row_sent_file_name).text.toString())
        assertTrue(sent.msgMeta, sent.msgMeta.contains(stored.key))
        // the row on screen, drawn while the upload ran, shows the card once it has ended (no reload)
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        assertTrue(waitUntil { list.getChildAt(list.childCount - 1).findViewById<View>(R.id.ir).isShown })
    }
}
