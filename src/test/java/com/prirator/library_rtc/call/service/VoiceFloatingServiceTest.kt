/*
 * Runs the same incoming-call setup as the audio call tests, with the overlay op allowed so a
 * floating window may be drawn, then answers and lets the caller enter. The minimise click records
 * a start of VoiceFloatingService. The test builds that service itself from the recorded intent
 * and tells ActivityManager's shadow it is running. The floating view is found among the windows
 * of the service's WindowManager, its time must change, and a tap must start the call screen
 * again. After hang-up, destroying the screen must take the view down and stop the service.
 */
package com.prirator.library_rtc.call.service

import android.Manifest
import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Context
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.waitUntil
import com.norlavo.tm.manager.PelmeLixManager
import com.prirator.library_rtc.R
import com.prirator.library_rtc.call.audiocall.TMTRTCAudioCallActivity
import com.tencent.trtc.TRTCCloud
import com.tm.support.mic.tmsupmicsdk.call.RtcCallManager
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.mtcore.MTCoreData
import greendao.gen.Friend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** An audio call put into its floating window (the call screen's minimise): the window shows, the call time runs in it, a tap brings the call back, hanging up closes the window and its service. */
@RunWith(RobolectricTestRunner::class)
class VoiceFloatingServiceTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun floatShowsRunningTimeAndHangUpStopsIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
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
        val screen = Robolectric.buildActivity(TMTRTCAudioCallActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val call = screen.get()
        call.findViewById<View>(R.id.Y8).performClick()
        ShadowLooper.idleMainLooper()
        TRTCCloud.remoteUserEnter("buyer-42")
        ShadowLooper.idleMainLooper()

        call.findViewById<View>(R.id.f9).performClick()          // minimise the call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Draining every recorded start and keeping the last floating-service one skips the
        // ringing service and leaves the queue empty for later reads.
        val started = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == VoiceFloatingService::class.java.name }
        // Robolectric records started services without running them, so the service goes through
        // onCreate and onStartCommand here, with flags 0 and start id 1.
        val floating = Robolectric.buildService(VoiceFloatingService::class.java, started).create().startCommand(0, 1).get()
        // With the service listed as running, a running-services query through ActivityManager
        // finds it, as it would on a device.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
            service = android.content.ComponentName(app, VoiceFloatingService::class.java) }))
        val windows = Shadow.extract<ShadowWindowManagerImpl>(floating.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        // floats() re-reads the window list on each call and counts a view when it holds a view
        // with id G7, so it reflects views added or removed since the last call.
        fun floats() = windows.views.filter { it.findViewById<View>(R.id.G7) != null }
        assertEquals(1, floats().size)                                   // the floating window is shown
        val float = floats()[0]
        val time = float.findViewById<TextView>(R.id.G7)
        // The text before idling is kept, so the check passes on any change, whatever value the
        // counter showed when the window opened.
        val shown = time.text.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // A change has to show within waitUntil's polling, because the counter updates off the
        // main looper that idleFor advances.
        assertTrue(waitUntil { time.text.toString() != shown })         // the time runs in the window

        float.performClick()                                             // back to the call screen
        // The floating view is not counted after this tap; the only window check comes after the
        // screen is destroyed.
        assertEquals(TMTRTCAudioCallActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        call.findViewById<View>(R.id.e9).performClick()   // hang up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(call.isFinishing)
        screen.pause().stop().destroy()                                  // the call screen goes away...
        // Work posted during destroy runs here, so a window removal posted to the main looper has
        // happened before the count is read.
        ShadowLooper.idleMainLooper()
        assertEquals(0, floats().size)                                   // ...takes the window down...
        // Stopped services are drained into a list, so the floating service may be stopped
        // anywhere in the queue, alongside other services the call stopped.
        val stopped = generateSequence { shadowOf(app).nextStoppedService }.map { it.component!!.className }.toList()
        assertTrue(VoiceFloatingService::class.java.name in stopped)    // and stops the window service
    }
}
