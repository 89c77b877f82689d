/*
 * Checks that a file a buyer sends in a chat can be downloaded from its row and saved where the
 * download screen expects it. The setup logs the supplier into IM and waits for the buyer to be a
 * friend. The test stores one text message in the chat's local store, opens the chat and waits for
 * that row. It then pushes a file from the IM backend, waits for the file row and taps it to get
 * the TMDownLoadActivity intent. Finally it builds that screen, starts the download and polls the
 * download folder for the file's bytes.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.components.SupplierComponentImpl
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.waitUntil
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.android.Pb2DbBean
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.MTCoreData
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
 * A file a buyer sent, downloaded from its row in the chat (the received file row opens TMDownLoadActivity): the
 * download from the IM file service saves the file where the screen looks for it.
 */
@RunWith(RobolectricTestRunner::class)
class TMDownLoadActivityTest {
    /**
     * A getter rather than a stored value, so the application is fetched from RuntimeEnvironment
     * each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The order matters: the backends are started and reset, the bus is reset, the SDK is
     * initialised with the app, and only then is IM logged in. The friendship wait makes the chat
     * with tm-buyer-1 exist before the test opens it.
     */
    @Before fun loggedInChat() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(app)
        imLoggedIn("tm-200001")
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend("tm-200001", "tm-buyer-1") })
    }

    @Test fun receivedFileIsDownloadedFromItsRowAndSaved() {
        // the chat's stored page (the buyer's question): the file is sent once the chat shows it (a page read later
        // would replace the list)
        DBHelper.getDefault().personMessagService.addOrUpdate(Pb2DbBean.messageToPersonDb(MessageInfo().apply {
            svrMsgId = "q1"; fromUserId = "tm-buyer-1"; toUserId = "tm-200001"; msgType = MTMessageType.TEXT
            message = "I will send our catalog"; timestamp = System.currentTimeMillis() - 60_000; sendStatus = 1
        }))
        // openTM receives no host, but the intent it starts is read back from the host's shadow
        // and used to build the chat screen.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM("tm-buyer-1", null)
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        assertTrue(waitUntil { list.adapter.count - list.headerViewsCount >= 1 })
        // pushFile returns the file's id, which later becomes the prefix of the saved file's name.
        val fileId = ImBackend.pushFile("tm-buyer-1", "tm-200001", "catalog.pdf", "blue 200, red 300".toByteArray())
        assertTrue(waitUntil { list.adapter.count - list.headerViewsCount >= 2 })
        // With h header views, position h is the stored question and h + 1 is the pushed file.
        // Passing a null convertView builds a fresh row view.
        val row = list.adapter.getView(list.headerViewsCount + 1, null, list)
        assertEquals("catalog.pdf", row.findViewById<TextView>(R.id.p7_row_received_file_name).text.toString())
        row.findViewById<View>(R.id.kn).performClick()
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(TMDownLoadActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(TMDownLoadActivity::class.java, intent).setup().get()
        // The expected path is the cache file dir, then "/Download/", then the file id and
        // "catalog.pdf" joined with no separator. It is built before the click, so the wait below
        // can poll it.
        val saved = File(com.tm.support.mic.tmsupmicsdk.utils.CacheDirs.getFileDir() + "/Download/" + fileId + "catalog.pdf")
        screen.findViewById<View>(R.id.Bt).performClick()   // not on Wi-Fi: no automatic download, the user starts it
        // Both conditions are polled together, so a missing file or different contents keep the
        // wait going until waitUntil gives up. The assertion then fails.
        assertTrue(waitUntil { saved.isFile && saved.readText() == "blue 200, red 300" })
    }
}
