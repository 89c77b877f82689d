/*
 * Each test builds the intent a push tap would deliver and runs one of the two entry activities
 * through create. It then drains the main looper and takes the next activity the application
 * started, which must be MessageHandleActivity, and creates that activity to see which screen it
 * starts. Setup starts and resets Backends, sets a default-constructed User and resumes an
 * AppCompatActivity. Teardown waits for outstanding answers before clearing the user.
 */
package com.prirator.frame.core.internal

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.config2.CommonConfig2
import backend.Backends
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.push.MessageHandleActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.britevik.suppliers.widget_common.module.user.User
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.britevik.suppliers.waitForAnswers

/**
 * A vendor push notification's tap starts one of the push kit's two entry activities, with the message in extras or
 * in the link's notificationMessage query; either hands it as a clicked message to the app's receiver, which routes
 * it through MessageHandleActivity to the screen of its link type.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageReceiveActivityTest {
    /**
     * prod is read from CommonConfig2 at run time, so the message names this app's product; link
     * MailDetail with param mail-77 is what the mail tests expect to reach MailDetailActivity as
     * its mail id.
     */
    private val message = mapOf("prod" to CommonConfig2.getProductName(), "link" to "MailDetail", "mId" to "m-9",
        "param" to "mail-77", "title" to "New inquiry", "content" to "LED lamps, 500 pcs")

    @Before fun appInFront() {
        Backends.startAll()
        Backends.resetAll()
        LoginUserInfoManager.getInstance().setUser2(User())
        // setup() takes the activity up to resumed, so an activity of the app is in front while
        // the push entry runs.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    }

    @After fun logout() {
        waitForAnswers() // the screen's requests answered: none runs into the next test
        LoginUserInfoManager.getInstance().clearUser()
    }

    /** The receiver's start of MessageHandleActivity, run; returns the screen it opened. */
    private fun routed(): Intent {
        val app = RuntimeEnvironment.getApplication()
        // nextStartedActivity pops from the application's queue of started intents, so this read
        // consumes the MessageHandleActivity start and a second read would see the next one.
        val handle = shadowOf(app).nextStartedActivity
        assertEquals(MessageHandleActivity::class.java.name, handle?.component?.className)
        // Building the handler from the exact intent the receiver sent gives it the same extras;
        // it must already be finishing after create, and the one activity it started is returned
        // as the routed screen.
        val handler = Robolectric.buildActivity(MessageHandleActivity::class.java, handle).create().get()
        assertTrue(handler.isFinishing)
        return shadowOf(handler).nextStartedActivity
    }

    @Test fun extrasReachTheMailScreen() {
        val app = RuntimeEnvironment.getApplication()
        val tap = Intent(app, PushMessageReceiveActionActivity::class.java)
        message.forEach { (k, v) -> tap.putExtra(k, v) }
        val entry = Robolectric.buildActivity(PushMessageReceiveActionActivity::class.java, tap).create().get()
        assertTrue(entry.isFinishing)
        // Idling runs everything queued on the main looper, so any start that the entry or the
        // receiver posts has happened before routed() looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val mail = routed()
        assertEquals(MailDetailActivity::class.java.name, mail.component?.className)
        // The mail screen reads the id under the string form of MessageConstantDefine.mailId, and
        // the message's param value must arrive there unchanged.
        assertEquals("mail-77", mail.getStringExtra(MessageConstantDefine.mailId.toString()))
        assertEquals("m-9", mail.getStringExtra("messageId"))
    }

    @Test fun linkQueryReachesTheMailScreen() {
        val app = RuntimeEnvironment.getApplication()
        // The whole message travels as one JSON string in the notificationMessage query parameter,
        // percent-encoded by appendQueryParameter, and the entry activity must read the same
        // fields back out of it.
        val link = Uri.Builder().scheme("push").authority(app.packageName).path("open")
            .appendQueryParameter("notificationMessage", JSONObject(message).toString()).build()
        // ACTION_VIEW carries the push link, while setClass points the intent straight at the link
        // entry activity, so no intent resolution is involved.
        val tap = Intent(Intent.ACTION_VIEW, link).setClass(app, PushMessageReceiveIntentUriActivity::class.java)
        val entry = Robolectric.buildActivity(PushMessageReceiveIntentUriActivity::class.java, tap).create().get()
        assertTrue(entry.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val mail = routed()
        assertEquals(MailDetailActivity::class.java.name, mail.component?.className)
        assertEquals("mail-77", mail.getStringExtra(MessageConstantDefine.mailId.toString()))
    }

    @Test fun liveRoomPushWithoutParamOpensNothing() {
        val app = RuntimeEnvironment.getApplication()
        val tap = Intent(app, PushMessageReceiveActionActivity::class.java)
        (message - "param" + ("link" to "LiveRoom")).forEach { (k, v) -> tap.putExtra(k, v) }
        Robolectric.buildActivity(PushMessageReceiveActionActivity::class.java, tap).create()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val handle = shadowOf(app).nextStartedActivity
        val handler = Robolectric.buildActivity(MessageHandleActivity::class.java, handle).create().get()
        assertTrue(handler.isFinishing)
        assertNull(shadowOf(handler).nextStartedActivity)
    }
}
