/*
 * Sends a push through PushManager while an activity is in front, then follows the started Intent
 * into MessageHandleActivity, which must route to BroadCastActivity. The centre is opened with
 * that Intent, and the test waits for at least one notice row beyond headers and footers. It
 * checks the first row's text, then taps it to get a WebViewActivity Intent for that notice's
 * page. Last, it flips the edit toggle from Edit to Cancel.
 */
package com.britevik.suppliers.business.home.message.broadcast

import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.config2.CommonConfig2
import app.push.PushManager
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.push.MessageHandleActivity
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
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

/** A tapped "notice list" push (link NotifyList) opens the broadcast centre, whose page lists the server's notices; a notice opens its own page. */
@RunWith(RobolectricTestRunner::class)
class BroadCastActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        // Stores a blank User so a user is present during the test; logout clears it again.
        LoginUserInfoManager.getInstance().setUser2(User())
    }

    @After fun logout() = LoginUserInfoManager.getInstance().clearUser()

    @Test fun noticeListPushOpensTheNotices() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(AppCompatActivity::class.java).setup() // the app is in front
        PushManager.sendMessageBroadcast(app, "Notices", "1 new notice",
            mapOf("prod" to CommonConfig2.getProductName(), "link" to "NotifyList", "mId" to "m-3"), true)
        shadowOf(Looper.getMainLooper()).idle()
        // Only create runs, which is enough for the handler to start its target; the next started
        // Intent is the one it chose.
        val handler = Robolectric.buildActivity(MessageHandleActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        val next = shadowOf(handler).nextStartedActivity
        assertEquals(BroadCastActivity::class.java.name, next?.component?.className)

        val centre = Robolectric.buildActivity(BroadCastActivity::class.java, next).setup().visible().get()
        assertEquals(centre.getString(R.string.UN), centre.findViewById<android.widget.TextView>(R.id.Kb).text.toString())
        val list = centre.findViewById<com.britevik.widget.pulltorefresh.PullToRefreshListView>(R.id.xb).refreshableView
        // Headers and footers count as adapter rows, so the list holds a notice only when the
        // count exceeds both together.
        assertTrue(waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount })
        val row = list.adapter.getView(list.headerViewsCount, null, list)
        assertTrue(texts(row).toString(), "Your product listing has been approved" in texts(row))

        list.performItemClick(row, list.headerViewsCount, 0) // the notice opens its own page
        val page = shadowOf(centre).nextStartedActivity
        assertEquals(com.britevik.suppliers.webview.WebViewActivity::class.java.name, page?.component?.className)
        val notice = backend.http.HttpBackend.data().notices[0]
        // The page address must end with the path built from the id of the backend's first notice.
        assertTrue(page!!.getStringExtra("targetUri").orEmpty().endsWith("/html/notice/" + notice.id + ".html"))
        val edit = centre.findViewById<android.widget.TextView>(R.id.Rb)   // the edit toggle
        assertEquals("Edit", edit.text.toString())
        edit.performClick()
        assertEquals("Cancel", edit.text.toString())
    }
}
