/*
 * Each test replays an incoming call. It grants or denies the microphone, starts the chat SDK and
 * stores the caller in MTCoreData as a contact. It then hands RtcCallManager an invite with room,
 * caller, token and rtcType 1, idles 600 ms and builds TMTRTCAudioCallActivity from the intent
 * that was started. Backends are started and reset before each test. The tests then answer,
 * decline, press back or hang up, advancing main-looper time between steps so posted and delayed
 * work has run before each assertion.
 */
package com.prirator.library_rtc.call.audiocall

import android.Manifest
import android.app.AppOpsManager
import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import backend.Backends
import greendao.gen.Friend
import com.prirator.library_rtc.R
import com.prirator.library_rtc.call.manage.TrtcAudioRoomWatcher
import com.prirator.library_rtc.call.service.PlayingMusicServices
import com.prirator.library_rtc.call.service.VoiceFloatingService
import com.tencent.trtc.TRTCCloud
import com.norlavo.tm.manager.PelmeLixManager
import com.britevik.suppliers.components.manager.permission.PermissionTipDialog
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import com.britevik.suppliers.waitUntil

/** An incoming audio call from a chat contact: the call screen rings, the user answers, the caller joins, the time runs, the user hangs up. */
@RunWith(RobolectricTestRunner::class)
class TMTRTCAudioCallActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun incomingCallRingsAnswersShowsTimeAndHangsUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        PelmeLixManager.init(app)   // the chat SDK, started as the app does (ChatSdkConfig)
        // the caller is a chat contact the IM has synced
        MTCoreData.getDefault().putFriendInfoVm("buyer-42", FriendModel(Friend().apply {
            // friendUserId matches the invite's fromUserId, and the text checked later is this
            // contact's nickname, so the screen has to find the contact by the caller's id.
            friendUserId = "buyer-42"; userNickName = "Lena Brown"; userName = "lena"
        }))
        // the IM's call invite, as RxBusManager hands it on
        RtcCallManager.getInstance().handleIncomingCall(MessageModel(0).apply {
            // rtcType 1 is sent wherever the audio screen is expected; the video floating test
            // sends 0 and gets TMTRTCVideoCallActivity instead.
            map_micKey = hashMapOf<String, Any>("roomId" to "30071", "fromUserId" to "buyer-42", "rtcToken" to "sig", "rtcType" to 1)
        })
        // 600 ms of main-looper time runs any start posted with a delay up to that long before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TMTRTCAudioCallActivity::class.java.name, intent.component!!.className)

        val call = Robolectric.buildActivity(TMTRTCAudioCallActivity::class.java, intent).setup().get()
        // nextStartedService returns the oldest recorded start, so the ringing service must be the
        // first service started once the call screen is set up.
        assertEquals(PlayingMusicServices::class.java.name, shadowOf(app).nextStartedService.component!!.className)  // ring
        assertEquals("Lena Brown", call.findViewById<TextView>(R.id.g9).text.toString())
        call.findViewById<View>(R.id.Y8).performClick()   // answer: enter the room
        ShadowLooper.idleMainLooper()
        // The room is joined on answering alone: isInCall must already be true before the caller
        // enters.
        assertTrue(TrtcAudioRoomWatcher.getINSTANCE().isInCall)
        TRTCCloud.remoteUserEnter("buyer-42")               // the caller is in the room
        ShadowLooper.idleMainLooper()
        val time = call.findViewById<TextView>(R.id.j9)
        // The time reads 00:00 once the caller has entered and the looper is idle, so counting
        // starts from the caller's entry, not from answering.
        assertEquals("00:00", time.text.toString())
        // Each step advances main-looper time by one second, then polls until the text matches;
        // the exact values 00:01 and 00:02 require one tick per second, with none skipped.
        for (second in listOf("00:01", "00:02")) {   // two seconds of call; the time ticks on its own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
            // waitUntil's result is not checked here; the assertion after the loop is what fails
            // if the time never reaches 00:02.
            waitUntil { time.text.toString() == second }
        }
        assertEquals("00:02", time.text.toString())

        call.findViewById<View>(R.id.e9).performClick()    // hang up
        // Finishing is checked only after 1600 ms of looper time, so a finish posted with a delay
        // inside that window still counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(call.isFinishing)
        // Hanging up must also leave the room, not only close the screen.
        assertFalse(TrtcAudioRoomWatcher.getINSTANCE().isInCall)
    }

    @Test fun anIncomingCallWithoutTheMicrophoneAsksForIt() {
        val app = RuntimeEnvironment.getApplication()
        // With the microphone denied, the call screen still opens from the invite; only the later
        // check must react to the missing permission.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        PelmeLixManager.init(app)   // hands the app's permission requester to the call library
        MTCoreData.getDefault().putFriendInfoVm("buyer-42", FriendModel(Friend().apply {
            friendUserId = "buyer-42"; userNickName = "Lena Brown"; userName = "lena"
        }))
        RtcCallManager.getInstance().handleIncomingCall(MessageModel(0).apply {
            map_micKey = hashMapOf<String, Any>("roomId" to "30071", "fromUserId" to "buyer-42", "rtcToken" to "sig", "rtcType" to 1)
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val call = Robolectric.buildActivity(TMTRTCAudioCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The dialog is looked up only after the one-second check, so an earlier dialog would not
        // satisfy the assertion unless it were still the latest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))   // the microphone check, 1 s after the screen opens
        assertTrue(ShadowDialog.getLatestDialog() is PermissionTipDialog)   // the app's prompt for the microphone

        ShadowDialog.getLatestDialog().dismiss()
        call.findViewById<View>(R.id.Z8).performClick()   // decline
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(call.isFinishing)
    }

    @Test fun backDuringCallMinimisesItAndKeepsTheCallOpen() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // OPSTR_SYSTEM_ALERT_WINDOW allowed for this uid and package is the overlay permission
        // Android requires before an app can draw a floating window over others.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        PelmeLixManager.init(app)
        MTCoreData.getDefault().putFriendInfoVm("buyer-42", FriendModel(Friend().apply {
            friendUserId = "buyer-42"; userNickName = "Lena Brown"; userName = "lena"
        }))
        RtcCallManager.getInstance().handleIncomingCall(MessageModel(0).apply {
            map_micKey = hashMapOf<String, Any>("roomId" to "30071", "fromUserId" to "buyer-42", "rtcToken" to "sig", "rtcType" to 1)
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val call = Robolectric.buildActivity(TMTRTCAudioCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        call.findViewById<View>(R.id.Y8).performClick()   // answer
        ShadowLooper.idleMainLooper()
        TRTCCloud.remoteUserEnter("buyer-42")
        ShadowLooper.idleMainLooper()

        // Both the down and the up event are sent, because the platform's Activity handles
        // KEYCODE_BACK as a back press on the up event that follows a tracked down.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))   // the back key
            call.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // generateSequence pops started services until none are left, so the ringing service and
        // any others are skipped, the floating service may sit anywhere in the queue, and any
        // stops at the first match.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == VoiceFloatingService::class.java.name })
        assertFalse(call.isFinishing)                                    // the call goes on in the floating view
        assertTrue(TrtcAudioRoomWatcher.getINSTANCE().isInCall)

        call.findViewById<View>(R.id.e9).performClick()    // hang up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(call.isFinishing)
    }
}
