/*
 * Tests MeetingRoomActivity opened with the first meeting's meetingId, the way the list's intent
 * opens it, against the local backends. Both tests bring up the host, wait for the socket address,
 * and wait for the progress bar to go before acting. The first raises a remote user's entry on
 * TRTCCloud, opens the member dialog and waits for the buyer's display name. The second opens the
 * invite sheet, checks the meeting times and copies the link to the clipboard.
 */
package com.britevik.suppliers.livemeeting.room

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.Start
import com.britevik.suppliers.livemeeting.invite.MeetingInviteFragment
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.withText
import com.britevik.suppliers.widget_common.socket.SocketService
import com.tencent.trtc.TRTCCloud
import com.zennoza.library_room.dialog.RoomUserManagerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** In a trade meeting (entered as the meeting list enters it): a buyer joins the video room, the member list names them, the user leaves. */
@RunWith(RobolectricTestRunner::class)
class MeetingRoomActivityTest {
    /**
     * With Dalvik as the VM name, Retrofit posts its callbacks to the main looper. The reset makes
     * meetings[0] the seeded meeting in each test.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun buyerJoinsShowsInMembersAndUserLeaves() {
        val app = RuntimeEnvironment.getApplication()
        Start.host(app)   // the host's part: permissions, network, the socket service's binder
        SocketService.requestWsVersion(true)   // the socket lookup of the app's start
        waitUntil { SocketService.serverUrl.isNotBlank() }
        val meeting = HttpBackend.data().meetings[0]
        val room = Robolectric.buildActivity(MeetingRoomActivity::class.java,
            Intent(app, MeetingRoomActivity::class.java).putExtra("meetingId", meeting.meetingId)).setup().get()
        // The progress bar going away is taken as the room being ready; both tests wait for it
        // before clicking.
        waitUntil { room.findViewById<View>(R.id.progressbar).visibility == View.GONE }   // in the video room

        TRTCCloud.remoteUserEnter("rtc_buyer01")                       // the buyer joins
        // Idling runs the work the entry posted to the main looper before the member list is
        // opened.
        ShadowLooper.idleMainLooper()
        room.findViewById<View>(R.id.trtc_iv_more).performClick()      // the member list
        ShadowLooper.idleMainLooper()
        // single() fails if the member dialog was not added, or was added twice.
        val list = room.supportFragmentManager.fragments.filterIsInstance<RoomUserManagerDialog>().single().requireView()
            .findViewById<RecyclerView>(R.id.tm_rv_user_list)
        // Re-measures and lays out on every call, since rows can arrive while the wait is polling.
        // The texts of every laid-out child are gathered into one list.
        fun names(): List<String> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
        }
        // The wait's result is asserted, so the test fails if the name never shows.
        assertTrue(waitUntil { "Emma Brown" in names() })

        room.onBackPressed()                                              // leave the meeting
        assertTrue(room.isFinishing)
    }

    @Test fun inviteShowsTheMeetingTimesAndCopiesTheLink() {
        val app = RuntimeEnvironment.getApplication()
        Start.host(app)
        SocketService.requestWsVersion(true)
        waitUntil { SocketService.serverUrl.isNotBlank() }
        val meeting = HttpBackend.data().meetings[0]
        val room = Robolectric.buildActivity(MeetingRoomActivity::class.java,
            Intent(app, MeetingRoomActivity::class.java).putExtra("meetingId", meeting.meetingId)).setup().get()
        waitUntil { room.findViewById<View>(R.id.progressbar).visibility == View.GONE }

        room.findViewById<View>(R.id.meeting_invite).performClick()     // Invite: the sheet with the link
        // The sheet is added asynchronously, so the wait must come before the single() lookup.
        waitUntil { room.supportFragmentManager.fragments.any { it is MeetingInviteFragment } }
        val sheet = room.supportFragmentManager.fragments.filterIsInstance<MeetingInviteFragment>().single().requireView()
        val at = java.text.SimpleDateFormat("yyyy.MM.dd HH:mm", java.util.Locale.getDefault())
        // Begin and end sit on their own lines around "to", in the list row's pattern but with no
        // leading newline.
        assertEquals("${at.format(meeting.begin)}\nto\n${at.format(meeting.end)}", sheet.findViewById<TextView>(R.id.expo_date).text.toString())
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.meeting_qrcode_layout).visibility)   // the QR only on demand
        withText(sheet, "Copy link")!!.performClick()
        val clip = app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        // Only the path built from meetingId is checked, not the host in front of it.
        assertTrue(clip.endsWith("html/meeting/${meeting.meetingId}.html"))
    }
}
