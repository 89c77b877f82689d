/*
 * Drives the inbox-to-translation path with Robolectric. A mail is added to the HTTP backend data,
 * and the inbox list activity is built. The row whose subject matches is clicked, and the detail
 * activity is built from the intent the list started. Its translate view then opens the fragment
 * tagged "translation". Each step reads view state only after TradeLogin.waitUntil has seen it
 * change, so no step runs ahead of the one before it.
 */
package com.britevik.suppliers.business.mail.translation

import android.view.View
import android.widget.Button
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Inbox -> an English inquiry -> translate (a premium account's detail button): the translation sheet opens on
 * that inquiry, detects English, picks Chinese and shows the stand-in's Chinese text of the mail.
 */
@RunWith(RobolectricTestRunner::class)
class TranslationDialogTest {
    @Before fun servers() {
        // Makes any code that reads the java.vm.name system property see Dalvik; it is set before
        // the backends start and the login runs.
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        // Login comes after the reset, so the session exists before any activity is built; the
        // @After logout ends it.
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun englishInquiryIsTranslatedIntoChinese() {
        val subject = "Blue drills in stock"
        // The subject is the key the test later matches list rows on, and also the title the
        // detail screen must show.
        HttpBackend.data().addMail(subject, "Is the blue one in stock?", "Liam Walker", "GB", "Cordless Drill 18V",
            System.currentTimeMillis(), "tm-buyer-1")
        val a = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        // The !! fails the test at once if no fragment is tagged inbox after setup().
        val list = a.supportFragmentManager.findFragmentByTag("inbox")!!.requireView()
            .findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        // The adapter count includes header and footer views, so with 1 header and 1 footer the
        // count must exceed 2 before a mail row exists.
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        // Scans only data positions, from headerViewsCount up to count minus footers; first throws
        // NoSuchElementException if no row shows the subject.
        val position = (list.headerViewsCount until list.adapter.count - list.footerViewsCount).first {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.uH).text.toString() == subject
        }
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)

        // nextStartedActivity takes the intent the row click recorded on the list activity's
        // shadow, so it can be read only once.
        val d = Robolectric.buildActivity(MailDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // A matching title shows the detail has loaded this mail, not just been created.
        TradeLogin.waitUntil { d.findViewById<TextView>(R.id.Sc0).text.toString() == subject }
        val translate = d.findViewById<View>(R.id.pz0)
        assertEquals(View.VISIBLE, translate.visibility)
        translate.performClick()

        TradeLogin.waitUntil { d.supportFragmentManager.findFragmentByTag("translation")?.view != null }
        val sheet = d.supportFragmentManager.findFragmentByTag("translation") as TranslationDialog
        // Same id as the translate view, but looked up inside the sheet's own view, so the
        // activity's view is not found.
        val text = sheet.requireView().findViewById<TextView>(R.id.pz0)
        // Empty until the translated text has arrived.
        TradeLogin.waitUntil { text.text.isNotEmpty() }
        assertEquals("蓝色款有现货吗？", text.text.toString())
        // Both language labels are read from the sheet only after the text has appeared.
        assertEquals("English", sheet.requireView().findViewById<Button>(R.id.q5).text.toString())
        assertEquals("Chinese", sheet.requireView().findViewById<Button>(R.id.Q5).text.toString())
    }
}
