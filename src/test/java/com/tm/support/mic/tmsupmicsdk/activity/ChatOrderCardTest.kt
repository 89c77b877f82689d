package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import backend.im.ImBackend
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.components.SupplierComponentImpl
import com.britevik.suppliers.chatLoggedIn
import com.britevik.suppliers.waitUntil
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.norlavo.tm.config.ChatSdkConfig
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.mtcore.MTCoreData
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An order link a buyer sends in the chat shows as the order's card (the chat SDK's card renderer fetches the order
 * the link names from the server, for the buyer the friend store knows): its state and amount.
 */
@RunWith(RobolectricTestRunner::class)
class ChatOrderCardTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun loggedInChat() = chatLoggedIn("tm-200001")

    @After fun logout() = TradeLogin.logout()

    @Test fun orderLinkShowsTheOrdersCard() {
        val order = HttpBackend.data().orders[0]
        // This activity is only a host, so the intent that openTM starts can be read from the
        // started-activity record; the chat is then built from that intent.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM("tm-buyer-1", null)
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The link is pushed after the chat is set up, so it arrives as a new message in the open
        // chat.
        ImBackend.pushMessage("tm-buyer-1", "tm-200001", "https://membercenter.trade-site.example/newtrade/order/detail?orderId=" + order.orderId)
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
        // Each call builds the first row after the headers again, so every poll sees the adapter's
        // current item and not an old view.
        fun row() = list.adapter.getView(list.headerViewsCount, null, list)
        // The count check runs first, so row() is never asked for a position the adapter lacks.
        assertTrue(waitUntil { list.adapter.count > list.headerViewsCount && texts(row()).any { it.contains("12800.00") } })
        val shown = texts(row())
        assertTrue(shown.toString(), shown.containsAll(listOf("To be paid", "CNY 12800.00")))
    }

    /**
     * Walks the tree depth-first: a view that is not VISIBLE drops its whole subtree, a TextView
     * gives its text, and a ViewGroup joins its children's results in order. For example, a hidden
     * header plus a visible group holding "To be paid" and "CNY 12800.00" yields just those two
     * strings.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
