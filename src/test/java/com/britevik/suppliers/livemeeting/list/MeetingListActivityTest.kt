/*
 * Tests the trade-meeting list against the local HTTP and socket backends, in three tests. The
 * first enters the first meeting from its row and follows MeetingRoomActivity through loading, the
 * socket join and a host message shown as a toast. The second reads the status text of the first
 * two rows. The third adds meetings to the HTTP data before the list loads, then pulls up at the
 * end to load the second page. Each test reads HttpBackend.data() after the reset in the @Before
 * step, so edits made there are what the list fetches.
 */
package com.britevik.suppliers.livemeeting.list

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import backend.Backends
import backend.http.BackendData
import backend.http.HttpBackend
import backend.ws.WsBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.Start
import com.britevik.suppliers.livemeeting.room.MeetingRoomActivity
import com.britevik.suppliers.texts
import com.britevik.suppliers.widget_common.socket.SocketService
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.britevik.suppliers.waitUntil

/** Meeting list -> enter a running trade meeting: the room loads, joins over the meeting socket and shows a host message. */
@RunWith(RobolectricTestRunner::class)
class MeetingListActivityTest {
    /**
     * Retrofit posts its callbacks to the main looper once the VM name reads Dalvik. The backends
     * are started and reset before each test, so each one begins from the reset data.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun enteredMeetingShowsAHostMessage() {
        val app = RuntimeEnvironment.getApplication()
        Start.host(app)   // the host's part: permissions, network, the socket service's binder
        SocketService.requestWsVersion(true)   // the socket lookup of the app's start (AppLifecycleCallbacks.initSocket)
        waitUntil { SocketService.serverUrl.isNotBlank() }
        val meeting = HttpBackend.data().meetings[0]

        val list = Robolectric.buildActivity(MeetingListActivity::class.java).setup().get()
        val rv = list.findViewById<PullToRefreshRecyclerView>(R.id.meeting_list).refreshableView
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // Laying out at a fixed 1080x1920 makes RecyclerView create the row holders that are
        // looked up by position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val at = java.text.SimpleDateFormat("yyyy.MM.dd HH:mm", java.util.Locale.getDefault())   // the meeting's own days and hours
        // The pattern and default locale must match the row's own formatting, and the row text
        // begins with a newline, so the expected string does too.
        assertEquals("\n${at.format(meeting.begin)} - ${at.format(meeting.end)}", row.findViewById<TextView>(R.id.meeting_time).text.toString())
        row.findViewById<View>(R.id.meeting_enter).performClick()
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is polled once per wait step
        // and kept in intent as soon as one appears.
        waitUntil { intent = shadowOf(list).nextStartedActivity; intent != null }
        assertEquals(MeetingRoomActivity::class.java.name, intent!!.component!!.className)
        assertEquals(meeting.meetingId, intent!!.getStringExtra("meetingId"))

        // The room is built from the list's own intent, so it gets exactly the meetingId extra the
        // row sent.
        val room = Robolectric.buildActivity(MeetingRoomActivity::class.java, intent).setup().get()
        val title = room.findViewById<TextView>(R.id.expo_name)
        waitUntil { title.text.isNotEmpty() }
        assertEquals(meeting.expoName, title.text.toString())
        waitUntil { WsBackend.meetingJoins().isNotEmpty() }   // the room joins the meeting over the socket
        // The first recorded join is JSON whose head object carries roomNo. It is compared as text
        // against the meeting's numeric tencentRoomNo.
        val join = com.google.gson.JsonParser.parseString(WsBackend.meetingJoins()[0]).asJsonObject.getAsJsonObject("head")
        assertEquals(meeting.tencentRoomNo.toString(), join.get("roomNo").asString)
        WsBackend.sendMeeting(meeting.tencentRoomNo.toString(), "9", "The host starts the product show in 5 minutes")
        waitUntil { ShadowToast.getLatestToast() != null }
        val toast = ShadowToast.getLatestToast()
        // A toast may carry a custom view or plain text. With a view, its non-empty texts are
        // collected, otherwise only the toast text, so both forms compare against the same
        // one-item list.
        val shown = if (toast.view != null) texts(toast.view!!).filter { it.isNotEmpty() } else listOf(ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("The host starts the product show in 5 minutes"), shown)
    }

    @Test fun liveMeetingReadsInProgressAndBookedOneNotStarted() {
        Start.host(RuntimeEnvironment.getApplication())
        val list = Robolectric.buildActivity(MeetingListActivity::class.java).setup().get()
        val rv = list.findViewById<PullToRefreshRecyclerView>(R.id.meeting_list).refreshableView
        // More than one row is needed so that positions 0 and 1 both exist.
        waitUntil { (rv.adapter?.itemCount ?: 0) > 1 }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Reads a row's status after the layout above; a row that was not laid out gives a null
        // holder and the lookup fails.
        val status = { i: Int -> rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.expo_status).text.toString() }
        assertEquals("In progress", status(0))   // the stand-in's first meeting is live now
        assertEquals("Not started", status(1))   // its second is booked
    }

    @Test fun pullingUpAtTheEndLoadsTheNextPage() {
        Start.host(RuntimeEnvironment.getApplication())
        val meetings = HttpBackend.data().meetings
        val first = meetings[0]
        // Adding 21 to at least one seeded meeting gives 22 or more. The first page of 20 is then
        // full and a second page has rows left to load.
        repeat(21) { i ->   // more meetings than one page of 20
            meetings.add(BackendData.Meeting().apply {
                meetingId = "more-$i"; liveId = "more-live-$i"; expoName = "Extra fair $i"; companyName = first.companyName
                // Company, host and times are copied from the first meeting. Ids, names and room
                // numbers 30000 to 30020 stay distinct per added meeting.
                hostName = first.hostName; hostUserId = first.hostUserId; tencentRoomNo = 30000 + i; begin = first.begin; end = first.end
            })
        }
        val list = Robolectric.buildActivity(MeetingListActivity::class.java).setup().get()
        val pull = list.findViewById<PullToRefreshRecyclerView>(R.id.meeting_list)
        val rv = pull.refreshableView
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        assertEquals(20, rv.adapter!!.itemCount)
        pull.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pull.layout(0, 0, 1080, 1920)
        // Scrolling to the last loaded row and laying out again puts position 19 on screen, so the
        // list is at its end when the drag starts.
        rv.scrollToPosition(19)
        pull.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pull.layout(0, 0, 1080, 1920)
        // the user drags the list's end up and lets go
        var y = 1500f
        val at = SystemClock.uptimeMillis()
        pull.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 540f, y, 0))
        // Starting from y 1500, each step moves up 100 until y reaches 300. That is twelve moves,
        // a 1200 pixel drag, released at 300.
        while (y > 300f) { y -= 100f; pull.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_MOVE, 540f, y, 0)) }
        pull.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 540f, y, 0))
        waitUntil { rv.adapter!!.itemCount > 20 }
        // The count must equal the whole list, so the next page brought every remaining meeting.
        assertEquals(meetings.size, rv.adapter!!.itemCount)
    }
}
