/*
 * Drives batch marketing mail from the customer manager. After login it requests the common config
 * and waits for it. It then loads the customer list, opens batch selection through a dialog, ticks
 * the first two customers, picks the first template and sends from its preview. loaded() measures
 * and lays out a RecyclerView at 1080×1920 on each poll, since these activities are never made
 * visible and a RecyclerView has no children until laid out. The expected customers are the
 * distinct senderTmUserId values of the backend's mails.
 */
package com.britevik.suppliers.business.mx

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.CustomerManageActivity
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Customers -> batch mail -> two customers -> a marketing template: its preview opens for them, and Send sends it to both. */
@RunWith(RobolectricTestRunner::class)
class MailTemplatePreviewActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        SenderEmailManager.clear()
        TradeLogin.login()
        ConfigsManager.requestConfig(null) // the account's config as the home screen fetches it after the login
        // requestConfig(null) only starts the request, so getCommonConfig can still be null right
        // after it.
        TradeLogin.waitUntil { ConfigsManager.getCommonConfig() != null }
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * With n = 2 and only one row bound after layout, it returns false and the caller keeps
     * polling.
     */
    private fun loaded(list: RecyclerView, n: Int): Boolean {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // childCount counts only children laid out within the 1080×1920 area, so n rows must fit
        // in 1920 pixels.
        return list.childCount >= n
    }

    @Test fun templateMailIsSentToTheChosenCustomers() {
        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        // One customer per distinct buyer id; three mails from two buyers give buyers.size 2.
        val buyers = HttpBackend.data().mails.map { it.senderTmUserId }.distinct()
        val customers = manage.supportFragmentManager.findFragmentByTag(CustomerManageActivity.CUSTOMER_TAG)!!.requireView()
        TradeLogin.waitUntil { loaded(customers.findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView, buyers.size) }
        customers.findViewById<View>(R.id.yt).performClick()
        // The batch action opens a dialog, and this option in it opens the select fragment.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.js0).performClick()
        TradeLogin.waitUntil { manage.supportFragmentManager.findFragmentByTag("select")?.view != null }
        val select = manage.supportFragmentManager.findFragmentByTag("select")!!.requireView()
        val list = select.findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView
        TradeLogin.waitUntil { loaded(list, buyers.size) }
        // The set check after the template click expects these first two rows to be buyers[0] and
        // buyers[1], in either order.
        list.getChildAt(0).findViewById<View>(R.id.av).performClick()
        list.getChildAt(1).findViewById<View>(R.id.av).performClick()
        select.findViewById<View>(R.id.confirm).performClick()

        // A var because the wait lambda assigns it, re-reading the latest dialog on each poll
        // since it may not exist yet.
        var templates: RecyclerView? = null
        TradeLogin.waitUntil {
            templates = ShadowDialog.getLatestDialog()?.findViewById<PullToRefreshRecyclerView>(R.id.p10_mx_template_list)?.refreshableView
            templates != null && loaded(templates!!, 2)
        }
        assertEquals("New product launch", templates!!.getChildAt(0).findViewById<TextView>(R.id.ky0).text.toString())
        templates!!.getChildAt(0).performClick()
        var preview: android.content.Intent? = null
        // Stays null until the template click starts the preview.
        TradeLogin.waitUntil { preview = shadowOf(manage).nextStartedActivity; preview != null }
        assertEquals(MailTemplatePreviewActivity::class.java.name, preview!!.component?.className)
        assertEquals("mx1", preview!!.getStringExtra("templateId"))
        // Compared as sets, so the order of the ids does not matter.
        assertEquals(setOf(buyers[0], buyers[1]), preview!!.getStringArrayListExtra("customerIds")!!.toSet())
        val screen = Robolectric.buildActivity(MailTemplatePreviewActivity::class.java, preview).setup().get()
        // The sender shown is the logged-in account's email.
        assertEquals(HttpBackend.data().findAccount("supplier01").email, screen.findViewById<TextView>(R.id.hw0).text.toString())
        // single() fails unless the preview holds exactly one fragment.
        val web = (screen.supportFragmentManager.fragments.single() as PreviewWebViewFragment).getWebView()!!
        assertTrue(TradeLogin.waitUntil { (web.parent as View).height > 0 }) // the mail's frame has room on the page
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/html/mx/mx1.html")) // the template's mail
        screen.findViewById<View>(R.id.dw0).performClick() // send
        TradeLogin.waitUntil { screen.isFinishing }
        // Each recorded mail is reduced to its elements 0, 2 and 3, and both lists are sorted, so
        // the two mails may be recorded in any order.
        assertEquals(listOf("mx1 customer ${buyers[0]}", "mx1 customer ${buyers[1]}").sorted(),
            HttpBackend.data().marketingMails.map { "${it[0]} ${it[2]} ${it[3]}" }.sorted())
    }
}
