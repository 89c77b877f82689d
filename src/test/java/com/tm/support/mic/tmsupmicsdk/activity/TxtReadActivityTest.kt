/*
 * Checks that a text file a buyer sends can be downloaded from its chat row and opened in the text
 * reader. The test logs the supplier into IM and stores one text message so the chat has a first
 * row. It opens the chat, pushes prices.txt from the buyer and waits for the second row, then taps
 * it to open TMDownLoadActivity. After the download starts the next activity, it builds
 * TxtReadActivity and compares the saved file's text. It checks the reader's title and the file
 * URL its WebView last loaded.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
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
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs
import com.zennoza.tm.tminner.android.Pb2DbBean
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.MTCoreData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.britevik.suppliers.resetBizRxBus

/**
 * A text file a buyer sent, downloaded from its row in the chat (TMDownLoadActivity): once saved it opens in the text
 * reader, which shows the file under its name.
 */
@RunWith(RobolectricTestRunner::class)
class TxtReadActivityTest {
    /**
     * Fetched from RuntimeEnvironment on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The setup is inline: backends, bus and SDK, then IM login and the friendship wait that must
     * finish before the chat is opened.
     */
    @Test fun aDownloadedTextFileOpensInTheReader() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(app)
        imLoggedIn("tm-200001")
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend("tm-200001", "tm-buyer-1") })
        // The stored question is the chat's first row, so the pushed file becomes the second row.
        DBHelper.getDefault().personMessagService.addOrUpdate(Pb2DbBean.messageToPersonDb(MessageInfo().apply {
            svrMsgId = "q1"; fromUserId = "tm-buyer-1"; toUserId = "tm-200001"; msgType = MTMessageType.TEXT
            message = "I will send our price list"; timestamp = System.currentTimeMillis() - 60_000; sendStatus = 1
        }))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM("tm-buyer-1", null)
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        // The file is pushed only after the stored page has shown in the list.
        assertTrue(waitUntil { list.adapter.count - list.headerViewsCount >= 1 })
        val fileId = ImBackend.pushFile("tm-buyer-1", "tm-200001", "prices.txt", "blue 200, red 300".toByteArray())
        assertTrue(waitUntil { list.adapter.count - list.headerViewsCount >= 2 })
        // With h header views, position h + 1 is the pushed file. Its R.id.kn view is tapped on a
        // freshly built row.
        list.adapter.getView(list.headerViewsCount + 1, null, list).findViewById<View>(R.id.kn).performClick()
        val download = Robolectric.buildActivity(TMDownLoadActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        download.findViewById<View>(R.id.Bt).performClick()
        // The wait peeks without consuming, so the next line still receives the reader intent.
        assertTrue(waitUntil { shadowOf(download).peekNextStartedActivity() != null })
        val intent = shadowOf(download).nextStartedActivity
        assertEquals(TxtReadActivity::class.java.name, intent.component!!.className)

        val reader = Robolectric.buildActivity(TxtReadActivity::class.java, intent).setup().get()
        // The saved name is the file id followed directly by "prices.txt" inside the download
        // folder.
        val saved = File(CacheDirs.getFileDir() + "/Download/" + fileId + "prices.txt")
        assertEquals("blue 200, red 300", saved.readText())
        assertEquals("prices.txt", reader.findViewById<TextView>(R.id.KC).text.toString())
        // The reader's WebView is taken as the first child of the R.id.jD container, so the cast
        // fails if another view comes first.
        val web = reader.findViewById<FrameLayout>(R.id.jD).getChildAt(0) as WebView
        // The reader must load the saved file as a file URL built from its absolute path.
        assertEquals("file://" + saved.absolutePath, shadowOf(web).lastLoadedUrl)
    }
}
