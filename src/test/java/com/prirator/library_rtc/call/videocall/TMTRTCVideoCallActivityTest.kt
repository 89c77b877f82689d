package com.prirator.library_rtc.call.videocall

import android.Manifest
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import backend.Backends
import greendao.gen.Friend
import com.prirator.library_rtc.R
import com.prirator.library_rtc.call.manage.TrtcVideoRoomWatcher
import com.prirator.library_rtc.call.service.PlayingMusicServices
import com.tencent.trtc.TRTCCloud
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.call.RtcCallManager
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.mtcore.MTCoreData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import com.britevik.suppliers.waitUntil

/** An incoming video call from a chat contact: the call screen rings, the user answers, the caller joins, the time runs, the bars hide and a tap on the video brings them back, the user hangs up. */
@RunWith(RobolectricTestRunner::class)
class TMTRTCVideoCallActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun incomingCallRingsAnswersShowsTimeAndHangsUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        PelmeLixManager.init(app)   // the chat SDK, started as the app does (ChatSdkConfig)
        // the caller is a chat contact the IM has synced
        MTCoreData.getDefault().putFriendInfoVm("buyer-42", FriendModel(Friend().apply {
            friendUserId = "buyer-42"; userNickName = "Lena Brown"; userName = "lena"
        }))
        // the IM's call invite, as RxBusManager hands it on
        RtcCallManager.getInstance().handleIncomingCall(MessageModel(0).apply {
            map_micKey = hashMapOf<String, Any>("roomId" to "30071", "fromUserId" to "buyer-42", "rtcToken" to "sig", "rtcType" to 0)
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TMTRTCVideoCallActivity::class.java.name, intent.component!!.className)

        val call = Robolectric.buildActivity(TMTRTCVideoCallActivity::class.java, intent).setup().get()
        assertEquals(PlayingMusicServices::class.java.name, shadowOf(app).nextStartedService.component!!.className)  // ring
        assertEquals("Lena Brown", call.findViewById<TextView>(R.id.tm_name).text.toString())
        call.findViewById<View>(R.id.tm_video_btn_answer_wait).performClick()   // answer: enter the room
        ShadowLooper.idleMainLooper()
        assertTrue(TrtcVideoRoomWatcher.getINSTANCE().isInCall)
        TRTCCloud.remoteUserEnter("buyer-42")               // the caller is in the room
        ShadowLooper.idleMainLooper()
        val time = call.findViewById<TextView>(R.id.tm_tv_time)
        assertEquals("00:00", time.text.toString())
        for (second in listOf("00:01", "00:02")) {   // two seconds of call; the time ticks on its own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
            waitUntil { time.text.toString() == second }
        }
        assertEquals("00:02", time.text.toString())
        val bars = call.findViewById<View>(R.id.show_call_view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))   // the bars hide 5 s into the call
        assertEquals(View.GONE, bars.visibility)
        val video = call.findViewById<View>(R.id.trtc_video_view_layout)   // a finger on the large video brings them back
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            video.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, video.width / 2f, video.height / 2f, 0))
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, bars.visibility)

        call.findViewById<View>(R.id.tm_video_btn_hang_up_call).performClick()    // hang up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(call.isFinishing)
        assertFalse(TrtcVideoRoomWatcher.getINSTANCE().isInCall)
    }
}

