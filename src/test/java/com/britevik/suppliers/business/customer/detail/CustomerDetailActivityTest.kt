package com.britevik.suppliers.business.customer.detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.CustomerManageActivity
import com.britevik.suppliers.imLoggedIn
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.norlavo.tm.manager.PelmeLixManager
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
import org.robolectric.shadows.ShadowLooper
import com.britevik.suppliers.resetBizRxBus

/**
 * Customers -> a buyer's detail: the buyer's data from the stand-in, and from the IM store (the friend list the chat
 * core stored after its login) whether the buyer is already a chat friend: a friend gets the chat button alone.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerDetailActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        TradeLogin.login()
        PelmeLixManager.init(app)
    }

    @After fun loggedOut() {
        TradeLogin.logout()
        ShadowLooper.idleMainLooper()
    }

    /** The chat core logged in against the IM stand-in, its friend list stored (as ChatSettingActivityTest does). */
    private fun chatLoggedIn(me: String, friend: String) {
        imLoggedIn(me)
        TradeLogin.waitUntil { MTCoreData.getDefault().getIsFriend(me, friend) }
    }

    @Test fun buyerWhoIsAChatFriendGetsTheChatButtonAlone() {
        val friend = HttpBackend.data().mails.first { it.senderTmUserId == "tm-buyer-1" }   // a friend in the IM stand-in's list
        chatLoggedIn("tm-200001", friend.senderTmUserId)
        assertTrue(MTCoreData.getDefault().getIsFriend("tm-200001", friend.senderTmUserId))

        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        val fragment = manage.supportFragmentManager.findFragmentByTag(CustomerManageActivity.CUSTOMER_TAG)!!
        val list = fragment.requireView().findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView
        TradeLogin.waitUntil { (list.adapter?.itemCount ?: 0) > 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text.toString() == friend.senderName }.performClick()

        val detail = Robolectric.buildActivity(CustomerDetailActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        val follow = detail.findViewById<TextView>(R.id.follow_button)
        TradeLogin.waitUntil { follow.visibility == View.GONE || follow.text.toString() == detail.getString(R.string.add_friend) }
        assertEquals(friend.senderName, detail.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.bottom_bar).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.chat_button).visibility)
        assertEquals(View.GONE, follow.visibility)   // no "Add contact": the IM store holds the buyer as a friend
    }
}
