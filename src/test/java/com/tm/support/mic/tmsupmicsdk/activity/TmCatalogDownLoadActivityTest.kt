/*
 * Checks that a catalog message answered by the AI can be downloaded and opened from its chat row.
 * The test logs the supplier into IM and places the PDF bytes in the IM backend's file store under
 * "cat-1". It stores a catalog message whose server meta points at the backend's download link,
 * then opens the chat and taps that row. On the TmCatalogDownLoadActivity this starts, it checks
 * the shown name, starts the download, waits for the open view and compares the saved bytes.
 * Tapping open must start a PDF viewer intent.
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
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs
import com.zennoza.tm.tminner.android.Pb2DbBean
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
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
 * The catalog an AI assistant answered with in a chat: its row opens the catalog download screen, which fetches the catalog's
 * PDF from its link into the download folder and then offers to open it.
 */
@RunWith(RobolectricTestRunner::class)
class TmCatalogDownLoadActivityTest {
    /**
     * Fetched from RuntimeEnvironment on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The setup is inline in this test: backends started and reset, bus reset, SDK initialised, IM
     * logged in, then a wait for the friendship.
     */
    @Test fun theCatalogOfAChatIsDownloadedFromItsRow() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(app)
        imLoggedIn("tm-200001")
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend("tm-200001", "tm-buyer-1") })
        val pdf = "%PDF-1.4 blue 200, red 300".toByteArray()
        // The backend serves these bytes for file id "cat-1", the id that the download link below
        // asks for.
        ImBackend.files()["cat-1"] = ImBackend.StoredFile("catalog.pdf", "catalog", pdf)
        DBHelper.getDefault().personMessagService.addOrUpdate(Pb2DbBean.messageToPersonDb(MessageInfo().apply {
            // CATALOG_MESSAGE together with aiResponseFlag "1" and the Catalog meta describe the
            // catalog row the chat shows.
            svrMsgId = "ai-catalog-1"; fromUserId = "tm-buyer-1"; toUserId = "tm-200001"; msgType = MTMessageType.CATALOG_MESSAGE
            message = "catalog"; timestamp = System.currentTimeMillis() - 60_000; sendStatus = 1
            msgMeta = MessageMeta().apply {
                serverMeta = MessageMeta.ServerMeta().apply {
                    aiResponseFlag = "1"
                    catalog = MessageMeta.Catalog().apply {
                        // The link is built from the "baseUrl" system property, so the download
                        // reaches the running backend's catalog endpoint with fileid=cat-1.
                        fileName = "catalog.pdf"; downloadUrl = System.getProperty("baseUrl") + "/tm/catalog/download?fileid=cat-1"
                    }
                }
            }
        }))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM("tm-buyer-1", null)
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        assertTrue(waitUntil { list.adapter.count - list.headerViewsCount >= 1 })
        // Position headerViewsCount is the first data row, the only stored message. Its R.id.kn
        // view is tapped.
        list.adapter.getView(list.headerViewsCount, null, list).findViewById<View>(R.id.kn).performClick()
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(TmCatalogDownLoadActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(TmCatalogDownLoadActivity::class.java, intent).setup().get()
        assertEquals("catalog.pdf", screen.findViewById<TextView>(R.id.KC).text.toString())
        val open = screen.findViewById<View>(R.id.Tk)
        assertEquals(View.GONE, open.visibility)   // nothing to open before the download
        screen.findViewById<View>(R.id.Bt).performClick()
        // The test waits for the open view to become visible before checking the loading row and
        // the saved file.
        assertTrue(waitUntil { open.visibility == View.VISIBLE })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.y3).visibility)   // the loading row, shown while it downloads
        // The expected name is "ai-cat" followed by the catalog's file name. The saved bytes must
        // match the served bytes exactly.
        assertTrue(File(CacheDirs.getFileDir() + "/Download/ai-catcatalog.pdf").readBytes().contentEquals(pdf))
        screen.findViewById<View>(R.id.Tk).performClick()   // opens the saved PDF in a viewer
        val view = shadowOf(screen).nextStartedActivity
        // The viewer intent must be ACTION_VIEW with the PDF MIME type.
        assertEquals(android.content.Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
    }
}
