/*
 * Tests the activity calendar's web screen, driving the page through the JS interface the WebView
 * registered. The first test opens the calendar from the service tab by laying out the nested
 * lists and clicking up from the label. It then checks the share preview, first for today with no
 * activity and then, after the page reports tomorrow, with the server's one activity. The second
 * test starts the screen for a given day and opens an activity by id. Both rely on `all` to
 * flatten view trees and on looper idling to run posted work.
 */
package com.britevik.suppliers.business.calendar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.service.fragment.MyServiceFragment
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.webview.jsinterface.SupplierJsBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import com.britevik.suppliers.waitUntil

/** Service tab -> activity calendar: the calendar page loads; the page picks a day and the calendar share preview lists that day's activity from the server. */
@RunWith(RobolectricTestRunner::class)
class CalendarWebViewActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
        com.britevik.suppliers.webview.WebViewBridge.init()   // the web container's app side, as the app registers it at consent
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Depth-first, parent first; the result always includes `v` itself, so a leaf gives a
     * one-element list.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The list and the grids inside its pages, laid out in full; all their views. */
    private fun laidOut(top: RecyclerView): List<View> {
        // A work queue of lists: each pass takes the first list, lays it out, and queues every
        // RecyclerView found inside it, until none are left.
        val lists = mutableListOf(top)
        val views = mutableListOf<View>()
        while (lists.isNotEmpty()) {
            val list = lists.removeAt(0)
            // A large size makes each list bind many items at once, including pages further along.
            list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 4000, 3000)
            val found = (0 until list.childCount).flatMap { all(list.getChildAt(it)) }
            lists += found.filterIsInstance<RecyclerView>()
            views += found
        }
        return views
    }

    @Test fun calendarFromServiceTabSharesThePickedDay() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment and builds its view synchronously, so the list can be
        // looked up right after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MyServiceFragment()).commitNow()
        ShadowLooper.idleMainLooper()
        val services = host.findViewById<RecyclerView>(R.id.R90)
        services.scrollToPosition(services.adapter!!.itemCount - 1)   // the calendar sits on the last page
        val label = laidOut(services).first { it is TextView && it.text.toString() == host.getString(R.string.r1) }
        // The label's own view may not be clickable, so the walk goes up the parents to the first
        // one with a click listener.
        generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val calendar = Robolectric.buildActivity(CalendarWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Half a second of main-looper time lets the delayed page load be issued before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val web = all(calendar.window.decorView).filterIsInstance<WebView>().first()
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://activity.supplier-portal.example/calendar/touch/index?isApp=true"))

        // today has no activity at the server: the share preview says so
        val action = calendar.findViewById<TextView>(R.id.Mp0)
        assertEquals("Share", action.text.toString())   // what its tap does
        action.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A hard cast: the test fails here if tapping Share did not show the fragment under the
        // "calendarShare" tag.
        val today = calendar.supportFragmentManager.findFragmentByTag("calendarShare") as CalendarShareFragment
        today.requireView().findViewById<View>(R.id.ba0).performClick()
        assertEquals("No activities on this day", ShadowToast.getTextOfLatestToast())
        // Dismissing lets the next tap of Share create a new fragment for the picked day.
        today.dismissAllowingStateLoss()

        // the page reports the day the user picked (tomorrow: the server has one activity on it)
        val tomorrow = DateUtil.formatDate(System.currentTimeMillis() + 86_400_000L, "yyyy-MM-dd")
        val bridge = shadowOf(web).getJavascriptInterface("JsNativeBridge") as SupplierJsBridge
        // The bridge is called as the page's script would call it, reporting the picked day.
        bridge.micJsOpen("supplier://Calender/changeDate?date=$tomorrow")
        var preview: RecyclerView? = null
        // Each round opens the share fragment and taps it. If the preview has no adapter yet, the
        // fragment is dismissed so the next round retries with the day's data loaded.
        waitUntil {
            action.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val share = calendar.supportFragmentManager.findFragmentByTag("calendarShare") as? CalendarShareFragment
            share?.view?.findViewById<View>(R.id.ba0)?.performClick()
            preview = share?.view?.findViewById(R.id.az)
            if (preview?.adapter == null) share?.dismissAllowingStateLoss()
            preview?.adapter != null
        }
        val rows = preview!!
        // AT_MOST lets the list size itself to its rows, up to 5000 px.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, 5000)
        assertEquals(3, rows.adapter!!.itemCount)   // header, the day's activity, footer
        assertTrue(all(rows).any { it is TextView && it.text.toString() == "Online training: answering inquiries" })
    }

    @Test fun activityOfTheTappedDayOffersItsShareAndCalendarActions() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tomorrow = DateUtil.formatDate(System.currentTimeMillis() + 86_400_000L, "yyyy-MM-dd")
        CalendarWebViewActivity.startWithUrlAndDate(host, app.web.UrlConstants.buildAppCalendarUrl(tomorrow), tomorrow)   // a Workbench day
        val calendar = Robolectric.buildActivity(CalendarWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val web = all(calendar.window.decorView).filterIsInstance<WebView>().first()
        // the page opens the day's activity (id 1 at the server)
        (shadowOf(web).getJavascriptInterface("JsNativeBridge") as SupplierJsBridge).micJsOpen("supplier://Calender/detail?url=${web.url}&id=1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Activity calendar", calendar.findViewById<TextView>(R.id.Zf0).text.toString())   // list mode
        // Each round reopens the popup, checks its two labels and taps an entry. The round
        // succeeds only when the share fragment appears, which needs the day's activities to have
        // loaded.
        assertTrue(waitUntil {
            calendar.findViewById<View>(R.id.Mp0).performClick()
            val popup = shadowOf(calendar.application).latestPopupWindow.contentView
            assertEquals(listOf("Share", "Add to calendar"), com.britevik.suppliers.texts(popup))
            popup.findViewById<View>(R.id.Qw0).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            calendar.supportFragmentManager.findFragmentByTag("calendarShare") != null   // once the day's activities have come
        })
    }
}
