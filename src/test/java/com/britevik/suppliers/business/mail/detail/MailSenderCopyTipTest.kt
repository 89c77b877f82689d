/*
 * Opens an inquiry detail from the inbox's first row and long-presses the sender's name. It then
 * works with the popup Robolectric records as the application's latest. The tip is found by
 * tappable(), a depth-first search of the popup's content for the first view with a click
 * listener. After the tap, the clipboard must hold the sender text and the popup must be closed.
 */
package com.britevik.suppliers.business.mail.detail

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Long-pressing the sender's name on an inquiry shows the tips popup at it; tapping the tip copies the name and closes the popup. */
@RunWith(RobolectricTestRunner::class)
class MailSenderCopyTipTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun senderTipCopiesTheNameAndCloses() {
        val a = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val list = a.supportFragmentManager.findFragmentByTag("inbox")!!.requireView()
            .findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val position = list.headerViewsCount
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)

        val d = Robolectric.buildActivity(MailDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val sender = d.findViewById<TextView>(R.id.u6)
        // The sender text fills in only once the detail request answers, so the long press waits
        // for it.
        TradeLogin.waitUntil { sender.text.isNotEmpty() }
        sender.performLongClick()
        // The application's shadow keeps the most recently shown PopupWindow, which is how the
        // test reaches a popup that has no handle in the activity.
        val popup = shadowOf(d.application).latestPopupWindow
        assertTrue(popup.isShowing)
        tappable(popup.contentView)!!.performClick()
        val clip = (d.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The clipboard item is compared with the shown text, so the copy must carry the name
        // exactly as displayed.
        assertEquals(sender.text.toString(), clip.getItemAt(0).text.toString())
        assertFalse(popup.isShowing)
    }

    /**
     * Returns the view itself if it has a click listener, otherwise the first match among its
     * children in order, or null if none has one.
     */
    private fun tappable(v: View): View? = if (v.hasOnClickListeners()) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { tappable(g.getChildAt(it)) } }
}
