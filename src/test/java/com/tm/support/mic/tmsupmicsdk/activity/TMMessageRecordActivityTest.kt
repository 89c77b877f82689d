/*
 * Checks the path from a customer's communication records to the day's TM chat record and what
 * that record lists. Setup logs in to trade, initialises the SDK and, through chatLoggedIn, logs
 * the supplier into IM and waits for the friendship. The test then pushes two messages from the
 * buyer and one from another buyer. It opens CommunicationRecordActivity for the buyer and taps
 * the first laid-out row that contains R.id.NF. On the TMMessageRecordActivity it opens, the rows
 * must be exactly the buyer's two texts, in order.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.communication.CommunicationRecordActivity
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.waitUntil
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.mtcore.MTCoreData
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
import com.britevik.suppliers.resetBizRxBus

/**
 * A customer's communication records -> the day's TM chat record: the message record lists that day's messages of the
 * chat with the buyer, as the IM server's message box holds them.
 */
@RunWith(RobolectricTestRunner::class)
class TMMessageRecordActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The supplier's and buyer's ids are shared by the login helper, the pushed messages and the
     * record launch, so these three steps stay consistent.
     */
    private val me = "tm-200001"
    private val buyer = "tm-buyer-1"

    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        TradeLogin.login()
        PelmeLixManager.init(app)
    }

    /**
     * Undoes TradeLogin.login from the setup after each test.
     */
    @After fun loggedOut() {
        TradeLogin.logout()
    }

    /**
     * The test calls this before pushing messages, so the IM session and friendship exist when the
     * backend delivers them.
     */
    private fun chatLoggedIn() {
        imLoggedIn(me)
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend(me, buyer) })
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out. This gives it a
     * fixed 1080 by 1920 pixel size so getChildAt returns the bound rows. It returns the same view
     * so it can be chained.
     */
    private fun RecyclerView.laidOut(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return this
    }

    @Test fun theDaysChatRecordListsItsMessages() {
        chatLoggedIn()
        ImBackend.pushMessage(buyer, me, "Is the blue one in stock?")
        ImBackend.pushMessage(buyer, me, "I need 500 pieces")
        // This message belongs to a different chat. The exact list compared at the end shows it is
        // left out of this buyer's record.
        ImBackend.pushMessage("tm-buyer-2", me, "Another chat")

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CommunicationRecordActivity.launch(host, buyer)   // the customer detail's communication history entry
        // The records screen is built from the intent launch started on the host.
        val records = Robolectric.buildActivity(CommunicationRecordActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val recordList = records.findViewById<PullToRefreshRecyclerView>(com.britevik.suppliers.R.id.pR).refreshableView
        assertTrue(waitUntil { (recordList.adapter?.itemCount ?: 0) >= 2 })   // the day, its inquiries and chat record
        val rows = recordList.laidOut()
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<View>(R.id.NF) != null }.performClick()
        val intent = shadowOf(records).nextStartedActivity
        assertEquals(TMMessageRecordActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(TMMessageRecordActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.Ai)
        // Waits for at least two items, then lays out the list before reading its children's
        // texts.
        assertTrue(waitUntil { (list.adapter?.itemCount ?: 0) >= 2 })
        list.laidOut()
        val texts = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.Ci)?.text?.toString() }   // the rows, not the paging footer
        // An exact list comparison, so both order and count matter: an extra row, such as the
        // other buyer's message, fails the test.
        assertEquals(listOf("Is the blue one in stock?", "I need 500 pieces"), texts)
    }
}
