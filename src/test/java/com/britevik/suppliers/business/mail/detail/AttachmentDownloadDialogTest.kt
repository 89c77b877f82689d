/*
 * Follows an inquiry's attachment from the inbox to a saved file. The test adds an attachment to
 * the newest mail in the backend data, opens that mail from the inbox list, and taps the first
 * attachment row. It then answers the save picker with a temporary file and waits until the file
 * holds the attachment's content. tap() sends a synthetic down and up at the centre of a row, a
 * touch path through the list rather than a direct click on the row.
 */
package com.britevik.suppliers.business.mail.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** An inquiry's attachment: tapped on the detail screen, saved where the user chose, with the server's content. */
@RunWith(RobolectricTestRunner::class)
class AttachmentDownloadDialogTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    /**
     * Logging out after each test keeps the session set up in servers() from carrying into the
     * next test.
     */
    @After fun loggedOut() = TradeLogin.logout()

    private fun tap(list: RecyclerView, child: View) {
        // left and top are relative to the list, which is where the events are dispatched, so this
        // is the child's centre in the list's coordinates.
        val x = child.left + child.width / 2f
        val y = child.top + child.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event comes 50 ms after the down at the same point, so the pair reads as a tap
        // rather than a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test fun attachmentIsSavedWhereTheUserChose() {
        val content = "model;voltage;batteries\nCD-18;18V;2\n"
        // The attachment is added before the inbox is built, so the detail request for this mail
        // already returns it.
        val mail = HttpBackend.data().mails.maxByOrNull { it.sendTime }!! // the inbox's first row
        mail.attachments.add(arrayOf("att1", "Drill specification", "csv", content))
        val inbox = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val list = inbox.supportFragmentManager.findFragmentByTag("inbox")!!.requireView()
            .findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        // The adapter counts header and footer rows as well, so real rows exist only once the
        // count exceeds both.
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        list.performItemClick(list.adapter.getView(list.headerViewsCount, null, list), list.headerViewsCount, 0)
        val detail = Robolectric.buildActivity(MailDetailActivity::class.java, shadowOf(inbox).nextStartedActivity).setup().get()
        var attachments: RecyclerView? = null
        TradeLogin.waitUntil {
            attachments = detail.findViewById<RecyclerView>(R.id.v3) ?: return@waitUntil false
            // Measuring and laying out at a fixed 1080 by 600 on every poll makes the list bind
            // its rows, so childCount turns non-zero as soon as the attachments arrive.
            attachments!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            attachments!!.layout(0, 0, 1080, 600)
            attachments!!.childCount > 0
        }
        tap(attachments!!, attachments!!.getChildAt(0))

        // The detail screen starts the picker for a result; the shadow records it so the test can
        // answer it.
        val save = shadowOf(detail).nextStartedActivityForResult // the system's "save as" picker
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.action)
        val target = File.createTempFile("saved", ".csv")
        // The picker's answer is delivered as if the user chose target. The content is then
        // written to that URI asynchronously, hence the wait on the file's text.
        shadowOf(detail).receiveResult(save.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        TradeLogin.waitUntil { target.readText() == content }
        assertEquals(content, target.readText())
    }
}
