package com.britevik.suppliers.live.liveroom

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.Start
import com.britevik.suppliers.live.list.LiveListActivity
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.withText
import com.britevik.suppliers.widget_common.util.UiUtils
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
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

/** Ending the show from the anchor's live room: its data page, and the ended show's row in the live list. In a class
 *  of its own (a fresh process): the ended room's socket would be left to the room tests that follow. */
@RunWith(RobolectricTestRunner::class)
class LiveDataActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun endLiveShowsItsDataAndTheListItsEnd() {
        val app = RuntimeEnvironment.getApplication()
        Start.host(app)
        val live = HttpBackend.data().lives[0]
        val roomC = Robolectric.buildActivity(LiveRoomActivity::class.java,
            Intent(app, LiveRoomActivity::class.java).putExtra("liveId", live.liveId)).setup()
        val room = roomC.get()
        waitUntil { room.findViewById<TextView>(R.id.live_room_title).text.isNotEmpty() }
        room.onBackPressed()                                                // End live, and confirm
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_end).performClick()
        withText(ShadowDialog.getLatestDialog().window!!.decorView, room.getString(R.string.end_live))!!.performClick()
        waitUntil { shadowOf(room).peekNextStartedActivity() != null }
        roomC.pause().stop().destroy()                                      // the finished room goes, as the system ends it
        val data = Robolectric.buildActivity(LiveDataActivity::class.java, shadowOf(room).nextStartedActivity).setup().get()
        assertEquals(listOf("Total time: 10 min", "Most online at once: ", "1", "Total viewers: ", "1", "Close"), texts(data.window.decorView))
        data.findViewById<View>(R.id.close).performClick()
        assertTrue(data.isFinishing)

        val list = Robolectric.buildActivity(LiveListActivity::class.java).setup().get()   // the ended show's row shows its end
        val rv = (list.findViewById<View>(R.id.Xk) as PullToRefreshRecyclerView).refreshableView
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val format = { t: Long -> UiUtils.formatTimestamp(t.toString(), "yyyy-MM-dd HH:mm:ss") }
        assertEquals("${format(live.start)} - ${format(live.end)}",
            rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.Vk).text.toString())
    }
}
