/*
 * Opens ChatListActivity through SupplierComponentImpl.openTM with three quick replies stored,
 * then measures and lays out the reply list by hand at 1080 by 2000 px. The first test checks the
 * row texts and which divider views each row shows. The second sends a touch down, holds it past
 * the long-press timeout and then lifts it, and expects the input to stay empty. Both tests repeat
 * the same setup inline: servers, bus, manager, user id and replies.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.components.SupplierComponentImpl
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import java.time.Duration
import com.britevik.suppliers.resetBizRxBus

/**
 * The chat's quick messages (layout R5): each saved reply is a row with its text; the top line shows on
 * the first row only, the line under a row on every row but the last.
 */
@RunWith(RobolectricTestRunner::class)
class QuickMessageCellTest {
    @Test fun savedRepliesAreListed() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(RuntimeEnvironment.getApplication())
        // The user id is set before the replies are stored and the chat is opened.
        MTCoreData.getDefault().domainUserid = "2001_1"
        MTDtManager.getDefault().setQuickReplyList(mutableListOf("Hello", "Thanks", "Bye"))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM("buyer01", null)
        val intent = Shadows.shadowOf(host).nextStartedActivity
        // The activity is created, started and post-created but not resumed.
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, intent).create().start().postCreate(null).get()

        val list = chat.findViewById<QuickMessageRecyclerView>(R.id.Vm)
        // Measuring and laying out by hand creates the row views before they are read; 2000 px
        // holds all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        assertEquals(3, list.childCount)
        assertEquals("Hello", list.getChildAt(0).findViewById<TextView>(R.id.gz).text.toString())
        // With three replies, row 0 is first and row 2 is last, so hz shows only on row 0 and fz
        // is hidden only on row 2.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.hz).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.hz).visibility)
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.fz).visibility)
        assertEquals(View.GONE, list.getChildAt(2).findViewById<View>(R.id.fz).visibility)
    }

    /** A long press on a saved reply opens its edit menu; releasing the finger does not also pick the reply. */
    @Test fun longPressOnASavedReplyDoesNotPutItIntoTheInput() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(RuntimeEnvironment.getApplication())
        MTCoreData.getDefault().domainUserid = "2001_1"
        MTDtManager.getDefault().setQuickReplyList(mutableListOf("Hello", "Thanks", "Bye"))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM("buyer01", null)
        val intent = Shadows.shadowOf(host).nextStartedActivity
        // Unlike the first test, this activity is fully set up, including resume.
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, intent).setup().get()

        val list = chat.findViewById<QuickMessageRecyclerView>(R.id.Vm)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        val row = list.getChildAt(0)
        val down = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // Idling past the long-press timeout, with 300 ms to spare, lets the long-press callback
        // run while the finger is still down.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300L))
        // The up event keeps the down time of the press, so the view treats both as one gesture.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
        // Runs whatever the release posted, such as a click, before the input is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", chat.findViewById<TextView>(R.id.J3).text.toString())
    }
}
