/*
 * Marks a buyer as a favorite from its detail screen, then opens the communication history and
 * checks that it lists that buyer's inquiry subject. Setup changes the account's csLevel before
 * login, resets the RxBus and starts the chat SDK. The detail is started directly with an explicit
 * intent that carries the source type and the customer id. The history entry must be hidden before
 * the favorite tap and visible after it, and the backend must then hold exactly one favorite.
 */
package com.britevik.suppliers.business.customer.communication

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.suppliers.module.customer.detail.CustomerDetaiSource
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.norlavo.tm.manager.PelmeLixManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.britevik.suppliers.resetBizRxBus

/** A buyer made a favorite on its detail -> communication history: the buyer's inquiry is listed under its day. */
@RunWith(RobolectricTestRunner::class)
class CommunicationRecordActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        // The account's csLevel is changed before TradeLogin.login(), so the value is already in
        // place when the login runs.
        HttpBackend.data().findAccount("supplier01").csLevel = "2" // an ordinary member: the history is for favorites
        TradeLogin.login()
        PelmeLixManager.init(RuntimeEnvironment.getApplication()) // the chat SDK, started at the privacy consent
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun favoriteBuyersHistoryListsTheInquiry() {
        val buyer = HttpBackend.data().mails.first { it.senderName == "Carlos Ruiz" }
        val detail = Robolectric.buildActivity(CustomerDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity::class.java)
                .putExtra("source", CustomerDetaiSource.SOURCE_FROM_CUSTOMER.sourceType)
                .putExtra("customerId", buyer.senderTmUserId)).setup().get()
        // Waiting for the name means the detail's data has arrived before the history entry's
        // visibility is checked.
        TradeLogin.waitUntil { detail.findViewById<TextView>(R.id.tvName).text.toString() == buyer.senderName }
        val history = detail.findViewById<View>(R.id.communication_history)
        assertEquals(View.GONE, history.visibility)
        detail.findViewById<View>(R.id.favorite_layout).performClick()
        TradeLogin.waitUntil { history.visibility == View.VISIBLE }
        // The favorite tap must have reached the backend: its favorites list holds this buyer's
        // user id and nothing else.
        assertEquals(listOf(buyer.senderTmUserId), HttpBackend.data().favorites)
        history.performClick()

        val records = Robolectric.buildActivity(CommunicationRecordActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val list = records.findViewById<PullToRefreshRecyclerView>(R.id.pR).refreshableView
        // subjects is a lambda, not a value, so each call lays the list out again and reads the
        // rows that exist at that moment.
        val subjects = {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.uq0)?.text?.toString() }
        }
        // The records load asynchronously, so the subjects are polled until at least one row shows
        // a uq0 text.
        TradeLogin.waitUntil { subjects().isNotEmpty() }
        // The assertion requires the history to list this buyer's single inquiry subject and
        // nothing more.
        assertEquals(listOf(buyer.subject), subjects())
    }
}
