/*
 * Opens the live list, taps its first show, and checks that the started LiveRoomActivity joins
 * that show over the live socket. A separate WebSocket client then joins as a buyer, and the room
 * must show the join message and a larger audience.
 */
package com.britevik.suppliers.live.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import backend.ws.WsBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.Start
import com.britevik.suppliers.live.liveroom.LiveRoomActivity
import com.britevik.suppliers.widget_common.socket.SocketService
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.URI
import com.britevik.suppliers.waitUntil

/** Live list -> the anchor's live room: it joins the show over the live socket and shows the audience and who joins. */
@RunWith(RobolectricTestRunner::class)
class LiveListActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun roomJoinsTheShowAndShowsWhoJoins() {
        val app = RuntimeEnvironment.getApplication()
        // Must run before the socket lookup below.
        Start.host(app)   // the host's part: permissions, network, the socket service's binder
        SocketService.requestWsVersion(true)   // the socket lookup of the app's start (AppLifecycleCallbacks.initSocket)
        // Polls until the lookup has filled in the socket server URL, which the room needs in
        // order to connect.
        waitUntil { SocketService.serverUrl.isNotBlank() }
        // The first show in the HTTP backend's data is the one the list's first row is expected to
        // open.
        val live = HttpBackend.data().lives[0]

        val list = Robolectric.buildActivity(LiveListActivity::class.java).setup().get()
        val rv = list.findViewById<View>(R.id.Xk).let { (it as com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView).refreshableView }
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying out at 1080×1920 creates the row views, so the first view holder
        // can be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.Wk).performClick()
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(LiveRoomActivity::class.java.name, intent.component!!.className)
        assertEquals(live.liveId, intent.getStringExtra("liveId"))

        val room = Robolectric.buildActivity(LiveRoomActivity::class.java, intent).setup().get()
        // Waits until the socket backend counts one viewer, the anchor's room, before the screen
        // is read.
        waitUntil { WsBackend.audience(live.liveId) == 1 }
        val audience = room.findViewById<TextView>(R.id.live_room_audience)
        waitUntil { audience.text.toString() == "1" }
        assertEquals(live.title, room.findViewById<TextView>(R.id.live_room_title).text.toString())
        assertEquals("1", audience.text.toString())

        // a buyer joins the show
        val buyer = object : WebSocketClient(URI(WsBackend.url() + "/ws/live")) {
            override fun onOpen(h: ServerHandshake?) {}
            override fun onMessage(m: String?) {}
            override fun onClose(c: Int, r: String?, remote: Boolean) {}
            override fun onError(e: Exception?) {}
        }
        // connectBlocking returns only once the handshake is done, so the send below goes over an
        // open socket.
        buyer.connectBlocking()
        // msgType "1" carrying the buyer's userId and the show's liveId is the join message the
        // room is expected to show as "Lena joined".
        buyer.send("""{"msgType":"1","userId":"Lena","liveId":"${live.liveId}","version":"${SocketService.isDebugBuild()}"}""")
        val message = room.findViewById<TextView>(R.id.live_room_message)
        waitUntil { message.text.isNotEmpty() }
        assertEquals("Lena joined", message.text.toString())
        // The buyer's join raises the audience from 1 to 2.
        assertEquals("2", audience.text.toString())
        // The buyer's socket is closed before the test ends.
        buyer.closeBlocking()
    }
}
