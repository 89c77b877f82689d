/*
 * Drives the whole path with Robolectric. A push broadcast posts a notification, and the
 * notification's content intent is fed to MessageHandleActivity. The activity that
 * MessageHandleActivity starts is then built for real. The local IM backend records the sent text
 * and injects the reply. Both checks poll with waitUntil because delivery may complete after the
 * triggering call returns.
 */
package cn.pelmelix.activity

import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.config2.CommonConfig2
import backend.http.HttpBackend
import backend.im.ImBackend
import cn.pelmelix.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.chatLoggedIn
import com.britevik.suppliers.push.MessageHandleActivity
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import app.push.PushManager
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

/**
 * A pushed customer-service link opens the service chat (through MessageHandleActivity); a text typed there reaches the
 * IM server addressed to the service account the login names, and that account's answer shows in the chat.
 */
@RunWith(RobolectricTestRunner::class)
class TMChatListActivityTest {
    /**
     * Runs before each test; the sender id checked below is this same login, tm-200001.
     */
    @Before fun loggedIn() = chatLoggedIn("tm-200001")

    /**
     * Logging out after each test keeps this login from leaking into other tests.
     */
    @After fun loggedOut() = TradeLogin.logout()

    @Test fun serviceChatSendsToTheServiceAccountAndShowsItsAnswer() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(AppCompatActivity::class.java).setup() // the app is in front
        PushManager.sendMessageBroadcast(app, "Customer service", "We have answered", mapOf("prod" to CommonConfig2.getProductName(),
            "link" to "CustomerService", "mId" to "m-9", "title" to "Customer service", "content" to "We have answered"), false)
        // Runs the work posted to the main looper so the notification exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one notification was posted. savedIntent is the intent
        // wrapped in its pending intent.
        val click = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntent
        Robolectric.buildActivity(MessageHandleActivity::class.java, click).create()
        // MessageHandleActivity was only created, so it must already have started the chat screen
        // by the end of onCreate.
        val open = shadowOf(app).nextStartedActivity
        assertEquals(TMChatListActivity::class.java.name, open.component!!.className)
        val chat = Robolectric.buildActivity(TMChatListActivity::class.java, open).setup().get()

        chat.findViewById<EditText>(R.id.p7_pelmelix_chat_input).setText("Where is my refund?")
        chat.findViewById<View>(R.id.p7_pelmelix_chat_send).performClick()
        // Passes only when a message from tm-200001 to the service account, with exactly this
        // text, reached the IM backend.
        assertTrue(waitUntil { ImBackend.messages().any { it.userId == "tm-200001" && it.toUserId == HttpBackend.CUSTOMER_SERVICE_ID && it.msg == "Where is my refund?" } })

        // Sends the service account's answer into the chat as if it came from the server.
        ImBackend.pushMessage(HttpBackend.CUSTOMER_SERVICE_ID, "tm-200001", "It was sent today.")
        val list = chat.findViewById<RecyclerView>(R.id.p7_pelmelix_chat_messages)
        assertTrue(waitUntil {
            // The list is measured and laid out at 1080 by 1920 on every poll so it binds the
            // newly arrived row before texts reads it.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            texts(list).contains("It was sent today.")
        })
    }
}
