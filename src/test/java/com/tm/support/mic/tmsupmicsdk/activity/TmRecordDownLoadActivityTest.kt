/*
 * Checks that a file in the day's chat record downloads and then opens in the image preview. Setup
 * logs in to trade and IM and waits for the friendship before the test pushes a PNG file from the
 * buyer. The test goes from the communication records to TMMessageRecordActivity and taps the
 * first visible file row. It builds the TmRecordDownLoadActivity that opens, starts the download
 * and waits for the next activity. It then compares the saved bytes and checks that
 * TMPreFileImageShowActivity lists exactly the saved path.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.communication.CommunicationRecordActivity
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.waitUntil
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs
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
import java.io.File
import java.util.Base64
import com.britevik.suppliers.resetBizRxBus

/**
 * A file in the day's chat record (TMMessageRecordActivity) -> its download screen: the file comes from the IM file
 * service into the download folder, and a picture then opens in the image preview.
 */
@RunWith(RobolectricTestRunner::class)
class TmRecordDownLoadActivityTest {
    /**
     * Fetched from RuntimeEnvironment on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = "tm-200001"
    private val buyer = "tm-buyer-1"

    /**
     * IM is logged in here, before any test pushes a file, so the file reaches the logged-in
     * session.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        TradeLogin.login()
        PelmeLixManager.init(app)
        imLoggedIn(me)
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend(me, buyer) })
    }

    /**
     * Undoes TradeLogin.login from the setup after each test.
     */
    @After fun loggedOut() {
        TradeLogin.logout()
    }

    /**
     * Measuring and laying out at a fixed 1080 by 1920 pixels makes the RecyclerView create and
     * bind its child rows, so getChildAt has views to return.
     */
    private fun RecyclerView.laidOut(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return this
    }

    @Test fun aPictureOfTheRecordIsDownloadedAndPreviewed() {
        // The decoded bytes are pushed as sample.png and later compared byte for byte with the
        // saved file.
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
        val fileId = ImBackend.pushFile(buyer, me, "sample.png", png)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CommunicationRecordActivity.launch(host, buyer)
        val records = Robolectric.buildActivity(CommunicationRecordActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val recordList = records.findViewById<PullToRefreshRecyclerView>(com.britevik.suppliers.R.id.pR).refreshableView
        assertTrue(waitUntil { (recordList.adapter?.itemCount ?: 0) >= 2 })
        val rows = recordList.laidOut()
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<View>(R.id.NF) != null }.performClick()
        val record = Robolectric.buildActivity(TMMessageRecordActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        val list = record.findViewById<RecyclerView>(R.id.Ai)
        // The list is laid out again on each poll, so the wait ends only once it both has an item
        // and has created a child view for it.
        assertTrue(waitUntil { (list.adapter?.itemCount ?: 0) >= 1 && list.laidOut().childCount >= 1 })
        // Picks the first child whose R.id.M8 view exists and is visible. first throws if no child
        // has one.
        val fileRow = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.M8) }.first { it != null && it.visibility == View.VISIBLE }
        assertEquals("sample.png", fileRow.findViewById<TextView>(R.id.N8).text.toString())
        fileRow.performClick()
        val intent = shadowOf(record).nextStartedActivity
        assertEquals(TmRecordDownLoadActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(TmRecordDownLoadActivity::class.java, intent).setup().get()
        assertEquals("sample.png", screen.findViewById<TextView>(R.id.N8).text.toString())
        screen.findViewById<View>(R.id.Bt).performClick()
        val saved = File(CacheDirs.getFileDir() + "/Download/" + fileId + "sample.png")
        // peek leaves the started intent in place, so the wait does not consume it. The saved
        // bytes are compared only after the preview has been started, and nextStartedActivity then
        // takes that same intent.
        assertTrue(waitUntil { shadowOf(screen).peekNextStartedActivity() != null })
        assertTrue(saved.readBytes().contentEquals(png))
        val preview = shadowOf(screen).nextStartedActivity
        assertEquals(TMPreFileImageShowActivity::class.java.name, preview.component!!.className)

        val shown = Robolectric.buildActivity(TMPreFileImageShowActivity::class.java, preview).setup().get()
        val pager = shown.findViewById<ViewPager>(R.id.UC)
        // The preview must list exactly one picture, the saved file's path, and its pager must
        // hold one page.
        assertEquals(listOf(saved.path), shown.picList)
        assertEquals(1, pager.adapter!!.count)
    }
}
