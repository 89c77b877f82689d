/*
 * Drives the anchor's live room in Robolectric against the local HTTP and socket backends. The
 * host is brought up and the socket address awaited, then LiveRoomActivity opens with the first
 * live's liveId. The test follows it through the socket join, the end-time status, the product
 * sheet, explaining a product and the leave sheet. The live object comes from HttpBackend.data()
 * and is never fetched again, so its commentProdId and visitors show what the room sent to the
 * servers.
 */
package com.britevik.suppliers.live.liveroom

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import backend.ws.WsBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.Start
import com.britevik.suppliers.live.liveroom.analytics.ProductAnalyticsFragment
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.widget_common.util.UiUtils
import com.britevik.suppliers.widget_common.socket.SocketService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** In the anchor's live room (opened as the live list opens it): the show's end time, the product list, explaining a product, leaving the show. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomActivityTest {
    /**
     * The VM name makes Retrofit pick its Android platform, which posts callbacks to the main
     * looper. The backends are started and reset so the test reads the seeded data.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun productListExplainAndLeave() {
        val app = RuntimeEnvironment.getApplication()
        Start.host(app)   // the host's part: permissions, network, the socket service's binder
        SocketService.requestWsVersion(true)
        // The room is only built once a socket address is in place.
        waitUntil { SocketService.serverUrl.isNotBlank() }
        val live = HttpBackend.data().lives[0]
        val joined = System.currentTimeMillis()
        val room = Robolectric.buildActivity(LiveRoomActivity::class.java,
            Intent(app, LiveRoomActivity::class.java).putExtra("liveId", live.liveId)).setup().get()
        // An audience of exactly 1 shows this room's join reached the socket backend.
        waitUntil { WsBackend.audience(live.liveId) == 1 }
        // the show's end, as the socket tells it on joining (the stand-in's shows last an hour), in the start time's form
        val ends = listOf(joined, System.currentTimeMillis()).map { UiUtils.formatTimestamp((it + 3_600_000L).toString(), "yyyy-MM-dd HH:mm") }
        val status = room.findViewById<TextView>(R.id.live_room_status)
        // Either candidate is accepted because the minute can roll over between joining and
        // checking. Joined at 10:59:59.9 and checked at 11:00:00.2 gives ends of 11:59 and 12:00.
        assertTrue(waitUntil { status.text.toString() in ends })

        room.findViewById<View>(R.id.live_room_products).performClick()   // the product list
        ShadowLooper.idleMainLooper()
        val sheet = room.supportFragmentManager.findFragmentByTag("products") as ProductAnalyticsFragment
        val rv = sheet.requireView().findViewById<RecyclerView>(R.id.Rs)
        waitUntil { (rv.adapter?.itemCount ?: 0) == 2 }
        // RecyclerView only creates view holders during layout, so without this measure and layout
        // the holder lookup below returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Cordless Drill 18V", row.findViewById<TextView>(R.id.lt).text.toString())
        row.findViewById<View>(R.id.C3).performClick()                      // explain this product
        val talking = room.findViewById<TextView>(R.id.live_room_talking)
        waitUntil { talking.visibility == View.VISIBLE }
        assertEquals("1. Cordless Drill 18V", talking.text.toString())
        // The backend's own live object now holds the explained product's id, so the click reached
        // the server.
        assertEquals("p2001", live.commentProdId)

        room.onBackPressed()                                                // leave the show
        val leaveSheet = ShadowDialog.getLatestDialog()
        assertEquals(listOf(room.getString(R.string.leave_live), room.getString(R.string.end_live), room.getString(R.string.cancel)),
            texts(leaveSheet.window!!.decorView))
        leaveSheet.findViewById<View>(R.id.tv_leave).performClick()
        assertTrue(room.isFinishing)
        // The wait gives the socket leave time to reach the backend before the visitor list is
        // checked.
        waitUntil { live.visitors.isEmpty() }
        assertTrue(live.visitors.isEmpty())
    }
}
