/*
 * Drives the customer list, the customer detail and the add-contact validation screen against HTTP
 * and IM backends reset before each test. servers() starts the backends, clears the bus, logs the
 * trade account in and starts the chat SDK, in that order. The test then logs in to chat, waits
 * for the friend sync and walks the screens by building each one from the intent the previous one
 * started.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import backend.im.ImBackend
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.CustomerManageActivity
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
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
 * Customers -> a buyer who is no chat friend yet -> Add contact: the buyer's rule asks for a message (IM server's
 * friend rule), so the validation screen opens; its Send reaches the IM server as a friend request with the message.
 */
@RunWith(RobolectricTestRunner::class)
class AddFriendValidActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = "tm-200001"
    private val buyer = ImBackend.User("tm-buyer-9", "mia.jones", "Mia Jones")

    @Before fun servers() {
        // Any code that reads java.vm.name sees Dalvik, as on a device.
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        TradeLogin.login()
        PelmeLixManager.init(app)
    }

    @After fun loggedOut() {
        TradeLogin.logout()
    }

    private fun chatLoggedIn() {
        imLoggedIn(me)
        // tm-buyer-1 showing as a friend is the sign that the friend list has synced after login.
        // waitUntil's result is asserted, so a timeout fails here.
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend(me, "tm-buyer-1") })
    }

    @Test fun addContactAsksForAMessageAndSendsTheRequest() {
        ImBackend.addUser(buyer, 1)   // asks for a message
        // An inquiry mail carrying the buyer's id puts the buyer in the customer list.
        HttpBackend.data().addMail("Drill bits", "Price for 1000?", "Mia Jones", "US", "Drill Bit Set", System.currentTimeMillis(), buyer.userId)
        chatLoggedIn()

        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        val fragment = manage.supportFragmentManager.findFragmentByTag(CustomerManageActivity.CUSTOMER_TAG)!!
        val list = fragment.requireView().findViewById<PullToRefreshRecyclerView>(com.britevik.suppliers.R.id.bA).refreshableView
        // Waits for more than one row, then measures and lays the list out at 1080x1920 so the
        // RecyclerView binds child views that can be searched by name.
        assertTrue(waitUntil { (list.adapter?.itemCount ?: 0) > 1 })
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(com.britevik.suppliers.R.id.tv_name)?.text?.toString() == "Mia Jones" }.performClick()
        val detail = Robolectric.buildActivity(CustomerDetailActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        val follow = detail.findViewById<TextView>(com.britevik.suppliers.R.id.follow_button)
        // The follow button must show the add-friend text, the state of a buyer who is not yet a
        // friend, before it is tapped.
        assertTrue(waitUntil { follow.isShown && follow.text.toString() == detail.getString(com.britevik.suppliers.R.string.add_friend) })

        follow.performClick()
        var next: Intent? = null
        // The next screen can start later than the click, so the started intent is polled. The
        // assignment inside waitUntil keeps the intent for the checks below.
        assertTrue(waitUntil { next = shadowOf(detail).nextStartedActivity; next != null })
        assertEquals(AddFriendValidActivity::class.java.name, next!!.component!!.className)
        val valid = Robolectric.buildActivity(AddFriendValidActivity::class.java, next).setup().get()
        valid.findViewById<EditText>(R.id.tw).setText("We make drill bits, let's talk")
        valid.findViewById<View>(R.id.JC).performClick()
        // Passes only when the IM backend has recorded a request from me to the buyer carrying
        // exactly the typed text.
        assertTrue(waitUntil { ImBackend.sentFriendRequest(me, buyer.userId) == "We make drill bits, let's talk" })
    }
}
