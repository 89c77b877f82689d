/*
 * Drives the chat callback as the SDK would, then checks the banner service that the front screen
 * starts. Setup grants consent and runs the splash so the receiver is registered, then sets a
 * logged-in user. Each test reports the downloads screen as the top task and delivers one received
 * text message. Robolectric only records the service start, so the test builds the service from
 * that intent, finds its view among the window manager's views and sends it touches. The first
 * test taps the banner; the second drags it downward and then touches it again without lifting.
 */
package com.britevik.suppliers.business.base

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import cn.pelmelix.model.TMXyzMessage
import cn.pelmelix.tm.PELMELIXCallback
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.manager.PrivacyManager
import com.prirator.frame.common.manager.MmkvStore
import com.britevik.suppliers.business.discovery.mediacourse.download.DownloadMediaActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * A customer-service message while a screen of the app is in front: the screen (a BaseActivity: the downloads list) starts the banner
 * service with the message, the banner shows it over the app, and its tap opens the service chat and ends the banner.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerServiceMsgServiceTest {
    @Before fun started() {
        Backends.startAll()
        Backends.resetAll()
        PrivacyManager.agreeVersion = 0   // consent given: the splash starts the SDKs (AppLifecycleCallbacks registers the chat receiver)
        // Built only for its start-up work; the activity itself is not used afterwards.
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        // An empty User is enough for the code that checks for a logged-in user.
        LoginUserInfoManager.getInstance().setUser2(User())
    }

    @After fun loggedOut() {
        LoginUserInfoManager.getInstance().clearUser()
        // The stored entry is removed so consent does not carry over into the next test.
        MmkvStore.remove("agree_version")
    }

    @Test fun serviceMessageShowsTheBannerAndItsTapOpensTheChat() {
        val app = RuntimeEnvironment.getApplication()
        // The banner is added as an overlay window, which needs the draw-over-apps permission
        // granted.
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildActivity(DownloadMediaActivity::class.java).setup().visible()
        // the device reports this screen as the app's top task
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = ComponentName(app, DownloadMediaActivity::class.java)
        }))
        val message = TMXyzMessage().apply {
            msgType = TMXyzMessage.MSG_TYPE_TEXT
            msgSendFlag = TMXyzMessage.SEND_FLAG_RECEIVED
            txtMsg = "Your refund has been sent."
        }
        // Calling the SDK's message callback directly stands in for a message arriving from the
        // chat server.
        PELMELIXCallback.getInstance().msgCallback.onMessageReceive(message, false)
        // Running the main looper's posted work lets the screen's handling finish, so the service
        // start is recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val start = shadowOf(app).nextStartedService
        assertNotNull(start)
        assertEquals(CustomerServiceMsgService::class.java.name, start.component!!.className)
        // Robolectric does not run started services itself: the service is built from the recorded
        // intent, then created and started with flags 0 and start id 1.
        val banner = Robolectric.buildService(CustomerServiceMsgService::class.java, start).create().startCommand(0, 1).get()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        // `single` fails if no window view, or more than one, holds the banner's text view.
        val view = windows.views.single { it.findViewById<View>(R.id.ql) != null }
        assertEquals("Your refund has been sent.", view.findViewById<TextView>(R.id.ql).text.toString())

        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertTrue(shadowOf(banner).isStoppedBySelf)
        assertEquals(View.GONE, view.visibility)
        // The tap both stops the service and starts the chat list screen.
        assertEquals(cn.pelmelix.activity.TMChatListActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test fun aDragDownThenATouchElsewhereLeavesTheBanner() {
        val app = RuntimeEnvironment.getApplication()
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildActivity(DownloadMediaActivity::class.java).setup().visible()
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = ComponentName(app, DownloadMediaActivity::class.java)
        }))
        PELMELIXCallback.getInstance().msgCallback.onMessageReceive(TMXyzMessage().apply {
            msgType = TMXyzMessage.MSG_TYPE_TEXT
            msgSendFlag = TMXyzMessage.SEND_FLAG_RECEIVED
            txtMsg = "Your refund has been sent."
        }, false)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The intent is used as read; if no service had been started, building fails and the test
        // fails.
        val banner = Robolectric.buildService(CustomerServiceMsgService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        val view = windows.views.single { it.findViewById<View>(R.id.ql) != null }

        // the banner is pulled down a little and let go, then touched again near its top with a slight move
        val t = SystemClock.uptimeMillis()
        // The first gesture goes from y=300 to y=320, 20 px down, then lifts; the second starts at
        // y=10 and moves 2 px down without an up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10f, 320f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10f, 320f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 520, MotionEvent.ACTION_MOVE, 10f, 12f, 0))
        // Advancing the clock by one second runs any delayed work the touches may have posted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(null, view.tag)   // no upward swipe: no dismiss animation
        assertTrue(!shadowOf(banner).isStoppedBySelf)
    }
}
