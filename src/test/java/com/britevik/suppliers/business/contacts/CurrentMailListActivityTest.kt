/*
 * Drives the path from the customer list through a buyer's detail to the inquiries exchanged with
 * that buyer, then checks the listed row and the activity its tap starts. Setup starts and resets
 * the backends, logs in, starts the chat SDK, logs the chat core in and waits for its friend list,
 * so the detail screen finds the store already filled. Each screen is built from the intent its
 * predecessor recorded, read with shadowOf(...).nextStartedActivity, so the screens must be driven
 * in this order. Teardown logs out and then drains the main looper.
 */
package com.britevik.suppliers.business.contacts

import android.view.View
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.CustomerManageActivity
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.imLoggedIn
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.norlavo.tm.manager.PelmeLixManager
import com.zennoza.tm.tminner.mtcore.MTCoreData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.britevik.suppliers.resetBizRxBus

/** Customers -> a buyer -> "inquiries between us": the buyer's inquiries are listed; tapping one opens it. */
@RunWith(RobolectricTestRunner::class)
class CurrentMailListActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        TradeLogin.login()
        PelmeLixManager.init(RuntimeEnvironment.getApplication())
        imLoggedIn("tm-200001")   // the chat core's store, which the detail asks whether the buyer is a system user
        TradeLogin.waitUntil { MTCoreData.getDefault().getIsFriend("tm-200001", "tm-buyer-1") }
    }

    @After fun loggedOut() {
        TradeLogin.logout()
        // Runs whatever the logout posted to the main looper, so no queued work is left pending
        // when the next test starts.
        ShadowLooper.idleMainLooper()
    }

    @Test fun buyersInquiriesAreListedAndOpen() {
        // first throws NoSuchElementException when no mail has this sender, so the data from
        // HttpBackend must hold one.
        val mail = HttpBackend.data().mails.first { it.senderName == "John Smith" }
        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        val list = manage.supportFragmentManager.findFragmentByTag(CustomerManageActivity.CUSTOMER_TAG)!!.requireView()
            .findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView
        // The list fills asynchronously after setup, so the test polls until the adapter reports
        // at least two items.
        TradeLogin.waitUntil { (list.adapter?.itemCount ?: 0) > 1 }
        // A RecyclerView creates child views only during layout, so the list is measured and laid
        // out at 1080x1920 before its children are searched by name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text.toString() == mail.senderName }.performClick()
        // nextStartedActivity returns the intent the row tap recorded and removes it from the
        // queue; it returns null if the tap started nothing.
        val detail = Robolectric.buildActivity(CustomerDetailActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        // Waiting for the name means the detail's data has arrived before its communication entry
        // is tapped.
        TradeLogin.waitUntil { detail.findViewById<TextView>(R.id.tvName).text.toString() == mail.senderName }
        detail.findViewById<View>(R.id.communication_layout).performClick()

        val records = Robolectric.buildActivity(CurrentMailListActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val rows = records.findViewById<ListView>(R.id.kI)
        // Exactly one row: the buyer must have a single inquiry in the data.
        assertEquals(1, rows.adapter.count)
        // getView with a null convertView inflates a fresh row from the adapter, so the row does
        // not depend on the ListView having laid out its children.
        val row = rows.adapter.getView(0, null, rows)
        assertEquals(mail.subject, row.findViewById<TextView>(R.id.nI).text.toString())
        // The sender line is the lG string followed directly by the sender's name, with no
        // separator between them.
        assertEquals(records.getString(R.string.lG) + mail.senderName, row.findViewById<TextView>(R.id.mI).text.toString())
        // performItemClick with position 0 and id 0 calls the list's OnItemClickListener as a tap
        // on the first row would.
        rows.performItemClick(row, 0, 0)
        val open = shadowOf(records).nextStartedActivity
        assertEquals(MailDetailActivity::class.java.name, open.component!!.className)
        // The opened detail must receive the inquiry's own mailId as its extra.
        assertEquals(mail.mailId, open.getStringExtra("mailId"))
    }
}
