/*
 * Tests the push path in three steps. PushManager.sendMessageBroadcast turns a message whose link
 * is MailDetail into one notification whose content intent targets MessageHandleActivity. Once
 * created, that activity starts MailDetailActivity with the param as the mail id and finishes. The
 * HTTP backend records each push receipt by the message's mId.
 */
package com.britevik.suppliers.push

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.config2.CommonConfig2
import app.push.PushManager
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.britevik.suppliers.widget_common.module.user.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.britevik.suppliers.waitUntil

/** A pushed message becomes a notification; its click goes through MessageHandleActivity to the screen of its link type, and the receipt reaches the server. */
@RunWith(RobolectricTestRunner::class)
class MessageReceiverTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    /**
     * Clears the user set in the test so later tests start logged out.
     */
    @After fun logout() = LoginUserInfoManager.getInstance().clearUser()

    @Test fun pushNotifiesAndItsClickOpensTheMail() {
        val app = RuntimeEnvironment.getApplication()
        LoginUserInfoManager.getInstance().setUser2(User())
        Robolectric.buildActivity(AppCompatActivity::class.java).setup() // the app is in front
        // prod is the app's own product name. link picks the target screen, param becomes the mail
        // id and mId is the id sent with each receipt.
        val extra = mapOf("prod" to CommonConfig2.getProductName(), "link" to "MailDetail", "mId" to "m-7",
            "param" to "mail-42", "title" to "New inquiry", "content" to "LED lamps, 500 pcs")
        PushManager.sendMessageBroadcast(app, "New inquiry", "LED lamps, 500 pcs", extra, false)
        shadowOf(Looper.getMainLooper()).idle()

        // single() requires exactly one notification from the broadcast.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New inquiry", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // savedIntent is the intent inside the notification's PendingIntent, the one a tap would
        // send.
        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MessageHandleActivity::class.java.name, click.component?.className)

        // Only create() is run, so the routing to the mail screen and the finish happen during
        // creation.
        val handler = Robolectric.buildActivity(MessageHandleActivity::class.java, click).create().get()
        val mail = shadowOf(handler).nextStartedActivity
        assertEquals(MailDetailActivity::class.java.name, mail?.component?.className)
        assertEquals("mail-42", mail.getStringExtra(MessageConstantDefine.mailId.toString()))
        assertTrue(handler.isFinishing)

        // Two receipts with the same mId are expected, so the wait is for at least two before
        // comparing.
        waitUntil { HttpBackend.data().pushReceipts.size >= 2 }
        assertEquals(listOf("m-7", "m-7"), HttpBackend.data().pushReceipts) // on receipt and on click
    }
}
